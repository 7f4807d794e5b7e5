package com.norlatra.dialog;

public final class R {

    public static final class anim {
        public static final int bga_sbl_activity_backward_enter = 2131034124;
        public static final int bga_sbl_activity_backward_exit = 2131034125;
        public static final int bga_sbl_activity_forward_enter = 2131034126;
        public static final int bga_sbl_activity_forward_exit = 2131034127;
        public static final int bga_sbl_activity_swipeback_enter = 2131034128;
        public static final int bga_sbl_activity_swipeback_exit = 2131034129;
    }

    public static final class attr {
        public static final int bottomEnabled = 2130772306;
        public static final int bottomLeftEnabled = 2130772309;
        public static final int bottomLeftRadius = 2130772313;
        public static final int bottomRightEnabled = 2130772310;
        public static final int bottomRightRadius = 2130772314;
        public static final int cornerRadius = 2130772304;
        public static final int kswAnimationDuration = 2130772369;
        public static final int kswAutoAdjustTextPosition = 2130772374;
        public static final int kswBackColor = 2130772366;
        public static final int kswBackDrawable = 2130772365;
        public static final int kswBackMeasureRatio = 2130772368;
        public static final int kswBackRadius = 2130772364;
        public static final int kswFadeBack = 2130772367;
        public static final int kswTextMarginH = 2130772373;
        public static final int kswTextOff = 2130772372;
        public static final int kswTextOn = 2130772371;
        public static final int kswThumbColor = 2130772355;
        public static final int kswThumbDrawable = 2130772354;
        public static final int kswThumbHeight = 2130772362;
        public static final int kswThumbMargin = 2130772356;
        public static final int kswThumbMarginBottom = 2130772358;
        public static final int kswThumbMarginLeft = 2130772359;
        public static final int kswThumbMarginRight = 2130772360;
        public static final int kswThumbMarginTop = 2130772357;
        public static final int kswThumbRadius = 2130772363;
        public static final int kswThumbWidth = 2130772361;
        public static final int kswTintColor = 2130772370;
        public static final int riv_border_color = 2130772321;
        public static final int riv_border_width = 2130772320;
        public static final int riv_corner_radius = 2130772315;
        public static final int riv_corner_radius_bottom_left = 2130772318;
        public static final int riv_corner_radius_bottom_right = 2130772319;
        public static final int riv_corner_radius_top_left = 2130772316;
        public static final int riv_corner_radius_top_right = 2130772317;
        public static final int riv_mutate_background = 2130772322;
        public static final int riv_oval = 2130772323;
        public static final int riv_tile_mode = 2130772324;
        public static final int riv_tile_mode_x = 2130772325;
        public static final int riv_tile_mode_y = 2130772326;
        public static final int rv_backgroundColor = 2130771976;
        public static final int rv_backgroundColor_array = 2130771977;
        public static final int rv_backgroundPressColor = 2130771978;
        public static final int rv_backgroundPressColor_array = 2130771979;
        public static final int rv_cornerRadius = 2130771980;
        public static final int rv_cornerRadius_BL = 2130771981;
        public static final int rv_cornerRadius_BR = 2130771982;
        public static final int rv_cornerRadius_TL = 2130771983;
        public static final int rv_cornerRadius_TR = 2130771984;
        public static final int rv_isRadiusHalfHeight = 2130771985;
        public static final int rv_isRippleEnable = 2130771986;
        public static final int rv_isWidthHeightEqual = 2130771987;
        public static final int rv_strokeColor = 2130771988;
        public static final int rv_strokePressColor = 2130771989;
        public static final int rv_strokeWidth = 2130771990;
        public static final int rv_textPressColor = 2130771991;
        public static final int topEnabled = 2130772305;
        public static final int topLeftEnabled = 2130772307;
        public static final int topLeftRadius = 2130772311;
        public static final int topRightEnabled = 2130772308;
        public static final int topRightRadius = 2130772312;
    }

    public static final class color {
        public static final int ksw_md_back_color = 2131624083;
        public static final int ksw_md_ripple_checked = 2131623999;
        public static final int ksw_md_ripple_normal = 2131624000;
        public static final int ksw_md_solid_checked = 2131624001;
        public static final int ksw_md_solid_checked_disable = 2131624002;
        public static final int ksw_md_solid_disable = 2131624003;
        public static final int ksw_md_solid_normal = 2131624004;
        public static final int ksw_md_solid_shadow = 2131624005;
    }

    public static final class dimen {
        public static final int ksw_md_thumb_ripple_size = 2131361972;
        public static final int ksw_md_thumb_shadow_inset = 2131361973;
        public static final int ksw_md_thumb_shadow_inset_bottom = 2131361974;
        public static final int ksw_md_thumb_shadow_inset_top = 2131361975;
        public static final int ksw_md_thumb_shadow_offset = 2131361976;
        public static final int ksw_md_thumb_shadow_size = 2131361977;
        public static final int ksw_md_thumb_solid_inset = 2131361978;
        public static final int ksw_md_thumb_solid_size = 2131361979;
    }

    public static final class drawable {
        public static final int bga_sbl_shadow = 2130837606;
        public static final int ksw_md_thumb = 2130837725;
    }

    public static final class id {
        public static final int clamp = 2131755140;
        public static final int ll_content = 2131755592;
        public static final int mirror = 2131755141;
        public static final int repeat = 2131755142;
        public static final int statusbarutil_fake_status_bar_view = 2131755061;
        public static final int statusbarutil_translucent_view = 2131755062;
        public static final int triangle_view = 2131755593;
    }

    public static final class layout {
        public static final int popup_base = 2130968737;
        public static final int popup_bubble = 2130968738;
    }

    public static final class string {
        public static final int app_name = 2131296313;
    }

    public static final class style {
        public static final int SwitchButtonMD = 2131427562;
    }

    public static final class styleable {
        public static final int[] RoundCornerLayout = {2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313, 2130772314};
        public static final int RoundCornerLayout_bottomEnabled = 2;
        public static final int RoundCornerLayout_bottomLeftEnabled = 5;
        public static final int RoundCornerLayout_bottomLeftRadius = 9;
        public static final int RoundCornerLayout_bottomRightEnabled = 6;
        public static final int RoundCornerLayout_bottomRightRadius = 10;
        public static final int RoundCornerLayout_cornerRadius = 0;
        public static final int RoundCornerLayout_topEnabled = 1;
        public static final int RoundCornerLayout_topLeftEnabled = 3;
        public static final int RoundCornerLayout_topLeftRadius = 7;
        public static final int RoundCornerLayout_topRightEnabled = 4;
        public static final int RoundCornerLayout_topRightRadius = 8;
        public static final int[] RoundFrameLayout = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
        public static final int RoundFrameLayout_rv_backgroundColor = 0;
        public static final int RoundFrameLayout_rv_backgroundColor_array = 1;
        public static final int RoundFrameLayout_rv_backgroundPressColor = 2;
        public static final int RoundFrameLayout_rv_backgroundPressColor_array = 3;
        public static final int RoundFrameLayout_rv_cornerRadius = 4;
        public static final int RoundFrameLayout_rv_cornerRadius_BL = 5;
        public static final int RoundFrameLayout_rv_cornerRadius_BR = 6;
        public static final int RoundFrameLayout_rv_cornerRadius_TL = 7;
        public static final int RoundFrameLayout_rv_cornerRadius_TR = 8;
        public static final int RoundFrameLayout_rv_isRadiusHalfHeight = 9;
        public static final int RoundFrameLayout_rv_isRippleEnable = 10;
        public static final int RoundFrameLayout_rv_isWidthHeightEqual = 11;
        public static final int RoundFrameLayout_rv_strokeColor = 12;
        public static final int RoundFrameLayout_rv_strokePressColor = 13;
        public static final int RoundFrameLayout_rv_strokeWidth = 14;
        public static final int[] RoundLinearLayout = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
        public static final int RoundLinearLayout_rv_backgroundColor = 0;
        public static final int RoundLinearLayout_rv_backgroundColor_array = 1;
        public static final int RoundLinearLayout_rv_backgroundPressColor = 2;
        public static final int RoundLinearLayout_rv_backgroundPressColor_array = 3;
        public static final int RoundLinearLayout_rv_cornerRadius = 4;
        public static final int RoundLinearLayout_rv_cornerRadius_BL = 5;
        public static final int RoundLinearLayout_rv_cornerRadius_BR = 6;
        public static final int RoundLinearLayout_rv_cornerRadius_TL = 7;
        public static final int RoundLinearLayout_rv_cornerRadius_TR = 8;
        public static final int RoundLinearLayout_rv_isRadiusHalfHeight = 9;
        public static final int RoundLinearLayout_rv_isRippleEnable = 10;
        public static final int RoundLinearLayout_rv_isWidthHeightEqual = 11;
        public static final int RoundLinearLayout_rv_strokeColor = 12;
        public static final int RoundLinearLayout_rv_strokePressColor = 13;
        public static final int RoundLinearLayout_rv_strokeWidth = 14;
        public static final int[] RoundRelativeLayout = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
        public static final int RoundRelativeLayout_rv_backgroundColor = 0;
        public static final int RoundRelativeLayout_rv_backgroundColor_array = 1;
        public static final int RoundRelativeLayout_rv_backgroundPressColor = 2;
        public static final int RoundRelativeLayout_rv_backgroundPressColor_array = 3;
        public static final int RoundRelativeLayout_rv_cornerRadius = 4;
        public static final int RoundRelativeLayout_rv_cornerRadius_BL = 5;
        public static final int RoundRelativeLayout_rv_cornerRadius_BR = 6;
        public static final int RoundRelativeLayout_rv_cornerRadius_TL = 7;
        public static final int RoundRelativeLayout_rv_cornerRadius_TR = 8;
        public static final int RoundRelativeLayout_rv_isRadiusHalfHeight = 9;
        public static final int RoundRelativeLayout_rv_isRippleEnable = 10;
        public static final int RoundRelativeLayout_rv_isWidthHeightEqual = 11;
        public static final int RoundRelativeLayout_rv_strokeColor = 12;
        public static final int RoundRelativeLayout_rv_strokePressColor = 13;
        public static final int RoundRelativeLayout_rv_strokeWidth = 14;
        public static final int[] RoundTextView = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
        public static final int RoundTextView_rv_backgroundColor = 0;
        public static final int RoundTextView_rv_backgroundColor_array = 1;
        public static final int RoundTextView_rv_backgroundPressColor = 2;
        public static final int RoundTextView_rv_backgroundPressColor_array = 3;
        public static final int RoundTextView_rv_cornerRadius = 4;
        public static final int RoundTextView_rv_cornerRadius_BL = 5;
        public static final int RoundTextView_rv_cornerRadius_BR = 6;
        public static final int RoundTextView_rv_cornerRadius_TL = 7;
        public static final int RoundTextView_rv_cornerRadius_TR = 8;
        public static final int RoundTextView_rv_isRadiusHalfHeight = 9;
        public static final int RoundTextView_rv_isRippleEnable = 10;
        public static final int RoundTextView_rv_isWidthHeightEqual = 11;
        public static final int RoundTextView_rv_strokeColor = 12;
        public static final int RoundTextView_rv_strokePressColor = 13;
        public static final int RoundTextView_rv_strokeWidth = 14;
        public static final int RoundTextView_rv_textPressColor = 15;
        public static final int[] RoundedImageView = {android.R.attr.scaleType, 2130772315, 2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323, 2130772324, 2130772325, 2130772326};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] SwitchButton = {2130772354, 2130772355, 2130772356, 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362, 2130772363, 2130772364, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371, 2130772372, 2130772373, 2130772374};
        public static final int SwitchButton_kswAnimationDuration = 15;
        public static final int SwitchButton_kswAutoAdjustTextPosition = 20;
        public static final int SwitchButton_kswBackColor = 12;
        public static final int SwitchButton_kswBackDrawable = 11;
        public static final int SwitchButton_kswBackMeasureRatio = 14;
        public static final int SwitchButton_kswBackRadius = 10;
        public static final int SwitchButton_kswFadeBack = 13;
        public static final int SwitchButton_kswTextMarginH = 19;
        public static final int SwitchButton_kswTextOff = 18;
        public static final int SwitchButton_kswTextOn = 17;
        public static final int SwitchButton_kswThumbColor = 1;
        public static final int SwitchButton_kswThumbDrawable = 0;
        public static final int SwitchButton_kswThumbHeight = 8;
        public static final int SwitchButton_kswThumbMargin = 2;
        public static final int SwitchButton_kswThumbMarginBottom = 4;
        public static final int SwitchButton_kswThumbMarginLeft = 5;
        public static final int SwitchButton_kswThumbMarginRight = 6;
        public static final int SwitchButton_kswThumbMarginTop = 3;
        public static final int SwitchButton_kswThumbRadius = 9;
        public static final int SwitchButton_kswThumbWidth = 7;
        public static final int SwitchButton_kswTintColor = 16;
    }
}

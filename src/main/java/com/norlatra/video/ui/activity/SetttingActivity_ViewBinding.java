/*
 * Binds the settings screen's twelve view fields from a root view and clears them on unbind,
 * keeping a reference to the activity between the two. Each lookup is required: a missing id or a
 * view of another class makes construction fail, with the quoted field name in the message. unbind
 * checks the target and drops it first, so a second call throws instead of clearing the fields
 * again.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.common.widget.switchbutton.SwitchButton;
import com.norlatra.video.R;

public class SetttingActivity_ViewBinding implements Unbinder {
    private SetttingActivity target;

    @UiThread
    public SetttingActivity_ViewBinding(SetttingActivity target, View source) {
        // The target is stored before the lookups; if one lookup throws, fields assigned before it
        // keep their views.
        this.target = target;

        target.mSettingFontLayout = Utils.findRequiredViewAsType(source, R.id.setting_font_layout, "field 'mSettingFontLayout'", LinearLayout.class);
        target.mSwitchPushLayout = Utils.findRequiredViewAsType(source, R.id.switch_push_layout, "field 'mSwitchPushLayout'", RelativeLayout.class);
        target.mCleanCacheLayout = Utils.findRequiredViewAsType(source, R.id.clean_cache_layout, "field 'mCleanCacheLayout'", RelativeLayout.class);
        target.mAboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'mAboutLayout'", LinearLayout.class);
        target.mLegalLayout = Utils.findRequiredViewAsType(source, R.id.legal_layout, "field 'mLegalLayout'", LinearLayout.class);
        target.mLogoutLayout = Utils.findRequiredViewAsType(source, R.id.logout_layout, "field 'mLogoutLayout'", LinearLayout.class);
        target.mSwitchPushControl = Utils.findRequiredViewAsType(source, R.id.switch_push_control, "field 'mSwitchPushControl'", SwitchButton.class);
        target.mCleanCacheSize = Utils.findRequiredViewAsType(source, R.id.clean_cache_size, "field 'mCleanCacheSize'", AppCompatTextView.class);
        target.mVersionTip = Utils.findRequiredViewAsType(source, R.id.version_tip, "field 'mVersionTip'", AppCompatTextView.class);
        target.mVersionRoundText = Utils.findRequiredViewAsType(source, R.id.version_round_text, "field 'mVersionRoundText'", RoundTextView.class);
        target.mVersionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'mVersionText'", AppCompatTextView.class);
        target.mVersionLayout = Utils.findRequiredViewAsType(source, R.id.version_layout, "field 'mVersionLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetttingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this the binder no longer holds the activity, while the saved local still lets the
        // fields below be cleared.
        this.target = null;

        // The fields cleared here match the constructor's assignments one for one; a field added
        // there needs a matching null here.
        target.mSettingFontLayout = null;
        target.mSwitchPushLayout = null;
        target.mCleanCacheLayout = null;
        target.mAboutLayout = null;
        target.mLegalLayout = null;
        target.mLogoutLayout = null;
        target.mSwitchPushControl = null;
        target.mCleanCacheSize = null;
        target.mVersionTip = null;
        target.mVersionRoundText = null;
        target.mVersionText = null;
        target.mVersionLayout = null;
    }
}

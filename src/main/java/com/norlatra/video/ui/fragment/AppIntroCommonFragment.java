/*
 * Shows one page of an intro sequence. onCreate reads the page position from the fragment
 * arguments and picks the matching picture, and onViewCreated loads it through Glide and shows the
 * start button only on page 3. Clicking that button stores the app version code and a shown-flag
 * in preferences, opens MainActivity and finishes the host activity.
 */
package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.base.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class AppIntroCommonFragment extends BaseFragment {


    private static final int DRAWABLE_1 = R.drawable.spash_1;
    private static final int DRAWABLE_2 = R.drawable.spash_2;
    private static final int DRAWABLE_3 = R.drawable.spash_3;

    @BindView(R.id.btn_start_now)
    RoundTextView mBtnStartNow;

    /**
     * position is 1 when there are no arguments or the key is absent; drawableId keeps its default
     * 0 for any position other than 1, 2 or 3.
     */
    private int position = 1, drawableId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("appintro_position", 1);
        }
        if (position == 1) {
            drawableId = DRAWABLE_1;
        } else if (position == 2) {
            drawableId = DRAWABLE_2;
        } else if (position == 3) {
            drawableId = DRAWABLE_3;
        }
        // The position is appended to the base page name, e.g. position 2 gives the base name
        // followed by _position_2.
        setPagename(mPagename + "_" + "position" + "_" + position);
    }

    @Override
    protected View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frament_appintro_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = view.findViewById(R.id.appintro_spash);
        // The placeholder and the error image are both the app background colour, so a picture
        // that fails to load shows as plain background.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.color.app_background)
                .error(R.color.app_background);
        ImageLoader2.load(GlideApp.with(this), drawableId, imageView, options);

        // INVISIBLE rather than GONE keeps the button's layout space on pages 1 and 2, so the
        // picture sits the same way on every page.
        if (position == 3) {
            mBtnStartNow.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
            mBtnStartNow.setVisibility(View.VISIBLE);
        } else {
            mBtnStartNow.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_start_now)
    public void startMainActivity() {
        //启动首页
        PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode());
        // No extras are passed; finishing the host activity right after means back does not return
        // to the intro.
        ActivityUtils.startActivity(null, getActivity(), MainActivity.class);
        getActivity().finish();
        PreferencesUtil.put("key_show_new", true);
    }


}

/*
 * Shows a bottom sheet with two share targets and a cancel row. onCreateView inflates dialog_share
 * and binds the three views through ButterKnife, and initListeners wires them. Cancel only
 * dismisses, while each share target records an analytics event tagged with shareSource and then
 * calls dispatchShare with type 1 or 2. dispatchShare dismisses and either shares the video from
 * setVideo with the optional ShareCallback, or passes the type to onShareAction when no video is
 * set.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlatra.common.util.StringUtils;
import com.norlatra.dialog.widget.base.BaseBottomDialog;
import com.norlatra.video.R;
import com.norlatra.video.app.share.ShareCallback;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.util.AnalyticsHelper;
import com.norlatra.video.util.AppHelper;

/**
 * 自定义分享
 */

public class ShareBottomDialog extends BaseBottomDialog<ShareBottomDialog> {

    @BindView(R.id.share_wechat_layout)
    LinearLayout mShareWechatLayout;
    @BindView(R.id.share_wechat_moments_layout)
    LinearLayout mShareWechatMomentsLayout;
    @BindView(R.id.share_cancel)
    AppCompatTextView mShareCancel;

    private Video video;
    /**
     * The constructor replaces this only with a non-blank value, so a null or whitespace source
     * keeps "unknown".
     */
    private String shareSource = "unknown";
    private ShareCallback shareListener;

    /**
     * Chains to the three-argument constructor with both source and listener null.
     */
    public ShareBottomDialog(Context context) {
        this(context, null);
    }

    public ShareBottomDialog(Context context, String shareSource) {
        this(context, shareSource, null);
    }

    public ShareBottomDialog(Context context, String shareSource, ShareCallback listener) {
        super(context);
        this.shareListener = listener;
        if (!StringUtils.isTrimEmpty(shareSource)) this.shareSource = shareSource;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_share, null);
        // The @BindView fields stay null until this bind runs, and initListeners dereferences all
        // three.
        ButterKnife.bind(this, view);
        return view;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    @Override
    public void initListeners() {
        mShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mShareWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackShare(shareSource, "wx");
                dispatchShare(1, shareListener);
            }
        });

        mShareWechatMomentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackShare(shareSource, "wxmoment");
                dispatchShare(2, shareListener);
            }
        });
    }

    /**
     * Dismisses first in both branches. Without a video, the choice of what to share is left to
     * onShareAction.
     */
    private void dispatchShare(int type, ShareCallback shareCallback) {
        dismiss();
        if (video != null) {
            AppHelper.shareVideo(context, type, video, shareCallback);
        } else {
            onShareAction(type);
        }
    }

    /**
     * Empty by default, and reached only when no non-null video was set.
     */
    public void onShareAction(int type) {
    }
}

/*
 * Dialog shown after a publish, at 85% of the screen width with a rounded white card, offering a
 * close button and two share targets. onCreateView inflates the layout and keeps its views, and
 * setupUi attaches the click handlers to them. Each share click records an analytics event and
 * calls AppHelper.shareVideoQuick with its own mode number.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlatra.common.anim.enter.DialogEnterAnimation;
import com.norlatra.common.anim.exit.DialogExitAnimation;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.dialog.util.CornerUtils;
import com.norlatra.dialog.widget.base.BaseDialog;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.util.AnalyticsHelper;
import com.norlatra.video.util.AppHelper;

public class PublishSuccessDialog extends BaseDialog<PublishSuccessDialog> {

    /**
     * Used only as a guard: when null, share clicks do nothing.
     */
    private Video result;

    public PublishSuccessDialog(Context context, Video result) {
        super(context);
        this.result = result;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f).enterAnim(new DialogEnterAnimation()).exitAnim(new DialogExitAnimation());

        View view = View.inflate(context, R.layout.dialog_publish_sucess, null);
        ViewGroup layout = view.findViewById(R.id.publish_root_view);
        layout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), ConvertUtils.dp2px(20)));
        closeButton = view.findViewById(R.id.publish_close_img);
        wechatLayout = view.findViewById(R.id.publish_share_wechat_layout);
        momentsLayout = view.findViewById(R.id.publish_share_wechat_moments_layout);
        return view;
    }

    private ImageView closeButton;
    private ViewGroup wechatLayout;
    private ViewGroup momentsLayout;

    /**
     * Requires onCreateView to have run, since the three views it wires are assigned there.
     */
    @Override
    public void setupUi() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the video held by VideoUploadManager, not result, and passes mode 1 with
                // the analytics label "wx".
                if (result != null) {
                    AnalyticsHelper.trackShare("publish_share", "wx");
                    AppHelper.shareVideoQuick(getContext(), 1, VideoUploadManager.getInstance().getCreatedVideo());
                }
            }
        });

        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as wechatLayout but with mode 2 and the label "wxmoment".
                if (result != null) {
                    AnalyticsHelper.trackShare("publish_share", "wxmoment");
                    AppHelper.shareVideoQuick(getContext(), 2, VideoUploadManager.getInstance().getCreatedVideo());
                }
            }
        });
    }
}

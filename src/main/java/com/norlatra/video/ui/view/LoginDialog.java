/*
 * Centred login dialog at 85% of the screen width, with a rounded white card, enter and exit
 * animations and a styled privacy-terms line. onCreateView builds the views and the tip text's
 * click behaviour. setupUi then wires the close icon to dismiss and the tip icon to start a login
 * through AccountManager, so it relies on onCreateView having set those icons first.
 */
package com.norlatra.video.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.logger.core.Logger;
import com.norlatra.common.anim.enter.DialogEnterAnimation;
import com.norlatra.common.anim.exit.DialogExitAnimation;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.dialog.util.CornerUtils;
import com.norlatra.dialog.widget.base.BaseDialog;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.ui.activity.WebActivity;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginDialog extends BaseDialog<LoginDialog> {
    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f).enterAnim(new DialogEnterAnimation()).exitAnim(new DialogExitAnimation());

        View view = View.inflate(context, R.layout.dialog_login, null);
        ViewGroup layout = view.findViewById(R.id.login_root_view);
        layout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), ConvertUtils.dp2px(20)));
        closeIcon = view.findViewById(R.id.login_close_iv);
        tipIcon = view.findViewById(R.id.login_tip_iv);
        TextView tipText = view.findViewById(R.id.login_tip_text);
        // The whole tip is 13 dp, since the span's second argument marks the size as dip.
        // Characters 0 to 5 (exclusive) are grey and the remaining four are darker, so changing
        // the string means adjusting the split index of 5.
        SpannableStringBuilder spanStr = new SpannableStringBuilder("登录并同意隐私条款");
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(13, true);
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan textColorSpeSpan = new ForegroundColorSpan(Color.parseColor("#222222"));
        spanStr.setSpan(textSizeSpan, 0, "登录并同意隐私条款".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(textColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(textColorSpeSpan, 5, "登录并同意隐私条款".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spanStr);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web activity with the privacy page passed under the "url" extra. The
                // cast requires the dialog's context to be an Activity, and any failure here is
                // caught, reported to the crash reporter and logged instead of crashing.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://www.videoapp.example/policy/privacy");
                    ActivityUtils.startActivity(bundle, (Activity) context, WebActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                } catch (Throwable t) {
                    if (t != null) {
                        CrashReport.postCatchedException(t);
                        Logger.tag("CATCH_ERROR").e(t.toString());
                    }
                }
            }
        });
        return view;
    }

    private ImageView closeIcon;
    private ImageView tipIcon;

    @Override
    public void setupUi() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the login call; the dialog is not dismissed here.
                AccountManager.getInstance().login(1);
            }
        });
    }
}

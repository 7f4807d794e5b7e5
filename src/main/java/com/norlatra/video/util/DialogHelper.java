/*
 * Builds and shows the app's dialogs: styled CustomDialog prompts, progress and wait dialogs, and
 * share bottom sheets. The prompt builders return the dialog they have already shown so callers
 * can keep a handle on it. loadingDialog and waitDialog are static single slots: each show
 * replaces and dismisses the previous tracked dialog, and the dismiss methods clear the slot. The
 * share methods return early on null input, then report share results as toasts. The static slots
 * carry no locking.
 */
package com.norlatra.video.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norlatra.common.anim.enter.DefaultAnimation;
import com.norlatra.common.anim.exit.DefaultBackground;
import com.norlatra.common.util.NullUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.dialog.listener.OnButtonClickListener;
import com.norlatra.dialog.widget.CustomDialog;
import com.norlatra.video.R;
import com.norlatra.video.app.account.ShareHelper;
import com.norlatra.video.app.share.ShareCallback;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.ui.activity.CameraPermissionActivity;
import com.norlatra.video.ui.view.LoginDialog;
import com.norlatra.video.ui.view.ProgressDialog;
import com.norlatra.video.ui.view.ShareBottomDialog;
import com.norlatra.video.ui.view.ShootBottomDialog;

public class DialogHelper {

    /**
     * The slot used by showLoading and showLoadingDialog. createLoadingDialog bypasses it, so its
     * dialogs must be closed by whoever holds them.
     */
    private static ProgressDialog loadingDialog;
    /**
     * The slot used by showWaitDialog. The dismiss listener installed there clears it again.
     */
    private static LoginDialog waitDialog;

    /**
     * Shows one button: buttonCount(1) with one text and one colour. A null
     * callback sets no listener.
     */
    public static CustomDialog showOneButtonDialog(Context context, String title, String okString,
                                                   DialogCallback callback) {
        // The listener is attached after show(). The one-element listener array lines up with
        // buttonCount(1).
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.titleVisible(false)
                .bgColor(Color.parseColor("#ffffff"))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(title)
                .buttonCount(1)
                .contentTextColor(Color.parseColor("#222222"))
                .contentTextSize(18f)
                .buttonTextSize(new float[]{18f, 18f})
                .buttonText(new String[]{okString})
                .buttonTextColor(new int[]{Color.parseColor("#f20028")})
                .widthScale(0.75f)
                .enterAnim(new DefaultAnimation())
                .exitAnim(new DefaultBackground())
                .show();
        if (callback != null) {
            customDialog.setOnButtonClickListeners(new OnButtonClickListener[]{callback});
        }
        return customDialog;
    }

    /**
     * Sets neither a button count nor button text, so the button labels are whatever CustomDialog
     * shows by default. The two colours run grey for the first button and red for the second.
     */
    public static CustomDialog showCustomDialog(Context context, String title, DialogCallback callback) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.titleVisible(false)
                .bgColor(Color.parseColor("#ffffff"))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(title)
                .contentTextColor(Color.parseColor("#222222"))
                .contentTextSize(18f)
                .buttonTextSize(new float[]{18f, 18f})
                .buttonTextColor(new int[]{Color.parseColor("#666666"), Color.parseColor("#f20028")})
                .buttonPressColor(Color.parseColor("#dadada"))
                .widthScale(0.75f)
                .enterAnim(new DefaultAnimation())
                .exitAnim(new DefaultBackground())
                .show();
        // Listeners match buttons by index. Index 0 is a no-op, so the first button runs no app
        // code, and the caller's callback is bound to the second button.
        customDialog.setOnButtonClickListeners(new OnButtonClickListener[]{new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                },
                callback});
        return customDialog;
    }

    /**
     * 显示取消/确定的对话框
     */
    public static CustomDialog showCancelOkDialog(Context context, String title, String okText,
                                                  DialogCallback callback) {
        // The first button's label is fixed to the cancel text and the second is okText. As in
        // showCustomDialog, the callback fires only from the second button.
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.titleVisible(false)
                .bgColor(Color.parseColor("#ffffff"))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(title)
                .contentTextColor(Color.parseColor("#222222"))
                .contentTextSize(18f)
                .buttonTextSize(new float[]{18f, 18f})
                .buttonText(new String[]{"取消", okText})
                .buttonTextColor(new int[]{Color.parseColor("#666666"), Color.parseColor("#f20028")})
                .buttonPressColor(Color.parseColor("#dadada"))
                .widthScale(0.75f)
                .enterAnim(new DefaultAnimation())
                .exitAnim(new DefaultBackground())
                .show();
        customDialog.setOnButtonClickListeners(new OnButtonClickListener[]{new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                },
                callback});
        return customDialog;
    }

    /**
     * Same layout as showCancelOkDialog, but the caller supplies both labels. The callback still
     * belongs to the second button, okString.
     */
    public static CustomDialog showMultiTextDialog(Context context, String title, String cancelString,
                                                   String okString,
                                                   DialogCallback callback) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.titleVisible(false)
                .bgColor(Color.parseColor("#ffffff"))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(title)
                .contentTextColor(Color.parseColor("#222222"))
                .contentTextSize(18f)
                .buttonTextSize(new float[]{18f, 18f})
                .buttonText(new String[]{cancelString, okString})
                .buttonTextColor(new int[]{Color.parseColor("#666666"), Color.parseColor("#f20028")})
                .buttonPressColor(Color.parseColor("#dadada"))
                .widthScale(0.75f)
                .enterAnim(new DefaultAnimation())
                .exitAnim(new DefaultBackground())
                .show();
        customDialog.setOnButtonClickListeners(new OnButtonClickListener[]{new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                },
                callback});
        return customDialog;
    }

    /**
     * Always non-cancelable, so only dismissLoading or a later loading call closes it.
     */
    public static void showLoading(Context context, String message) {
        showLoadingDialog(context, message, false);
    }

    /**
     * Any tracked loading dialog is dismissed first, so repeated calls never stack dialogs.
     * Touches outside never cancel it, even when isCancelable is true; then only the back key can.
     */
    public static void showLoadingDialog(Context context, String message, boolean isCancelable) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.enterAnim(new DefaultAnimation())
                .exitAnim(new DefaultBackground())
                .widthScale(0.75f)
                .show();
    }

    /**
     * Returns false both when nothing is tracked and when the tracked dialog was closed some other
     * way, such as by back press, while the field still holds it.
     */
    public static boolean isLoadingShowing() {
        return (loadingDialog != null && loadingDialog.isShowing());
    }

    /**
     * The returned dialog is not stored in loadingDialog, so isLoadingShowing and dismissLoading
     * ignore it. isWhiteStyle goes straight to the ProgressDialog constructor.
     */
    public static ProgressDialog createLoadingDialog(Context context, String message, boolean isWhiteStyle) {
        ProgressDialog progressDialog = new ProgressDialog(context, isWhiteStyle);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.enterAnim(new DefaultAnimation())
                .exitAnim(new DefaultBackground())
                .widthScale(0.75f)
                .show();
        return progressDialog;
    }

    /**
     * The loading text comes from R.string.loading through Utils resources, not from the passed
     * context. The result is a non-cancelable loading dialog.
     */
    public static void showDefaultLoading(Context context) {
        String loadingString = Utils.getResources().getString(R.string.loading);
        DialogHelper.showLoading(context, loadingString);
    }

    /**
     * The field is cleared only when the dialog is still showing. A reference to a dialog closed
     * elsewhere stays until the next showLoadingDialog replaces it.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * A null activity shows nothing. The dialog is not tracked, so no helper here can dismiss it
     * later.
     */
    public static void showShootDialog(CameraPermissionActivity context, Bundle bundle) {
        if (context != null) {
            ShootBottomDialog dialog = new ShootBottomDialog(context, bundle);
            dialog.show();
        }
    }

    /**
     * Returns without showing anything when NullUtils.hasNull reports true for the context or the
     * video.
     */
    public static void showShareDialog(Context context, Video video, String channel) {
        if (NullUtils.hasNull(context, video)) {
            return;
        }
        ShareBottomDialog dialog = new ShareBottomDialog(context, channel);
        dialog.setVideo(video);
        dialog.show();
    }

    /**
     * Same as showShareDialog, but the callback is handed to the bottom sheet so the caller hears
     * the share outcome.
     */
    public static void showShareDialogWithCallback(Context context, Video video, String channel, ShareCallback callback) {
        if (NullUtils.hasNull(context, video)) {
            return;
        }
        ShareBottomDialog dialog = new ShareBottomDialog(context, channel, callback);
        dialog.setVideo(video);
        dialog.show();
    }

    /**
     * An earlier wait dialog is dismissed only if still visible, and the slot is always cleared
     * before the new one is stored.
     */
    public static void showWaitDialog(Context context, final DialogInterface.OnDismissListener listener) {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
        waitDialog = new LoginDialog(context);
        waitDialog.show();
        waitDialog.setCanceledOnTouchOutside(false);
        // Wraps the caller's listener so the slot can be cleared whenever this dialog is
        // dismissed, by any path.
        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's listener runs on every dismissal, including when a later
                // showWaitDialog replaces this dialog.
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                // The identity check keeps a late dismiss callback from an older dialog from
                // clearing the slot after a newer dialog has been stored.
                if (waitDialog == dialog) {
                    waitDialog = null;
                }
            }
        });
    }

    public static void showDefaultWaitDialog(Context context) {
        DialogHelper.showWaitDialog(context, null);
    }

    /**
     * Like dismissLoading, the slot is cleared only when the dialog is showing.
     */
    public static void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }

    }

    /**
     * Builds a one-off ShareBottomDialog whose onShareAction override shares the event. The id
     * from the sheet is passed unchanged to ShareHelper.
     */
    public static void showPromotionShareDialog(Context context, final EventInfo eventInfo) {
        if (NullUtils.hasNull(context, eventInfo)) {
            return;
        }
        new ShareBottomDialog(context) {
            @Override
            public void onShareAction(int id) {
                if (eventInfo != null) {
                    // Uses the poster when StringUtils.isTrimEmpty reports the share icon URL
                    // empty; otherwise it uses the icon URL.
                    String iconUrl = StringUtils.isTrimEmpty(eventInfo.shareIconUrl)
                            ? eventInfo.poster : eventInfo.shareIconUrl;
                    // The title is the event title in corner brackets followed by the
                    // event_share_title string. For example, title "X" becomes "【X】" plus that
                    // text.
                    ShareHelper.shareWebPageWithImageUrl(context, id, "【" + eventInfo.title + "】"
                                    + Utils.getResources().getString(R.string.event_share_title),
                            eventInfo.content, eventInfo.shareUrl, iconUrl,
                            new ShareCallback() {
                                // Success shows a long toast; error, cancel and finish each show a
                                // short toast with their own string.
                                @Override
                                public void onSuccess() {
                                    AppHelper.showLongToast(context.getString(R.string.share_success));
                                }

                                @Override
                                public void onError(Exception e) {
                                    AppHelper.showToast(context.getString(R.string.share_fail));
                                }

                                @Override
                                public void onCancel() {
                                    AppHelper.showToast(context.getString(R.string.share_cancel));
                                }

                                @Override
                                public void onFinish() {
                                    // onFinish shows the no_install_weixin string, not a
                                    // completion message.
                                    AppHelper.showToast(context.getString(R.string.no_install_weixin));
                                }
                            });
                }
            }
        }.show();
    }

    /**
     * Only the context and shareUrl are checked. title, description and imageUrl may be null and
     * are passed on as they are.
     */
    public static void showWeixinShareDialog(final Context context, final String title, final String description,
                                                        final String imageUrl, final String shareUrl) {
        if (NullUtils.hasNull(context, shareUrl)) {
            return;
        }
        new ShareBottomDialog(context) {
            @Override
            public void onShareAction(final int id) {
                // The image loads only after a share target is picked. Both listener branches
                // share, so a failed load still shares, using the bundled icon instead.
                GlideApp
                        .with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                // The fallback bitmap is decoded from the share_wx_icon drawable
                                // on each failure.
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_wx_icon);

                                ShareHelper.shareWebPage(context, id, title, description, shareUrl, bitmap,
                                        new ShareCallback() {
                                            @Override
                                            public void onSuccess() {
                                                AppHelper.showLongToast(context.getString(R.string.share_success));
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                AppHelper.showToast(context.getString(R.string.share_fail));
                                            }

                                            @Override
                                            public void onCancel() {
                                                AppHelper.showToast(context.getString(R.string.share_cancel));
                                            }

                                            @Override
                                            public void onFinish() {
                                                AppHelper.showToast(context.getString(R.string.no_install_weixin));
                                            }
                                        });
                                // Returning false leaves Glide's own failure handling in place
                                // after the share has been started.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                ShareHelper.shareWebPage(context, id, title, description, shareUrl, resource,
                                        new ShareCallback() {
                                            @Override
                                            public void onSuccess() {
                                                AppHelper.showLongToast(context.getString(R.string.share_success));
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                AppHelper.showToast(context.getString(R.string.share_fail));
                                            }

                                            @Override
                                            public void onCancel() {
                                                AppHelper.showToast(context.getString(R.string.share_cancel));
                                            }

                                            @Override
                                            public void onFinish() {
                                                AppHelper.showToast(context.getString(R.string.no_install_weixin));
                                            }
                                        });
                                // Returning false likewise lets Glide deliver the bitmap to its
                                // target as well.
                                return false;
                            }
                        })
                        .submit(300, 300);
            }
        }.show();
    }
}

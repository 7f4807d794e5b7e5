/*
 * Edit screen inside VideoPublishActivity for a video before it is published. It covers a
 * description with a 150-character counter, an optional event, a cover thumbnail with a blurred
 * backdrop, and saving to drafts. The shared state lives in the activity's VideoPublishPresenter,
 * which is fetched in onCreate and read and written for the description, event and thumbnail. The
 * thumbnail arrives either directly through setVideoThumbnail or after an EventBus MessageEvent
 * that is handed to the main handler. A layout listener, active between onResume and onPause,
 * reads root height changes as the soft keyboard opening or closing and tells the activity which
 * step to show.
 */
package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.RSRuntimeException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.blur.FastBlurUtils;
import com.norlatra.common.blur.RenderScriptBlurUtils;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.DrawableUtils;
import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.event.MessageEvent;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.presenter.VideoPublishPresenter;
import com.norlatra.video.ui.activity.SelectEventActivity;
import com.norlatra.video.ui.activity.SelectVideoActivity;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.activity.VideoRecorderActivity;
import com.norlatra.video.ui.base.BaseFragment;
import com.norlatra.video.ui.widget.KeyPreImeEditText;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.ScreenDimens;
import com.logger.core.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditFragment extends BaseFragment implements View.OnClickListener,
    View.OnLayoutChangeListener {

    @BindView(R.id.video_edit_layout)
    FrameLayout mVideoEditLayout;
    @BindView(R.id.video_edit_send_content)
    KeyPreImeEditText mVideoEditSendContent;
    @BindView(R.id.video_edit_limit_text)
    AppCompatTextView mVideoEditLimitText;
    @BindView(R.id.video_edit_event_text)
    RoundTextView mVideoEditEventText;
    @BindView(R.id.video_edit_event_layout)
    RelativeLayout mVideoEditEventLayout;
    @BindView(R.id.video_edit_cover)
    AppCompatImageView mVideoEditCover;
    @BindView(R.id.video_edit_cover_arrow)
    AppCompatImageView mVideoEditCoverArrow;
    @BindView(R.id.video_edit_cover_setting)
    RoundTextView mVideoEditCoverSetting;
    @BindView(R.id.video_edit_draft)
    RoundTextView mVideoEditDraft;
    @BindView(R.id.video_edit_cover_img_layout)
    RelativeLayout mVideoEditCoverImgLayout;
    @BindView(R.id.video_edit_root_layout)
    NestedScrollView mVideoEditRootLayout;

    Unbinder unbinder;
    /**
     * Set by changeSendContent whenever the length goes over 150, and read through isExceedLimit.
     */
    private boolean exceedLimit;

    @Override
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean invokeInResumeOrPause, boolean invokeFromSetUserVisibility) {
        super.onVisibilityChangedToUser(isVisibleToUser, invokeInResumeOrPause, invokeFromSetUserVisibility);
    }

    /**
     * Set in onViewCreated to one third of the screen height. A bottom-edge change larger than
     * this counts as the keyboard opening or closing. For example, a 1920 px screen gives 640.
     */
    private int keyHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be VideoPublishActivity. If it has no presenter, the host is finished.
        mVideoPublishPresenter = ((VideoPublishActivity)
            getActivity()).getPresenter();
        if (mVideoPublishPresenter == null) {
            getActivity().finish();
        }
    }

    private VideoPublishPresenter mVideoPublishPresenter;

    @Override
    protected View infalte(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_video, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cover area takes its height from ScreenDimens.detailHeight.
        mVideoEditCoverImgLayout.getLayoutParams().height = ScreenDimens.detailHeight;
        // After the view is recreated, the text saved in onDestroyView is used. On first creation
        // the publish description is used, if there is one.
        if (hasDestroyView) {
            mVideoEditSendContent.setText(sendContent);
        } else {
            if (mVideoPublishPresenter.getPublish() != null)
                mVideoEditSendContent.setText(mVideoPublishPresenter.getPublish().getDescription());
        }
        changeEventText();
        mVideoEditSendContent.clearFocus();
        keyHeight = ScreenUtils.getScreenHeight() / 3;
        // When there is no thumbnail yet, a fetch starts, and the result comes back through
        // onVideoThumbEvent.
        if (mVideoPublishPresenter.getThumbnail() == null)
            mVideoPublishPresenter.fetchVideoThumbnail();
        else {
            setVideoThumbnail(mVideoPublishPresenter.getThumbnail());
        }
        mVideoEditSendContent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean consume = false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        MobclickAgent.onEvent(Utils.getContext(), "editdescription");
                        mVideoEditSendContent.setCursorVisible(true);
                        KeyboardUtils.showSoftInput(mVideoEditSendContent);
                        consume = true;
                        break;
                }
                return consume;
            }
        });
        mVideoEditSendContent.addTextChangedListener(new TextWatcher() {
            // Holds the CharSequence given to beforeTextChanged. afterTextChanged reads its length
            // for the counter.
            CharSequence text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing always calls changeSendContent with focused set to true, so the
                // background follows the length.
                changeSendContent(true, text.length());
            }
        });
        mVideoEditSendContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    mVideoEditSendContent.setCursorVisible(true);
                    // Keeps the NestedScrollView from taking over touches while the finger is on
                    // the field. The request is withdrawn on ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer-index bits, so multi-touch events still match
                    // ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            // This listener replaces the one set above, so it does that one's tap work.
                            MobclickAgent.onEvent(Utils.getContext(), "editdescription");
                            KeyboardUtils.showSoftInput(mVideoEditSendContent);
                            break;
                    }

                } catch (Throwable error) {
                    if (error != null) {
                        CrashReport.postCatchedException(error);
                        Logger.tag("CATCH_ERROR")
                            .log(error.toString());
                    }
                }
                // Returning false lets the EditText's own touch handling, such as placing the
                // cursor, still run.
                return false;
            }
        });
        mVideoEditEventLayout.setOnClickListener(this);
        mVideoEditEventText.setOnClickListener(this);
        mVideoEditCoverSetting.setOnClickListener(this);
        mVideoEditDraft.setOnClickListener(this);
        // Draws the first counter in the unfocused state, with the cursor hidden and a transparent
        // background.
        changeSendContent(false, mVideoEditSendContent.length());
    }

    /**
     * With an event, shows its title followed by two spaces, an event icon tinted like the text on
     * the left and a 10dp close icon on the right, plus a tinted background. Without one, shows a
     * prompt with an event icon only and a transparent background.
     */
    private void changeEventText() {
        if (mVideoPublishPresenter.getEventInfo() != null) {
            mVideoEditEventText.setText(mVideoPublishPresenter.getEventInfo().title + "  ");
            Drawable eventIcon = ContextCompat.getDrawable(Utils.getContext(), R.drawable.ic_detail_event);
            eventIcon = DrawableUtils.tint(eventIcon, Color.parseColor("#ff3a32"));
            eventIcon.setBounds(0, 0, ConvertUtils.dp2px(15), ConvertUtils.dp2px(15));
            Drawable closeIcon = ContextCompat.getDrawable(Utils.getContext(), R.drawable.ic_publish_close);
            closeIcon.setBounds(0, 0, ConvertUtils.dp2px(10), ConvertUtils.dp2px(10));
            mVideoEditEventText.setCompoundDrawables(eventIcon, null, closeIcon, null);
            mVideoEditEventText.setTextColor(Color.parseColor("#ff3a32"));
            mVideoEditEventText.getDelegate().setBackgroundColor(Color.parseColor("#1Aff6727"));
        } else {
            mVideoEditEventText.setText("参加活动");
            Drawable eventIcon = ContextCompat.getDrawable(Utils.getContext(), R.drawable.ic_detail_event);
            eventIcon = DrawableUtils.tint(eventIcon, Color.parseColor("#666666"));
            eventIcon.setBounds(0, 0, ConvertUtils.dp2px(15), ConvertUtils.dp2px(15));
            mVideoEditEventText.setCompoundDrawables(eventIcon, null, null, null);
            mVideoEditEventText.setTextColor(Color.parseColor("#444444"));
            mVideoEditEventText.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }


    /**
     * POSTING delivers on the thread that posted the event, so the view update is handed to the
     * main handler. Any non-null MessageEvent triggers a refresh from the presenter's thumbnail.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onVideoThumbEvent(MessageEvent event) {
        if (event != null)
            MyApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setVideoThumbnail(mVideoPublishPresenter.getThumbnail());
                }
            });
    }

    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The layout listener is attached only while the fragment is resumed. This stops keyboard
        // detection from calling setStep on a paused screen.
        mVideoEditRootLayout.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoEditRootLayout.addOnLayoutChangeListener(this);
    }

    // Keeps the typed description while the view is recreated
    private static boolean hasDestroyView;
    /**
     * These are static, so every instance of this fragment shares them. onDestroyView sets them
     * and onDestroy resets them.
     */
    private static String sendContent;

    @Override
    public void onDestroyView() {
        hasDestroyView = true;
        // The text is read before unbind, because unbind sets the bound field to null.
        sendContent = mVideoEditSendContent.getText().toString();
        super.onDestroyView();
        // After this point the @BindView fields are null. changeSendContent checks
        // mVideoEditLayout for that reason.
        unbinder.unbind();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Requiring both bottoms to be non-zero skips the first layout pass. Example: with
        // keyHeight 640, a bottom that drops from 1920 to 1000 is a drop of 920, which is more
        // than 640, so it counts as the keyboard opening.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            // soft keyboard opened
            ((VideoPublishActivity) getActivity()).setStep(2);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            // soft keyboard closed
            ((VideoPublishActivity) getActivity()).setStep(1);
            // After the keyboard closes, the counter is redrawn unfocused, which also clears focus
            // and hides the cursor.
            changeSendContent(false, mVideoEditSendContent.getText().length());
        }
    }

    /**
     * Does nothing once the views are unbound. focused=false clears focus, hides the cursor and
     * makes the background transparent. Otherwise the background is white only while length > 0.
     * The limit is 150: exactly 150 still passes, and 151 turns the counter red and sets
     * exceedLimit.
     */
    public void changeSendContent(boolean focused, int length) {
        if (this.mVideoEditLayout != null) {
            if (!focused) {
                mVideoEditSendContent.clearFocus();
                mVideoEditSendContent.setCursorVisible(false);
                this.mVideoEditLayout.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (length > 0) {
                this.mVideoEditLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                this.mVideoEditLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }

            if (length > 150) {
                exceedLimit = true;
                mVideoEditLimitText.setTextColor(Color.parseColor("#f20028"));
            } else {
                exceedLimit = false;
                mVideoEditLimitText.setTextColor(Color.parseColor("#c1c1c1"));
            }
            mVideoEditLimitText.setText(length + "/" + 150 + "字");
        }
    }

    public KeyPreImeEditText getVideoEditSendContent() {
        return mVideoEditSendContent;
    }

    /**
     * The blur radius used by both blur routines. The downsampling factor shrinks the thumbnail
     * before blurring: 720x1280 becomes 72x128.
     */
    private static int MAX_RADIUS = 15;
    private static int DEFAULT_DOWN_SAMPLING = 10;


    /**
     * A null bitmap is ignored. Otherwise the bitmap is stored and shown as the cover. A blurred
     * backdrop is drawn only when width/height falls outside 1.7–1.79. For example,
     * 1280x720 gives about 1.78, which is left as is, while 720x1280 gives 0.56, which is blurred.
     */
    public void setVideoThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
            mVideoPublishPresenter.setThumbnail(bitmap);
            mVideoEditCover.setImageBitmap(bitmap);
            try {
                //BackGround Image
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (((float) width / height) > 1.79 || ((float) width / height) < 1.7) {
                    // Integer division. A side shorter than 10 px gives 0, and createBitmap then
                    // throws, which the catch below reports.
                    int scaledWidth = width / DEFAULT_DOWN_SAMPLING;
                    int scaledHeight = height / DEFAULT_DOWN_SAMPLING;
                    Bitmap inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(inputBitmap);
                    // Scaling the canvas by 1/10 draws the whole thumbnail into the small bitmap,
                    // and the filter flag smooths that downscale.
                    canvas.scale(1 / (float) DEFAULT_DOWN_SAMPLING, 1 / (float) DEFAULT_DOWN_SAMPLING);
                    Paint paint = new Paint();
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    Bitmap output;
                    // From API 18 the RenderScript blur is used, falling back to FastBlurUtils if
                    // it throws RSRuntimeException. Older versions use FastBlurUtils directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        try {
                            output = RenderScriptBlurUtils.blur(Utils.getContext(), inputBitmap, MAX_RADIUS);
                        } catch (RSRuntimeException e) {
                            output = FastBlurUtils.blur(inputBitmap, MAX_RADIUS, true);
                        }
                    } else {
                        output = FastBlurUtils.blur(inputBitmap, MAX_RADIUS, true);
                    }
                    // When the aspect ratio falls inside the range, this step is skipped and the
                    // previous background stays.
                    mVideoEditCoverImgLayout.setBackground(new BitmapDrawable(output));
                }
            } catch (Throwable error) {
                if (error != null) {
                    CrashReport.postCatchedException(error);
                    Logger.tag("CATCH_ERROR")
                        .log(error.toString());
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Separate ifs rather than else-if. Each one compares against a different view, so one
        // click runs at most one branch.
        if (view == mVideoEditCoverSetting) {
            MobclickAgent.onEvent(Utils.getContext(), "choosecover");
            ((VideoPublishActivity) getActivity()).showCoverFragment();
        }
        if (view == mVideoEditEventText) {
            // With no event, a tap opens the event picker, or a wait dialog when logged out. With
            // an event, the same tap removes it.
            if (mVideoPublishPresenter == null || mVideoPublishPresenter.getEventInfo() == null) {
                if (!AccountManager.getInstance()
                    .isLoggedIn()) {
                    DialogHelper.showDefaultWaitDialog(getAttachActivity());
                } else {
                    Intent intent = new Intent(getAttachActivity(),
                        SelectEventActivity.class);
                    // Request code 2012 is matched in onActivityResult.
                    startActivityForResult(intent, 2012);
                    getAttachActivity().overridePendingTransition(R.anim.activity_forward_enter,
                        R.anim.activity_forward_exit);
                }
            }
            else{
                mVideoPublishPresenter.setEventInfo(null);
                changeEventText();
            }

        }
        // The layout always opens the picker, even when an event is already set. A result then
        // replaces that event.
        if (view == mVideoEditEventLayout) {
            if (!AccountManager.getInstance()
                .isLoggedIn()) {
                DialogHelper.showDefaultWaitDialog(getAttachActivity());
            } else {
                Intent intent = new Intent(getAttachActivity(),
                    SelectEventActivity.class);
                startActivityForResult(intent, 2012);
                getAttachActivity().overridePendingTransition(R.anim.activity_forward_enter,
                    R.anim.activity_forward_exit);
            }
        }
        if (view == mVideoEditDraft) {
            DialogHelper.showDefaultLoading(getAttachActivity());
            // preparePublish and saveDraft run in that order on JobExecutor, off the main thread.
            // The dialogs are then handled back on the main handler.
            JobExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        mVideoPublishPresenter.preparePublish();
                        mVideoPublishPresenter.saveDraft();
                        MyApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.dismissLoading();
                                DialogHelper.showOneButtonDialog(getAttachActivity(),
                                    "您可以在我的草稿箱中找到保存的视频",
                                    "知道了", new DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // On confirm, SelectVideoActivity is finished if it is
                                            // on the stack. VideoRecorderActivity has its parts
                                            // deleted and is then finished. Finally the host gets
                                            // a back press.
                                            VideoRecorderActivity videoRecorderActivity =
                                                (VideoRecorderActivity) ActivityStack.getInstance()
                                                    .getActivity(VideoRecorderActivity.class);
                                            SelectVideoActivity selectVideoActivity =
                                                (SelectVideoActivity) ActivityStack.getInstance()
                                                    .getActivity(SelectVideoActivity.class);
                                            if (selectVideoActivity!=null) {
                                                selectVideoActivity.finish();
                                            }

                                            if(videoRecorderActivity != null) {
                                                videoRecorderActivity.deleteAllParts();
                                                videoRecorderActivity.finish();
                                            }
                                            getActivity().onBackPressed();
                                        }
                                    });
                            }
                        });
                    }
                });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs request code 2012, RESULT_OK and a non-null intent. The event is read from the
        // "event_info" parcelable extra.
        if (requestCode == 2012 && resultCode == Activity.RESULT_OK
            && data != null) {
            EventInfo eventInfo = data.getParcelableExtra("event_info");
            if (eventInfo != null && mVideoPublishPresenter != null) {
                mVideoPublishPresenter.setEventInfo(eventInfo);
                changeEventText();
            }

        }
    }

    public boolean isExceedLimit() {
        return exceedLimit;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static state, so the next instance starts from the presenter's
        // description.
        hasDestroyView = false;
        sendContent = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound here, right after the base class inflates the layout. onViewCreated and
        // the other methods rely on these fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

}

/*
 * Wraps a comment editor inside a full-screen bottom sheet and keeps an unsent draft in the static
 * lastComment across openings and instances. Callers build it with create(), attach a send
 * listener, then call show() with an optional VideoComment being replied to, which sets
 * replyTarget. The text watcher keeps the send button's tint and the over-limit tip in step with
 * the typed length. Dismissing the sheet in any way saves the draft, clears replyTarget and hides
 * the soft keyboard after a short delay. Callers read getText(), isEmpty(), isOverLimit() and
 * getReplyTarget() to decide what to send.
 */
package com.norlatra.video.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.ui.widget.KeyPreImeEditText;

public class CommentInput {

    private View contentView;

    RelativeLayout rootLayout;
    LinearLayout sendLayout;
    RoundTextView sendButton;
    AppCompatTextView sendTip;
    KeyPreImeEditText contentEdit;

    private CustomBottomSheetDialog dialog;
    private VideoComment replyTarget;
    private Context context;
    /**
     * True while the text is longer than 300 characters; set by the watcher and by show(). The
     * class never blocks sending itself, so callers must check isOverLimit().
     */
    private boolean overLimit;

    /**
     * Private so every instance goes through create(), which inflates the layout and wires the
     * views before any other method can touch them.
     */
    private CommentInput(Context context) {
        super();
        this.context = context;
    }

    /**
     * Inflated with a null parent because the view is handed straight to the dialog, which owns
     * its layout params.
     */
    @SuppressLint("InflateParams")
    public static CommentInput create(Context context) {
        CommentInput input = new CommentInput(context);
        input.contentView = LayoutInflater.from(context).inflate(R.layout.detail_edit_comment_layout, null, false);
        input.initViews();
        return input;
    }

    private void initViews() {
        sendButton = contentView.findViewById(R.id.detail_edit_comment_send);
        sendTip = contentView.findViewById(R.id.detail_edit_comment_send_tip);
        sendLayout = contentView.findViewById(R.id.detail_edit_comment_send_layout);
        contentEdit = contentView.findViewById(R.id.detail_edit_comment_send_content);
        rootLayout = contentView.findViewById(R.id.detail_edit_comment_layout);

        // adaptKeyboard is false and fullScreen is true, so the sheet window hides the status bar
        // and has no title.
        dialog = new CustomBottomSheetDialog(context, false, true);
        dialog.setContentView(contentView);
        // Runs for every dismissal, including a swipe-down and hide(), so the draft is saved and
        // the reply target cleared even when hide() was never called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                replyTarget = null;
                lastComment = contentEdit.getText().toString();

                // The 50 ms delay lets the dismissal finish before the keyboard is hidden, both
                // from the edit field and from the activity's window.
                MyApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideSoftInput(contentEdit);
                        KeyboardUtils.hideSoftInput((Activity)context);
                    }
                }, 50);
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                // Stops parents from stealing the gesture so a drag inside a long comment scrolls
                // the text rather than dragging the sheet.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Hands interception back to the parents once the finger lifts, so the
                        // next gesture outside the field behaves normally.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets EditText still handle the touch for cursor placement and
                // focus.
                return false;
            }
        });

        contentEdit.setOnSoftKeyBackListener(new KeyPreImeEditText.OnSoftKeyBackListener() {
            @Override
            public void onSoftKeyBack() {
                hide();
            }
        });

        // Each edit re-tints the send button and updates the tip. For example, at 305 characters
        // the tip becomes visible with the count 5, and the flag is cleared again at 300 or fewer.
        contentEdit.addTextChangedListener(new TextWatcher() {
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
                if (text.length() > 0) {
                    // Full opacity when there is text; the alternate colour below is the same red
                    // with alpha 0x80, roughly half-transparent, for an empty field.
                    sendButton.getDelegate().setBackgroundColor(Color.parseColor("#ff3a32"));
                    sendButton.setTextColor(Color.parseColor("#ff3a32"));

                } else {
                    sendButton.getDelegate().setBackgroundColor(Color.parseColor("#80ff3a32"));
                    sendButton.setTextColor(Color.parseColor("#80ff3a32"));
                }
                if (text.length() > 300) {
                    overLimit = true;
                    ViewUtils.setGone(sendTip, false);
                    sendTip.setText("多出" + (text.length() - 300) + "字");
                } else {
                    overLimit = false;
                    ViewUtils.setGone(sendTip, true);
                }
            }
        });
    }

    /**
     * Static, so a draft typed in one CommentInput reappears in any later one. It is written only
     * on dismissal and in hide(), never while typing.
     */
    public static String lastComment;

    /**
     * Does nothing if the sheet is already showing, so a second call cannot overwrite the reply
     * target of an open sheet.
     */
    public void show(VideoComment replyTarget) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

            this.replyTarget = replyTarget;

            // A draft that is non-blank after trimming is restored with the cursor at its end and
            // the limit check repeated, because setText fires the watcher but show() sets the
            // state directly as well. A blank draft is left in the field, and the hint instead
            // shows either the generic prompt or the replied-to user's name.
            if (!StringUtils.isTrimEmpty(lastComment)) {
                contentEdit.setText(lastComment);
                contentEdit.setSelection(lastComment.length());
                sendButton.getDelegate().setBackgroundColor(Color.parseColor("#ff3a32"));
                sendButton.setTextColor(Color.parseColor("#ff3a32"));
                if (lastComment.length() > 300) {
                    overLimit = true;
                    ViewUtils.setGone(sendTip, false);
                    sendTip.setText("多出" + (lastComment.length() - 300) + "字");
                } else {
                    overLimit = false;
                    ViewUtils.setGone(sendTip, true);
                }
            } else {
                if (replyTarget == null) {
                    contentEdit.setHint("请输入你的评论吧...");
                } else {
                    contentEdit.setHint("回复" + replyTarget.user.name + "：");
                }
            }
            // Delayed so the sheet is attached and laid out before the keyboard is requested; the
            // scrolling movement method lets a long comment scroll inside the field.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(contentEdit);
                    contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }, 50);
        }
    }

    /**
     * Saves the draft and schedules the keyboard hide itself, then dismisses, which runs the
     * dismiss listener and repeats both steps with the same result.
     */
    public void hide() {
        replyTarget = null;
        lastComment = contentEdit.getText().toString();

        MyApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(contentEdit);
                KeyboardUtils.hideSoftInput((Activity)context);
            }
        }, 50);

        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isOverLimit() {
        return overLimit;
    }

    public void setSendClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /**
     * Counts raw characters, so a comment of only spaces is not empty.
     */
    public boolean isEmpty() {
        return contentEdit.length() <= 0;
    }

    public String getText() {
        return contentEdit.getText().toString();
    }

    /**
     * Null once the sheet has been dismissed, because both dismissal paths clear it; read it
     * before hiding.
     */
    public VideoComment getReplyTarget() {
        return replyTarget;
    }
}

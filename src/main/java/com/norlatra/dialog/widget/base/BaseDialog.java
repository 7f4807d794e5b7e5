package com.norlatra.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * A dialog whose view the subclass makes (onCreateView) and sets up (setupUi) when it is first
 * shown, sized to a share of the screen width, shown and closed with the given animations.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context context;
    private float widthScale = 1f;
    private boolean dimEnabled = true;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private View contentView;
    private boolean dismissing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View onCreateView();

    /** Runs once the view exists, before the dialog shows. */
    public abstract void setupUi();

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** The dialog's width as a share of the screen's. */
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return self();
    }

    public T enterAnim(Animation animation) {
        enterAnimation = animation;
        return self();
    }

    public T exitAnim(Animation animation) {
        exitAnimation = animation;
        return self();
    }

    /** The view onCreateView made, once the dialog has been shown. */
    public View getContentView() {
        return contentView;
    }

    protected void setDim(boolean enabled) {
        dimEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = onCreateView();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = widthScale >= 1f ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (enterAnimation != null) {
            contentView.startAnimation(enterAnimation);
        }
    }

    /** With an exit animation the dialog closes once the animation has run. */
    @Override
    public void dismiss() {
        if (exitAnimation == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        contentView.startAnimation(exitAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                BaseDialog.super.dismiss();
            }
        }, exitAnimation.getDuration());
    }
}

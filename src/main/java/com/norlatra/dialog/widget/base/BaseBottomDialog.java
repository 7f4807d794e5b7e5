package com.norlatra.dialog.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A full-width dialog at the bottom of the screen that slides up when shown and down when
 * closed; subclasses wire their views in initListeners.
 */
public abstract class BaseBottomDialog<T extends BaseBottomDialog<T>> extends BaseDialog<T> {

    public BaseBottomDialog(Context context) {
        super(context);
        widthScale(1f);
        enterAnim(slide(1f, 0f));
        exitAnim(slide(0f, 1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(250);
        return animation;
    }

    public abstract void initListeners();

    @Override
    public void setupUi() {
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}

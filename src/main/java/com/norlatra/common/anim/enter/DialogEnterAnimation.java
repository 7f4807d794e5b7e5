package com.norlatra.common.anim.enter;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/** A dialog's show animation: it fades in while growing from 80% to full size about its centre. */
public class DialogEnterAnimation extends AnimationSet {
    public DialogEnterAnimation() {
        super(true);
        addAnimation(new AlphaAnimation(0f, 1f));
        addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        setDuration(300);
    }
}

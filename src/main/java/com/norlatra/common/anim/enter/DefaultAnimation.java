package com.norlatra.common.anim.enter;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/** A dialog's show animation: it fades in. */
public class DefaultAnimation extends AnimationSet {
    public DefaultAnimation() {
        super(true);
        addAnimation(new AlphaAnimation(0f, 1f));
        setDuration(300);
    }
}

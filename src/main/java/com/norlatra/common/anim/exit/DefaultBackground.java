package com.norlatra.common.anim.exit;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/** A dialog's dismiss animation: it fades out and stays hidden until it closes. */
public class DefaultBackground extends AnimationSet {
    public DefaultBackground() {
        super(true);
        addAnimation(new AlphaAnimation(1f, 0f));
        setDuration(300);
        setFillAfter(true);
    }
}

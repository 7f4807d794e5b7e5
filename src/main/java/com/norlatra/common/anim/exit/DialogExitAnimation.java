package com.norlatra.common.anim.exit;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/** A dialog's dismiss animation: it fades out while shrinking to 80% about its centre. */
public class DialogExitAnimation extends AnimationSet {
    public DialogExitAnimation() {
        super(true);
        addAnimation(new AlphaAnimation(1f, 0f));
        addAnimation(new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        setDuration(300);
        setFillAfter(true);
    }
}

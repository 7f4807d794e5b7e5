package com.norlatra.common.anim.exit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.norlatra.common.anim.BaseAnimatorSet;

/** Fades the dialog out. */
public class DefaultBackground extends BaseAnimatorSet {
    @Override
    protected void setAnimation(View view) {
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
    }
}

package com.norlatra.common.anim.enter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.norlatra.common.anim.BaseAnimatorSet;

/** Fades the dialog in. */
public class DefaultAnimation extends BaseAnimatorSet {
    @Override
    protected void setAnimation(View view) {
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}

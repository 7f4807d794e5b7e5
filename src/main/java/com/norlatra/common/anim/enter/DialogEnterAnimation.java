package com.norlatra.common.anim.enter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.norlatra.common.anim.BaseAnimatorSet;

/** Fades the dialog in while it grows from 80% to full size. */
public class DialogEnterAnimation extends BaseAnimatorSet {
    @Override
    protected void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f));
    }
}

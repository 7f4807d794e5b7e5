package com.norlatra.common.anim.exit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.norlatra.common.anim.BaseAnimatorSet;

/** Fades the dialog out while it shrinks to 80%. */
public class DialogExitAnimation extends BaseAnimatorSet {
    @Override
    protected void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f));
    }
}

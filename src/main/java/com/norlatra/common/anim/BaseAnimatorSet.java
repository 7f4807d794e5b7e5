package com.norlatra.common.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * A dialog's show or dismiss animation: subclasses fill the set for a view, playOn runs it.
 */
public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet;
    private Animator.AnimatorListener listener;

    /** Puts the animators for view into animatorSet. */
    protected abstract void setAnimation(View view);

    /** Told when the animation starts and ends (a dismiss animation dismisses at its end). */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds a fresh set for view and starts it, so one instance can play again. */
    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(300);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}

/*
 * Stand-in for the AnimUtils library (not served by any registry): plays a bounce-in (scale from
 * 0.3 through 1.05 to 1, fading in) on a view, then calls back when it ends.
 */
package com.sardari.anim_utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Gathers a delay, duration and end callback, then plays alpha and scale animators together as one
 * set.
 */
public class AnimUtils {
    public interface AnimatorCallback {
        void call(Animator animator);
    }

    private long delay;
    private long duration = 1000;
    private AnimatorCallback onEnd;

    private AnimUtils() {
    }

    /**
     * The technique argument is ignored, so every call plays the same bounce-in.
     */
    public static AnimUtils with(Techniques technique) {
        return new AnimUtils();
    }

    public AnimUtils delay(long delay) {
        this.delay = delay;
        return this;
    }

    public AnimUtils duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimUtils onEnd(AnimatorCallback callback) {
        this.onEnd = callback;
        return this;
    }

    public void playOn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.05f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.05f, 0.9f, 1f));
        set.setStartDelay(delay);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.call(animation);
                }
            }
        });
        set.start();
    }
}

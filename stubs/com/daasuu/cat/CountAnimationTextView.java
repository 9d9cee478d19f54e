/*
 * Stand-in for the CountAnimationTextView library (not served by any registry): a TextView that
 * counts from one number to another over the set duration.
 */
package com.daasuu.cat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountAnimationTextView extends AppCompatTextView {
    private long duration = 1000;

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountAnimationTextView setAnimationDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void countAnimation(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }
}

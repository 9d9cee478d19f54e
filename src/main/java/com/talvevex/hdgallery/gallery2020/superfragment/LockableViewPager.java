/*
 * Makes both of ViewPager's touch hooks depend on one flag. While the flag is off, the pager
 * neither takes drags from its children nor handles its own, so touches go to the page content.
 */
package com.talvevex.hdgallery.gallery2020.superfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages still change through setCurrentItem.
 */
public class LockableViewPager extends ViewPager {
    private boolean swipeable = true;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the pager's own drag handling is not even called while swiping
        // is off.
        return swipeable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }
}

/*
 * Feeds every touch to a ScaleGestureDetector, which multiplies the scale factors over one
 * two-finger gesture. When the gesture ends, it reports a single pinch to the listener, chosen by
 * whether the total grew or shrank.
 */
package com.talvevex.hdgallery.gallery2020.superutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.GridView;

/**
 * A GridView that reports pinches: spreading two fingers is a pinch out, closing them a pinch in.
 */
public class ResizableGridView extends GridView {

    public interface ResizableGridViewListener {
        void onPinchIn();

        void onPinchOut();
    }

    private ResizableGridViewListener listener;
    private final ScaleGestureDetector detector;

    public ResizableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Running product since the gesture began. For example, factors 1.2 then 1.1 give
            // 1.32, a pinch out; 0.9 then 0.8 give 0.72, a pinch in.
            private float scale;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                scale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale *= d.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                // With no listener, or a total of exactly 1, nothing is reported.
                if (listener == null || scale == 1f) {
                    return;
                }
                if (scale > 1f) {
                    listener.onPinchOut();
                } else {
                    listener.onPinchIn();
                }
            }
        });
    }

    public void setListener(ResizableGridViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // The detector always sees the event first, so it can track both fingers. While a scale is
        // in progress the event is consumed and the grid does not get it, so it does not scroll
        // during a pinch.
        return detector.isInProgress() || super.onTouchEvent(ev);
    }
}

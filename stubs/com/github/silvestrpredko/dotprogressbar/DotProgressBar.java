/* Stand-in for the DotProgressBar library (not served by any registry): a row of dots. */
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws five still dots spaced evenly across the width, each sized from the smaller of spacing and
 * height.
 */
public class DotProgressBar extends View {
    private static final int DOTS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(21, 101, 192));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) (DOTS + 1);
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 1; i <= DOTS; i++) {
            canvas.drawCircle(step * i, getHeight() / 2f, radius, paint);
        }
    }
}

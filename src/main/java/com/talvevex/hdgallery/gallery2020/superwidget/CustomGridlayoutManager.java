/*
 * A GridLayoutManager made from a context and a span count, with no behaviour of its own added.
 */
package com.talvevex.hdgallery.gallery2020.superwidget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridlayoutManager extends GridLayoutManager {
    public CustomGridlayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

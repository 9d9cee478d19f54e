/*
 * Callback contract for taps and long presses on a row, each identified by its position.
 */
package com.talvevex.hdgallery.gallery2020.superfragment;

public interface OnClickListnerMoment {
    void onRowClicked(int position);

    void onRowLongClicked(int position);
}

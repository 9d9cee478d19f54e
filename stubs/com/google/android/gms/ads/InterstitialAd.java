/*
 * Plain stand-in for the ad service's interstitial (ads are not rebuilt here): it never loads, so
 * it never shows anything.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }
}

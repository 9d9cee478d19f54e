package com.talvevex.hdgallery.gallery2020.superutils;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Glue to the ad stand-in (stubs/): its interstitial never loads and no banner is shown.
 */
public class superGllobalItem {
    public static InterstitialAd dAdnobInterstitialAd;

    public static void admobInterstitialAds(Context context) {
        dAdnobInterstitialAd = new InterstitialAd(context);
    }

    /** No banner is served, so the container stays empty and takes no room. */
    public static void AdmobAdaptiveBanner(Context context, LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}

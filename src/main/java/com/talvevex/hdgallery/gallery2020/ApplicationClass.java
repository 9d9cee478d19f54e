package com.talvevex.hdgallery.gallery2020;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvevex.hdgallery.gallery2020.superutils.superGllobalItem;

public class ApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        superGllobalItem.admobInterstitialAds(this);
    }

    /**
     * Would show the interstitial first; the ad stand-in never loads, so the intent, when there
     * is one, starts at once.
     */
    public static void showad(Context context, Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void showad_foursfully(Activity activity, Intent intent) {
        showad(activity, intent);
    }
}

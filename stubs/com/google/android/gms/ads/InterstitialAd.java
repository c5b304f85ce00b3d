package com.google.android.gms.ads;

import android.util.Log;

/**
 * Stand-in for an AdMob interstitial (no ad service here): showing it writes to the log.
 */
public class InterstitialAd {

    public void show() {
        // Only logs; the SDK opens a full-screen ad, once one has loaded.
        Log.i("InterstitialAd", "show");
    }
}

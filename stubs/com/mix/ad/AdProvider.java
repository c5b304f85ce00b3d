package com.mix.ad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad mediation library (no ad service here): an ad of one platform ("admob",
 * "fb", "zmob") and type ("banner", "native", "interstitial").
 */
public class AdProvider {
    public String platform;
    public String adType;

    AdProvider(String platform, String adType) {
        this.platform = platform;
        this.adType = adType;
    }

    public void onAdClosed(Context context) {
        Log.i("AdProvider", platform + " " + adType + " closed");
    }
}

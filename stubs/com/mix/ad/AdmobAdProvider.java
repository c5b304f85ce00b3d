package com.mix.ad;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in (ad mediation library): an AdMob ad, an AdView, InterstitialAd or UnifiedNativeAd.
 */
public class AdmobAdProvider extends AdProvider {
    private final Object ad;

    public AdmobAdProvider(Object ad) {
        super("admob", ad instanceof InterstitialAd ? "interstitial"
                : ad instanceof UnifiedNativeAd ? "native" : "banner");
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }
}

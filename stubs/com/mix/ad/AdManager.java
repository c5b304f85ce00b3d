package com.mix.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for the ad mediation library's manager (no ad service here): it serves a plain AdMob
 * banner for the unlock screen and places an ad's view in a popup.
 */
public class AdManager {
    public static AdManager getInstance(Context context) {
        return new AdManager();
    }

    public AdProvider getUnlockScreenAd(Context context) {
        return new AdmobAdProvider(new AdView(context));
    }

    /**
     * Places the provider's ad (a banner when none is given) in the container, or shows an
     * interstitial; null when it has nothing to show.
     */
    public AdProvider showPopupAd(AdProvider provider, Context context, ViewGroup container) {
        if (provider == null) {
            provider = getUnlockScreenAd(context);
        }
        if (!(provider instanceof AdmobAdProvider)) {
            return null;
        }
        Object ad = ((AdmobAdProvider) provider).getAd();
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show();
        } else if (ad instanceof View && ((View) ad).getParent() == null) {
            container.addView((View) ad);
        } else {
            return null;
        }
        return provider;
    }
}

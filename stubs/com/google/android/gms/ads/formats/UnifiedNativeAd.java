package com.google.android.gms.ads.formats;

/**
 * Stand-in for an AdMob native ad (no ad service here): a headline.
 */
public class UnifiedNativeAd {
    private final String headline;

    /**
     * The SDK's UnifiedNativeAd is abstract and comes from a loaded ad, while this one takes its
     * headline as an argument.
     */
    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }
}

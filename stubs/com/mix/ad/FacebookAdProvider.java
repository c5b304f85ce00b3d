package com.mix.ad;

/**
 * Stand-in (ad mediation library): a Facebook ad, which the popup does not show.
 */
public class FacebookAdProvider extends AdProvider {

    public FacebookAdProvider(String adType) {
        super("fb", adType);
    }
}

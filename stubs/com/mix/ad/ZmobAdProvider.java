package com.mix.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in (ad mediation library): an ad of the zmob network.
 */
public class ZmobAdProvider extends AdProvider {

    public ZmobAdProvider(String adType) {
        super("zmob", adType);
    }

    /** The popup's close button: the ad leaves the container. */
    public static void onCloseClick(Context context, ViewGroup container, ZmobAdProvider provider) {
        container.removeAllViews();
        provider.onAdClosed(context);
    }
}

package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for the store's billing service, which is not here: no purchase can be completed, so
 * every purchase answers BILLING_UNAVAILABLE.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public static int purchase(Activity activity, String sku) {
        // Both arguments are ignored; the Play Billing library instead starts a purchase through
        // launchBillingFlow on a connected client.
        return BILLING_UNAVAILABLE;
    }
}

/*
 * Returns one random UUID per install, made on the first call and kept in the private preferences
 * file advertising_id under the key gaid.
 */
package com.charging.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdUtil {

    /**
     * Stand-in for the advertising id: Google Play services are not here, so an id made once for
     * this install and kept stands in for it.
     */
    public static String getGaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String gaid = prefs.getString("gaid", null);
        // Only the first call, or the first after the app's data is cleared, reaches here; apply
        // writes in the background and the new value is returned at once.
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
            prefs.edit().putString("gaid", gaid).apply();
        }
        return gaid;
    }
}

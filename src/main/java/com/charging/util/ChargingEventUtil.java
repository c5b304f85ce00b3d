/*
 * Passes an event id and value with the given context straight to c.a.
 */
package com.charging.util;

import android.content.Context;

import com.c.a.c;

public class ChargingEventUtil {

    public static void onEvent(Context context, String eventId, String value) {
        c.a(context, eventId, value);
    }
}

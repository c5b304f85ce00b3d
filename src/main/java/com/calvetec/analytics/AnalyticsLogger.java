/*
 * Passes an event name and an int value, as its decimal string, with the application-wide context
 * to c.a.
 */
package com.calvetec.analytics;

import com.c.a.c;
import com.gn8.launcher.LauncherApplication;

public class AnalyticsLogger {

    public static void logEvent(String eventName, int value) {
        c.a(LauncherApplication.getContext(), eventName, String.valueOf(value));
    }
}

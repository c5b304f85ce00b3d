/*
 * Holds one IconCache built on the application context. getInstance builds a new state, and with
 * it a new IconCache, on every call, so two callers never share one.
 */
package com.gn8.launcher;

import android.content.Context;

public class LauncherAppState {
    private final IconCache mIconCache;

    private LauncherAppState(Context context) {
        mIconCache = new IconCache(context.getApplicationContext());
    }

    public static LauncherAppState getInstance(Context context) {
        return new LauncherAppState(context);
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}

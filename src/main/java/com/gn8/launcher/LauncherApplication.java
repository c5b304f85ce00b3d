/*
 * Keeps the Application in a static field for code that has no context of its own and starts MMKV
 * when the process starts. getContext returns null until onCreate has run, and MMKV must be
 * initialized before any MMKV instance is used.
 */
package com.gn8.launcher;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

public class LauncherApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        MMKV.initialize(this);
    }
}

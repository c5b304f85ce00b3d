/*
 * Builds lists of other apps' package names from ActivityManager and kills their background
 * processes. Both list methods go through addApp, so each result leaves out this app's own package
 * and any repeats, in the order first seen.
 */
package com.calvetec.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppCacheUtils {

    /**
     * Calls killBackgroundProcesses for each name in turn; the platform requires the
     * KILL_BACKGROUND_PROCESSES permission for this.
     */
    public static void killBackgroundApps(Context context, List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
    }

    /**
     * The packages of the running processes, other than this app.
     */
    public static List<String> getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> apps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The platform may return null here, which gives an empty list rather than an error.
        if (processes == null) return apps;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process can carry several packages; each one is added separately.
            if (process.pkgList == null) continue;
            for (String pkg : process.pkgList) {
                addApp(context, apps, pkg);
            }
        }
        return apps;
    }

    /**
     * From API 24 other apps' processes are hidden, so the packages of the running services stand
     * for the running apps.
     */
    public static List<String> getRunningAppsApi24(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> apps = new ArrayList<>();
        // Integer.MAX_VALUE puts no cap on how many services come back.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            addApp(context, apps, service.service.getPackageName());
        }
        return apps;
    }

    private static void addApp(Context context, List<String> apps, String pkg) {
        // The contains check scans the list, so a package seen in two processes or services is
        // added once.
        if (!pkg.equals(context.getPackageName()) && !apps.contains(pkg)) {
            apps.add(pkg);
        }
    }
}

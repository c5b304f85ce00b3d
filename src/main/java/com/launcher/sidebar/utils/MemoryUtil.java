/*
 * Reads free and total memory and kills other apps' background processes. Free memory comes from
 * ActivityManager and total from the kernel's /proc/meminfo, both in bytes.
 */
package com.launcher.sidebar.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtil {

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * MemTotal of /proc/meminfo in bytes, or 0 when it can't be read.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    // A line such as "MemTotal: 2000000 kB" keeps only its digits, 2000000, and
                    // times 1024 that gives 2048000000 bytes.
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (Exception ignored) {
        }
        // Any read or parse failure ends here, so callers that divide by the total must allow for
        // 0.
        return 0;
    }

    /**
     * Kills the processes of the apps that run in the background, other than this one.
     */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() == null) return;
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // Lower importance numbers mean more important; foreground and visible processes are
            // skipped, so only less important ones are killed.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (!pkg.equals(context.getPackageName())) {
                    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
                    // does not touch foreground processes.
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}

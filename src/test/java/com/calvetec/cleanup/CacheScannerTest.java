/*
 * Drives CacheScanner against a Robolectric ActivityManager whose running-service list the test
 * sets up. A first scan records the packages it finds. A second listing, passed to the clean
 * callback, decides how many apps count as removed, and that result is logged under the Analytics
 * tag. The helpers build the package names, load them into the fake service list and search the
 * log output. Because logging happens off the test thread, the tests poll for the expected log
 * line instead of checking it once.
 */
package com.calvetec.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheScannerTest {
    AppCompatActivity activity;
    ShadowActivityManager am;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
    }

    static List<String> apps(int count) {
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) apps.add("com.example.app" + i);
        return apps;
    }

    /**
     * Replaces the whole fake service list, one service entry per package, so whatever the scanner
     * reads next reflects only these packages.
     */
    void running(List<String> apps) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String pkg : apps) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(pkg, pkg + ".Service");
            services.add(info);
        }
        am.setServices(services);
    }

    /**
     * Matches whole log messages only, so "clean_app_size=7" does not match "clean_app_size=70".
     */
    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void cleanCountsTheAppsItRemoved() throws Exception {
        List<String> scanned = apps(10);
        // The test app's own package is listed too, and the assertion below shows the scanner
        // leaves it out of cacheItems.
        scanned.add(activity.getPackageName());
        running(scanned);
        CacheScanner scanner = new CacheScanner(activity);
        scanner.scanAndClean();
        assertEquals(apps(10), scanner.cacheItems);
        // Polls for up to 100 rounds of 20 ms, about two seconds, until the first scan's log line
        // appears.
        for (int i = 0; i < 100 && !logged("clean_app_size=10"); i++) Thread.sleep(20);
        assertEquals(0, scanner.removedCount);

        // Seven of the ten scanned apps are still running after the clean, so the callback should
        // count 10 - 7 = 3 as removed while selectedItems keeps all 10.
        running(apps(7));
        new CacheScanner.CleanCallback(scanner).onScanFinished();
        for (int i = 0; i < 100 && !logged("clean_app_size=7"); i++) Thread.sleep(20);
        assertTrue(logged("clean_app_size=7"));
        assertEquals(3, scanner.removedCount);
        assertEquals(10, scanner.selectedItems.size());
        assertEquals("com.example.app9", am.getBackgroundPackage());
    }

    @Test
    public void emptySecondListingKeepsTheCount() {
        CacheScanner scanner = new CacheScanner(activity);
        scanner.cacheItems = apps(10);
        scanner.removedCount = 5;
        running(new ArrayList<>());
        // Runs the clean task directly with an empty listing. The preset count of 5 survives, and
        // no size-0 line is logged, so an empty listing never resets the result.
        new AppCacheCleanTask(new CacheScanner.CleanCallback(scanner)).run();
        assertEquals(5, scanner.removedCount);
        assertEquals(10, scanner.selectedItems.size());
        assertFalse(logged("clean_app_size=0"));
    }
}

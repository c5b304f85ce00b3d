/*
 * Collects the package names of other running apps for the activity it was built with, then hands
 * itself to a new background thread running AppCacheCleanTask. cacheItems is replaced by a fresh
 * list on each scan, while selectedItems only ever grows.
 */
package com.calvetec.cleanup;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.calvetec.util.AppCacheUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running apps and cleans them: their background processes are killed off the main
 * thread, and removedCount tells how many the clean removed.
 */
public class CacheScanner {
    final AppCompatActivity context;
    List<String> cacheItems = new ArrayList<>();
    final Set<String> selectedItems = new HashSet<>();
    int removedCount;

    public CacheScanner(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * Scans the running apps into cacheItems, then cleans them in the background.
     */
    public void scanAndClean() {
        // Build.VERSION_CODES.N is API 24; from there the service-based list is used, below it the
        // process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cacheItems = AppCacheUtils.getRunningAppsApi24(context);
        } else {
            cacheItems = AppCacheUtils.getRunningApps(context);
        }
        // The scan itself runs on the caller's thread; only the work started by onScanFinished
        // runs on the new thread.
        new CleanCallback(this).onScanFinished();
    }

    /**
     * Marks every scanned package as selected; the set drops duplicates, so calling it twice or
     * after a rescan keeps one entry per package.
     */
    void setAllBoxFilledStatus() {
        selectedItems.addAll(cacheItems);
    }

    static final class CleanCallback {
        final CacheScanner scanner;

        CleanCallback(CacheScanner scanner) {
            this.scanner = scanner;
        }

        void onScanFinished() {
            new Thread(new AppCacheCleanTask(this)).start();
        }
    }
}

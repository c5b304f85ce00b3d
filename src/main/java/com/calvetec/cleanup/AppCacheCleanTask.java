/*
 * Kills the scanner's cached background apps, marks every box filled, then re-reads running apps
 * to set removedCount and log the remaining count.
 */
package com.calvetec.cleanup;

import android.os.Build;

import com.calvetec.analytics.AnalyticsLogger;
import com.calvetec.util.AppCacheUtils;

import java.util.List;

final class AppCacheCleanTask implements Runnable {

  final CacheScanner.CleanCallback owner;

  AppCacheCleanTask(CacheScanner.CleanCallback owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    AppCacheUtils.killBackgroundApps(owner.scanner.context, owner.scanner.cacheItems);
    owner.scanner.setAllBoxFilledStatus();
    List<String> runningApps;
    // Android N and later use the API 24 query.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      runningApps = AppCacheUtils.getRunningAppsApi24(owner.scanner.context);
    } else {
      runningApps = AppCacheUtils.getRunningApps(owner.scanner.context);
    }
    // A null or empty list leaves removedCount unchanged and logs nothing; otherwise 10 items with
    // 4 running gives 6.
    if (runningApps != null && runningApps.size() > 0) {
      // 清理前后应用数量之差
      owner.scanner.removedCount = Math.abs(owner.scanner.cacheItems.size() - runningApps.size());
      // 上报剩余应用数量
      AnalyticsLogger.logEvent("clean_app_size", runningApps.size());
    }
  }
}

/*
 * Decides whether to send usage statistics and, when it does, fills a Bundle of device fields and
 * hands it to a pool thread. Both entry points first pick the full or sampling URL from the
 * server-given strategy; with sampling, a user is enrolled or excluded once and the choice is
 * stored in pref_astatis. Each then sends only when more than a day has passed since a stored
 * timestamp, which the submitted task writes back after a 200 response. reportAdStatistics pairs
 * with AdStatUploadTask and last_upload_ad_times; reportLaunchAdStatistics pairs with
 * AdStatReportTask and last_upload_times or last_run_launcher.
 */
package com.gn8.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.charging.util.AdvertisingIdUtil;
import com.example.search.utils.ThreadPoolUtil;
import com.gn8.launcher.Utilities;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefsHelper;
import com.tencent.mmkv.MMKV;

import java.util.Random;

public final class AdStatisticsUploader {
    private static final String URL_OF_AD_STATISTICS_NORMAL = "http://203.0.113.10:8010/user_retention_rates_statistics/get_user_retention_rates_data.php";
    private static final String URL_OF_AD_STATISTICS_SAMPLING = "http://203.0.113.10:8010/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php";

    /**
     * The url at the server that the system property launcher.statistics.server (host:port) names,
     * such as a statistics server on this machine; without it, at the given address.
     */
    private static String atServer(String url) {
        return url.replace("203.0.113.10:8010", System.getProperty("launcher.statistics.server", "203.0.113.10:8010"));
    }

    public static void reportAdStatistics(Context context) {

        if (!ChargingVersionService.isSendAdStatistic(context)) return;

        if (context == null) return;
        final String strategy = ChargingVersionService.getOurStatisticsFullOrSample(context);
        String url = URL_OF_AD_STATISTICS_NORMAL;
        if (TextUtils.equals(strategy, "sample")) {
            SharedPreferences sp = MMKV.mmkvWithID("pref_astatis", 0);
            url =  URL_OF_AD_STATISTICS_SAMPLING;
            // A user is picked for sampling once, with a chance of one in twenty
            if (!sp.contains("sample_send_user")) {
                Random r = new Random();
                int k = r.nextInt(20);
                // Only k == 0 of the values 0 to 19 enrols the user; once the flag is in sp, later
                // calls take the else branch, and a false flag returns there.
                if (k != 0) {
                    PrefsHelper.getInstance(context).putBoolean("pref_astatis","sample_send_user", false);
                    return;
                } else {
                    PrefsHelper.getInstance(context).putBoolean("pref_astatis","sample_send_user", true);
                }
            } else {
                boolean isSamplingUser = sp.getBoolean("sample_send_user", true);
                if (!isSamplingUser) return;
            }
        }

        long current = System.currentTimeMillis();
        SharedPreferences sp = MMKV.mmkvWithID("pref_astatis", 0);
        // A missing timestamp reads as -1, so current - (-1) exceeds a day and the first call
        // always sends.
        long adUploaded = sp.getLong("last_upload_ad_times",-1);

        long duration = current - adUploaded;

        // DAY_IN_MILLIS is 86,400,000: an upload 23 hours ago gives 82,800,000 and is skipped, one
        // 25 hours ago gives 90,000,000 and is sent.
        if (duration > DateUtils.DAY_IN_MILLIS) {
            Bundle params = new Bundle();
            String gaid = AdvertisingIdUtil.getGaid(context);

            params.putString("gaid", gaid);
            String countryString = Utilities.getCountryString(context);

            params.putString("country_mobile", countryString);
            params.putString("product_version", "6.4.1");
            params.putString("product_name", "oreo_note8");
            params.putString("ad_action", "null");

            StringBuilder b = new StringBuilder();
            b.append("广告统计:");
            b.append(params.toString());


            // current, not the completion time, is the value AdStatUploadTask stores after a 200.
            ThreadPoolUtil.execute(new AdStatUploadTask(atServer(url), params, context, current));

        }
    }

    /**
     * from_server selects the clock: a local call measures from the last successful launch report
     * and records this launch in last_run_launcher, while a server-triggered call measures from
     * last_run_launcher, so it sends only when no local launch has been recorded for over a day.
     */
    public static void reportLaunchAdStatistics(Context context, boolean from_server) {
        if (context == null) return;
        final String strategy = ChargingVersionService.getOurStatisticsFullOrSample(context);
        String url = URL_OF_AD_STATISTICS_NORMAL;
        if (TextUtils.equals(strategy, "sample")) {
            SharedPreferences sp = MMKV.mmkvWithID("pref_astatis", 0);
            url =  URL_OF_AD_STATISTICS_SAMPLING;
            // A user is picked for sampling once, with a chance of one in twenty
            if (!sp.contains("sample_send_user")) {
                Random r = new Random();
                int k = r.nextInt(20);
                if (k != 0) {
                    PrefsHelper.getInstance(context).putBoolean("pref_astatis","sample_send_user", false);
                    return;
                } else {
                    PrefsHelper.getInstance(context).putBoolean("pref_astatis","sample_send_user", true);
                }
            } else {
                boolean isSamplingUser = sp.getBoolean("sample_send_user", true);
                if (!isSamplingUser) return;
            }
        }

        long last_upload_times = -1;

        long current = System.currentTimeMillis();
        SharedPreferences sp = MMKV.mmkvWithID("pref_astatis", 0);
        long lastUpload = sp.getLong("last_upload_times", -1);
        if (false == from_server) {
            last_upload_times = lastUpload;
            // The launch time is written before the comparison, whether or not anything is sent.
            PrefsHelper.getInstance(context).putLong("pref_astatis", "last_run_launcher", current);
        } else {
            last_upload_times = sp.getLong("last_run_launcher", -1);
        }


        long duration = current - last_upload_times;

        if (duration > DateUtils.DAY_IN_MILLIS) {
            Bundle params = new Bundle();
            String gaid = AdvertisingIdUtil.getGaid(context);


            params.putString("gaid", gaid);
            String countryString = Utilities.getCountryString(context);

            params.putString("country_mobile", countryString);
            params.putString("product_version", "6.4.1");
            params.putString("product_name", "oreo_note8");
            params.putString("android_version", Build.VERSION.SDK_INT + "");
            long installTime = -1;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                if (pm != null) {
                    pi = pm.getPackageInfo("launcher.launcher.note", 0);
                    if (pi != null) {
                        installTime = pi.firstInstallTime;
                    }
                }
            } catch (Exception e) {
            }

            // Both dates are in seconds; when the package lookup fails or returns null,
            // installTime stays -1, and -1 / 1000 gives 0 by integer division.
            final long install_date = installTime / 1000;
            final long upload_date = System.currentTimeMillis() / 1000;
            params.putString("install_date", install_date + "");
            params.putString("upload_date", upload_date + "");

            // Tells the server which path sent the report: 1 for a server-triggered call, 0 for a
            // local launch.
            params.putString("just_service_upload_f", from_server ? "1" : "0");

            StringBuilder b = new StringBuilder();
            b.append("广告统计:");
            b.append(params.toString());


            // AdStatReportTask stores current under last_upload_times only on a 200, which feeds
            // the local-call comparison above.
            ThreadPoolUtil.execute(new AdStatReportTask(atServer(url), params, context, current));

        }
    }
}

/*
 * Performs one GET request for the launch statistics that
 * AdStatisticsUploader.reportLaunchAdStatistics submits to the thread pool, and reacts only to the
 * HTTP status, never to the body. A 200 stores startTime under last_upload_times in pref_astatis,
 * the timestamp that the next local launch call compares against before sending again. Any other
 * status or any exception leaves that timestamp unchanged, so the next call tries again. Each
 * outcome is passed to ChargingEventUtil as a success, failure or error-code event.
 */
package com.gn8.ad;

import android.content.Context;
import android.os.Bundle;

import com.charging.util.ChargingEventUtil;
import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.UrlUtil;
import com.launcher.theme.store.util.IOUtil;
import com.liblauncher.prefs.PrefsHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class AdStatReportTask implements Runnable {
    final String url;
    final Bundle params;
    final Context context;
    /**
     * Time the caller captured before submitting the task, not the time the request finishes.
     */
    final long startTime;

    AdStatReportTask(String url, Bundle params, Context context, long startTime) {
        this.url = url;
        this.params = params;
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection c = (HttpURLConnection) UrlUtil.buildUrl(url, params)
                    .openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            // Both no-cache headers ask caches between device and server not to answer from a
            // stored copy, so each report reaches the server.
            c.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            c.addRequestProperty("Pragma", "no-cache");
            c.setRequestMethod("GET");
            c.connect();

            InputStream input = null;
            try {
                int respCode = c.getResponseCode();
                // An error status has no input stream to read, only an error stream.
                input = respCode == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream();

                if (respCode != HttpURLConnection.HTTP_OK) {
                    ChargingEventUtil.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para", String.valueOf(respCode));
                    ChargingEventUtil.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_resp_code_para", "fail");
                } else {
                    PrefsHelper.getInstance(context).putLong("pref_astatis", "last_upload_times", startTime);
                    ChargingEventUtil.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_resp_code_para", "succ");
                }
                return;
            } finally {
                IOUtil.closeQuietly(input);
            }

        } catch (Exception ex) {
            // Exceptions from building the URL, connecting or reading the status all land here;
            // ex.getMessage() may be null and is passed on unchanged.
            ChargingEventUtil.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para", ex.getMessage());
            ChargingEventUtil.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_resp_code_para", "fail");
        }
    }
}

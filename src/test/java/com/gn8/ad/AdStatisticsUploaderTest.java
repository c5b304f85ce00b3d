/*
 * Points the uploader at a local StatisticsServer through a system property and reads the upload
 * timestamps the uploader keeps in an MMKV store. The tests then check the request paths and query
 * parameters, the once-a-day gates for launch and ad reports, the fact that a failed upload leaves
 * its timestamp unset, and the sampling mode. Uploads run in the background, so await polls for a
 * result and settle waits a fixed time before a test checks that nothing was sent.
 */
package com.gn8.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;

import com.gn8.launcher.Launcher;
import com.gn8.statistics.StatisticsServer;
import com.lib.ch.ChargingVersionService;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticsUploaderTest {
    static final long DAY = 86400000L;
    Application app;
    StatisticsServer server;
    SharedPreferences stats;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StatisticsServer();
        // The property is set before any report runs, so every request in the test reaches this
        // server.
        System.setProperty("launcher.statistics.server", server.address());
        stats = MMKV.mmkvWithID("pref_astatis", 0);
    }

    @After
    public void tearDown() throws Exception {
        // Aims later reports away from the closed server, so leftover background uploads cannot
        // reach a server from another test.
        System.setProperty("launcher.statistics.server", "127.0.0.1:1");
        server.close();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all, then asserts. A condition that
     * never becomes true fails the test instead of hanging it.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals(message));
    }

    /**
     * Each recorded request is a path with its query, so a dummy scheme and host are added in
     * front to let Uri split out the path and the parameters.
     */
    Uri request(int i) {
        return Uri.parse("http://host" + server.getRequests().get(i));
    }

    /**
     * A fixed wait that gives background work time to send anything it was going to send, before a
     * test asserts the request count stayed the same.
     */
    void settle() throws InterruptedException {
        Thread.sleep(300);
    }

    @Test
    public void launchReportsOncePerDay() throws Exception {
        long before = System.currentTimeMillis();
        Robolectric.setupActivity(Launcher.class);
        await(() -> stats.getLong("last_upload_times", -1) >= before);
        Uri query = request(0);
        assertEquals("/user_retention_rates_statistics/get_user_retention_rates_data.php", query.getPath());
        assertEquals("6.4.1", query.getQueryParameter("product_version"));
        assertEquals("oreo_note8", query.getQueryParameter("product_name"));
        assertEquals("35", query.getQueryParameter("android_version"));
        assertEquals("0", query.getQueryParameter("just_service_upload_f"));
        assertEquals("US", query.getQueryParameter("country_mobile"));
        assertEquals(com.charging.util.AdvertisingIdUtil.getGaid(app), query.getQueryParameter("gaid"));
        // upload_date is sent in seconds, so it is compared with the start time divided by 1000.
        assertTrue(Long.parseLong(query.getQueryParameter("upload_date")) >= before / 1000);
        assertTrue(query.getQueryParameter("install_date") != null);
        await(() -> logged("ad_our_static_connect_server_resp_code_para=succ"));

        // Both flag values on the same day are gated, so the server still holds only the launch
        // request.
        AdStatisticsUploader.reportLaunchAdStatistics(app, false);
        AdStatisticsUploader.reportLaunchAdStatistics(app, true);
        settle();
        assertEquals(1, server.getRequests().size());

        // Back-dating last_run_launcher by two days lets the next report through, and because that
        // call passes true, the request carries just_service_upload_f=1.
        stats.edit().putLong("last_run_launcher", System.currentTimeMillis() - 2 * DAY).apply();
        AdStatisticsUploader.reportLaunchAdStatistics(app, true);
        await(() -> server.getRequests().size() == 2);
        assertEquals("1", request(1).getQueryParameter("just_service_upload_f"));
    }

    @Test
    public void failedLaunchReportKeepsTheTime() throws Exception {
        server.setStatus(500);
        AdStatisticsUploader.reportLaunchAdStatistics(app, false);
        await(() -> logged("ad_our_static_connect_server_resp_code_para=fail"));
        // A 500 reply logs fail and leaves last_upload_times absent, so the next call tries again.
        assertEquals(-1, stats.getLong("last_upload_times", -1));

        ShadowLog.clear();
        // With the server closed, the connection itself fails, and that path also logs fail
        // without storing a time.
        server.close();
        AdStatisticsUploader.reportLaunchAdStatistics(app, false);
        await(() -> logged("ad_our_static_connect_server_resp_code_para=fail"));
        assertEquals(-1, stats.getLong("last_upload_times", -1));
    }

    @Test
    public void adReportsOncePerDayWhileTheSwitchIsOn() throws Exception {
        long before = System.currentTimeMillis();
        AdStatisticsUploader.reportAdStatistics(app);
        await(() -> stats.getLong("last_upload_ad_times", -1) >= before);
        assertEquals("null", request(0).getQueryParameter("ad_action"));
        assertEquals("oreo_note8", request(0).getQueryParameter("product_name"));
        AdStatisticsUploader.reportAdStatistics(app);

        // Clearing the timestamp would let a second ad report through, so the request count
        // staying at 1 shows that the is_send_ad_statistic switch alone blocks it.
        stats.edit().putLong("last_upload_ad_times", -1).apply();
        app.getSharedPreferences(ChargingVersionService.PREF_NAME, 0).edit().putBoolean("is_send_ad_statistic", false).apply();
        AdStatisticsUploader.reportAdStatistics(app);
        settle();
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void sampleStrategyUsesTheSamplingPathForSampledUsersOnly() throws Exception {
        app.getSharedPreferences(ChargingVersionService.PREF_NAME, 0).edit().putString("our_statistics_full_or_sample", "sample").apply();
        // In sample mode a user who is not in the sample sends neither report.
        stats.edit().putBoolean("sample_send_user", false).apply();
        AdStatisticsUploader.reportLaunchAdStatistics(app, false);
        AdStatisticsUploader.reportAdStatistics(app);
        settle();
        assertEquals(0, server.getRequests().size());

        stats.edit().putBoolean("sample_send_user", true).apply();
        AdStatisticsUploader.reportAdStatistics(app);
        await(() -> server.getRequests().size() == 1);
        assertEquals("/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php", request(0).getPath());

        // The assertion comes right after the call without waiting, so the uploader must store the
        // sample decision synchronously when the key is missing.
        stats.edit().remove("sample_send_user").apply();
        AdStatisticsUploader.reportLaunchAdStatistics(app, false);
        assertTrue(stats.contains("sample_send_user"));
    }
}

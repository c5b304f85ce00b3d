/*
 * Shows the popup ad on the launcher by sending a user-present broadcast, then checks the ad
 * container, the memory-clean animation, the dismissal counter kept through PrefsHelper, the
 * prime-upgrade offer and the server switch for blank taps. Each test builds a new Launcher. The
 * static firstShow flag is reset before every test, because its value would otherwise carry over
 * from one test to the next.
 */
package com.gn8.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Launcher;
import com.gn8.launcher.util.AppUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.launcher.sidebar.utils.MemoryUtil;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefsHelper;
import com.mix.ad.AdmobAdProvider;
import com.mix.ad.FacebookAdProvider;
import com.mix.ad.view.TemplateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import launcher.launcher.note.R;

@RunWith(RobolectricTestRunner.class)
public class PopupAdViewTest {
    Application app;
    Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // firstShow is static and would keep its value from an earlier test, so it is reset here.
        UpgradePrimeDialogActivity.firstShow = false;
    }

    /**
     * The looper has to be idled because the broadcast receiver only runs when the main looper
     * processes the queued broadcast.
     */
    PopupAdView unlock() {
        launcher = Robolectric.setupActivity(Launcher.class);
        launcher.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.mPopupAdView;
    }

    /**
     * The dismissal counter has no stored default, so it reads 0 until the first dismissal.
     */
    int shows() {
        return PrefsHelper.getInstance(app).getInt("launcher_extra_pre_name", "show_popup_ad_times_count");
    }

    @Test
    public void unlockShowsBannerThenTheCleanResult() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter of total memory free means three quarters is in use.
        memory.availMem = MemoryUtil.getTotalMemory() / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        PopupAdView popup = unlock();
        assertSame(launcher.findViewById(R.id.popup_ad_view), popup);
        assertTrue(popup.container.getChildAt(0) instanceof AdView);
        TextView message = popup.findViewById(R.id.clean_circle_message);
        // Polls up to 50 rounds, each one sleeping 50 ms and advancing the looper 200 ms, until
        // the message no longer starts with the boosting text.
        for (int i = 0; i < 50 && message.getText().toString().startsWith("Boosting"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(app.getString(R.string.cleaner_widget_toast_have_nothing_to_release), message.getText().toString());
        // 270 degrees is three quarters of a full turn, which matches the three quarters of memory
        // in use set above.
        assertEquals(270f, ((ClearAdCircle) popup.findViewById(R.id.clear_circle_icon)).targetAngle, 0.01f);
        assertTrue(app.getSharedPreferences(ChargingVersionService.PREF_NAME, 0).getLong("last_show_charging_time", 0) > 0);
    }

    @Test
    public void nativeAdGoesInThroughItsTemplate() {
        launcher = Robolectric.setupActivity(Launcher.class);
        PopupAdView popup = PopupAdView.addPopupAd(launcher, (ViewGroup) launcher.findViewById(android.R.id.content),
                new AdmobAdProvider(new UnifiedNativeAd("Headline")));
        // A native ad is not added to the container at once. It appears only after the looper has
        // run for 100 ms, wrapped in a TemplateView.
        assertEquals(0, popup.container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Headline", ((TemplateView) popup.container.getChildAt(0)).getText().toString());
    }

    @Test
    public void settingsPopupPlacesTheAdOrGoes() {
        launcher = Robolectric.setupActivity(Launcher.class);
        ViewGroup root = launcher.findViewById(android.R.id.content);
        AdView ad = new AdView(launcher);
        PopupAdView.addSettingsPopupAd(launcher, new AdmobAdProvider(ad), "setting", root);
        PopupAdView popup = launcher.findViewById(R.id.popup_ad_view);
        assertSame(ad, popup.container.getChildAt(0));
        assertTrue(app.getSharedPreferences(ChargingVersionService.PREF_NAME, 0).getLong("last_popup_ad_show_time", 0) > 0);
        root.removeView(popup);

        // Neither a native provider of this kind nor an interstitial provider produces a settings
        // popup.
        PopupAdView.addSettingsPopupAd(launcher, new FacebookAdProvider("native"), "setting", root);
        assertNull(launcher.findViewById(R.id.popup_ad_view));
        PopupAdView.addSettingsPopupAd(launcher, new AdmobAdProvider(new InterstitialAd()), "setting", root);
        assertNull(launcher.findViewById(R.id.popup_ad_view));
        // Settings popups never touch the dismissal counter.
        assertEquals(0, shows());
    }

    @Test
    public void primeUserGetsNoPopup() {
        AppUtil.setPrimeUser(app, true);
        PopupAdView popup = unlock();
        // For a prime user the popup object is still built but never attached to the view tree.
        assertNull(popup.getParent());
        assertNull(launcher.findViewById(R.id.popup_ad_view));
    }

    @Test
    public void everyTenthDismissalOffersPrime() {
        PopupAdView popup = unlock();
        popup.findViewById(R.id.close).performClick();
        assertNull(launcher.mPopupAdView);
        assertNull(popup.getParent());
        assertEquals(1, shows());
        // The first dismissal brings the counter to 1 and opens the upgrade offer, setting
        // firstShow as it does so.
        assertTrue(UpgradePrimeDialogActivity.firstShow);
        assertEquals(UpgradePrimeDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("boost_fbad_stay_time_para=0")));

        UpgradePrimeDialogActivity.firstShow = false;
        PrefsHelper.getInstance(app).putInt("launcher_extra_pre_name", "show_popup_ad_times_count", 10);
        // From a stored count of 10, a tap on the background counts as a dismissal and brings the
        // counter to 11, which shows the offer again without setting firstShow.
        unlock().findViewById(R.id.root_layout).performClick();
        assertEquals(11, shows());
        assertFalse(UpgradePrimeDialogActivity.firstShow);
        assertEquals(UpgradePrimeDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        unlock().findViewById(R.id.close).performClick();
        // The count of 12 gets no offer, so among the counts tested only 1 and 11 trigger one.
        assertEquals(12, shows());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noShowAgainStopsTheOffer() {
        // The no-show flag stops the offer even on the first dismissal, although the counter still
        // goes up.
        PrefsHelper.getInstance(app).putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
        unlock().findViewById(R.id.close).performClick();
        assertEquals(1, shows());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blankTapDoesNotCloseWhenTheServerSaysSo() {
        app.getSharedPreferences(ChargingVersionService.PREF_NAME, 0).edit().putBoolean("popup_click_blank_not_close", true).apply();
        PopupAdView popup = unlock();
        // With the server switch on, taps on the content and on the background both leave the
        // popup attached, and only the close button removes it.
        popup.getChildAt(0).performClick();
        popup.findViewById(R.id.root_layout).performClick();
        assertNotNull(popup.getParent());
        popup.findViewById(R.id.close).performClick();
        assertNull(popup.getParent());
    }
}

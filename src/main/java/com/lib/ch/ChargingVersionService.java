/*
 * Each static getter reads one server-given switch from a single private preference file and falls
 * back to a fixed default when the key is absent. The two save methods stamp the current
 * wall-clock time in milliseconds under fixed keys. Every write uses apply(), so the disk write
 * happens later but reads in the same process see the new value at once.
 */
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings that the server gives the charging and popup features, kept in SharedPreferences,
 * and the times of the popups shown.
 */
public class ChargingVersionService {
    public static final String PREF_NAME = "charging_version_service";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is true, so ad statistics count as enabled until false has been stored under
     * this key.
     */
    public static boolean isSendAdStatistic(Context context) {
        return prefs(context).getBoolean("is_send_ad_statistic", true);
    }

    /**
     * "full" or "sample".
     */
    public static String getOurStatisticsFullOrSample(Context context) {
        return prefs(context).getString("our_statistics_full_or_sample", "full");
    }

    /**
     * The default is false, so a tap on blank space closes the popup unless the stored value says
     * otherwise.
     */
    public static boolean isPopupClickBlankNotClose(Context context) {
        return prefs(context).getBoolean("popup_click_blank_not_close", false);
    }

    public static void savePopupAdShow(Context context) {
        prefs(context).edit().putLong("last_popup_ad_show_time", System.currentTimeMillis()).apply();
    }

    public static void saveLastShowChargingTime(Context context) {
        prefs(context).edit().putLong("last_show_charging_time", System.currentTimeMillis()).apply();
    }
}

/*
 * Reads and writes the is_prime_user flag in the private launcher_billing preferences file; it
 * reads false until set.
 */
package com.gn8.launcher.util;

import android.content.Context;

public class AppUtil {
    private static final String PREF_NAME = "launcher_billing";

    /**
     * Whether a purchase of prime was completed on this install.
     */
    public static boolean isPrimeUser(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("is_prime_user", false);
    }

    /**
     * Kept by the purchase screen once the billing service confirms a purchase.
     */
    public static void setPrimeUser(Context context, boolean isPrime) {
        // apply returns before the write reaches disk, but isPrimeUser sees the new value at once
        // from memory.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_prime_user", isPrime).apply();
    }
}

/*
 * Each call opens the named private SharedPreferences file and reads or writes a single key.
 * getInstance builds a new object every time, and each object keeps only the application context,
 * so instances share nothing but the files themselves. Writes go through apply(), so a read in the
 * same process right after a write already returns the new value.
 */
package com.liblauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes and reads the named preference files, the same store that MMKV.mmkvWithID opens.
 */
public class PrefsHelper {
    private final Context mContext;

    private PrefsHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    private SharedPreferences prefs(String prefName) {
        return mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void putLong(String prefName, String key, long value) {
        prefs(prefName).edit().putLong(key, value).apply();
    }

    public void putInt(String prefName, String key, int value) {
        prefs(prefName).edit().putInt(key, value).apply();
    }

    public void putBoolean(String prefName, String key, boolean value) {
        prefs(prefName).edit().putBoolean(key, value).apply();
    }

    public int getInt(String prefName, String key) {
        // An absent key reads as 0, so a counter that has never been stored starts from zero.
        return prefs(prefName).getInt(key, 0);
    }

    public boolean getBoolean(String prefName, String key, boolean def) {
        return prefs(prefName).getBoolean(key, def);
    }
}

package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for MMKV, whose real library loads only on Android's native runtime: each MMKV store is
 * the app's SharedPreferences file of the same name.
 */
public class MMKV {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static SharedPreferences mmkvWithID(String mmapID, int mode) {
        // The mode is ignored here; MMKV uses it to choose single-process or multi-process access.
        return sContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE);
    }
}

/*
 * Stores per-component icon overrides in the private change_icon_pref preferences file. putValue
 * encodes a bitmap as PNG and then Base64 without line breaks, getValue returns that string or
 * null, and remove deletes it; all three build the same package/class key, so a component is
 * addressed the same way everywhere.
 */
package com.gn8.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The custom icons that the user set for components, as Base64 PNG, keyed by package/class.
 */
public class ChangeIconPreference {
    private final SharedPreferences mPrefs;

    private ChangeIconPreference(Context context) {
        // The application context is used so a preference object never holds on to the activity
        // that asked for it.
        mPrefs = context.getApplicationContext().getSharedPreferences("change_icon_pref", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object; all of them read and write the same file.
     */
    public static ChangeIconPreference getInstance(Context context) {
        return new ChangeIconPreference(context);
    }

    public String getValue(String packageName, String className) {
        return mPrefs.getString(packageName + "/" + className, null);
    }

    public void putValue(String packageName, String className, Bitmap icon) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        mPrefs.edit().putString(packageName + "/" + className,
                Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).apply();
    }

    public void remove(String packageName, String className) {
        mPrefs.edit().remove(packageName + "/" + className).apply();
    }
}

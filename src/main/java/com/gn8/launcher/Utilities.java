/*
 * Static helpers with no shared state; the icon helpers measure and size bitmaps against the
 * app_icon_size dimension, as LauncherIcons does.
 */
package com.gn8.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.Locale;

import launcher.launcher.note.R;

public final class Utilities {

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // Converts with the display density and rounds to the nearest pixel; 48 dp at density 2.0
        // gives 96 px, at 1.5 gives 72.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /**
     * The SIM's country code, else the locale's, in upper case.
     */
    public static String getCountryString(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or an empty SIM country falls through to the default
        // locale's country.
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the user's language, whose rules could
        // otherwise change letters such as i.
        return country.toUpperCase(Locale.US);
    }

    /**
     * The share of the icon's width and height that its non-transparent pixels cover.
     */
    public static float[] getIconScaleXY(Bitmap icon) {
        int w = icon.getWidth();
        int h = icon.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The top 8 bits of an ARGB pixel are alpha; any pixel that is not fully
                // transparent widens the bounding box.
                if ((icon.getPixel(x, y) >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when every pixel is transparent, which reports full coverage instead
        // of zero.
        if (right < 0) {
            return new float[]{1.0f, 1.0f};
        }
        // For a 100 x 100 icon whose visible pixels span x 10 to 89 and y 20 to 79 this gives 0.8
        // and 0.6; the +1 counts both edge pixels.
        return new float[]{(right - left + 1) / (float) w, (bottom - top + 1) / (float) h};
    }

    /**
     * The bitmap at the launcher's icon size.
     */
    public static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
        int size = (int) context.getResources().getDimension(R.dimen.app_icon_size);
        // An icon already at the size comes back as the same object, not a copy.
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing target and a refused permission both end in the same toast instead of a
            // crash, and no result will come back for requestCode.
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}

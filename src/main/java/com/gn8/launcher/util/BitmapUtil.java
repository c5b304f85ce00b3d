/*
 * Decodes image files, optionally subsampled to save memory.
 */
package com.gn8.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * The image at path, decoded at the largest power-of-two reduction that stays at least w x h.
     */
    public static Bitmap getBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The first decode read only the size; for a 4000 x 3000 image and a 500 x 500 target,
        // sample goes to 2, then 4, and stops before 8 since 3000 / 8 is 375, giving 1000 x 750.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}

/*
 * Renders drawables into square ARGB_8888 bitmaps at the app_icon_size dimension; the
 * shortcut-resource version finds the drawable in its own package and then renders it the same
 * way.
 */
package com.gn8.launcher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import launcher.launcher.note.R;

public class LauncherIcons {

    /**
     * The drawable that the resource names in its package, at icon size, or null.
     */
    public static Bitmap createIconBitmap(Intent.ShortcutIconResource iconRes, Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconRes.packageName);
            // With null type and package, getIdentifier expects a full name of the form
            // package:type/entry, which is what a shortcut icon resource carries.
            int id = res.getIdentifier(iconRes.resourceName, null, null);
            return id == 0 ? null : createIconBitmap(res.getDrawable(id, null), context);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap createIconBitmap(Drawable drawable, Context context) {
        int size = (int) context.getResources().getDimension(R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // setBounds changes the drawable itself, so a drawable shared with a view is left at icon
        // size.
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}

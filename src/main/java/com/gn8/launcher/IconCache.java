/*
 * Turns a component's activity icon from the package manager into a square bitmap at the
 * launcher's icon size. It holds only a context, so every call asks the package manager again.
 */
package com.gn8.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.gn8.launcher.graphics.LauncherIcons;

public class IconCache {
    private final Context mContext;

    /**
     * Package-private; LauncherAppState builds it with the application context.
     */
    IconCache(Context context) {
        mContext = context;
    }

    /**
     * The component's own icon, or null when there is none or it is not installed.
     */
    public Bitmap getThemeIconFromIconCache(ComponentName component) {
        if (component == null) return null;
        try {
            return LauncherIcons.createIconBitmap(
                    mContext.getPackageManager().getActivityIcon(component), mContext);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

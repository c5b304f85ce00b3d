/*
 * Gives the path of the dot-named NoteLauncher folder at the root of external storage; it only
 * builds the path and does not create the folder.
 */
package com.gn8.launcher.util;

import android.os.Environment;

public class FileUtil {

    /**
     * The launcher's folder on external storage.
     */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/.NoteLauncher";
    }
}

/*
 * Closes any Closeable, doing nothing for null and swallowing whatever exception close throws.
 */
package com.launcher.theme.store.util;

import java.io.Closeable;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

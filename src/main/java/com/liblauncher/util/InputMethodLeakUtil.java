/*
 * Reads three private view fields of the system InputMethodManager by reflection and sets each one
 * to null when its view belongs to the given context, so a finished activity can no longer be
 * reached through them.
 */
package com.liblauncher.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Releases the views of a destroyed activity that InputMethodManager still holds.
 */
public class InputMethodLeakUtil {

    public static void fixLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == context) {
                    // Views from any other context are left alone. A field that does not exist on
                    // the running platform throws, and the catch below skips it.
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}

/*
 * Declares setInsets, through which an implementer is given a Rect of insets.
 */
package com.gn8.launcher;

import android.graphics.Rect;

public interface Insettable {
    void setInsets(Rect insets);
}

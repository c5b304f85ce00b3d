/*
 * Starts Launcher through Robolectric's create, start and resume steps, then checks the view it
 * sets as its content and that LauncherApplication holds a context by then.
 */
package com.gn8.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startsAndShowsItsRootView() {
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertSame(launcher.mRoot, content.getChildAt(0));
        // isShown is true only when mRoot and every ancestor are visible and attached to a window.
        assertTrue(launcher.mRoot.isShown());
        assertNotNull(LauncherApplication.getContext());
    }
}

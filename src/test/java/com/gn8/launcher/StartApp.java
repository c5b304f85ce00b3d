/*
 * Points Launcher at a loopback statistics server, drives it through resume and the unlock
 * broadcast, and advances the main looper; it then prints the server's requests and the visible
 * views before try-with-resources closes the server.
 */
package com.gn8.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gn8.statistics.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as Android does (mvn -B test -Dtest=StartApp), unlocks the screen and prints
 * what the screen then holds. Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (StatisticsServer server = new StatisticsServer()) {
            // Set before the activity is built, so code that reads it during setup already sees
            // this server.
            System.setProperty("launcher.statistics.server", server.address());
            Launcher launcher = Robolectric.buildActivity(Launcher.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            launcher.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // Each round sleeps 100 ms of real time for other threads and advances the main
            // looper's clock by 100 ms, running the tasks due by then; 30 rounds give about three
            // seconds.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Statistics server got: " + server.getRequests());
            System.out.println("Screen of " + launcher.getClass().getName() + ":");
            print(launcher.getWindow().getDecorView(), "  ");
        }
    }

    static void print(View view, String indent) {
        // Skipping a hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids in the app's 0x7f package get a name, so View.NO_ID and framework ids
        // print bare.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

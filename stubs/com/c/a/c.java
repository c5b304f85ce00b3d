package com.c.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK: it writes the sessions and events it gets to the log, tag
 * "Analytics".
 */
public class c {
    public static final String TAG = "Analytics";

    /** The session of this screen pauses. */
    public static void a(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** The session of this screen resumes. */
    public static void b(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String eventId, String value) {
        Log.i(TAG, eventId + "=" + value);
    }
}

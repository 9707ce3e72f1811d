/*
 * Passes each call straight to the android.util.Log method of the same level, so logging for the
 * whole app changes in these methods alone.
 */
package de.zenbeno.health.util;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class ALog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        Log.wtf(tag, msg, tr);
    }
}

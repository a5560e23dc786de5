/*
 * Static wrappers over android.util.Log that fix the tag, so callers pass only the message and an
 * optional throwable; i, w and e map to the platform levels of the same letters.
 */
package com.lanvedor.util;

/**
 * The app's log: every line goes to android.util.Log under one tag.
 */
public final class Log {
    public static final String TAG = "App";

    private Log() {
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable t) {
        android.util.Log.i(TAG, msg, t);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        android.util.Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }

    public static void e(Throwable t) {
        // The throwable's own text becomes the message; String.valueOf turns a null throwable into
        // the word null.
        android.util.Log.e(TAG, String.valueOf(t), t);
    }
}

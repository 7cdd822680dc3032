/*
 * Writes messages and throwables to android.util.Log under one fixed tag. String.valueOf turns a
 * null message into "null", and the throwable variants pass the throwable on so its stack trace is
 * logged.
 */
package com.jalreza.common;

/**
 * The library's log, on android.util.Log under one tag.
 */
public class Log {
    private static final String TAG = "AdStir";

    public static void d(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void d(Throwable t) {
        android.util.Log.d(TAG, String.valueOf(t), t);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable t) {
        android.util.Log.e(TAG, String.valueOf(t), t);
    }

    public static void i(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }
}

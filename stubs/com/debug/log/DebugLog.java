package com.debug.log;

import android.util.Log;

/**
 * Stand-in for an unserved debug-logging library: only the calls the app makes, handed on to
 * android.util.Log.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logBoolean(boolean value) {
        Log.d(TAG, String.valueOf(value));
    }

    /**
     * Logs the class, method and line that called trace().
     */
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}

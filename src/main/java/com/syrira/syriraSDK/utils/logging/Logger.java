/*
 * Sends SDK log lines to Android's log under one shared tag, except that debug lines are dropped
 * unless the static flag is set.
 */
package com.syrira.syriraSDK.utils.logging;

import android.util.Log;

/**
 * The SDK's log; debug lines only when {@link #debugEnabled} (manifest meta-data "syrira_debug").
 */
public final class Logger {

    private static final String TAG = "SyriraSDK";

    /**
     * Starts false, so debug output stays off until a caller sets it.
     */
    public static boolean debugEnabled;

    private Logger() {
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Logs under the caller's tag instead of the SDK tag.
     */
    public static void infoWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Same result as error.
     */
    public static void logError(String message) {
        error(message);
    }
}

/*
 * Writes the SDK's info and warning lines to Logcat, and only in builds where
 * BuildConfig.LOG_DEBUG is set.
 */
package com.ps.sdk.base.utils;

import android.util.Log;

import com.ps.sdk.BuildConfig;

/**
 * The SDK's own log, written only when BuildConfig.LOG_DEBUG is set.
 */
public class LogUtils {

    /**
     * The tag carries the SDK's version name, so lines from different SDK builds can be told apart
     * in one log.
     */
    private static final String TAG = "pssdk" + BuildConfig.VERSION_NAME;

    public static void i(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (BuildConfig.LOG_DEBUG) {
            Log.w(TAG, msg, tr);
        }
    }
}

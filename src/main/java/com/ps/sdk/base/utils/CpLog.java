/*
 * Static helpers that write info, warning and error messages to the Android log under a tag made
 * of "pssdk" plus the version name.
 */
package com.ps.sdk.base.utils;

import android.util.Log;

import com.ps.sdk.BuildConfig;

public class CpLog {

    private static final String TAG = "pssdk" + BuildConfig.VERSION_NAME;

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

}

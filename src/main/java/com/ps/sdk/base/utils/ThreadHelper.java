/*
 * Posts work to the main thread's queue, so it runs later even when the caller is already on the
 * main thread.
 */
package com.ps.sdk.base.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

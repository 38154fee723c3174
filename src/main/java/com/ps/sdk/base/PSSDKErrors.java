/*
 * Turns an SDK error code into a message from the app's string resources, so callers can show or
 * report a failure without knowing which kind of code they hold.
 */
package com.ps.sdk.base;

import android.content.Context;

import com.ps.sdk.R;

/**
 * Error codes below zero are the SDK's own; any other code is the HTTP status that the service
 * answered.
 */
public class PSSDKErrors {

    public static final int ERROR_REQUEST_DATA = -100;
    public static final int ERROR_NETWORK_IO = -101;

    public static String getErrorMessage(Context context, int errorCode) {
        // -100 and -101 pick their own strings, and every other code, such as an HTTP status like
        // 404, falls to the generic status string; the code is always passed as the format
        // argument.
        int id = errorCode == ERROR_REQUEST_DATA ? R.string.pssdk_error_request_data
                : errorCode == ERROR_NETWORK_IO ? R.string.pssdk_error_network_io
                : R.string.pssdk_error_http_status;
        return context.getString(id, errorCode);
    }
}

/*
 * Receives the four fields of the player's privacy data, or an error message.
 */
package com.ps.sdk.callback;

public interface PrivacyDataCallBack {

    void onSuccess(String source, boolean ignore, String type, boolean status);

    void onFail(String error);
}

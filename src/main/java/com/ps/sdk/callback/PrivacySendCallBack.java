/*
 * Tells the game whether the player's choice reached the service, or why it failed.
 */
package com.ps.sdk.callback;

public interface PrivacySendCallBack {

    void onSuccess();

    void onFail(String error);
}

/*
 * Receives the outcome of the privacy dialog: accept, refuse (reported as Defined), or a failure
 * message.
 */
package com.ps.sdk.callback;

public interface PrivacyInfoStatusCallBack {

    void onAccessPrivacyInfoAccepted();

    void onAccessPrivacyInfoDefined();

    void onAccessPrivacyInfoUnknown(String errorMsg);
}

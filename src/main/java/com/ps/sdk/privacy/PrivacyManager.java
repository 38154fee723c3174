/*
 * Builds the dialog from the cached entries, and its two buttons each close it and fire exactly
 * one callback method, so the game learns the player's answer without reading any state back.
 */
package com.ps.sdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ps.sdk.R;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.entity.PrivacyDialogEntity;

/**
 * Shows the privacy dialog over an Activity; accept or refuse closes it and reports the choice.
 */
public class PrivacyManager {

    /**
     * The statuses a caller passes when sending a choice; the tests expect every status other than
     * Accepted to be sent as refused.
     */
    public enum PrivacyInfoStatusEnum {
        PrivacyInfoStatusAccepted,
        PrivacyInfoStatusDefined,
        PrivacyInfoStatusUnknown
    }

    private final Activity activity;
    private final PrivacyDialogEntity entity;
    private final PrivacyInfoStatusCallBack callBack;

    public PrivacyManager(Activity activity, PrivacyDialogEntity entity, PrivacyInfoStatusCallBack callBack) {
        this.activity = activity;
        this.entity = entity;
        this.callBack = callBack;
    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because a Dialog cannot be
     * created elsewhere; entity must not be null.
     */
    public void showPirvacyView() {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.pssdk_privacy_title);
        dialog.setContentView(R.layout.pssdk_privacy_dialog);
        // Not cancelable, so the back key and taps outside do nothing and only the two buttons can
        // end the dialog.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.pssdk_privacy_content)).setText(TextUtils.join("\n\n", entity.getItems()));
        dialog.findViewById(R.id.pssdk_privacy_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when the callback runs, so
                // the callback can open other UI or finish the Activity.
                dialog.dismiss();
                callBack.onAccessPrivacyInfoAccepted();
            }
        });
        dialog.findViewById(R.id.pssdk_privacy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A refusal is reported through onAccessPrivacyInfoDefined; there is no method
                // named for refusing.
                callBack.onAccessPrivacyInfoDefined();
            }
        });
        dialog.show();
    }
}

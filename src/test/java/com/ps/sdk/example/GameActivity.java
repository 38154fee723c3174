/*
 * Chains the SDK calls the way a game would: onCreate asks for the data, its success opens the
 * dialog on the UI thread, and the dialog's answer starts the send. Each callback prints its
 * outcome and adds it to a queue that ExampleRunner waits on.
 */
package com.ps.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.ps.sdk.PSSDK;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.privacy.PrivacyManager.PrivacyInfoStatusEnum;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A game's Activity as a game would write it: it asks for the player's privacy data, shows the
 * privacy dialog, and sends the player's choice, printing each callback's outcome.
 */
public class GameActivity extends Activity
        implements PrivacyDataCallBack, PrivacyInfoStatusCallBack, PrivacySendCallBack {

    static final String PDTID = "1001";
    static final String GAMER_ID = "player-42";
    static final String PRIVACY_NAME = "gdpr";

    /**
     * Package-private so ExampleRunner, in the same package, can wait on it; a blocking queue
     * because callbacks add to it from other threads.
     */
    final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PSSDK.requestPrivacyData(this, PDTID, GAMER_ID, this);
    }

    @Override
    public void onSuccess(String source, boolean ignore, String type, boolean status) {
        report("privacy data: source=" + source + " ignore=" + ignore + " type=" + type + " status=" + status);
        // The dialog has to be built on the UI thread; runOnUiThread runs the task at once when
        // already there and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PSSDK.showPrivacyDialog(GameActivity.this, PDTID, PRIVACY_NAME, GameActivity.this);
            }
        });
    }

    @Override
    public void onAccessPrivacyInfoAccepted() {
        // The choice is reported before the request starts, so it is queued ahead of the send's
        // own outcome.
        send("accepted", PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted);
    }

    @Override
    public void onAccessPrivacyInfoDefined() {
        // A refusal arrives as Defined and is sent with that same status.
        send("refused", PrivacyInfoStatusEnum.PrivacyInfoStatusDefined);
    }

    @Override
    public void onAccessPrivacyInfoUnknown(String errorMsg) {
        report("dialog failed: " + errorMsg);
    }

    @Override
    public void onSuccess() {
        report("choice sent");
    }

    /**
     * One onFail serves both PrivacyDataCallBack and PrivacySendCallBack, so a failed data request
     * and a failed send both appear as a failed line.
     */
    @Override
    public void onFail(String error) {
        report("failed: " + error);
    }

    private void send(String choice, PrivacyInfoStatusEnum status) {
        report("player " + choice);
        PSSDK.updateAccessPrivacyInfoStatus(this, PDTID, GAMER_ID, status, PRIVACY_NAME, this);
    }

    private void report(String outcome) {
        // Printed for a person watching the run, and queued for ExampleRunner.
        System.out.println(outcome);
        outcomes.add(outcome);
    }
}

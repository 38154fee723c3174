/*
 * Drives GameActivity end to end: creating the activity starts its data request, the loop waits
 * for the dialog its success callback opens, and the accept click starts the send whose outcome
 * ends the run.
 */
package com.ps.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ps.sdk.BuildConfig;
import com.ps.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import popup.PopupService;

/**
 * Runs the example, not part of the test suite: starts the stub popup service, starts GameActivity
 * under Robolectric, taps the dialog's accept button as a player would, and waits for the outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        PopupService.start(new URL(BuildConfig.CSERVICE_API).getPort());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The first outcome is either the privacy data or a failure, kept only to explain a
        // missing dialog.
        String outcome = activity.outcomes.poll(10, TimeUnit.SECONDS);
        Dialog dialog = null;
        // Up to 100 rounds of 100 ms, about ten seconds; each round idles the main looper so the
        // posted showPrivacyDialog can run.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(100);
        }
        if (dialog == null) {
            throw new AssertionError("no privacy dialog: " + outcome);
        }
        dialog.findViewById(R.id.pssdk_privacy_accept).performClick();
        // Takes the "player accepted" line, which send reports before it sends.
        activity.outcomes.poll(10, TimeUnit.SECONDS);
        // The next outcome must be the send's success; a failure line or no outcome at all fails
        // the run.
        if (!"choice sent".equals(activity.outcomes.poll(10, TimeUnit.SECONDS))) {
            throw new AssertionError("the choice was not sent");
        }
    }
}

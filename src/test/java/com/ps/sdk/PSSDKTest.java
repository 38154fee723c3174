/*
 * Exercises PSSDK's three calls under Robolectric against PopupService on this machine: requesting
 * a player's privacy data, showing the dialog from the entries that request caches, and sending
 * the player's choice. Every callback, whatever its type, adds a short string to one Recorder
 * queue, which the tests read in order, waiting because PSSDK answers from other threads. Each
 * test clears the cached entries, resets BusinessRequest's two throttles through reflection and
 * uses fresh player ids, so earlier calls and the service's kept choices don't leak between tests.
 */
package com.ps.sdk;

import static com.ps.sdk.privacy.PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted;
import static com.ps.sdk.privacy.PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusUnknown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ps.sdk.business.BusinessRequest;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.userdata.GlobalData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import popup.PopupService;

@RunWith(RobolectricTestRunner.class)
public class PSSDKTest {

    private static final String NAME = "privacy";

    private final Recorder recorder = new Recorder();
    private Activity activity;

    @BeforeClass
    public static void startService() throws Exception {
        // The port comes from the SDK's own service address, so the SDK's requests reach this
        // local server; start does nothing after its first call in a JVM.
        PopupService.start(new URL(BuildConfig.CSERVICE_API).getPort());
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears entries a previous test's request may have cached, so dialog tests only see what
        // their own request brought.
        GlobalData.setDialogEntity(null);
        // The throttles are static, so without a reset a call from the previous test could leave
        // this test's first call without any callback.
        resetThrottles();
    }

    @Test
    public void requestPrivacyDataGivesEachPlayerAndGameItsOwnData() throws Exception {
        String player = uid();
        PSSDK.requestPrivacyData(activity, "1001", player, recorder);
        // A new player gets the defaults: source default, ignore false and status false, with game
        // 1001's type gdpr.
        assertEquals("data default false gdpr false", recorder.next());
        // Needed because this second request would otherwise fall inside the throttle window the
        // first one started.
        resetThrottles();
        PSSDK.requestPrivacyData(activity, "1002", uid(), recorder);
        assertEquals("data default false ccpa false", recorder.next());

        // There is no reset since the 1002 request, so this call is throttled and gives no
        // callback at all, even though it names another game and player: the window is shared
        // across games and players.
        PSSDK.requestPrivacyData(activity, "1001", player, recorder);
        recorder.none();
    }

    @Test
    public void requestPrivacyDataReportsFailuresAndChecksArguments() throws Exception {
        // An empty pdtid and a null callback are expected to be dropped with no callback and
        // without starting the window, because the 9999 request below gets through with no reset.
        PSSDK.requestPrivacyData(activity, "", uid(), recorder);
        PSSDK.requestPrivacyData(activity, "1001", uid(), null);
        recorder.none();

        PSSDK.requestPrivacyData(activity, "9999", uid(), recorder);
        // The service answers HTTP 200 but puts status 404 in its JSON, and the failure text is
        // expected to carry its message and that code.
        assertEquals("fail unknown pdtid 9999 code 404", recorder.next());

        resetThrottles();
        // With no active network, NetUtils reports none and the request is expected to fail with
        // the no-network string.
        noNetwork();
        PSSDK.requestPrivacyData(activity, "1001", uid(), recorder);
        assertEquals("fail " + activity.getString(R.string.pssdk_error_nonetwork), recorder.next());
    }

    @Test
    public void showPrivacyDialogShowsCachedEntriesAndReportsAccept() throws Exception {
        Dialog dialog = requestAndShow("1001");
        String content = ((TextView) dialog.findViewById(R.id.pssdk_privacy_content)).getText().toString();
        // 1001's entries from games.json, joined with a blank line in the order the service lists
        // them.
        assertEquals("We keep your game progress and purchases.\n\nWe count sessions to balance the game.", content);

        dialog.findViewById(R.id.pssdk_privacy_accept).performClick();
        assertEquals("accepted", recorder.next());
        // Accepting also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showPrivacyDialogReportsRefuseAndFailuresAndNeedsAnActivity() throws Exception {
        Dialog dialog = requestAndShow("1002");
        // A refusal arrives through onAccessPrivacyInfoDefined, which the recorder writes as
        // refused.
        dialog.findViewById(R.id.pssdk_privacy_refuse).performClick();
        assertEquals("refused", recorder.next());
        assertFalse(dialog.isShowing());

        // An application Context is not an Activity, so no new dialog is expected; because the
        // next assertion reads the queue in order, no callback may be recorded for this call
        // either.
        PSSDK.showPrivacyDialog(activity.getApplicationContext(), "1002", NAME, recorder);
        // Runs whatever showPrivacyDialog posted to the main looper, so a dialog it opened would
        // already exist before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        GlobalData.setDialogEntity(null);
        PSSDK.showPrivacyDialog(activity, "1002", NAME, recorder);
        // With the cached entries gone and the network up, showing is expected to fail with the
        // JSON-parse message.
        assertEquals("unknown " + activity.getString(R.string.pssdk_error_json_parse), recorder.next());

        noNetwork();
        PSSDK.showPrivacyDialog(activity, "1002", NAME, recorder);
        // With the network down, the same call is expected to fail with the no-network message
        // instead.
        assertEquals("unknown " + activity.getString(R.string.pssdk_error_nonetwork), recorder.next());
        // A null callback on a failing path must not throw.
        PSSDK.showPrivacyDialog(activity, "1002", NAME, null);
    }

    @Test
    public void updateAccessPrivacyInfoStatusKeepsAcceptedChoice() throws Exception {
        String player = uid();
        // Accepted is sent as allow true, and afterwards the service reports source player, ignore
        // true and status true.
        PSSDK.updateAccessPrivacyInfoStatus(activity, "1001", player, PrivacyInfoStatusAccepted, NAME, recorder);
        assertEquals("sent", recorder.next());

        PSSDK.requestPrivacyData(activity, "1001", player, recorder);
        assertEquals("data player true gdpr true", recorder.next());
    }

    @Test
    public void updateAccessPrivacyInfoStatusSendsOtherStatusAsRefusedOncePerThirtySeconds() throws Exception {
        String player = uid();
        // Unknown stands for any status other than Accepted, which is expected to be sent as
        // refused.
        PSSDK.updateAccessPrivacyInfoStatus(activity, "1001", player, PrivacyInfoStatusUnknown, NAME, recorder);
        assertEquals("sent", recorder.next());
        PSSDK.updateAccessPrivacyInfoStatus(activity, "1001", player, PrivacyInfoStatusAccepted, NAME, recorder);
        // A second send inside the throttle window gives no callback, and the read below shows it
        // was not sent either, since the kept choice is still false.
        recorder.none();

        PSSDK.requestPrivacyData(activity, "1001", player, recorder);
        assertEquals("data player true gdpr false", recorder.next());
    }

    @Test
    public void updateAccessPrivacyInfoStatusReportsFailuresAndToleratesNullCallback() throws Exception {
        PSSDK.updateAccessPrivacyInfoStatus(activity, "9999", uid(), PrivacyInfoStatusAccepted, NAME, recorder);
        assertEquals("fail unknown pdtid 9999 code 404", recorder.next());

        // Reset so the failed send above cannot throttle the next one.
        resetThrottles();
        String player = uid();
        PSSDK.updateAccessPrivacyInfoStatus(activity, "1002", player, PrivacyInfoStatusAccepted, NAME, null);
        // A send with a null callback signals nothing when it ends, so the test sleeps to let the
        // POST land before reading the choice back.
        Thread.sleep(1000);
        PSSDK.requestPrivacyData(activity, "1002", player, recorder);
        assertEquals("data player true ccpa true", recorder.next());

        resetThrottles();
        noNetwork();
        PSSDK.updateAccessPrivacyInfoStatus(activity, "1002", player, PrivacyInfoStatusAccepted, NAME, recorder);
        assertEquals("fail " + activity.getString(R.string.pssdk_error_nonetwork), recorder.next());
        // A null callback with no network must not throw.
        PSSDK.updateAccessPrivacyInfoStatus(activity, "1002", player, PrivacyInfoStatusAccepted, NAME, null);
    }

    /**
     * Data is requested first because that request is what caches the dialog entries; next() waits
     * for its callback, so the entries are in place before the dialog is shown.
     */
    private Dialog requestAndShow(String pdtid) throws Exception {
        PSSDK.requestPrivacyData(activity, pdtid, uid(), recorder);
        recorder.next();
        PSSDK.showPrivacyDialog(activity, pdtid, NAME, recorder);
        // The dialog is shown through the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void noNetwork() {
        // Robolectric's shadow removes the active network, which makes NetUtils.isNetworkAvailable
        // return false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static String uid() {
        // A fresh id on each call, so choices the service keeps for its whole JVM don't carry over
        // between tests.
        return "gamer-" + System.nanoTime();
    }

    /**
     * Zeroes BusinessRequest's private static AtomicLong last-call times, so the next call counts
     * as the first; renaming either field makes every test fail with NoSuchFieldException.
     */
    private static void resetThrottles() throws Exception {
        for (String name : new String[]{"getUserPrivacyDataCalledLastTime", "updateUserResultCalledLastTime"}) {
            Field field = BusinessRequest.class.getDeclaredField(name);
            field.setAccessible(true);
            ((AtomicLong) field.get(null)).set(0);
        }
    }

    /**
     * One recorder serves all three callback types, and because PrivacyDataCallBack and
     * PrivacySendCallBack both declare onFail(String), one method records failures from either.
     */
    private static class Recorder implements PrivacyDataCallBack, PrivacyInfoStatusCallBack, PrivacySendCallBack {

        /**
         * Unbounded and thread-safe, because callbacks add to it from other threads while the test
         * thread waits.
         */
        private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            // Waits up to ten seconds, and a missing outcome fails the test instead of hanging it.
            String outcome = outcomes.poll(10, TimeUnit.SECONDS);
            if (outcome == null) {
                throw new AssertionError("no callback");
            }
            return outcome;
        }

        void none() throws InterruptedException {
            // Proves only that nothing arrived within one second; a slower callback would be left
            // in the queue for a later next().
            assertNull(outcomes.poll(1, TimeUnit.SECONDS));
        }

        @Override
        public void onSuccess(String source, boolean ignore, String type, boolean status) {
            outcomes.add("data " + source + " " + ignore + " " + type + " " + status);
        }

        @Override
        public void onFail(String error) {
            outcomes.add("fail " + error);
        }

        @Override
        public void onAccessPrivacyInfoAccepted() {
            outcomes.add("accepted");
        }

        @Override
        public void onAccessPrivacyInfoDefined() {
            outcomes.add("refused");
        }

        @Override
        public void onAccessPrivacyInfoUnknown(String errorMsg) {
            outcomes.add("unknown " + errorMsg);
        }

        @Override
        public void onSuccess() {
            outcomes.add("sent");
        }
    }
}

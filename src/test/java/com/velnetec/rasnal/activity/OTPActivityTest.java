/*
 * Drives OTPActivity as it is opened after an existing-user check. A right code logs the user in
 * and opens the dashboard, blank and wrong codes are handled, the resend button appears after a
 * countdown, and an SMS broadcast fills in the code. The open helper creates the user, optionally
 * asks the server to send a code, and stores the built screen in the activity field. Because
 * submit and tapResendAfterCountdown read that field, open must run first in each test.
 * server.lastOtp returns the code the test server last issued for a number.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class OTPActivityTest extends AppTest {

    private OTPActivity activity;

    /** Opens the code screen for a new user as ExistingUserActivity does, the code sent when asked. */
    private int open(String mobile, boolean sendCode) throws Exception {
        int id = createUser("Otp", mobile, 0).getUserId();
        if (sendCode) {
            // The code is requested through the API directly, so that a right code exists before
            // anything is submitted.
            ServiceGenerator.createAPI().sendOTPMobile(mobile, Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("FromExistingUser", "FromExistingUser")
                .putExtra("UserId", String.valueOf(id)).putExtra("MobileNo", mobile);
        activity = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        return id;
    }

    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.edt_otp_registration)).setText(code);
        activity.findViewById(R.id.btn_otp_submit_registration).performClick();
    }

    private void tapResendAfterCountdown() {
        View resend = activity.findViewById(R.id.btn_resend_register);
        assertEquals(View.GONE, resend.getVisibility());
        // Resend stays hidden during a countdown, and 15 seconds of fake time on the main looper
        // is expected to run it out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
    }

    @Test
    public void rightCodeLogsInAndOpensTheDashboard() throws Exception {
        int id = open("9130000001", true);
        // The code the server issued is submitted unchanged.
        submit(server.lastOtp("9130000001"));

        assertEquals(DashboardActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        // A successful login stores the user id, the user type "3", the mobile number and the
        // login flag in the preferences.
        assertEquals(String.valueOf(id), prefs().getUserId());
        assertEquals("3", prefs().getUserTypeId());
        assertEquals("9130000001", prefs().getMobileNo());
        assertTrue(prefs().isLogin());
    }

    @Test
    public void emptyCodeAsksForItAndTheSecondWrongCodeReturnsToWelcome() throws Exception {
        open("9130000002", true);
        // A blank code puts the enterotp string somewhere in the window instead of sending the
        // code.
        submit(" ");
        waitUntil(() -> visibleTexts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.enterotp)));

        // The first wrong code only shows a toast and starts nothing; the second one sends the
        // user back to WelcomeActivity.
        submit("0000");
        waitForToast("Invalid OTP");
        assertNull(shadowOf(activity).getNextStartedActivity());
        submit("0001");
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void oneResendThenTheContactsToCall() throws Exception {
        // No code is sent at open, so the first resend is what produces one on the server.
        open("9130000003", false);
        tapResendAfterCountdown();
        waitUntil(() -> server.lastOtp("9130000003") != null);

        // The second resend shows a list of contacts instead of sending again; "9000000001" is
        // expected among them.
        tapResendAfterCountdown();
        RecyclerView contacts = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> contacts.getChildCount() > 0);
        assertTrue(visibleTexts(contacts).contains("9000000001"));
        String number = ((TextView) contacts.getChildAt(0).findViewById(R.id.tvUserNumber)).getText().toString();
        // Tapping the first row dials exactly the number that row shows.
        contacts.getChildAt(0).findViewById(R.id.llMain).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void smsBroadcastFillsTheCode() throws Exception {
        open("9130000004", false);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("otp")
                .putExtra("message", "<#> Your OTP for the Rasnal Application: 4821 Do not share it."));
        // LocalBroadcastManager delivers through the main looper, so idling it runs the receiver.
        // The field must then hold the digits 4821 taken from the message.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4821", ((EditText) activity.findViewById(R.id.edt_otp_registration)).getText().toString());
    }
}

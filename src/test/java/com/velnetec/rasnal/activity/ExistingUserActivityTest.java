/*
 * Checks ExistingUserActivity: a registered mobile number gets a code and leads to OTPActivity
 * with the user's details, while bad input gets field errors and an unknown number gets a toast.
 * submit types a number into the mobile field, taps submit and returns the field so its error can
 * be checked. Each test sets activity before calling submit.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExistingUserActivityTest extends AppTest {

    private ExistingUserActivity activity;

    /**
     * Uses the activity field, so it must be called only after a test has set it up.
     */
    private EditText submit(String mobile) {
        EditText field = activity.findViewById(R.id.edt_register_mobileno);
        field.setText(mobile);
        activity.findViewById(R.id.btn_submit_register).performClick();
        return field;
    }

    @Test
    public void registeredNumberGetsACodeAndTheCodeScreen() throws Exception {
        int id = createUser("Existing", "9120000001", 0).getUserId();
        activity = Robolectric.setupActivity(ExistingUserActivity.class);
        submit("9120000001");

        Intent otp = waitForStarted(activity);
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        // The FromExistingUser extra carries its own name as its value, and the user id is passed
        // as a string.
        assertEquals("FromExistingUser", otp.getStringExtra("FromExistingUser"));
        assertEquals(String.valueOf(id), otp.getStringExtra("UserId"));
        assertEquals("9120000001", otp.getStringExtra("MobileNo"));
        // A registered user's type, "3", is stored in prefs before the code screen opens.
        assertEquals("3", prefs().getUserTypeId());
        // The stub server records the last code it sent to each number.
        assertNotNull("an OTP was sent", server.lastOtp("9120000001"));
    }

    @Test
    public void badNumbersAreRefused() {
        activity = Robolectric.setupActivity(ExistingUserActivity.class);
        // Blank input (" ") gets the enter-mobile error.
        assertEquals(activity.getString(R.string.enter_mobile_no), submit(" ").getError());
        // Nine digits are refused locally as invalid.
        assertEquals("Mobile no. is invalid. please enter valid mobile no.", submit("912000000").getError());
        // No dialog was shown, which the test takes to mean neither bad number went to the server.
        assertNull("no request went out", ShadowDialog.getLatestDialog());

        // Ten valid digits, but no user has this number, so the server's answer ends in a toast
        // and no screen opens.
        submit("9120000099");
        waitForToast("Mobile number is not registered");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

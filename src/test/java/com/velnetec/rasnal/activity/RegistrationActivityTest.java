/*
 * Fills RegistrationActivity's four fields and taps Register. A new number is expected to reach
 * OTPActivity with a saved user and a sent code. Blank or short fields raise errors one at a time
 * without any request, and an already registered number shows the server's message. The register
 * helper puts the name in the middlename field, the father's name in the lastname field and the
 * surname in the firstname field. The stored user then reads these back as first, middle and last
 * name.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationActivityTest extends AppTest {

    private RegistrationActivity activity;

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /** Fills name, father's name, surname and mobile number as a user would, then taps Register. */
    private void register(String name, String father, String surname, String mobile) {
        field(R.id.edt_middlename_registration).setText(name);
        field(R.id.edt_lastname_registration).setText(father);
        field(R.id.edt_firstname_registration).setText(surname);
        field(R.id.edt_mobileno_registration).setText(mobile);
        activity.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void newUserRegistersAndGetsTheCodeScreen() throws Exception {
        activity = Robolectric.setupActivity(RegistrationActivity.class);
        register("Ravi", "Mohan", "Patel", "9110000001");

        // waitForStarted hands back the intent the screen started once it has gone out.
        Intent otp = waitForStarted(activity);
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("3", otp.getStringExtra("UserTypeId"));
        assertEquals("9110000001", otp.getStringExtra("MobileNo"));
        assertNotNull("an OTP was sent", server.lastOtp("9110000001"));
        // Reads the stored user back through the API by the UserId extra to confirm what the
        // server saved.
        UserModel saved = ServiceGenerator.createAPI()
                .Getuser(otp.getStringExtra("UserId"), Utils.getHeader(activity)).execute().body().getData().get(0);
        assertEquals("9110000001 Ravi Mohan Patel",
                saved.getMobileNo() + " " + saved.getFirstName() + " " + saved.getMiddleName() + " " + saved.getLastName());
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeAnyRequest() {
        activity = Robolectric.setupActivity(RegistrationActivity.class);
        // A single space in the name field is rejected, and only that first field gets an error.
        register(" ", "", "", "");
        assertEquals(activity.getString(R.string.enter_middle_name), field(R.id.edt_middlename_registration).getError());
        assertNull(field(R.id.edt_lastname_registration).getError());

        register("Ravi", "", "", "");
        assertEquals(activity.getString(R.string.enter_last_name), field(R.id.edt_lastname_registration).getError());
        register("Ravi", "Mohan", "", "");
        assertEquals(activity.getString(R.string.enter_first_name), field(R.id.edt_firstname_registration).getError());
        // Nine digits are rejected with the enter_mobile_no error.
        register("Ravi", "Mohan", "Patel", "911000000");
        assertEquals(activity.getString(R.string.enter_mobile_no), field(R.id.edt_mobileno_registration).getError());

        assertNull("no request went out", ShadowDialog.getLatestDialog());
        // No code exists for the nine-digit number, which matches the message in the assertion
        // above.
        assertNull(server.lastOtp("911000000"));
    }

    @Test
    public void registeredNumberShowsTheServersMessage() throws Exception {
        // The number is taken by another user before this one tries to register it.
        createUser("Taken", "9110000002", 0);
        activity = Robolectric.setupActivity(RegistrationActivity.class);
        register("Ravi", "Mohan", "Patel", "9110000002");

        waitForToast("Mobile number is already registered");
    }
}

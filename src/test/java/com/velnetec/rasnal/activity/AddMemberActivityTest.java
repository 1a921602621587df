/*
 * Drives AddMemberActivity against the stub API server: adding a member, the order of field
 * checks, editing a passed member for each caller, and attaching a photo from the gallery, from
 * Uris with no file path or from the camera. Each test creates users on the server, logs in, opens
 * the screen with open, fills it with fill and taps save. It then takes the next started activity
 * and reads the saved family back from the server with family. Results are judged on the server's
 * data, not on the screen.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

public class AddMemberActivityTest extends AppTest {

    @Test
    public void newMemberAppearsInMyFamily() throws Exception {
        UserModel me = createUser("Adder", "9200000301", 0);
        logIn(me.getUserId(), "3");
        // The fromfamilymemberactivity extra marks a start from the family list, and after the
        // save the test expects the family screen to open next.
        AddMemberActivity add = open(new Intent().putExtra("fromfamilymemberactivity", "fromfamilymemberactivity"));
        fill(add, "Nephew", "9200000302");
        add.findViewById(R.id.rdbmale_member).performClick();
        add.findViewById(R.id.linear_save_member).performClick();

        Intent next = waitForStarted(add);
        assertEquals(FamilyMemberActivity.class.getName(), next.getComponent().getClassName());
        // Index 0 is safe because the user was created just above with a unique mobile number and
        // has no other members.
        UserModel added = family(me.getUserId()).get(0);
        assertEquals("Nephew", added.getFirstName());
        assertEquals("9200000302", added.getMobileNo());
        // A member added by a logged-in user is stored as verified and OTP-verified at once, with
        // no code step.
        assertTrue(added.getIsVerified() && added.getIsOTPVerified());
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class, next).setup().get();
        // The family list fills after its own server request, so the test waits for the single row
        // instead of checking at setup.
        waitUntil(() -> ((RecyclerView) family.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void fieldsAreCheckedInOrderAndMobileTakesTenDigits() {
        logIn(1, "1");
        AddMemberActivity add = open(new Intent());
        EditText mobile = field(add, R.id.edt_mobileno_member);
        // Text with a non-digit is refused as a whole, so the field stays empty rather than
        // keeping the digits.
        mobile.setText("92-000");
        assertEquals("", mobile.getText().toString());
        // Twelve digits are cut to the first ten: "920000030399" becomes "9200000303".
        mobile.setText("920000030399");
        assertEquals("9200000303", mobile.getText().toString());

        // Five digits are too short, so the mobile check fails when the loop reaches it.
        mobile.setText("92000");
        int[] fields = {R.id.edt_yourname_member, R.id.edt_fathername_member, R.id.edt_surname_member,
                R.id.edt_mobileno_member, R.id.edt_address_member};
        String[] errors = {"Please enter name", "Please enter father's name", "Please enter surname",
                "Enter a 10-digit mobile number", "Please enter address"};
        // Each save shows only the first failing field's error. For example, the first click flags
        // the name, and filling the name lets the second click reach the father's name, and so on
        // through the address.
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(R.id.linear_save_member).performClick();
            assertEquals(errors[i], field(add, fields[i]).getError().toString());
            // The mobile field (index 3) gets ten digits because "Filled" has no digits and would
            // leave it empty.
            field(add, fields[i]).setText(i == 3 ? "9200000303" : "Filled");
        }
        // The loop never taps save after filling the address, so this shows that none of the five
        // failed saves started a screen.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void passedMemberIsUpdatedAndTheCallerComesBack() throws Exception {
        UserModel me = createUser("Adder", "9200000304", 0);
        UserModel member = createUser("Niece", "9200000305", me.getUserId());
        logIn(me.getUserId(), "2");
        String[] expected = {FamilyMemberActivity.class.getName(), ManageMemberActivity.class.getName(),
                ManageMemberActivity.class.getName(), ManageMemberActivity.class.getName()};
        // Each From value is paired with the screen at the same index of expected: 10 returns to
        // the family list, and 4, 5 and 6 return to member management.
        int[] from = {10, 4, 5, 6};
        for (int i = 0; i < from.length; i++) {
            // The same member object is passed each round, so each save must update one record on
            // the server.
            AddMemberActivity edit = open(new Intent().putExtra("usermodel", member).putExtra("From", from[i]));
            assertEquals("Niece", field(edit, R.id.edt_yourname_member).getText().toString());
            assertEquals("9200000305", field(edit, R.id.edt_mobileno_member).getText().toString());
            field(edit, R.id.edt_address_member).setText("Road " + from[i]);
            edit.findViewById(R.id.linear_save_member).performClick();
            Intent next = waitForStarted(edit);
            assertEquals(expected[i], next.getComponent().getClassName());
            // Only the returns to member management carry From, as a string even though it went in
            // as an int.
            if (i > 0) {
                assertEquals(String.valueOf(from[i]), next.getStringExtra("From"));
            }
            // The address differs each round ("Road 10", "Road 4", and so on), which proves each
            // save wrote through to the server.
            assertEquals("Road " + from[i], family(me.getUserId()).get(0).getResidentAddress());
        }
        // Four saves leave one member, so an edit never adds a second record.
        assertEquals(1, family(me.getUserId()).size());
    }

    @Test
    public void aMemberEditedUnderAnotherLanguageKeyIsUpdatedNotAddedAgain() throws Exception {
        UserModel me = createUser("Adder", "9200000308", 0);
        UserModel member = createUser("Nephew", "9200000309", me.getUserId());
        logIn(me.getUserId(), "3");
        // Key lang 2 is neither English (0) nor Gujarati (1); the save must still take the update
        // path for a passed member.
        prefs().setKeyLang(2);
        AddMemberActivity edit = open(new Intent().putExtra("usermodel", member));
        field(edit, R.id.edt_address_member).setText("9 Bridge Road");
        edit.findViewById(R.id.linear_save_member).performClick();
        assertEquals(FamilyMemberActivity.class.getName(), waitForStarted(edit).getComponent().getClassName());
        assertEquals(1, family(me.getUserId()).size());
        assertEquals("9 Bridge Road", family(me.getUserId()).get(0).getResidentAddress());
    }

    @Test
    public void photoPickedForANewMemberIsUploadedAfterTheSave() throws Exception {
        UserModel me = createUser("Adder", "9200000306", 0);
        logIn(me.getUserId(), "3");
        AddMemberActivity add = open(new Intent());
        // The returned Uri is handed back as the picker's result data further down.
        Uri picked = galleryPhoto(add, "content://gallery.example/images/78");

        add.findViewById(R.id.img_my_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The gallery intent the dialog started is answered with RESULT_OK and the picked Uri, as
        // the picker would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        fill(add, "Grandson", "9200000307");
        add.findViewById(R.id.linear_save_member).performClick();

        assertEquals(FamilyMemberActivity.class.getName(), waitForStarted(add).getComponent().getClassName());
        // A non-empty photo path on the saved member shows the upload ran after the member was
        // created.
        assertFalse(family(me.getUserId()).get(0).getPhotoPath().isEmpty());
    }

    @Test
    public void aPickedPhotoWithoutAFilePathIsShownAndUploaded() throws Exception {
        UserModel me = createUser("Adder", "9200000310", 0);
        logIn(me.getUserId(), "3");
        AddMemberActivity add = open(new Intent());
        // Each Uri goes through the gallery entry in turn, and every one must be accepted without
        // a file path.
        for (Uri picked : photosWithoutAFilePath(add)) {
            choose(add, 0);
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        }
        fill(add, "Grandniece", "9200000311");
        add.findViewById(R.id.linear_save_member).performClick();
        waitForStarted(add);
        assertFalse(family(me.getUserId()).get(0).getPhotoPath().isEmpty());
    }

    @Test
    public void aCameraPhotoIsUploadedWhenTheCameraAnswersWithAnIntent() throws Exception {
        UserModel me = createUser("Adder", "9200000312", 0);
        logIn(me.getUserId(), "3");
        AddMemberActivity add = open(new Intent());
        // Lets the camera intent resolve, so choosing entry 1 starts it.
        installCamera(add);
        galleryPhoto(add, "content://gallery.example/images/82"); // storage and camera allowed
        choose(add, 1);
        // The camera intent names its output Uri in EXTRA_OUTPUT. The test writes a picture there,
        // then answers with an empty intent, so the photo must be read from that Uri and not from
        // the result data.
        Intent shot = shadowOf(add).getNextStartedActivity();
        galleryPhoto(add, shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()); // what the camera wrote
        shadowOf(add).receiveResult(shot, Activity.RESULT_OK, new Intent());
        fill(add, "Grandnephew", "9200000313");
        add.findViewById(R.id.linear_save_member).performClick();
        waitForStarted(add);
        assertFalse(family(me.getUserId()).get(0).getPhotoPath().isEmpty());
    }

    /** Taps the photo and the entry of the choice: 0 the gallery, 1 the camera. */
    private static void choose(AddMemberActivity add, int entry) {
        // The choice dialog must be the latest one shown. The entry is passed as both position and
        // id of the clicked item.
        add.findViewById(R.id.img_my_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
    }

    private static AddMemberActivity open(Intent intent) {
        // setClass makes the given intent explicit while keeping its extras, and setup takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(AddMemberActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), AddMemberActivity.class)).setup().get();
    }

    /**
     * Gives all five checked fields valid values; the mobile passed in must be ten digits to get
     * past the mobile check.
     */
    private static void fill(AddMemberActivity add, String name, String mobile) {
        field(add, R.id.edt_yourname_member).setText(name);
        field(add, R.id.edt_fathername_member).setText("Father");
        field(add, R.id.edt_surname_member).setText("Surname");
        field(add, R.id.edt_mobileno_member).setText(mobile);
        field(add, R.id.edt_address_member).setText("7 Hill Street");
    }

    /**
     * Reads the family list straight from the stub server with the app's header, so it sees what
     * the saves stored and not what a screen shows.
     */
    private static List<UserModel> family(int parent) throws IOException {
        return ServiceGenerator.createAPI().getfamilymember(String.valueOf(parent),
                Utils.getHeader(RuntimeEnvironment.getApplication())).execute().body().getData();
    }
}

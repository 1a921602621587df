/*
 * Exercises the screen that edits a family member, opened by open() in one of three modes: from
 * member info with a serialized UserModel, in family mode with separate text extras, or in manage
 * mode. The save button first unlocks the fields and becomes Update; the next tap checks name,
 * gender and marital status, showing a snackbar for the first one that fails. On success it saves
 * to the server and starts the caller's list screen. saveWithBloodGroup() and save() wrap these
 * taps, and fetchUser() reads the server back to confirm what was stored; in manage mode the
 * second tap only locks the fields again.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class UpdateFamilyMemberActivityTest extends AppTest {

    @Test
    public void editChecksAndUpdatesAMemberFromMemberInfo() throws Exception {
        // The member's parent is a fresh user, and that parent is the one who logs in. Clearing
        // the gender locally makes the gender check fire later.
        UserModel member = createUser("Cousin", "9200000501", createUser("Updater", "9200000500", 0).getUserId());
        member.setGender("");
        member.setBloodGroup("AB+");
        logIn(member.getParentUserId(), "1");
        UpdateFamilyMemberActivity update = fromMemberInfo(member);
        EditText name = update.findViewById(R.id.edt_yourname_member_update);
        assertEquals("Cousin", name.getText().toString());
        assertEquals("AB+", bloodGroup(update).getSelectedItem());
        // Fields open disabled. The first tap on the save button only enables them and relabels
        // the button Update.
        assertFalse(name.isEnabled());

        update.findViewById(R.id.linear_save_member_update).performClick();
        assertTrue(name.isEnabled());
        assertEquals("Update", ((TextView) update.findViewById(R.id.txt_edit_updatemember)).getText().toString());
        // A name of one space fails like an empty one, so blank text counts as no name.
        name.setText(" ");
        // The checks run in a fixed order (name, gender, marital status), so each fix reveals the
        // next message.
        assertEquals("Enter name", save(update));
        name.setText("Cousine");
        assertEquals("Please select gender", save(update));
        update.findViewById(R.id.rdbfemale_member_update).performClick();
        assertEquals("Please select marital status", save(update));
        update.findViewById(R.id.rdb_unmarried_member_update).performClick();

        // With all three set, the save goes through: the toast, the ManageMemberActivity start and
        // the stored fields confirm it. The blood group set on the model before opening reaches
        // the server unchanged.
        update.findViewById(R.id.linear_save_member_update).performClick();
        waitForToast("Profile updated successfully");
        assertEquals(ManageMemberActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        UserModel saved = fetchUser(member.getUserId());
        assertEquals("Cousine", saved.getFirstName());
        assertEquals("Female", saved.getGender());
        assertEquals("Unmarried", saved.getMaritalStatus());
        assertEquals("AB+", saved.getBloodGroup());
    }

    @Test
    public void aMemberWithoutBloodGroupShowsThePlaceholderAndAPickedGroupIsSaved() throws Exception {
        UserModel member = createUser("Nephew", "9200000504", createUser("Updater", "9200000505", 0).getUserId());
        logIn(member.getParentUserId(), "1");
        UpdateFamilyMemberActivity update = fromMemberInfo(member);
        // With no blood group, the spinner rests on its placeholder at entry 0.
        assertEquals("Select Blood Group", bloodGroup(update).getSelectedItem());
        // Entry 8 is "O-", and reopening from the fetched user shows it again. Picking entry 0,
        // the placeholder, stores an empty string.
        assertEquals("O-", saveWithBloodGroup(update, 8));
        update = fromMemberInfo(fetchUser(member.getUserId()));
        assertEquals("O-", bloodGroup(update).getSelectedItem());
        assertEquals("", saveWithBloodGroup(update, 0));
    }

    @Test
    public void aPickedPhotoWithoutAFilePathIsShown() throws Exception {
        UserModel member = createUser("Niece", "9200000506", createUser("Updater", "9200000507", 0).getUserId());
        logIn(member.getParentUserId(), "1");
        UpdateFamilyMemberActivity update = fromMemberInfo(member);

        // The profile image opens a dialog. Each camera tap starts an activity whose result is fed
        // back carrying a Uri from photosWithoutAFilePath, and Done must still close the dialog.
        update.findViewById(R.id.img_my_profile_update).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (Uri picked : photosWithoutAFilePath(update)) {
            dialog.findViewById(R.id.img_camera_dialog).performClick();
            shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        }
        dialog.findViewById(R.id.btn_done_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Member info mode: the whole UserModel travels as the "usermodel" extra, with FromMemberInfo
     * set to true.
     */
    private static UpdateFamilyMemberActivity fromMemberInfo(UserModel member) {
        return open(new Intent().putExtra("FromMemberInfo", true).putExtra("usermodel", member));
    }

    private static Spinner bloodGroup(UpdateFamilyMemberActivity update) {
        return update.findViewById(R.id.edt_bloodgroup_member_update);
    }

    /** Taps Edit, picks the entry, taps Update and returns the blood group that the server then holds. */
    private static String saveWithBloodGroup(UpdateFamilyMemberActivity update, int entry) {
        update.findViewById(R.id.linear_save_member_update).performClick();
        bloodGroup(update).setSelection(entry);
        // Unmarried is chosen so that the marital status check passes; the other checks pass on
        // the values loaded from the member.
        update.findViewById(R.id.rdb_unmarried_member_update).performClick();
        update.findViewById(R.id.linear_save_member_update).performClick();
        waitForStarted(update);
        return fetchUser(Integer.parseInt(update.userid1)).getBloodGroup();
    }

    @Test
    public void familyModeUpdatesAndManageModeOnlyLocksAgain() throws Exception {
        UserModel member = createUser("Uncle", "9200000502", createUser("Updater", "9200000503", 0).getUserId());
        logIn(member.getParentUserId(), "1");
        // The member goes across as separate text extras. Each mode copies them into a new Intent,
        // so the family and manage flags never share one intent.
        Intent extras = new Intent().putExtra("userid1", String.valueOf(member.getUserId()))
                .putExtra("firstname", "Uncle").putExtra("middlename", "Father").putExtra("lastname", "Surname")
                .putExtra("mobileno", "9200000502").putExtra("address", "3 Mill Lane");
        UpdateFamilyMemberActivity update = open(new Intent(extras).putExtra("familymember", true)
                .putExtra("gender", "Male").putExtra("marital", "Married"));
        assertTrue(((RadioButton) update.findViewById(R.id.rdb_married_member_update)).isChecked());
        // Two taps: the first unlocks the fields, the second saves at once with the loaded values.
        update.findViewById(R.id.linear_save_member_update).performClick();
        update.findViewById(R.id.linear_save_member_update).performClick();
        assertEquals(FamilyMemberActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        // The start is asserted before the server shows the address, so the test polls until the
        // address is stored.
        waitUntil(() -> "3 Mill Lane".equals(fetchUser(member.getUserId()).getResidentAddress()));
        assertEquals("Married", fetchUser(member.getUserId()).getMaritalStatus());

        UpdateFamilyMemberActivity manage = open(new Intent(extras).putExtra("managememberfamilyactivity", true));
        EditText name = manage.findViewById(R.id.edt_yourname_member_update);
        manage.findViewById(R.id.linear_save_member_update).performClick();
        name.setText("Changed");
        manage.findViewById(R.id.rdbmale_member_update).performClick();
        manage.findViewById(R.id.rdb_unmarried_member_update).performClick();
        // Even with a changed name and both choices made, the second tap in manage mode only locks
        // the fields: nothing starts and the server keeps "Uncle".
        manage.findViewById(R.id.linear_save_member_update).performClick();
        assertFalse(name.isEnabled());
        assertNull(shadowOf(manage).getNextStartedActivity());
        assertEquals("Uncle", fetchUser(member.getUserId()).getFirstName());
    }

    private static UpdateFamilyMemberActivity open(Intent intent) {
        // setClass adds the component to an intent that may already carry extras, and setup()
        // brings the activity to resumed.
        intent.setClass(RuntimeEnvironment.getApplication(), UpdateFamilyMemberActivity.class);
        return Robolectric.buildActivity(UpdateFamilyMemberActivity.class, intent).setup().get();
    }

    /** Taps Update and returns the text of the snackbar it shows. */
    private static String save(UpdateFamilyMemberActivity update) {
        update.findViewById(R.id.linear_save_member_update).performClick();
        // Idling 500 ms also lets the new snackbar appear, so the text read belongs to the one
        // just shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the previous one slides away
        return snackbarText(update.getWindow().getDecorView());
    }

    private static String snackbarText(View view) {
        // Walks the view tree depth first and keeps the last view with the id snackbar_text, with
        // matches among the children overriding the view itself. When two snackbars are in the
        // tree, the later one in child order wins; null means none is shown.
        String text = view.getId() == R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbarText(((ViewGroup) view).getChildAt(i));
            text = inner != null ? inner : text;
        }
        return text;
    }
}

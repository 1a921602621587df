/*
 * Exercises MyProfileActivity against the test server. The screen opens read-only, and the edit
 * row toggles between Edit and Save. Saving checks empty fields in a fixed order and writes name,
 * address and marital status back. A photo picked from the gallery or taken by the camera is shown
 * at once and then uploaded, so the stored PhotoPath points at a JPEG. Each test creates its own
 * user with a distinct mobile number and opens the screen through open, which logs in and waits
 * for the name field to fill from the server. The choose helper taps the photo and one entry of
 * the list dialog that follows.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

public class MyProfileActivityTest extends AppTest {

    @Test
    public void editChecksAndSavesTheProfile() throws Exception {
        UserModel me = createUser("Prof", "9200000101", 0);
        // Freshly loaded, the fields are disabled and the edit row reads Edit.
        MyProfileActivity profile = open(me.getUserId());
        assertFalse(field(profile, R.id.edt_yourname_myprofile).isEnabled());
        assertEquals("Edit", ((TextView) profile.findViewById(R.id.txt_edit_profile)).getText().toString());

        // The first tap enables the fields and relabels the row Save; each later tap attempts a
        // save.
        profile.findViewById(R.id.linear_edit_profile).performClick();
        assertTrue(field(profile, R.id.edt_yourname_myprofile).isEnabled());
        assertEquals("Save", ((TextView) profile.findViewById(R.id.txt_edit_profile)).getText().toString());
        profile.findViewById(R.id.linear_edit_profile).performClick(); // the address is still empty
        // The save is refused, and the error is set on the address field.
        assertEquals("Enter address", field(profile, R.id.edt_address_myprofile).getError().toString());

        field(profile, R.id.edt_yourname_myprofile).setText("Profiled");
        field(profile, R.id.edt_address_myprofile).setText("12 Lake Road");
        // Tapping the married radio button is expected to store "Married" as the marital status.
        profile.findViewById(R.id.rdbmarried).performClick();
        profile.findViewById(R.id.linear_edit_profile).performClick();
        // After a successful save, the toast appears and the fields lock again before the stored
        // record is read back.
        waitForToast("Profile updated successfully");
        assertFalse(field(profile, R.id.edt_yourname_myprofile).isEnabled());
        UserModel saved = fetchUser(me.getUserId());
        assertEquals("Profiled", saved.getFirstName());
        assertEquals("12 Lake Road", saved.getResidentAddress());
        assertEquals("Married", saved.getMaritalStatus());
    }

    @Test
    public void emptyFieldsAreCheckedInOrder() throws Exception {
        UserModel me = createUser("Prof", "9200000102", 0);
        MyProfileActivity profile = open(me.getUserId());
        profile.findViewById(R.id.linear_edit_profile).performClick();
        // The two arrays pair by index, in the order the checks are made.
        int[] fields = {R.id.edt_yourname_myprofile, R.id.edt_fathername_myprofile, R.id.edt_surname_myprofile};
        String[] errors = {"Please enter name", "Please enter father's name", "Enter surname"};
        for (int id : fields) {
            // A lone space is expected to fail the check just like an empty field.
            field(profile, id).setText(" ");
        }
        // On each pass only the first still-blank field gets an error and the next one has none.
        // The field is then filled so the following pass moves on to the next field.
        for (int i = 0; i < fields.length; i++) {
            profile.findViewById(R.id.linear_edit_profile).performClick();
            assertEquals(errors[i], field(profile, fields[i]).getError().toString());
            if (i + 1 < fields.length) {
                assertNull(field(profile, fields[i + 1]).getError());
            }
            field(profile, fields[i]).setText("Filled");
        }
    }

    @Test
    public void pickedPhotoIsUploadedAtOnceAndLoadedNextTime() throws Exception {
        UserModel me = createUser("Prof", "9200000103", 0);
        MyProfileActivity profile = open(me.getUserId());
        ImageView photo = profile.findViewById(R.id.img_my_profile);

        // The URI returned here is the one handed back below as the picker's result.
        Uri picked = galleryPhoto(profile, "content://gallery.example/images/77");

        assertFalse(photo.isEnabled()); // read-only until Edit
        profile.findViewById(R.id.linear_edit_profile).performClick();
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivering RESULT_OK with the picked URI stands in for the user choosing the picture.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The picture is shown straight away. The upload lands later, so the test waits for
        // PhotoPath to become non-empty.
        assertTrue(shownFromPhoto(photo));
        waitUntil(() -> !fetchUser(me.getUserId()).getPhotoPath().isEmpty());
        try (InputStream in = new URL(fetchUser(me.getUserId()).getPhotoPath()).openStream()) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read()); // a JPEG
            assertEquals(0xD8, in.read());
        }

        // A second instance for the same user must show the stored photo rather than the
        // placeholder.
        ImageView loaded = open(me.getUserId()).findViewById(R.id.img_my_profile);
        waitUntil(() -> shownFromPhoto(loaded)); // GlideApp loads the stored PhotoPath
    }

    @Test
    public void aUserTheServerNoLongerHasGetsAMessage() {
        // No user with id 99999 was created, so the profile fetch fails and the generic error
        // toast appears.
        logIn(99999, "3");
        Robolectric.setupActivity(MyProfileActivity.class);
        waitForToast("Something went wrong. Please try again.");
    }

    @Test
    public void aPickedPhotoWithoutAFilePathIsShownAndUploaded() throws Exception {
        UserModel me = createUser("Prof", "9200000104", 0);
        MyProfileActivity profile = open(me.getUserId());
        profile.findViewById(R.id.linear_edit_profile).performClick();
        // Each URI goes through the gallery entry in turn, and the image must show for every one
        // of them.
        for (Uri picked : photosWithoutAFilePath(profile)) {
            choose(profile, 0);
            shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
            assertTrue(shownFromPhoto(profile.findViewById(R.id.img_my_profile)));
        }
        // Passes once any of the picks has been uploaded.
        waitUntil(() -> !fetchUser(me.getUserId()).getPhotoPath().isEmpty());
    }

    @Test
    public void aCameraPhotoIsUploadedWhenTheCameraAnswersWithAnIntent() throws Exception {
        UserModel me = createUser("Prof", "9200000105", 0);
        MyProfileActivity profile = open(me.getUserId());
        // Camera and storage are set up before Edit is tapped, so that the camera entry can start.
        installCamera(profile);
        galleryPhoto(profile, "content://gallery.example/images/85"); // storage and camera allowed
        profile.findViewById(R.id.linear_edit_profile).performClick();
        // Entry 1 is the camera. Its intent carries, in EXTRA_OUTPUT, the URI where the picture is
        // expected.
        choose(profile, 1);
        Intent shot = shadowOf(profile).getNextStartedActivity();
        galleryPhoto(profile, shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()); // what the camera wrote
        // The result is an empty Intent rather than null. That is the case this test covers, and
        // the picture has to come from the EXTRA_OUTPUT location.
        shadowOf(profile).receiveResult(shot, Activity.RESULT_OK, new Intent());
        waitUntil(() -> !fetchUser(me.getUserId()).getPhotoPath().isEmpty());
    }

    /** Taps the photo and the entry of the choice: 0 the gallery, 1 the camera. */
    private static void choose(MyProfileActivity profile, int entry) {
        profile.findViewById(R.id.img_my_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
    }

    /**
     * Logs in as user type "3". A non-empty name field marks the profile as fetched, and the tests
     * need that before acting.
     */
    private static MyProfileActivity open(int userId) {
        logIn(userId, "3");
        MyProfileActivity profile = Robolectric.setupActivity(MyProfileActivity.class);
        waitUntil(() -> field(profile, R.id.edt_yourname_myprofile).length() > 0);
        return profile;
    }

    /** Not the layout's placeholder resource but a picture from elsewhere. */
    private static boolean shownFromPhoto(ImageView view) {
        // Robolectric reports -1 as the source resource id of a drawable that was not built from a
        // resource; a null drawable counts as nothing shown.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }
}

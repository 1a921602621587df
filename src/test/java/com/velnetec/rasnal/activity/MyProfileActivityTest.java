package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

public class MyProfileActivityTest extends AppTest {

    @Test
    public void editChecksAndSavesTheProfile() throws Exception {
        UserModel me = createUser("Prof", "9200000101", 0);
        MyProfileActivity profile = open(me.getUserId());
        assertFalse(field(profile, R.id.edt_yourname_myprofile).isEnabled());
        assertEquals("Edit", ((TextView) profile.findViewById(R.id.txt_edit_profile)).getText().toString());

        profile.findViewById(R.id.linear_edit_profile).performClick();
        assertTrue(field(profile, R.id.edt_yourname_myprofile).isEnabled());
        assertEquals("Save", ((TextView) profile.findViewById(R.id.txt_edit_profile)).getText().toString());
        profile.findViewById(R.id.linear_edit_profile).performClick(); // the address is still empty
        assertEquals("Enter address", field(profile, R.id.edt_address_myprofile).getError().toString());

        field(profile, R.id.edt_yourname_myprofile).setText("Profiled");
        field(profile, R.id.edt_address_myprofile).setText("12 Lake Road");
        profile.findViewById(R.id.rdbmarried).performClick();
        profile.findViewById(R.id.linear_edit_profile).performClick();
        waitForToast("Profile updated successfully");
        assertFalse(field(profile, R.id.edt_yourname_myprofile).isEnabled());
        UserModel saved = fetch(me.getUserId());
        assertEquals("Profiled", saved.getFirstName());
        assertEquals("12 Lake Road", saved.getResidentAddress());
        assertEquals("Married", saved.getMaritalStatus());
    }

    @Test
    public void emptyFieldsAreCheckedInOrder() throws Exception {
        UserModel me = createUser("Prof", "9200000102", 0);
        MyProfileActivity profile = open(me.getUserId());
        profile.findViewById(R.id.linear_edit_profile).performClick();
        int[] fields = {R.id.edt_yourname_myprofile, R.id.edt_fathername_myprofile, R.id.edt_surname_myprofile};
        String[] errors = {"Please enter name", "Please enter father's name", "Enter surname"};
        for (int id : fields) {
            field(profile, id).setText(" ");
        }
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

        File file = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Uri picked = Uri.parse("content://gallery.example/images/77");
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> stream(file));
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        gallery.setResults(new Object[][]{{file.getPath()}});
        shadowOf(profile.getContentResolver()).setCursor(picked, gallery);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        assertFalse(photo.isEnabled()); // read-only until Edit
        profile.findViewById(R.id.linear_edit_profile).performClick();
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(shownFromPhoto(photo));
        waitUntil(() -> !fetch(me.getUserId()).getPhotoPath().isEmpty());
        try (InputStream in = new URL(fetch(me.getUserId()).getPhotoPath()).openStream()) {
            assertEquals(0xFF, in.read()); // a JPEG
            assertEquals(0xD8, in.read());
        }

        ImageView loaded = open(me.getUserId()).findViewById(R.id.img_my_profile);
        waitUntil(() -> shownFromPhoto(loaded)); // GlideApp loads the stored PhotoPath
    }

    private static MyProfileActivity open(int userId) {
        logIn(userId, "3");
        MyProfileActivity profile = Robolectric.setupActivity(MyProfileActivity.class);
        waitUntil(() -> field(profile, R.id.edt_yourname_myprofile).length() > 0);
        return profile;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static UserModel fetch(int userId) {
        try {
            return ServiceGenerator.createAPI().Getuser(String.valueOf(userId),
                    Utils.getHeader(RuntimeEnvironment.getApplication())).execute().body().getData().get(0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Not the layout's placeholder resource but a picture from elsewhere. */
    private static boolean shownFromPhoto(ImageView view) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    private static InputStream stream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

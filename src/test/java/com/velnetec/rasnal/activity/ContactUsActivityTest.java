/*
 * Checks that ContactUsActivity lists only the users marked admin on the stub server, that a swipe
 * refresh picks up admins added later, and that tapping a row dials its number. Users are created
 * and promoted through the same API the app uses. The list is read by row texts, matching names to
 * numbers by position.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ContactUsActivityTest extends AppTest {

    @Test
    public void listsTheAdminsRefreshesAndDialsATappedOne() throws Exception {
        makeAdmin(createUser("Wt9contact", "9400000001", 0).getUserId());
        createUser("Wt9member", "9400000002", 0);
        ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list loads after its own request, so the test waits for the new admin's number to
        // appear.
        waitUntil(() -> numbers(list).contains("9400000001"));
        // The admin with 9000000001 was not created here. Its row shows the name as surname, first
        // name and middle name joined by spaces.
        assertEquals("Patel Ramesh M", rowTexts(list, R.id.tvUserName).get(numbers(list).indexOf("9000000001")));
        // A user who was never marked admin is left out of the list.
        assertFalse(numbers(list).contains("9400000002"));

        makeAdmin(createUser("Wt9later", "9400000003", 0).getUserId());
        UserModel noMiddleName = createUser("Wt9nomiddle", "9400000004", 0);
        noMiddleName.setMiddleName("");
        // The middle name is cleared on the server before promotion, so the refreshed row shows
        // how an empty middle name is joined.
        ServiceGenerator.createAPI().updateprofile(noMiddleName, Utils.getHeader(activity)).execute();
        makeAdmin(noMiddleName.getUserId());
        // The admins added after the first load only appear through this refresh.
        pullWhileServerWaits(activity.swipe_refresh_layout, list);
        waitUntil(() -> numbers(list).contains("9400000003"));
        // An empty middle name still gets its joining space, which leaves "Surname Wt9nomiddle "
        // with a trailing space.
        assertEquals("Surname Wt9nomiddle ", rowTexts(list, R.id.tvUserName).get(numbers(list).indexOf("9400000004")));

        // dialing asks for no permission
        boundRow(list, numbers(list).indexOf("9400000001")).itemView.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The row's number goes into the tel: Uri unchanged.
        assertEquals("tel:9400000001", dial.getDataString());
    }

    /**
     * Promotes the user on the server by id, using the app's header.
     */
    private static void makeAdmin(int userId) throws Exception {
        ServiceGenerator.createAPI().markadmin(String.valueOf(userId), Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
    }

    /** The mobile numbers the list shows, in order. */
    private static List<String> numbers(RecyclerView list) {
        // Reads the number view of each row.
        return rowTexts(list, R.id.tvUserNumber);
    }
}

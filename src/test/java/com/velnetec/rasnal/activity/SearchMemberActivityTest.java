/*
 * Drives the member search screen against the test server. member() creates a user, gives it a
 * gender and email and saves them with updateprofile; openAsVerifiedMember() logs that user in
 * with type "3" and waits for the list adapter. searchAndExpand() types a query, taps the search
 * icon, waits for exactly one group and expands it into its two child rows. The tests check the
 * photo popup, the dial and mail intents of the contact row, an empty search and a pull refresh,
 * and that a female member's number is masked and starts nothing.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SearchMemberActivityTest extends AppTest {

    private static UserModel member(String first, String mobile, String gender) throws Exception {
        UserModel u = createUser(first, mobile, 0);
        u.setGender(gender);
        u.setEmailId(first.toLowerCase() + "@example.com");
        ServiceGenerator.createAPI().updateprofile(u, Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
        return u;
    }

    /**
     * The tests read userModels and listAdapter, so this waits until the adapter is set instead of
     * returning straight after setup.
     */
    private static SearchMemberActivity openAsVerifiedMember(int userId) {
        logIn(userId, "3");
        SearchMemberActivity activity = Robolectric.setupActivity(SearchMemberActivity.class);
        waitUntil(() -> activity.listAdapter != null);
        return activity;
    }

    /** Searches for the text and expands the single match; returns the list. */
    private static ExpandableListView searchAndExpand(SearchMemberActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_search_members)).setText(text);
        // Tapping the icon starts the search. The waits below expect exactly one matching group,
        // so a query that matches two members makes this helper time out.
        activity.findViewById(R.id.img_search_members).performClick();
        ExpandableListView list = activity.findViewById(R.id.expandablelistview_search_member);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        // An expanded match gives two child views: index 0 holds the photo and index 1 holds the
        // mobile and email fields, as the tests read them.
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void listsSearchesAndOpensContactDetails() throws Exception {
        // The gender "Male" is what leaves the number readable and dialable; compare
        // femaleNumberIsMaskedAndNotDialled.
        UserModel male = member("Zedeightmale", "9300000001", "Male");
        SearchMemberActivity activity = openAsVerifiedMember(male.getUserId());
        // User/Get without id: every member, this one included
        assertTrue(activity.userModels.stream().anyMatch(u -> u.getUserId() == male.getUserId()));
        // User id 1 must also be in the list, so the unfiltered load holds members other than the
        // one logged in.
        assertTrue(activity.userModels.stream().anyMatch(u -> u.getUserId() == 1));

        ExpandableListView list = searchAndExpand(activity, "zedeightmale");
        assertTrue(visibleTexts(list).contains("Zedeightmale Father Surname"));

        // The photo on child 0 opens a dialog that repeats the member's full name. Dismissing it
        // returns the screen to the list before the contact clicks.
        list.getChildAt(0).findViewById(R.id.ivUserImage).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Zedeightmale Father Surname", ((TextView) popup.findViewById(R.id.tvName)).getText().toString());
        popup.dismiss();

        TextView mobile = list.getChildAt(1).findViewById(R.id.txt_child2__mobile_search_member);
        assertEquals("9300000001", mobile.getText().toString());
        mobile.performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the click just before it.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9300000001", dial.getDataString());

        list.getChildAt(1).findViewById(R.id.txt_child2__email_search_member).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Only the prefix is fixed, because the mailto data may carry more after the address.
        assertTrue(mail.getDataString().startsWith("mailto:zedeightmale@example.com"));

        // an empty search lists everyone again
        ((EditText) activity.findViewById(R.id.edt_search_members)).setText("");
        activity.findViewById(R.id.img_search_members).performClick();
        // More than one group shows the list is no longer limited to the single match.
        waitUntil(() -> activity.listAdapter.getGroupCount() > 1);

        // After the pull, the list must again lay out more than one child view.
        pullWhileServerWaits(activity.swipe_refresh_layout, list);
        waitUntil(() -> list.getChildCount() > 1);
    }

    @Test
    public void femaleNumberIsMaskedAndNotDialled() throws Exception {
        UserModel female = member("Zedeightfemale", "9300000002", "Female");
        SearchMemberActivity activity = openAsVerifiedMember(female.getUserId());

        View child = searchAndExpand(activity, "zedeightfemale").getChildAt(1);
        TextView mobile = child.findViewById(R.id.txt_child2__mobile_search_member);
        // Ten asterisks replace the number, and clicking it starts no activity, so no dial intent
        // is sent.
        assertEquals("**********", mobile.getText().toString());
        mobile.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Robolectric tests for the verified-members page: blocking and unverifying selected members,
 * adding a member from that page and coming back to it, and paging after a refresh clears a
 * search. Each test creates its own verified members with distinct mobile numbers and logs in. It
 * reaches the page after a swipe, a tab tap or opening the activity, then reads the fragment's
 * static verifiedUserList to check what loaded. distinctIds catches a reload that adds rows
 * already shown, which would list a member twice.
 */
package com.velnetec.rasnal.fragment;

import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.act;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.loaded;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.open;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.page;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.search;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.swipe;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.tab;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.AddMemberActivity;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VerifiedFragmentTest extends AppTest {

    private static long distinctIds() {
        // Counts the different user ids in the loaded list; this equals the list size only when no
        // member appears twice.
        return VerifiedFragment.verifiedUserList.stream().mapToInt(UserModel::getUserId).distinct().count();
    }

    @Test
    public void swipedToListsEachMemberOnceAndBlockReloads() throws Exception {
        UserModel m = createUser("Zedeightblock", "9300000301", 1);
        logIn(1, "1");
        ManageMemberActivity activity = open(4);
        page(activity, UnverifiedFragment.class);
        swipe(0.7f);
        View page = page(activity, VerifiedFragment.class);
        assertTrue(VerifiedFragment.verifiedUserList.size() > 0);
        // Equal counts mean the page loaded each member once.
        assertEquals(VerifiedFragment.verifiedUserList.size(), distinctIds());

        search(page, "Zedeightblock", 1);
        tick(page, "Zedeightblock");
        // The expected message is the one the API returns when members are blocked.
        act(page, R.id.btn_block, "User(s) blocked successfully");
        // the list reloads from page 1
        assertTrue(VerifiedFragment.verifiedUserList.size() <= 10);
        assertEquals(VerifiedFragment.verifiedUserList.size(), distinctIds());
        // The block is checked on the server as well: a synchronous User/Get for this member,
        // whose first Data entry must report IsBlocked.
        assertTrue(ServiceGenerator.createAPI().Getuser(String.valueOf(m.getUserId()),
                Utils.getHeader(RuntimeEnvironment.getApplication())).execute().body().getData().get(0).getIsBlocked());
    }

    @Test
    public void tappedToUnverifiesAndAddsMemberComingBack() throws Exception {
        createUser("Zedeightunverify", "9300000302", 1);
        logIn(1, "1");
        ManageMemberActivity activity = open(4);
        page(activity, UnverifiedFragment.class);
        tab(activity, 1);
        View page = page(activity, VerifiedFragment.class);
        assertEquals(VerifiedFragment.verifiedUserList.size(), distinctIds());
        search(page, "Zedeightunverify", 1);
        tick(page, "Zedeightunverify");
        act(page, R.id.btn_verified, "User(s) unverified successfully");
        // A count of zero shows that the unverified member has left this page.
        search(page, "Zedeightunverify", 0);

        page.findViewById(R.id.img_add_members_verified).performClick();
        // Robolectric records the intent that the add button started, and the add form is built
        // directly from it.
        Intent add = shadowOf(activity).getNextStartedActivity();
        AddMemberActivity form = Robolectric.buildActivity(AddMemberActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.edt_yourname_member)).setText("Zedeightadded");
        ((EditText) form.findViewById(R.id.edt_fathername_member)).setText("Father");
        ((EditText) form.findViewById(R.id.edt_surname_member)).setText("Surname");
        ((EditText) form.findViewById(R.id.edt_mobileno_member)).setText("9300000303");
        ((EditText) form.findViewById(R.id.edt_address_member)).setText("3 Road");
        form.findViewById(R.id.linear_save_member).performClick();
        // Saving the form must start ManageMemberActivity again, and that intent is used to
        // rebuild it.
        Intent back = waitForStarted(form);
        assertEquals(ManageMemberActivity.class.getName(), back.getComponent().getClassName());

        activity = Robolectric.buildActivity(ManageMemberActivity.class, back).setup().get();
        // The rebuilt activity opens on the verified tab, index 1, where the new member must be
        // found exactly once.
        assertEquals(1, ManageMemberActivity.viewPager.getCurrentItem());
        search(page(activity, VerifiedFragment.class), "Zedeightadded", 1);
    }

    @Test
    public void pagesAgainAfterASearchIsRefreshedAway() throws Exception {
        // Eleven verified members, numbered 9300000310 to 9300000320, are enough for a full first
        // page and a second one.
        for (int i = 0; i <= 10; i++) {
            createUser("Zedeightpagev" + i, String.valueOf(9300000310L + i), 1);
        }
        logIn(1, "1");
        View page = page(open(5), VerifiedFragment.class);
        search(page, "Zedeightpagev1", 2); // Zedeightpagev1 and Zedeightpagev10
        pullToRefresh(page.findViewById(R.id.swipe_refresh_layout));
        loaded();
        // Refreshing drops the search, so the full first page of ten comes back.
        assertEquals(10, VerifiedFragment.verifiedUserList.size());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Scrolling must bring a second page; the list passing ten rows shows that paging works
        // again once the search is gone.
        scrollUntil(list, () -> VerifiedFragment.verifiedUserList.size() > 10);
    }
}

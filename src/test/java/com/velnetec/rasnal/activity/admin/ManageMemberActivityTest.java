/*
 * Drives the member administration screen as an admin. Its unverified, verified and admin tabs
 * live in the ViewPager held in the static ManageMemberActivity.viewPager. The "From" extra picks
 * the first tab: 4, 5 and 6 open tabs 0, 1 and 2, whether given as an int or a String. The helpers
 * chain: page() finds the shown fragment's loaded view, search() filters its list, tick() selects
 * a row, and act() confirms an action and waits for the server's toast, while loaded() waits for
 * the loading dialog to close. The tests move a member through the tabs and check rights by user
 * type, held swipes, offline pulls and admin search paging.
 */
package com.velnetec.rasnal.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.MemberInfoActivity;
import com.velnetec.rasnal.fragment.AdminFragment;
import com.velnetec.rasnal.fragment.UnverifiedFragment;
import com.velnetec.rasnal.fragment.VerifiedFragment;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Drives the member tabs as an admin; the helpers serve the fragment tests too. */
public class ManageMemberActivityTest extends AppTest {

    /**
     * An Integer becomes an int extra and anything else is cast to String, so other types fail
     * with ClassCastException; open(4) and open("5") show that both kinds select their tab.
     */
    static ActivityController<ManageMemberActivity> start(Object from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageMemberActivity.class);
        if (from instanceof Integer) {
            intent.putExtra("From", (int) (Integer) from);
        } else {
            intent.putExtra("From", (String) from);
        }
        return Robolectric.buildActivity(ManageMemberActivity.class, intent).setup();
    }

    public static ManageMemberActivity open(Object from) {
        return start(from).get();
    }

    public static void tab(ManageMemberActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
    }

    /** Drags the pager this share of a page to the left and lets it settle, frame by frame. */
    public static void swipe(float share) {
        ViewPager pager = ManageMemberActivity.viewPager;
        pager.beginFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // slowly: no fling
        // A negative offset drags the content left, toward the next page. With share 0.5 on a
        // pager 1000 pixels wide, it moves 500 pixels.
        pager.fakeDragBy(-pager.getWidth() * share);
        pager.endFakeDrag();
        // Sixty frames of 16 ms, about one second, step the scroller so the settling animation
        // ends before the caller reads the page.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** Waits until no request keeps the loading dialog up and a later answer had time to come. */
    public static void loaded() {
        // The 300 ms floor gives a request started by the last action time to raise its dialog
        // before this check can pass.
        long settled = System.currentTimeMillis() + 300;
        // A null latest dialog means none has been shown yet; otherwise the latest one must no
        // longer be showing.
        waitUntil(() -> System.currentTimeMillis() > settled
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The view of the shown page once it is of the given class, has loaded and lies on screen. */
    public static View page(ManageMemberActivity activity, Class<? extends Fragment> kind) {
        // A one-element array lets the lambda hand the found view out.
        View[] view = new View[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // isMenuVisible marks the pager's current page, which tells the shown fragment
                // apart from its neighbours kept alive on either side.
                if (kind.isInstance(f) && f.isMenuVisible() && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        loaded();
        int[] at = new int[2];
        view[0].getLocationInWindow(at);
        // An x of 0 in the window shows the pager has finished scrolling onto this page.
        assertEquals("page's left edge on screen", 0, at[0]);
        return view[0];
    }

    /** The list row of "Surname first ...", or null. */
    public static View row(View page, String first) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            // Names start with "Surname ", then the first name and a space, so "Zedeightadm1" does
            // not match the row of "Zedeightadm10".
            if (name.getText().toString().startsWith("Surname " + first + " ")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Searches the page (its first EditText and ImageButton) and waits for the rows. */
    public static RecyclerView search(View page, String text, int rows) {
        // Relies on the page layout: the first child is a bar whose children 0 and 1 are the text
        // field and the search button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) page).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
        loaded();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // It also waits for layout to finish, so row() sees the new child views.
        waitUntil(() -> list.getAdapter().getItemCount() == rows && !list.isLayoutRequested());
        return list;
    }

    public static void tick(View page, String first) {
        // Throws NullPointerException when no laid-out row matches the name.
        row(page, first).findViewById(R.id.ckbxUserSelect).performClick();
    }

    /** Clicks the action button, answers Yes and waits for the server's message and the reload. */
    public static void act(View page, int button, String message) {
        page.findViewById(button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes is the positive button; the toast that follows carries the server's message.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(message);
        // Waiting after the toast lets the reload that follows the action finish before the next
        // step.
        loaded();
    }

    @Test
    public void memberGoesThroughTheTabs() throws Exception {
        UserModel m = createUser("Zedeightjourney", "9300000101", 0);
        logIn(1, "1");
        // A "From" of 4 opens the unverified tab at index 0.
        ManageMemberActivity activity = open(4);
        assertEquals(0, ManageMemberActivity.viewPager.getCurrentItem());
        View unverified = page(activity, UnverifiedFragment.class);
        search(unverified, "Zedeightjourney", 1);
        tick(unverified, "Zedeightjourney");
        assertEquals(View.VISIBLE, unverified.findViewById(R.id.linear_unverified).getVisibility());
        // Verifying moves the member to the verified tab. From there, marking as admin moves it to
        // the admin tab, and marking as user moves it back to verified, where deletion leaves a
        // search with zero rows.
        act(unverified, R.id.btn_unverified, "User(s) verified successfully");

        tab(activity, 1);
        View verified = page(activity, VerifiedFragment.class);
        search(verified, "Zedeightjourney", 1);
        tick(verified, "Zedeightjourney");
        act(verified, R.id.btn_verified_admin, "User(s) marked as admin successfully");

        tab(activity, 2);
        View admin = page(activity, AdminFragment.class);
        search(admin, "Zedeightjourney", 1);
        row(admin, "Zedeightjourney").findViewById(R.id.tvName).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), info.getComponent().getClassName());
        // The admin tab passes "From" 6 on to MemberInfoActivity, together with the member as the
        // serializable "usermodel" extra.
        assertEquals(6, info.getIntExtra("From", 0));
        assertEquals(m.getUserId(), ((UserModel) info.getSerializableExtra("usermodel")).getUserId());
        tick(admin, "Zedeightjourney");
        act(admin, R.id.btn_admin, "User(s) marked as user successfully");

        tab(activity, 1);
        verified = page(activity, VerifiedFragment.class);
        search(verified, "Zedeightjourney", 1);
        tick(verified, "Zedeightjourney");
        act(verified, R.id.btn_verified_delete, "Deleted successfully");
        search(verified, "Zedeightjourney", 0);
    }

    @Test
    public void fromOpensItsTabAndRowsOpenMemberInfo() throws Exception {
        createUser("Zedeightfromv", "9300000102", 1);
        createUser("Zedeightfromu", "9300000103", 0);
        logIn(1, "1");
        ManageMemberActivity activity = open("5");
        // The String "5" opens tab 1, just as an int would.
        assertEquals(1, ManageMemberActivity.viewPager.getCurrentItem());
        View verified = page(activity, VerifiedFragment.class);
        search(verified, "Zedeightfromv", 1);
        row(verified, "Zedeightfromv").findViewById(R.id.tvName).performClick();
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("From", 0));

        activity = open(4);
        View unverified = page(activity, UnverifiedFragment.class);
        search(unverified, "Zedeightfromu", 1);
        row(unverified, "Zedeightfromu").findViewById(R.id.tvName).performClick();
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("From", 0));

        ActivityController<ManageMemberActivity> admin = start("6");
        assertEquals(2, ManageMemberActivity.viewPager.getCurrentItem());
        // recreate() rebuilds the activity as a configuration change does; the pager must stay on
        // tab 2 and the admin page must load again.
        admin.recreate(); // turned sideways
        assertEquals(2, ManageMemberActivity.viewPager.getCurrentItem());
        page(admin.get(), AdminFragment.class);
    }

    @Test
    public void onlyTypeOneDeletesAndPromotes() throws Exception {
        UserModel m = createUser("Zedeightadmin", "9300000104", 1);
        // markadmin is called directly, so the admin tab has this member without going through the
        // screens.
        ServiceGenerator.createAPI().markadmin(String.valueOf(m.getUserId()), Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
        // With type "2", the admin and verified tabs show no selection boxes, no select-all and no
        // delete or promote buttons; after logging in again as type "1", the same member can be
        // ticked and deleted.
        logIn(1, "2");
        View admin = page(open(6), AdminFragment.class);
        search(admin, "Zedeightadmin", 1);
        assertEquals(View.GONE, row(admin, "Zedeightadmin").findViewById(R.id.ckbxUserSelect).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.checkItem_All).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.btn_admin_delete).getVisibility());
        View verified = page(open(5), VerifiedFragment.class);
        assertEquals(View.GONE, verified.findViewById(R.id.btn_verified_delete).getVisibility());
        assertEquals(View.GONE, verified.findViewById(R.id.btn_verified_admin).getVisibility());

        logIn(1, "1");
        admin = page(open(6), AdminFragment.class);
        search(admin, "Zedeightadmin", 1);
        tick(admin, "Zedeightadmin");
        act(admin, R.id.btn_admin_delete, "Deleted successfully");
        search(admin, "Zedeightadmin", 0);
    }

    private static final List<Class<? extends Fragment>> TABS =
            Arrays.asList(UnverifiedFragment.class, VerifiedFragment.class, AdminFragment.class);

    /** One unverified, one verified and one admin member, so each tab has a row. */
    private static void oneOnEachTab(String first, int mobileBase) throws Exception {
        // Mobile numbers are 9300000000 plus the base, plus 1 and plus 2, so a base of 110 gives
        // 9300000110 to 9300000112; bases 10 apart never clash.
        createUser(first + "u", String.valueOf(9300000000L + mobileBase), 0);
        createUser(first + "v", String.valueOf(9300000001L + mobileBase), 1);
        UserModel a = createUser(first + "a", String.valueOf(9300000002L + mobileBase), 1);
        // The third member is promoted through the API, so the admin tab has a row.
        ServiceGenerator.createAPI().markadmin(String.valueOf(a.getUserId()), Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
        logIn(1, "1");
    }

    @Test
    public void aHeldSwipeShowsNoRowsOfTheEmptiedList() throws Exception {
        oneOnEachTab("Zedeightdrag", 110);
        for (int tab = 0; tab < 3; tab++) {
            // tab + 4 is the "From" value that opens each tab.
            RecyclerView list = page(open(tab + 4), TABS.get(tab)).findViewById(R.id.recyclerView);
            assertTrue(list.getChildCount() > 0);
            ViewPager pager = ManageMemberActivity.viewPager;
            pager.beginFakeDrag();
            // The first tab is dragged left, toward the next page, and the others right, toward
            // the previous page.
            pager.fakeDragBy((tab == 0 ? -0.1f : 0.1f) * pager.getWidth()); // held, not let go
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // While the drag is held, the list must lay out exactly as many child views as its
            // adapter holds, so no rows of an emptied list stay on screen.
            assertEquals(TABS.get(tab).getSimpleName(), list.getAdapter().getItemCount(), list.getChildCount());
            // Ending the drag releases the pager before the next round opens a new screen.
            pager.endFakeDrag();
        }
    }

    @Test
    public void anOfflinePullStopsTheSpinnerAndKeepsTheRows() throws Exception {
        oneOnEachTab("Zedeightoffline", 120);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so each round can start online and then go offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (int tab = 0; tab < 3; tab++) {
            shadowOf(cm).setActiveNetworkInfo(online);
            ManageMemberActivity activity = open(tab + 4);
            View page = page(activity, TABS.get(tab));
            // Going offline only after the page has loaded means its rows are already in place.
            shadowOf(cm).setActiveNetworkInfo(null);
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_layout);
            swipe.setRefreshing(true); // as the pull itself does
            pullToRefresh(swipe);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(TABS.get(tab).getSimpleName(), swipe.isRefreshing());
            RecyclerView list = page.findViewById(R.id.recyclerView);
            // A row still opens MemberInfoActivity after the offline pull, so the loaded rows
            // survived the failed refresh.
            list.getChildAt(0).findViewById(R.id.tvName).performClick();
            assertEquals(MemberInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        open(5); // offline from the start
        // Created offline, the screen shows the connect string as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminSearchIsNotPagedWithTheFullListWhichPagesAgainAfterRefresh() throws Exception {
        // Eleven admins, numbered 0 to 10, so the full list holds more than one page of ten.
        for (int i = 0; i <= 10; i++) {
            UserModel a = createUser("Zedeightadm" + i, String.valueOf(9300000130L + i), 1);
            ServiceGenerator.createAPI().markadmin(String.valueOf(a.getUserId()), Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
        }
        logIn(1, "1");
        View admin = page(open(6), AdminFragment.class);
        RecyclerView list = search(admin, "Zedeightadm1", 2); // Zedeightadm1 and Zedeightadm10
        loaded();
        // The search result holds only the two matches; no further page is added.
        assertEquals(2, list.getAdapter().getItemCount());
        pullToRefresh(admin.findViewById(R.id.swipe_refresh_layout));
        loaded();
        // After the pull, the full list shows a first page of ten again, and scrolling must load
        // more than ten.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollUntil(list, () -> list.getAdapter().getItemCount() > 10);
    }
}

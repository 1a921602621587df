/*
 * Robolectric tests for the unverified-members page of the member management screen; each test
 * first registers its own eleven members, logs in and opens that page. The tests read the
 * fragment's static unverfiedUser list directly to see what has loaded, so each check relies on
 * that shared list being current once loaded() returns. One test checks that a pull to refresh
 * starts paging over. One checks that search, select-all and a cancelled or confirmed delete act
 * only on the matching rows. One checks that a row ticked by hand keeps its tick as later pages
 * arrive.
 */
package com.velnetec.rasnal.fragment;

import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.act;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.loaded;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.open;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.page;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.search;
import static com.velnetec.rasnal.activity.admin.ManageMemberActivityTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UnverifiedFragmentTest extends AppTest {

    /** Eleven new unverified members, so the list has a second page. */
    private static void register(String first, int mobileBase) throws Exception {
        // i runs from 0 to 10 inclusive. With mobileBase 200 the numbers are 9300000200 to
        // 9300000210, and the bases 200, 220 and 240 used below keep the three tests' numbers
        // apart.
        for (int i = 0; i <= 10; i++) {
            createUser(first + i, String.valueOf(9300000000L + mobileBase + i), 0);
        }
    }

    /** Scrolls to the last row until no more rows come. */
    private static int scrollToEnd(RecyclerView list) {
        int before;
        do {
            // before is the count at the start of a pass, and scrolling to its last row asks for
            // more. The loop stops on the first pass that adds nothing: for example 10 rows, then
            // 20 after a scroll, then still 20 returns 20.
            before = UnverifiedFragment.unverfiedUser.size();
            list.scrollToPosition(before - 1);
            loaded();
        } while (UnverifiedFragment.unverfiedUser.size() > before);
        return before;
    }

    @Test
    public void listsPageByPageAgainAfterRefresh() throws Exception {
        register("Zedeightpage", 200);
        logIn(1, "1");
        View page = page(open(4), UnverifiedFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Right after opening, the list holds ten rows, although at least eleven unverified
        // members exist.
        assertEquals(10, UnverifiedFragment.unverfiedUser.size());
        int all = scrollToEnd(list);
        // At least the eleven members registered above must be reachable by scrolling.
        assertTrue(all >= 11);

        // Pulled down: page 1 again, then the following pages as before
        pullToRefresh(page.findViewById(R.id.swipe_refresh_layout));
        // The list is emptied as soon as the refresh starts, before the first page comes back.
        assertEquals(0, UnverifiedFragment.unverfiedUser.size());
        loaded();
        // Reaching the same total again shows that paging started over from the first page instead
        // of going on where it stopped.
        assertEquals(all, scrollToEnd(list));
    }

    @Test
    public void searchSelectsAllMatchesAndDeletesOnlyThem() throws Exception {
        register("Zedeightsel", 220);
        logIn(1, "1");
        ManageMemberActivity activity = open(4);
        page(activity, UnverifiedFragment.class);
        swipe(0.2f); // springs back: the list loads again
        View page = page(activity, UnverifiedFragment.class);
        // After the reload, the first page of ten rows is back.
        assertEquals(10, UnverifiedFragment.unverfiedUser.size());
        search(page, "Zedeightsel1", 2); // Zedeightsel1 and Zedeightsel10
        loaded();
        assertEquals(2, UnverifiedFragment.unverfiedUser.size());

        page.findViewById(R.id.checkItem_All_unverified).performClick();
        // Ticking select-all shows the bar that holds the delete button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_unverified).getVisibility());
        page.findViewById(R.id.btn_unverified_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        loaded();
        assertEquals(2, UnverifiedFragment.unverfiedUser.size());

        // This time the delete goes through, and the expected message is the one the API answers
        // for a delete.
        act(page, R.id.btn_unverified_delete, "Deleted successfully");
        // Eleven Zedeightsel members minus the two deleted leaves nine matches.
        search(page, "Zedeightsel", 9);
        page.findViewById(R.id.checkItem_All_unverified).performClick();
        // A second click on select-all clears every tick again, so the bar hides.
        page.findViewById(R.id.checkItem_All_unverified).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.linear_unverified).getVisibility());
    }

    @Test
    public void rowsTickedByHandStayTickedWhenTheNextPageLoads() throws Exception {
        register("Zedeighttick", 240);
        logIn(1, "1");
        View page = page(open(4), UnverifiedFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Before any scrolling, the first child on screen is the first item of the list, the one
        // read back below.
        list.getChildAt(0).findViewById(R.id.ckbxUserSelect).performClick();
        // More than ten rows means at least one further page arrived after the tick.
        assertTrue(scrollToEnd(list) > 10);
        assertTrue(UnverifiedFragment.unverfiedUser.get(0).isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_unverified).getVisibility());
    }
}

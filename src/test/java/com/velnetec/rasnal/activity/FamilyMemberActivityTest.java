/*
 * Drives FamilyMemberActivity through three states: an empty list, a list reloaded when the screen
 * resumes, and a list reloaded by pull to refresh. It then checks the intents that a row and the
 * add button start. The single test depends on its order: each member is created before the reload
 * that should show it, so the row counts go 0, 1, 2 in step. The helpers read the adapter's item
 * count and lay the RecyclerView out by hand so that a view holder exists for a given position.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class FamilyMemberActivityTest extends AppTest {

    @Test
    public void listsMyFamilyAndOpensMembers() throws Exception {
        UserModel me = createUser("Fam", "9200000201", 0);
        logIn(me.getUserId(), "3");
        ActivityController<FamilyMemberActivity> controller = Robolectric.buildActivity(FamilyMemberActivity.class).setup();
        FamilyMemberActivity family = controller.get();
        // With no members yet, the empty view is visible while the swipe container holding the
        // list is hidden.
        waitUntil(() -> family.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, family.findViewById(R.id.swipe_refresh_layout).getVisibility());

        // The third argument is the logged-in user's id, and the next reload is expected to list
        // this new user as a member.
        createUser("Kid", "9200000202", me.getUserId());
        controller.pause().resume(); // coming back reloads the list
        waitUntil(() -> rows(family) == 1);
        assertEquals(View.GONE, family.findViewById(R.id.llNoData).getVisibility());
        // The row shows the surname before the first name.
        assertEquals("Surname Kid F", ((TextView) row(family, 0).findViewById(R.id.tvUserName)).getText().toString());

        createUser("Baby", "9200000203", me.getUserId());
        SwipeRefreshLayout swipe = family.findViewById(R.id.swipe_refresh_layout);
        RecyclerView list = family.findViewById(R.id.recyclerView);
        list.requestLayout(); // back in the window's own layout after row()'s
        // Idling the main looper for 100 ms of fake time lets the requested layout run before the
        // pull gesture is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pullWhileServerWaits(swipe, list);
        waitUntil(() -> rows(family) == 2);
        // Once the second row has arrived, the refresh spinner must have been turned off.
        assertFalse(swipe.isRefreshing());

        // Position 1 holds the second member created, so the started MemberInfoActivity must carry
        // Baby's model and the From code 10.
        row(family, 1).findViewById(R.id.llMain).performClick();
        Intent info = shadowOf(family).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(10, info.getIntExtra("From", 0));
        assertEquals("Baby", ((UserModel) info.getSerializableExtra("usermodel")).getFirstName());

        // The add button opens AddMemberActivity, and only the presence of its flag extra is
        // checked, not its value.
        family.findViewById(R.id.linear_add_member).performClick();
        Intent add = shadowOf(family).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.hasExtra("fromfamilymemberactivity"));
    }

    /**
     * Reads the adapter's item count rather than the laid-out children, so it works without any
     * layout pass.
     */
    private static int rows(FamilyMemberActivity family) {
        return ((RecyclerView) family.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Measures and lays out the list at a fixed 480 by 800 pixels so
     * findViewHolderForAdapterPosition returns a bound holder. A position that does not fit in
     * that viewport yields null, and reading itemView then throws NullPointerException.
     */
    private static View row(FamilyMemberActivity family, int position) {
        RecyclerView list = family.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Posts notifications whose subjects carry the marker "wt9 old". It then checks
 * OldNotificationActivity's paged list, its subject search and its pull to refresh, and that a
 * search with no match shows the empty view. The first test relies on pages of ten rows in
 * newest-first order: twelve posts fill the first page, and scrolling loads the rest.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class OldNotificationActivityTest extends AppTest {

    @Test
    public void pagesThroughAllSearchesBySubjectAndRefreshes() throws Exception {
        for (int i = 1; i <= 12; i++) {
            postNotification("wt9 old " + i);
        }
        logIn(1, "3");
        OldNotificationActivity activity = Robolectric.setupActivity(OldNotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds ten rows, newest first.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("wt9 old 12", rowTexts(list, R.id.tvSubject).get(0));

        // Scrolling to position 9, the last row of the page, is expected to fetch the next page,
        // which holds "wt9 old 1".
        list.scrollToPosition(9);
        waitUntil(() -> rowTexts(list, R.id.tvSubject).contains("wt9 old 1"));

        // The upper-case query must match lower-case subjects. As a substring, "1" matches 1, 10,
        // 11 and 12.
        search(activity, "WT9 OLD 1");
        // Searching asks for further pages of the same search until one comes back empty.
        waitUntil(() -> !activity.isData);
        assertEquals(Arrays.asList("wt9 old 12", "wt9 old 11", "wt9 old 10", "wt9 old 1"), rowTexts(list, R.id.tvSubject));

        postNotification("wt9 old 13");
        pullWhileServerWaits(activity.swipe_refresh_layout, list);
        // A refresh restarts from the first page, so the new notification leads the list.
        waitUntil(() -> rowTexts(list, R.id.tvSubject).size() >= 10 && rowTexts(list, R.id.tvSubject).get(0).equals("wt9 old 13"));
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheEmptyView() throws Exception {
        logIn(1, "3");
        OldNotificationActivity activity = Robolectric.setupActivity(OldNotificationActivity.class);
        search(activity, "wt9 no such subject");
        waitUntil(() -> activity.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        // While the empty view shows, the swipe container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    private static void search(OldNotificationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_search_notification)).setText(text);
        activity.findViewById(R.id.img_search_notification).performClick();
    }
}

/*
 * Checks RecentNotificationsActivity in several ways: listing this week's notifications, filtering
 * by typed text, searching with the search button, pull to refresh, paging in pages of ten, a pull
 * while offline, and the static subtractDays date helper. The tests read the activity's isData and
 * pageIndex fields directly. isData turning false marks that no further page is expected.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

public class RecentNotificationsActivityTest extends AppTest {

    @Test
    public void listsThisWeeksNotificationsFiltersBySubjectAndRefreshes() throws Exception {
        postNotification("wt9 recent gas");
        postNotification("wt9 recent power");
        logIn(1, "3");
        RecentNotificationsActivity activity = Robolectric.setupActivity(RecentNotificationsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> rowTexts(list, R.id.tvSubject).containsAll(Arrays.asList("wt9 recent gas", "wt9 recent power")));

        settle(); // a further page asked for by the first rows lands before the local filter
        EditText search = activity.findViewById(R.id.edt_search_recentnotification);
        // Typing filters the rows already loaded, ignoring case, without the search button being
        // pressed.
        search.setText("GAS");
        waitUntil(() -> rowTexts(list, R.id.tvSubject).equals(Arrays.asList("wt9 recent gas")));

        postNotification("wt9 recent late");
        // The filter is cleared before the refresh, so all rows come back.
        search.setText("");
        pullWhileServerWaits(activity.swipe_refresh_layout, list);
        waitUntil(() -> rowTexts(list, R.id.tvSubject).contains("wt9 recent late"));
        search.setText("wt9 recent");
        // The subjects come back newest first.
        waitUntil(() -> rowTexts(list, R.id.tvSubject).equals(Arrays.asList("wt9 recent late", "wt9 recent power", "wt9 recent gas")));

        // The text is set before the new post, so only the server request made by the search
        // button can bring "power cut" into the list.
        search.setText("power");
        postNotification("wt9 recent power cut");
        activity.findViewById(R.id.img_search_recentnotification).performClick();
        waitUntil(() -> rowTexts(list, R.id.tvSubject).equals(Arrays.asList("wt9 recent power cut", "wt9 recent power")));
    }

    @Test
    public void scrollingLoadsEachFurtherPageOnceAlsoForASearch() throws Exception {
        // postNotifications returns the 25 subjects in the order the list is expected to show
        // them.
        List<String> posted = postNotifications("wt14 recent ", 25);
        logIn(1, "3");
        RecentNotificationsActivity activity = Robolectric.setupActivity(RecentNotificationsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling stops once the server has no more pages; by then every posted subject is
        // present, in order.
        scrollUntil(list, () -> !activity.isData);
        assertEquals(posted, rowTexts(list, R.id.tvSubject).stream().filter(s -> s.startsWith("wt14 recent ")).collect(Collectors.toList()));
        int next = activity.pageIndex;
        scrollUntil(list, () -> true);
        // Once isData is false, more scrolling must not advance pageIndex, so no page is asked for
        // twice.
        assertEquals(next, activity.pageIndex);

        ((EditText) activity.findViewById(R.id.edt_search_recentnotification)).setText("wt14 recent 1");
        activity.findViewById(R.id.img_search_recentnotification).performClick();
        // A search restarts paging: isData is set again and the first page has ten rows, with more
        // matches left to scroll for.
        waitUntil(() -> activity.isData && list.getAdapter().getItemCount() == 10);
        scrollUntil(list, () -> !activity.isData);
        assertEquals(posted.stream().filter(s -> s.startsWith("wt14 recent 1")).collect(Collectors.toList()), rowTexts(list, R.id.tvSubject));
    }

    @Test
    public void aPullWhileOfflineStopsTheSpinner() {
        logIn(1, "3");
        // Removing the active network makes the device appear offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecentNotificationsActivity activity = Robolectric.setupActivity(RecentNotificationsActivity.class);
        // The spinner is turned on by hand; a pull while offline must turn it off again.
        activity.swipe_refresh_layout.setRefreshing(true);
        pullToRefresh(activity.swipe_refresh_layout);
        assertFalse(activity.swipe_refresh_layout.isRefreshing());
    }

    @Test
    public void theWindowStartsSevenDaysBackPadded() {
        // GregorianCalendar months count from zero, so this is 3 March 2025. Seven days earlier is
        // 24 February, formatted day-month-year with zero padding.
        assertEquals("24-02-2025", RecentNotificationsActivity.subtractDays(new GregorianCalendar(2025, 2, 3).getTime(), 7));
        // 5 January 2025 minus seven days crosses the year boundary to 29 December 2024.
        assertEquals("29-12-2024", RecentNotificationsActivity.subtractDays(new GregorianCalendar(2025, 0, 5).getTime(), 7));
    }
}

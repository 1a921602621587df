/*
 * Tests the notification list. Posted subjects appear as rows, a subject search with picked from
 * and to dates narrows them, an emptied search brings everything back, and a pull refresh reloads.
 * Rows come ten per page: pageIndex is 2 after the first ten and 4 once all 25 have loaded, and
 * each further page loads once per scroll, for the full list and for a search alike. pick() opens
 * a date dialog from a view, sets a date and confirms it, and ConvertDateFromDDMMYYYtoYYYYMMDD
 * turns the shown day-month-year text into year-month-day.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

public class ViewNotificationActivityTest extends AppTest {

    @Test
    public void filtersBySubjectAndPickedDatesAndListsAllWhenTheSearchIsEmptied() throws Exception {
        postNotification("wt9 other");
        postNotification("wt9 view a");
        postNotification("wt9 view b");
        logIn(1, "1");
        ViewNotificationActivity activity = Robolectric.setupActivity(ViewNotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.listview_view_notification);
        View shown = activity.findViewById(R.id.swipe_refresh_layout);
        // Rows appear only after the server answers, so the wait polls until all three subjects
        // are present.
        waitUntil(() -> rowTexts(list, R.id.tvSubject).containsAll(Arrays.asList("wt9 other", "wt9 view a", "wt9 view b")));

        Calendar today = Calendar.getInstance();
        ((EditText) activity.findViewById(R.id.edt_search_members_noti)).setText("wt9 view");
        // DatePickerDialog months start at 0, so 2020, 0, 1 shows as "1-1-2020", with no leading
        // zeros.
        pick(activity.findViewById(R.id.img_from_date), 2020, 0, 1);
        pick(activity.findViewById(R.id.txt_to_date), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals("1-1-2020", ((TextView) activity.findViewById(R.id.txt_from_date)).getText().toString());
        activity.findViewById(R.id.img_search_members).performClick();
        // Only the two matching subjects remain, newest first: "b" was posted after "a".
        waitUntil(() -> rowTexts(list, R.id.tvSubject).equals(Arrays.asList("wt9 view b", "wt9 view a")));

        // A to date of 31 December 2020 lies before the posts just made, so nothing matches and
        // the list container is hidden.
        pick(activity.findViewById(R.id.img_to_date), 2020, 11, 31);
        assertEquals("31-12-2020", ((TextView) activity.findViewById(R.id.txt_to_date)).getText().toString());
        activity.findViewById(R.id.img_search_members).performClick();
        waitUntil(() -> shown.getVisibility() == View.GONE);

        ((EditText) activity.findViewById(R.id.edt_search_members_noti)).setText("");
        // Emptying the text alone, with no tap on search, shows the full list again.
        waitUntil(() -> shown.getVisibility() == View.VISIBLE && rowTexts(list, R.id.tvSubject).contains("wt9 other"));

        postNotification("wt9 view c");
        // The subject posted after the screen loaded appears once the pull has run.
        pullWhileServerWaits(activity.swipe_refresh_layout, list);
        waitUntil(() -> rowTexts(list, R.id.tvSubject).containsAll(Arrays.asList("wt9 view c", "wt9 other")));
    }

    @Test
    public void scrollingLoadsEachFurtherPageOnceAlsoForASearch() throws Exception {
        // 25 subjects fill two full pages of ten and a third page of five.
        List<String> posted = postNotifications("wt14 view ", 25);
        logIn(1, "1");
        ViewNotificationActivity activity = Robolectric.setupActivity(ViewNotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.listview_view_notification);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The load-more button hides once the last page is in, and the rows must then equal the
        // posted list in order.
        scrollUntil(list, () -> activity.btn_load_more.getVisibility() == View.GONE);
        assertEquals(posted, rowTexts(list, R.id.tvSubject).stream().filter(s -> s.startsWith("wt14 view ")).collect(Collectors.toList()));

        ((EditText) activity.findViewById(R.id.edt_search_members_noti)).setText("wt14 view");
        ((EditText) activity.findViewById(R.id.txt_from_date)).setText("1-1-2020");
        activity.findViewById(R.id.img_search_members).performClick();
        waitUntil(() -> activity.pageIndex == 2);
        assertEquals(posted.subList(0, 10), rowTexts(list, R.id.tvSubject));
        scrollUntil(list, () -> activity.btn_load_more.getVisibility() == View.GONE);
        assertEquals(posted, rowTexts(list, R.id.tvSubject));
        // One more scroll at the end must not fetch again, so pageIndex stays at 4.
        scrollUntil(list, () -> true);
        assertEquals(4, activity.pageIndex);

        // A pull starts over from the first page: pageIndex returns to 2 and only the first ten
        // rows remain.
        pullToRefresh(activity.swipe_refresh_layout);
        waitUntil(() -> activity.pageIndex == 2);
        assertEquals(posted.subList(0, 10), rowTexts(list, R.id.tvSubject));
    }

    @Test
    public void aPullWhileOfflineStopsTheSpinner() {
        logIn(1, "1");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewNotificationActivity activity = Robolectric.setupActivity(ViewNotificationActivity.class);
        // The spinner is turned on, as the pull itself would do; offline, the refresh must turn it
        // off again.
        activity.swipe_refresh_layout.setRefreshing(true);
        pullToRefresh(activity.swipe_refresh_layout);
        assertFalse(activity.swipe_refresh_layout.isRefreshing());
    }

    @Test
    public void pickedDatesAreSentAsYearMonthDay() {
        // Day and month gain leading zeros and the order is reversed: "7-3-2025" becomes
        // "2025-03-07". An empty input stays empty.
        assertEquals("2025-03-07", ViewNotificationActivity.ConvertDateFromDDMMYYYtoYYYYMMDD("7-3-2025"));
        assertEquals("2025-12-31", ViewNotificationActivity.ConvertDateFromDDMMYYYtoYYYYMMDD("31-12-2025"));
        assertEquals("", ViewNotificationActivity.ConvertDateFromDDMMYYYtoYYYYMMDD(""));
    }

    /**
     * Clicks the view that opens the date dialog, sets the date and presses OK. Idling the main
     * looper lets the chosen date reach its text field before the caller reads it.
     */
    private static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

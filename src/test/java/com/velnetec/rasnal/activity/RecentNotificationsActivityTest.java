package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class RecentNotificationsActivityTest extends AppTest {

    @Test
    public void listsThisWeeksNotificationsFiltersBySubjectAndRefreshes() throws Exception {
        post("wt9 recent gas");
        post("wt9 recent power");
        logIn(1, "3");
        RecentNotificationsActivity activity = Robolectric.setupActivity(RecentNotificationsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> subjects(list).containsAll(Arrays.asList("wt9 recent gas", "wt9 recent power")));

        EditText search = activity.findViewById(R.id.edt_search_recentnotification);
        search.setText("GAS");
        waitUntil(() -> subjects(list).equals(Arrays.asList("wt9 recent gas")));

        post("wt9 recent late");
        search.setText("");
        refresh(activity);
        waitUntil(() -> subjects(list).contains("wt9 recent late"));
        search.setText("wt9 recent");
        waitUntil(() -> subjects(list).equals(Arrays.asList("wt9 recent late", "wt9 recent power", "wt9 recent gas")));

        search.setText("power");
        post("wt9 recent power cut");
        activity.findViewById(R.id.img_search_recentnotification).performClick();
        waitUntil(() -> subjects(list).equals(Arrays.asList("wt9 recent power cut", "wt9 recent power")));
    }

    @Test
    public void theWindowStartsSevenDaysBackPadded() {
        assertEquals("24-02-2025", RecentNotificationsActivity.subtractDays(new GregorianCalendar(2025, 2, 3).getTime(), 7));
        assertEquals("29-12-2024", RecentNotificationsActivity.subtractDays(new GregorianCalendar(2025, 0, 5).getTime(), 7));
    }

    private static void post(String subject) throws Exception {
        NotificationModel n = new NotificationModel();
        n.setUserId(1);
        n.setSubject(subject);
        n.setDescription("About " + subject);
        ServiceGenerator.createAPI().sendnotifications(n, Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
    }

    /** The subjects the list shows, in order. */
    private static List<String> subjects(RecyclerView list) {
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            subjects.add(((TextView) row.itemView.findViewById(R.id.tvSubject)).getText().toString());
        }
        return subjects;
    }

    /** What a pull on the list does. */
    private static void refresh(Activity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }
}

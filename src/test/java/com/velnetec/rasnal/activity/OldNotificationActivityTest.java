package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.util.List;

public class OldNotificationActivityTest extends AppTest {

    @Test
    public void pagesThroughAllSearchesBySubjectAndRefreshes() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post("wt9 old " + i);
        }
        logIn(1, "3");
        OldNotificationActivity activity = Robolectric.setupActivity(OldNotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("wt9 old 12", subjects(list).get(0));

        list.scrollToPosition(9);
        waitUntil(() -> subjects(list).contains("wt9 old 1"));

        search(activity, "WT9 OLD 1");
        // Searching asks for further pages of the same search until one comes back empty.
        waitUntil(() -> !activity.isData);
        assertEquals(Arrays.asList("wt9 old 12", "wt9 old 11", "wt9 old 10", "wt9 old 1"), subjects(list));

        post("wt9 old 13");
        refresh(activity);
        waitUntil(() -> subjects(list).size() >= 10 && subjects(list).get(0).equals("wt9 old 13"));
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheEmptyView() throws Exception {
        logIn(1, "3");
        OldNotificationActivity activity = Robolectric.setupActivity(OldNotificationActivity.class);
        search(activity, "wt9 no such subject");
        waitUntil(() -> activity.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    private static void search(OldNotificationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_search_notification)).setText(text);
        activity.findViewById(R.id.img_search_notification).performClick();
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
    private static void refresh(OldNotificationActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipe_refresh_layout)).onRefresh();
    }
}

package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ViewNotificationActivityTest extends AppTest {

    @Test
    public void filtersBySubjectAndPickedDatesAndListsAllWhenTheSearchIsEmptied() throws Exception {
        post("wt9 other");
        post("wt9 view a");
        post("wt9 view b");
        logIn(1, "1");
        ViewNotificationActivity activity = Robolectric.setupActivity(ViewNotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.listview_view_notification);
        View shown = activity.findViewById(R.id.swipe_refresh_layout);
        waitUntil(() -> subjects(list).containsAll(Arrays.asList("wt9 other", "wt9 view a", "wt9 view b")));

        Calendar today = Calendar.getInstance();
        ((EditText) activity.findViewById(R.id.edt_search_members_noti)).setText("wt9 view");
        pick(activity.findViewById(R.id.img_from_date), 2020, 0, 1);
        pick(activity.findViewById(R.id.txt_to_date), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals("1-1-2020", ((TextView) activity.findViewById(R.id.txt_from_date)).getText().toString());
        activity.findViewById(R.id.img_search_members).performClick();
        waitUntil(() -> subjects(list).equals(Arrays.asList("wt9 view b", "wt9 view a")));

        pick(activity.findViewById(R.id.img_to_date), 2020, 11, 31);
        assertEquals("31-12-2020", ((TextView) activity.findViewById(R.id.txt_to_date)).getText().toString());
        activity.findViewById(R.id.img_search_members).performClick();
        waitUntil(() -> shown.getVisibility() == View.GONE);

        ((EditText) activity.findViewById(R.id.edt_search_members_noti)).setText("");
        waitUntil(() -> shown.getVisibility() == View.VISIBLE && subjects(list).contains("wt9 other"));

        post("wt9 view c");
        refresh(activity);
        waitUntil(() -> subjects(list).containsAll(Arrays.asList("wt9 view c", "wt9 other")));
    }

    @Test
    public void pickedDatesAreSentAsYearMonthDay() {
        assertEquals("2025-03-07", ViewNotificationActivity.ConvertDateFromDDMMYYYtoYYYYMMDD("7-3-2025"));
        assertEquals("2025-12-31", ViewNotificationActivity.ConvertDateFromDDMMYYYtoYYYYMMDD("31-12-2025"));
        assertEquals("", ViewNotificationActivity.ConvertDateFromDDMMYYYtoYYYYMMDD(""));
    }

    private static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            subjects.add(((TextView) row.itemView.findViewById(R.id.tvSubject)).getText().toString());
        }
        return subjects;
    }

    /** What a pull on the list does. */
    private static void refresh(ViewNotificationActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipe_refresh_layout)).onRefresh();
    }
}

package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class ContactUsActivityTest extends AppTest {

    @Test
    public void listsTheAdminsRefreshesAndDialsATappedOne() throws Exception {
        makeAdmin(createUser("Wt9contact", "9400000001", 0).getUserId());
        createUser("Wt9member", "9400000002", 0);
        ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, "9400000001") != null);
        assertEquals("Patel Ramesh M", ((TextView) row(list, "9000000001").itemView.findViewById(R.id.tvUserName)).getText().toString());
        assertNull(row(list, "9400000002"));

        makeAdmin(createUser("Wt9later", "9400000003", 0).getUserId());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipe_refresh_layout)).onRefresh();
        waitUntil(() -> row(list, "9400000003") != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, "9400000001").itemView.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9400000001", dial.getDataString());
    }

    private static void makeAdmin(int userId) throws Exception {
        ServiceGenerator.createAPI().markadmin(String.valueOf(userId), Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
    }

    /** The row the list shows for the mobile number, or null. */
    private static RecyclerView.ViewHolder row(RecyclerView list, String mobile) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            if (mobile.equals(((TextView) row.itemView.findViewById(R.id.tvUserNumber)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}

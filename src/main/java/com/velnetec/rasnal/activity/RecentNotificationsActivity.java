/*
 * Requests notifications page by page, sending the search text and two date strings fixed in
 * onCreate: the creation moment and the day seven days before it. onCreate wires the views and
 * listeners, then requests page one. The search button, pull-to-refresh and the scroll listener
 * all go through notificationfilter, which appends each returned page to notificationModels.
 * Typing in the search field only filters the loaded items through the adapter, with no request.
 * pageIndex, isData, search and notificationModels are shared by these paths, and resetOffset has
 * to come before any fresh search or refresh.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.adapter.NotificationAdapter;
import com.velnetec.rasnal.listener.EndlessRecyclerOnScrollListener;
import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.model.NotificationResponse;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Response;

public class RecentNotificationsActivity extends BaseActivity {

    LinearLayout llNoData;
    EditText edt_search_recentnotification;
    ImageButton img_search_recentnotification;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    NotificationAdapter notificationAdapter;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    LinearLayoutManager layoutManager;
    /**
     * One-based page number sent with each request; scrolling raises it and resetOffset sets it
     * back to 1.
     */
    int pageIndex = 1;
    boolean flag = false;
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    /**
     * False after a page returns no items, which blocks further load-more requests until
     * resetOffset sets it true.
     */
    boolean isData = true;
    String search = "";
    /**
     * Captured once in onCreate; refreshes and later pages keep sending this same moment, so a
     * screen left open keeps its starting window.
     */
    Date currentDate;
    /**
     * The day seven days before currentDate as dd-MM-yyyy, also fixed for the life of the screen.
     */
    String date;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edt_search_recentnotification = findViewById(R.id.edt_search_recentnotification);
        img_search_recentnotification = findViewById(R.id.img_search_recentnotification);
        // Only language keys 0 and 1 set a title and hint; other values leave both unchanged.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            getSupportActionBar().setTitle(R.string.recentnotification);
            edt_search_recentnotification.setHint(getString(R.string.search_notifications));
        }
        else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
            getSupportActionBar().setTitle(R.string.recentnotification_gj);
            edt_search_recentnotification.setHint(getString(R.string.search_notifications_gj));
        }

        llNoData = findViewById(R.id.llNoData);
        recyclerView = findViewById(R.id.recyclerView);
        swipe_refresh_layout=findViewById(R.id.swipe_refresh_layout);

        currentDate = new Date();
        date = subtractDays(currentDate, 7);

        edt_search_recentnotification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the adapter's items locally with the trimmed text, an empty
                // string included; both branches make the same call and no request is sent.
                String strSearch = edt_search_recentnotification.getText().toString().trim();
                if (!strSearch.equals("")) {
                    notificationAdapter.filter(strSearch);
                } else {
                    notificationAdapter.filter(strSearch);
                }
            }
        });
        img_search_recentnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is kept, so load-more pages continue this search.
                search = edt_search_recentnotification.getText().toString();
                // An empty field does nothing: the list, the page and the previous query all stay
                // as they were.
                if (!search.isEmpty()) {
                    resetOffset();
                    notificationfilter(true);
                }
            }
        });
        initRecycleView();
        notificationfilter(true);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the refresh only stops the spinner: no reset and no request.
                if (Utils.isNetworkAvailable(RecentNotificationsActivity.this)) {
                    swipe_refresh_layout.setRefreshing(true);
                    resetOffset();
                    // Only the stored query is dropped; the field keeps its text.
                    search = "";
                    notificationfilter(false);
                } else {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }
        });
        setBannerAds();
    }

    private void initRecycleView() {
        // Created before createscrolevent, which builds the scroll listener over this layout
        // manager.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        createscrolevent();
        notificationAdapter = new NotificationAdapter(this, notificationModels);
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.invalidate();

    }

    public void createscrolevent() {
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(RecentNotificationsActivity.this)) {
                    // With pageIndex at 2, reaching the end requests page 3; an empty page 3 turns
                    // isData false, and scrolling then stops requesting until a search or refresh.
                    if (isData) {
                        pageIndex = pageIndex + 1;
                        notificationfilter(false);
                    }
                } else {
                    Toast.makeText(RecentNotificationsActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    /**
     * Back to page one with an emptied list. The list is cleared in place so the adapter's list
     * instance stays the same object, and the scroll listener's counters restart with pageIndex.
     */
    void resetOffset() {
        isData = true;
        if (endlessRecyclerOnScrollListener != null) {
            endlessRecyclerOnScrollListener.current_page = 1;
            endlessRecyclerOnScrollListener.previousTotal = 0;
        }
        pageIndex = 1;
        notificationModels.clear();
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the date back by the given number of calendar days in the device's default time zone
     * and formats it as day-month-year, with day and month padded to two digits. For example, a
     * resulting day of 3 in the ninth month gives "03-09-" followed by the year. The year is
     * written unpadded.
     */
    public static String subtractDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        // Calendar.add carries across month and year boundaries, so going back 7 days from the 2nd
        // lands in the previous month.
        cal.add(Calendar.DATE, -days);
        String Day = String.valueOf(cal.get(Calendar.DATE));
        // Calendar.MONTH counts from zero, hence the added 1.
        String Month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        return (Day.length() == 1 ? "0" + Day : Day) + "-" +
                (Month.length() == 1 ? "0" + Month : Month) + "-" +
                cal.get(Calendar.YEAR);
    }

    /**
     * Requests page pageIndex for the current search inside the fixed date window and appends the
     * result. isShown shows the blocking dialog only for the first load.
     */
    void notificationfilter(boolean isShown) {
        if (!Utils.isNetworkAvailable(RecentNotificationsActivity.this)) {
            Toast.makeText(RecentNotificationsActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            if (isShown)
                Utils.showLoadingDialog(RecentNotificationsActivity.this);

            ApiClient service = ServiceGenerator.createService(ApiClient.class, RecentNotificationsActivity.this);
            // The two dates go in different formats: currentDate as Date.toString text and date as
            // dd-MM-yyyy.
            Call<NotificationResponse> call = service.notificationfilter(search, String.valueOf(currentDate), date, pageIndex, Utils.getHeader(RecentNotificationsActivity.this));
            call.enqueue(new retrofit2.Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                        NotificationResponse user = response.body();
                        // String.valueOf makes this work whether the status is a number or text. A
                        // status other than 200 leaves the list and isData as they were, and the
                        // dialog and spinner are still cleared below.
                        if (String.valueOf(user.getStatus()).equals("200")) {
                            if (user.getData() != null && user.getData().size() > 0) {
                                isData = true;
                            } else {
                                isData = false;
                            }
                            // An empty page appends nothing, so items from earlier pages stay on
                            // screen.
                            if (user.getData() != null) {
                                notificationModels.addAll(user.getData());
                            }

                            // Decided on the accumulated list: an empty first page shows llNoData
                            // and hides the swipe layout, while an empty later page keeps the
                            // list.
                            if (notificationModels != null && notificationModels.size() > 0) {
                                llNoData.setVisibility(View.GONE);
                                swipe_refresh_layout.setVisibility(View.VISIBLE);
                                if (notificationAdapter == null) {
                                    initRecycleView();
                                } else {
                                    notificationAdapter.updateList(notificationModels);
                                }
                            } else {
                                llNoData.setVisibility(View.VISIBLE);
                                swipe_refresh_layout.setVisibility(View.GONE);
                            }
                        }
                    } else Utils.showToast(RecentNotificationsActivity.this, getString(R.string.msg_something_went_wrong));
                    // Reached for every reply, successful or not, so the dialog and spinner are
                    // cleared each time.
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    // Nothing in the list changes; after a failed load-more, pageIndex has already
                    // moved on, so the next scroll asks for the following page.
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.showToast(RecentNotificationsActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }
}

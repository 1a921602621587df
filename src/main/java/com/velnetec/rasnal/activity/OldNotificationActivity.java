/*
 * Shows a paged, searchable list of notifications fetched from the server, with pull-to-refresh
 * and more pages loaded as the user scrolls. onCreate wires the views, the search button and the
 * refresh listener, then requests page one. The search button, the refresh and the scroll listener
 * all end in notificationfilter, which sends the current search and pageIndex and appends the
 * returned items to notificationModels. pageIndex, isData, search and notificationModels are state
 * shared by these paths, so a new search or refresh has to go through resetOffset first.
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

import retrofit2.Call;
import retrofit2.Response;

public class OldNotificationActivity extends BaseActivity {
    SwipeRefreshLayout swipe_refresh_layout;
    EditText edt_search_notification;
    ImageButton img_search_notification;
    RecyclerView recyclerView;
    LinearLayout llNoData;
    NotificationAdapter notificationAdapter;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    LinearLayoutManager layoutManager;
    /**
     * One-based page number sent with each request; load-more raises it and resetOffset puts it
     * back to 1.
     */
    int pageIndex = 1;
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    /**
     * Turns false once a page comes back with no items, which stops load-more from asking for
     * further pages; resetOffset sets it true again.
     */
    boolean isData = true;
    /**
     * Sent with every request, load-more pages included; empty on the first load and emptied again
     * by a refresh.
     */
    String search = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        edt_search_notification = findViewById(R.id.edt_search_notification);
        img_search_notification = findViewById(R.id.img_search_notification);
        recyclerView = findViewById(R.id.recyclerView);
        llNoData = findViewById(R.id.llNoData);
        // Only language keys 0 and 1 set the title and hint; any other value leaves both as they
        // were.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            getSupportActionBar().setTitle(R.string.oldnotification);
            edt_search_notification.setHint(getString(R.string.search_notifications));
        }
        else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
            getSupportActionBar().setTitle(R.string.oldnotification_gj);
            edt_search_notification.setHint(getString(R.string.search_notifications_gj));
        }
        edt_search_notification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        img_search_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is kept, so load-more pages continue this search.
                search = edt_search_notification.getText().toString().trim();
                resetOffset();
                notificationfilter(true);
            }
        });

        // The adapter and scroll listener must exist before the first request, because resetOffset
        // and the response handler both use them.
        initRecycleView();
        notificationfilter(true);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the refresh only stops the spinner: no reset and no request.
                if (Utils.isNetworkAvailable(OldNotificationActivity.this)) {
                    swipe_refresh_layout.setRefreshing(true);
                    resetOffset();
                    // Refresh drops the stored query but not the field's text, so the reloaded
                    // list is unfiltered even while the field still shows a search.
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
        // The layout manager has to exist before createscrolevent, since the scroll listener is
        // built over it.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        createscrolevent();
        // The adapter is built over notificationModels, the same list that resetOffset clears and
        // the response handler appends to.
        notificationAdapter = new NotificationAdapter(this, notificationModels);
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.invalidate();
    }

    public void createscrolevent() {
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(OldNotificationActivity.this)) {
                    // With pageIndex at 3, reaching the end asks for page 4; if page 4 comes back
                    // empty, isData turns false and later scrolls send nothing until a search or
                    // refresh resets it.
                    if (isData) {
                        pageIndex = pageIndex + 1;
                        notificationfilter(false);
                    }
                } else {
                    Toast.makeText(OldNotificationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    void resetOffset() {
        isData = true;
        if (endlessRecyclerOnScrollListener != null) {
            // The scroll listener's own counters are set back together with pageIndex, so its
            // page count starts over with the emptied list.
            endlessRecyclerOnScrollListener.current_page = 1;
            endlessRecyclerOnScrollListener.previousTotal = 0;
        }
        pageIndex = 1;
        // Clearing before the new request makes the old items vanish at once, and page one is then
        // appended to an empty list rather than after them.
        notificationModels.clear();
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page pageIndex for the current search and appends the result. isShown picks the
     * blocking loading dialog for the first load and for searches. Refresh and load-more pass
     * false and rely on the swipe spinner or the list itself.
     */
    void notificationfilter(boolean isShown) {
        if (!Utils.isNetworkAvailable(OldNotificationActivity.this))
            Toast.makeText(OldNotificationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        else {
            if (isShown)
                Utils.showLoadingDialog(OldNotificationActivity.this);
            ApiClient service = ServiceGenerator.createService(ApiClient.class, OldNotificationActivity.this);
            // Empty strings go where RecentNotificationsActivity passes its two date strings.
            Call<NotificationResponse> call = service.notificationfilter(search,"","", pageIndex, Utils.getHeader(OldNotificationActivity.this));
            call.enqueue(new retrofit2.Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                        NotificationResponse user = response.body();
                        // String.valueOf lets this check work for either a numeric or a text
                        // status. Any other status leaves the list and isData untouched, though
                        // the spinner and dialog are still cleared below.
                        if (String.valueOf(user.getStatus()).equals("200")) {
                            if (user.getData() != null && user.getData().size() > 0) {
                                isData = true;
                            } else {
                                isData = false;
                            }
                            // An empty page appends nothing, so during load-more the items already
                            // shown stay in place.
                            if (user.getData() != null) {
                                notificationModels.addAll(user.getData());
                            }
                            // The empty view depends on the whole accumulated list, not on this
                            // page. An empty page one shows llNoData and hides the swipe layout,
                            // while an empty later page keeps the list shown.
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
                    } else Utils.showToast(OldNotificationActivity.this, getString(R.string.msg_something_went_wrong));
                    // Runs after a 200, a non-200 and an HTTP error reply alike, so neither the
                    // spinner nor the dialog stays up once a reply arrives.
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    // List state is left as it was; after a failed load-more, pageIndex has
                    // already been raised, so the next scroll asks for the page after the one that
                    // failed.
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.showToast(OldNotificationActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }
}

/*
 * Shows a pull-to-refresh list of contacts fetched from the server, and opens the dialer for a
 * tapped contact. onCreate sets the title for the stored language and wires the refresh handler,
 * then calls contactUs. contactUs checks connectivity and requests a fixed pair of user ids, then
 * either fills the list or shows an empty placeholder. The adapter is built once, by
 * initRecycleView on the first non-empty response, and later responses go through updateList. The
 * userModels field is shared by the fetch, the refresh handler and the click handler.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.adapter.UserAdapter;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseActivity {

    ArrayList<UserModel> userModels=new ArrayList<>();
    LinearLayout llNoData;
    UserAdapter userAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Wraps the base context with the stored locale before any resources load, so every string on
     * this screen resolves in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        llNoData=findViewById(R.id.llNoData);
        recyclerView=findViewById(R.id.recyclerView);
        // Only preference values 0 and 1 set a title; any other value leaves the action bar's
        // default title.
        if(PreferenceHelper.getInstance(ContactUsActivity.this).getKeyLang()==0)
        {
            getSupportActionBar().setTitle(R.string.contact_us);
        }
        else
        if(PreferenceHelper.getInstance(ContactUsActivity.this).getKeyLang()==1)
        {
            getSupportActionBar().setTitle(R.string.contact_us_gj);
        }

        swipe_refresh_layout=findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only online refreshes clear and reload the list; offline, the current rows stay
                // and the pull's spinner stops.
                if(Utils.isNetworkAvailable(ContactUsActivity.this))
                {
                    swipe_refresh_layout.setRefreshing(true);
                    // Clearing first empties the visible rows while the request runs; the adapter
                    // is null until a first non-empty response has created it.
                    userModels.clear();
                    if (userAdapter != null) {
                        userAdapter.notifyDataSetChanged();
                    }
                    contactUs();
                }
                else
                {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }
        });

        // Runs once at creation; without a network it only shows a toast and requests nothing.
        contactUs();
        setBannerAds();
    }

    void  contactUs()
    {
        if (!Utils.isNetworkAvailable(ContactUsActivity.this)) {
            swipe_refresh_layout.setRefreshing(false);
            Toast.makeText(ContactUsActivity.this,R.string.connect,Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(ContactUsActivity.this);
            ApiClient apiClient = ServiceGenerator.createService(ApiClient.class,ContactUsActivity.this);
            // Both ids go to the server as one comma-separated string.
            String userIdes="1,2";
            Call<UserResponseModel> call = apiClient.contactus(userIdes,Utils.getHeader(ContactUsActivity.this));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (!response.isSuccessful()) {
                        Utils.showToast(ContactUsActivity.this, getString(R.string.msg_something_went_wrong));
                    } else {

                        // Replaces the shared field rather than filling it, so the click handler
                        // later indexes into this new list.
                        userModels = response.body().getData();
                        if (userModels != null && userModels.size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            swipe_refresh_layout.setVisibility(View.VISIBLE);
                        // An empty first response leaves the adapter null, so a later non-empty
                        // response still creates it here.
                        if (userAdapter==null) {
                            initRecycleView();
                        } else {
                            userAdapter.updateList(userModels);
                        }
                            }
                        else {
                            // A null or empty list hides the whole swipe layout and shows the
                            // placeholder in its place.
                            llNoData.setVisibility(View.VISIBLE);
                            swipe_refresh_layout.setVisibility(View.GONE);
                        }
                    }
                    // The spinner and the loading dialog close for error status codes as well as
                    // for successful ones.
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    // Network or parsing failures leave the current rows and visibility as they
                    // were.
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.hindeLoadingDialog();
                    Toast.makeText(ContactUsActivity.this,R.string.msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Sets up a vertical list over the current userModels and attaches the row-tap handler.
     */
    private void initRecycleView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        userAdapter = new UserAdapter(ContactUsActivity.this, userModels);
        recyclerView.setAdapter(userAdapter);
        recyclerView.invalidate();
        userAdapter.setOnItemClickListener(new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The position indexes userModels, so tapping row 0 dials the first contact's
                // mobile number. ACTION_DIAL only opens the dialer with the number filled in and
                // places no call.
                callIntent.setData(Uri.parse("tel:" + userModels.get(position).getMobileNo()));
                startActivity(callIntent);
            }
        });
    }
}

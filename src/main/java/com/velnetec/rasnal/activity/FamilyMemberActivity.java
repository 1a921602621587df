/*
 * Shows the signed-in user's family members in a list, with pull-to-refresh, a tap on a row to
 * open that member's details, and a button to add a member. getFamilyMember loads the list for the
 * stored user id. It puts the list into the shared userModels field and the adapter, and switches
 * between the list and an empty-state panel. It runs from onCreate with a loading dialog and again
 * from every onResume without one, so a member added on another screen appears on return. A first
 * launch therefore sends two requests.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    LinearLayout linear_add_member,llNoData;
    UserAdapter userAdapter;

    /**
     * Starts empty and is later replaced by the list object from each response rather than
     * refilled. The row click handler reads whichever list this field holds at the moment of the
     * click.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();
    String userid;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get User Id
        userid = PreferenceHelper.getInstance(this).getUserId();

        llNoData = findViewById(R.id.llNoData);
        linear_add_member = findViewById(R.id.linear_add_member);
        linear_add_member.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);

        // Key 0 gives English labels and 1 gives Gujarati; other values keep the layout's text.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {

            getSupportActionBar().setTitle(R.string.family_member);
            ((TextView) findViewById(R.id.tvLabelAdd)).setText(getString(R.string.add));
        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {

            getSupportActionBar().setTitle(R.string.family_member_gj);
            ((TextView) findViewById(R.id.tvLabelAdd)).setText(getString(R.string.add_gj));

        }

        // Creates the adapter around the still-empty list, so the adapter exists before any data
        // arrives.
        initRecycleView();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared at once, so old entries vanish while the reload runs. When
                // offline, the spinner just stops and no toast is shown.
                if (Utils.isNetworkAvailable(FamilyMemberActivity.this)) {
                    swipe_refresh_layout.setRefreshing(true);
                    userModels.clear();
                    userAdapter.notifyDataSetChanged();
                    getFamilyMember(false);
                } else {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }
        });
        // First load, with the loading dialog (false).
        getFamilyMember(false);

        // set Ad
        setBannerAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true skips the loading dialog for this quieter reload. It also runs right after
        // onCreate.
        getFamilyMember(true);
    }

    private void initRecycleView() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the list object userModels holds at this moment.
        userAdapter = new UserAdapter(this, userModels);
        recyclerView.setAdapter(userAdapter);
        recyclerView.invalidate();

        userAdapter.setOnItemClickListener(new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FamilyMemberActivity.this, MemberInfoActivity.class);
                // The model at the clicked position goes in as an extra, so UserModel must be
                // Serializable or Parcelable for this putExtra overload. The number 10 is passed
                // under "From".
                intent.putExtra("usermodel", userModels.get(position));
                intent.putExtra("From", 10);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The add-member layout is the only view that registers this listener.
        if (v == linear_add_member) {

            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(FamilyMemberActivity.this, AddMemberActivity.class);
                intent.putExtra("fromfamilymemberactivity","fromfamilymemberactivity");
                startActivity(intent);
            } else {
                Utils.showToast(FamilyMemberActivity.this, getString(R.string.connect));
            }
        }
    }

    void getFamilyMember(boolean isResume) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(FamilyMemberActivity.this, getString(R.string.connect));
        } else {
            // The dialog is shown only when isResume is false, which matches the calls from
            // onCreate and pull-to-refresh.
            if (!isResume)
                Utils.showLoadingDialog(FamilyMemberActivity.this);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, FamilyMemberActivity.this);

            UserModel user = new UserModel();
            // A null or non-numeric stored user id throws here, before any request is sent.
            user.setParentUserId(Integer.valueOf(userid));

            Call<UserResponseModel> call = client.getfamilymember(userid, Utils.getHeader(FamilyMemberActivity.this));

            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    // An exception while handling the response, such as a null body, is caught and
                    // printed, so the spinner and dialog below still close.
                    try {
                        if (response.isSuccessful()) {
                            // Replaces the field with the response's list, which may be null; the
                            // next check covers that.
                            userModels = response.body().getData();
                            if(userModels != null && userModels.size() > 0){
                                llNoData.setVisibility(View.GONE);
                                swipe_refresh_layout.setVisibility(View.VISIBLE);
                                // userAdapter is normally already set from onCreate, so the list
                                // is usually handed to updateList instead.
                                if (userAdapter == null) {
                                    initRecycleView();
                                } else {
                                    userAdapter.updateList(userModels);
                                }
                            }else{
                                // A null or empty list hides the list area and shows the no-data
                                // panel.
                                llNoData.setVisibility(View.VISIBLE);
                                swipe_refresh_layout.setVisibility(View.GONE);
                            }

                        } else {
                            Utils.showToast(FamilyMemberActivity.this, getString(R.string.msg_something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every received response, successful or not.
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    // A failed call also closes both the spinner and the dialog, then shows a
                    // generic error.
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.showToast(FamilyMemberActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }
}

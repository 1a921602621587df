/*
 * Shows a paged, selectable list of verified members on one page of the ManageMemberActivity
 * pager, and lets the user search it and apply bulk actions to the ticked rows. Rows come from the
 * verifiedusersearch endpoint through Retrofit and are appended to a static list that the
 * VerifyUserAdapter displays directly. Each time the page becomes current, setMenuVisibility calls
 * resetOffset and then reloads page 1; scrolling to the end loads the next page. The block,
 * unverify, admin and delete buttons each ask for confirmation, then send the ticked ids joined by
 * commas. A success resets the list and reloads it. markButton keeps the action bar in step with
 * whether any row is ticked.
 */
package com.velnetec.rasnal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.AddMemberActivity;
import com.velnetec.rasnal.activity.MemberInfoActivity;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.adapter.VerifyUserAdapter;
import com.velnetec.rasnal.dialog.InfoDialog;
import com.velnetec.rasnal.interfaces.FragmentVisible;
import com.velnetec.rasnal.interfaces.OnRecyclerviewItemClickListener;
import com.velnetec.rasnal.listener.EndlessRecyclerOnScrollListener;
import com.velnetec.rasnal.model.BlockModel;
import com.velnetec.rasnal.model.BlockResponseModel;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lint check on fragment constructors is suppressed because the only constructor takes a
 * Context.
 */
@SuppressLint("ValidFragment")
public class VerifiedFragment extends Fragment implements View.OnClickListener, FragmentVisible {


    /**
     * Static, so every instance of this fragment shares one list, and the adapter is built over
     * this same instance. Loads append to it, so it must be cleared before page 1 is fetched
     * again.
     */
    static ArrayList<UserModel> verifiedUserList = new ArrayList<>();
    ImageButton img_search_members_verified, img_add_members_verified, btn_block, btn_verified_admin, btn_verified, btn_verified_delete;
    EditText edt_search_members_verified;
    /**
     * Public static, so it refers to the select-all box of whichever view was inflated last. Its
     * state decides the checked state of rows loaded afterwards.
     */
    public static CheckBox checkItem_All_verified;
    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the bulk-action buttons. markButton shows it only while at least one row is ticked.
     */
    public static LinearLayout linear_verified;
    RecyclerView recyclerView;
    ImageButton img_add_members;
    Context context;
    VerifyUserAdapter verifyUserAdapter;
    /**
     * Page number sent to the server, starting at 1. onLoadMore increments it; resetOffset, search
     * and refresh set it back to 1.
     */
    Integer pageIndex = 1;
    String userid, userTypeId;
    ArrayList<BlockModel> blockModels = new ArrayList<>();
    /**
     * isSearch is true while search results are shown, which stops endless paging. isData turns
     * false once a page comes back empty and turns true again only in resetOffset.
     */
    boolean isSearch = false, isData = true;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    SwipeRefreshLayout swipe_refresh_layout;
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The stored Context is used for every toast, preference read, network check and API client in
     * this class.
     */
    public VerifiedFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the container adds the view itself.
        View v = inflater.inflate(R.layout.fragment_verified, container, false);

        // Both ids are read once per view creation. userTypeId must be non-null for the equals
        // check below.
        userid = PreferenceHelper.getInstance(context).getUserId();
        userTypeId = PreferenceHelper.getInstance(context).getUserTypeId();
        img_search_members_verified = v.findViewById(R.id.img_search_members_verified);
        edt_search_members_verified = v.findViewById(R.id.edt_search_members_verified);
        img_add_members_verified = v.findViewById(R.id.img_add_members_verified);
        btn_block = v.findViewById(R.id.btn_block);
        linear_verified = v.findViewById(R.id.linear_verified);
        btn_verified_admin = v.findViewById(R.id.btn_verified_admin);
        btn_verified = v.findViewById(R.id.btn_verified);
        btn_verified_delete = v.findViewById(R.id.btn_verified_delete);
        checkItem_All_verified = v.findViewById(R.id.checkItem_All_verified);
        recyclerView = v.findViewById(R.id.recyclerView);
        // Only a stored type id of "1" shows the delete and admin buttons. markButton repeats this
        // check, reading preferences again, each time the bar appears.
        if (userTypeId.equals("1")) {
            btn_verified_delete.setVisibility(View.VISIBLE);
            btn_verified_admin.setVisibility(View.VISIBLE);
        } else {
            btn_verified_delete.setVisibility(View.GONE);
            btn_verified_admin.setVisibility(View.GONE);
        }

        // Every pager scroll event, on any page, empties the search box, the shared list and the
        // rows shown. Fresh rows come from setMenuVisibility when this page becomes the current
        // one. The listener is removed again in onDestroyView.
        ManageMemberActivity.viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Setting empty text fires afterTextChanged, which also resets isSearch to false.
                // A scroll therefore leaves search mode as well.
                edt_search_members_verified.setText("");
                verifiedUserList.clear();
                verifyUserAdapter.notifyDataSetChanged();
            }


            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A language key of 0 or 1 picks one of two hint strings. Any other value keeps the hint
        // set in the layout.
        if (PreferenceHelper.getInstance(context).getKeyLang() == 0) {
            edt_search_members_verified.setHint(getString(R.string.search_members));

        } else if (PreferenceHelper.getInstance(context).getKeyLang() == 1) {
            edt_search_members_verified.setHint(getString(R.string.search_members_gj));

        }
        btn_verified.setOnClickListener(this);
        btn_verified_delete.setOnClickListener(this);
        btn_verified_admin.setOnClickListener(this);
        btn_block.setOnClickListener(this);
        // Sets the bar from whatever the shared list holds right now. With no ticked row it hides
        // the bar and unticks select-all.
        markButton();
        img_add_members_verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddMemberActivity.class);
                // The extras tell AddMemberActivity which screen opened it. The screen is started
                // for a result with request code 111.
                intent.putExtra("fromverifiedactivity", "fromverifiedactivity");
                intent.putExtra("From", 5);
                startActivityForResult(intent, 111);
            }
        });

        edt_search_members_verified.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field ends search mode, as does a reload of the full listing. Typing
                // alone does not start a search; the search button does.
                if (edt_search_members_verified.getText().toString().equals("")) {
                    isSearch = false;
                }
            }
        });

        img_search_members_verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search starts from an empty list on page 1. Setting isSearch stops onLoadMore
                // from mixing unfiltered pages into the results. An empty search text still runs
                // the request, and the result is not paged.
                verifiedUserList.clear();
                isSearch = true;
                pageIndex = 1;
                if (Utils.isNetworkAvailable(context)) {
                    verifiedUserSearch();
                } else {
                    Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });

        checkItem_All_verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking select-all marks every loaded row and shows the bar; unticking clears
                // every row and hides it. On an empty list, markButton finds no ticked row and
                // unticks the box again at once.
                if (checkItem_All_verified.isChecked()) {
                    for (UserModel u : verifiedUserList
                            ) {
                        u.setChecked(true);
                    }
                    markButton();
                    verifyUserAdapter.notifyDataSetChanged();
                } else {
                    for (UserModel u : verifiedUserList
                            ) {
                        u.setChecked(false);
                    }
                    markButton();
                    verifyUserAdapter.notifyDataSetChanged();
                }
            }
        });
        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops all rows and reloads from page 1. getVerifiedUserList turns the
                // spinner off in both its success and failure callbacks. Offline the spinner stops
                // and the rows are kept.
                if (Utils.isNetworkAvailable(context)) {
                    swipe_refresh_layout.setRefreshing(true);
                    verifiedUserList.clear();
                    pageIndex = 1;
                    getVerifiedUserList();
                } else {
                    swipe_refresh_layout.setRefreshing(false);
                    Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // initRecycleView must run after recyclerView is found, because it sets that view's layout
        // manager, scroll listener and adapter.
        initRecycleView();
        // Cleared after the adapter is bound, so the page starts blank until a load appends rows.
        verifiedUserList.clear();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The endless-scroll listener is built around linearLayoutManager, so this needs the manager
     * already created; initRecycleView does this in that order. Each call adds one more listener
     * to recyclerView.
     */
    public void createscrolevent() {
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Once a page has come back empty, further scrolling to the end sends no request.
                // A search result is not paged with the unfiltered list.
                if (isData && !isSearch) {
                    // After page 1 is loaded, reaching the end of the list sets pageIndex to 2 and
                    // appends that page.
                    pageIndex++;
                    getVerifiedUserList();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    /**
     * Stops scanning at the first ticked row. When the bar is about to appear from hidden, the
     * fade1 animation starts before it is made visible. When nothing is ticked, it hides the bar
     * and unticks select-all, so the box never stays ticked with no row selected.
     */
    void markButton() {
        boolean isShow = false;
        for (UserModel u : verifiedUserList
                ) {
            if (u.isChecked()) {
                isShow = true;
                break;
            }
        }
        if (isShow) {
            if (linear_verified.getVisibility() != View.VISIBLE) {
                Animation zoomanimation = AnimationUtils.loadAnimation(context, R.anim.fade1);
                linear_verified.startAnimation(zoomanimation);
            }
            if (PreferenceHelper.getInstance(context).getUserTypeId().equals("1")) {
                btn_verified_delete.setVisibility(View.VISIBLE);
                btn_verified_admin.setVisibility(View.VISIBLE);
            } else {
                btn_verified_delete.setVisibility(View.GONE);
                btn_verified_admin.setVisibility(View.GONE);
            }
            linear_verified.setVisibility(View.VISIBLE);
        } else {
            linear_verified.setVisibility(View.GONE);
            checkItem_All_verified.setChecked(false);
        }
    }

    /**
     * The adapter gets the shared list itself, not a copy made here, so adding to or clearing that
     * list and then notifying is enough to refresh the rows.
     */
    void initRecycleView() {
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        createscrolevent();
        verifyUserAdapter = new VerifyUserAdapter(context, verifiedUserList, new OnRecyclerviewItemClickListener() {

            @Override
            public void onCheckedClick(int position, boolean isChecked) {

                // The position indexes the shared list. The row's new state is stored there before
                // markButton rescans the list.
                verifiedUserList.get(position).setChecked(isChecked);
                markButton();


            }

            @Override
            public void onListItemClick(int position) {
                Intent intent = new Intent(context, MemberInfoActivity.class);
                // The whole UserModel travels as an extra, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("usermodel", verifiedUserList.get(position));
                intent.putExtra("From", 5);
                startActivity(intent);
            }
        }, 2);
        recyclerView.setAdapter(verifyUserAdapter);
        recyclerView.invalidate();
    }


    /**
     * id holds one or more user ids joined by commas, as built in onClick.
     */
    void markUnverifiedUser(String id) {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            UserModel user = new UserModel();
            user.setUserId(Integer.valueOf(userid));
            Call<UserResponseModel> call = client.markunverifieduser(id, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Order matters: resetOffset empties the list and sets page 1, and
                        // select-all is unticked before the reload. The reload loop then gives
                        // every fetched row an unticked state, so nothing stays selected after the
                        // action.
                        resetOffset();
                        checkItem_All_verified.setChecked(false);
                        getVerifiedUserList();
                    } else {
                        // error responses carry no parsed body
                        Toast.makeText(context, response.body() != null ? response.body().getMessage()
                                : getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    Utils.hindeLoadingDialog();

                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                }
            });

        }
    }

    /**
     * Sends the current search text with pageIndex, which the search button always sets to 1. It
     * does not change isData, and it does not reset the checked state of returned rows.
     */
    void verifiedUserSearch() {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            Call<UserResponseModel> call = client.verifiedusersearch(edt_search_members_verified.getText().toString(), pageIndex, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        // Results are appended to the shared list; the click handler has already
                        // cleared it and set the page to 1. A null list adds nothing.
                        if (response.body().getData() != null) {
                            verifiedUserList.addAll(response.body().getData());
                        }

                        // The adapter is rebuilt only if it was never created; otherwise the rows
                        // already bound to the shared list are redrawn.
                        if (verifyUserAdapter == null) {
                            initRecycleView();
                        } else {
                            verifyUserAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                    }

                    Utils.hindeLoadingDialog();

                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                }
            });

        }
    }


    /**
     * The userid parameter hides the field of the same name. The block button always passes "true"
     * as flag, with the ids joined by commas.
     */
    void getBlockUnblock(String userid, String flag) {
        if (!Utils.isNetworkAvailable(context)) {

            Utils.showToast(context, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            Call<BlockResponseModel> call = client.getBlockUnblock(userid, flag, Utils.getHeader(context));
            call.enqueue(new Callback<BlockResponseModel>() {
                @Override
                public void onResponse(Call<BlockResponseModel> call, Response<BlockResponseModel> response) {
                    if (response.isSuccessful()) {
                        // Success needs both an HTTP success and a body status of 200. Comparing
                        // the text form accepts either a numeric or a string status. Any other
                        // status shows the server message and keeps the list as it is.
                        if (String.valueOf(response.body().getStatus()).equals("200")) {
                            blockModels = response.body().getData();
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            resetOffset();
                            checkItem_All_verified.setChecked(false);
                            getVerifiedUserList();
                        } else {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();

                }

                @Override
                public void onFailure(Call<BlockResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(context, context.getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }

    /**
     * Fetches page pageIndex of the full listing and appends it to the shared list. Callers that
     * want a fresh list call resetOffset first.
     */
    public void getVerifiedUserList() {
        if (!Utils.isNetworkAvailable(context)) {
            // setMenuVisibility calls this before the fragment is attached, so the string comes
            // from the context.
            Utils.showToast(context, context.getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            // An empty query asks for the full, unfiltered listing, one page at a time. The list
            // shows it again, so it pages on.
            isSearch = false;
            Call<UserResponseModel> call = client.verifiedusersearch("", pageIndex, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        // A null or empty page marks the end. For example, if page 3 returns no
                        // rows, isData becomes false, the list is unchanged, and scrolling sends
                        // nothing more until resetOffset.
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            isData = true;
                        } else {
                            isData = false;
                        }
                        // Rows loaded before this page keep their checked state.
                        int first = verifiedUserList.size();
                        if (response.body().getData() != null) {
                            verifiedUserList.addAll(response.body().getData());
                        }
                        // Each newly loaded row takes the state of select-all; rows ticked or
                        // unticked by hand stay as they are.
                        for (int i = first; i < verifiedUserList.size(); i++) {
                            verifiedUserList.get(i).setChecked(checkItem_All_verified.isChecked());
                        }
                        if (verifyUserAdapter == null) {
                            initRecycleView();
                        } else {
                            // The list passed here is the one the adapter already holds, so this
                            // only redraws it.
                            verifyUserAdapter.updateList(verifiedUserList);
                        }
                        // Runs after the new rows take the select-all state, so the bar appears
                        // when select-all was ticked and the new rows are all ticked.
                        markButton();
                    } else {
                        Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();
                    // Stops the pull-to-refresh spinner whether or not the response succeeded.
                    swipe_refresh_layout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }

    /**
     * Public, and the same as markUnverifiedUser apart from the endpoint: on success the list is
     * reset and reloaded with nothing ticked.
     */
    public void markAdmin(String id) {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            UserModel user = new UserModel();
            user.setUserId(Integer.valueOf(userid));
            Call<UserResponseModel> call = client.markadmin(id, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        resetOffset();
                        checkItem_All_verified.setChecked(false);
                        getVerifiedUserList();
                    } else {
                        // error responses carry no parsed body
                        Toast.makeText(context, response.body() != null ? response.body().getMessage()
                                : getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    Utils.hindeLoadingDialog();

                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                }
            });

        }
    }

    /**
     * Sends the ids to the deletefamilymember endpoint, then resets and reloads the list on
     * success, like the other bulk actions.
     */
    void deleteUser(String id) {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            UserModel user = new UserModel();
            user.setUserId(Integer.valueOf(userid));
            Call<UserResponseModel> call = client.deletefamilymember(id, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        resetOffset();
                        checkItem_All_verified.setChecked(false);
                        getVerifiedUserList();
                    } else {
                        // error responses carry no parsed body
                        Toast.makeText(context, response.body() != null ? response.body().getMessage()
                                : getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                }
            });

        }
    }


    @Override
    public void onClick(View view) {
        // All four buttons open an InfoDialog; only the positive choice collects ids and sends a
        // request.
        switch (view.getId()) {
            case R.id.btn_block:
                new InfoDialog(context, R.string.confirm_block, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        String ids = "";
                        if (Utils.isNetworkAvailable(context)) {
                            // Rows are walked from last to first, so ids come out in reverse list
                            // order. Ticked rows with ids 4, 7 and 9 in that order give "9,7,4,"
                            // and then "9,7,4" once the trailing comma is cut. Only this case
                            // checks the network before building the list; the others leave that
                            // check to the request method.
                            for (int i = verifiedUserList.size() - 1; i >= 0; i--) {
                                if (verifiedUserList.get(i).isChecked()) {
                                    ids += verifiedUserList.get(i).getUserId() + ",";
                                }
                            }
                            // With no ticked row the string stays empty and no request is sent.
                            if (ids.length() > 0) {
                                ids = ids.substring(0, ids.length() - 1);
                                getBlockUnblock(ids, "true");
                            }

                        } else {
                            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override

                    public void onNegativeClicked(DialogInterface dialog) {

                    }
                }.show();
                break;
            case R.id.btn_verified:
                new InfoDialog(context, R.string.confirm_message_unverified, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        String ids = "";
                        // The same reverse walk and comma join as in the block case. The ids go to
                        // markUnverifiedUser.
                        for (int i = verifiedUserList.size() - 1; i >= 0; i--) {
                            if (verifiedUserList.get(i).isChecked()) {
                                ids += verifiedUserList.get(i).getUserId() + ",";
                            }
                        }
                        if (ids.length() > 0) {
                            ids = ids.substring(0, ids.length() - 1);
                            markUnverifiedUser(ids);
                        }
                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }.show();
                break;
            case R.id.btn_verified_admin:
                new InfoDialog(context, R.string.confirm_admin, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        String ids = "";
                        // The same id collection as above. The ids go to markAdmin.
                        for (int i = verifiedUserList.size() - 1; i >= 0; i--) {
                            if (verifiedUserList.get(i).isChecked()) {
                                ids += verifiedUserList.get(i).getUserId() + ",";
                            }
                        }
                        if (ids.length() > 0) {
                            ids = ids.substring(0, ids.length() - 1);
                            markAdmin(ids);
                        }

                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }.show();
                break;
            case R.id.btn_verified_delete:
                new InfoDialog(context, R.string.confirm_delete_user, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        String ids = "";
                        // The same id collection as above. The ids go to deleteUser.
                        for (int i = verifiedUserList.size() - 1; i >= 0; i--) {
                            if (verifiedUserList.get(i).isChecked()) {
                                ids += verifiedUserList.get(i).getUserId() + ",";
                            }
                        }
                        if (ids.length() > 0) {
                            ids = ids.substring(0, ids.length() - 1);
                            deleteUser(ids);
                        }

                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }.show();
                break;
        }
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewPager is a static field of the activity, so the listener added in onCreateView would
        // otherwise keep firing into this fragment's destroyed views.
        ManageMemberActivity.viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Required by FragmentVisible. Loading is driven from setMenuVisibility instead.
     */
    @Override
    public void onFragmentVisible() {

    }

    /**
     * The pager adapter calls this with true on the page that becomes current, so each visit
     * resets paging and reloads page 1. A false value does nothing.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            resetOffset();
            getVerifiedUserList();
        }

    }

    /**
     * Sets the endless-scroll listener's own page counter back to 1 so it stays in step with
     * pageIndex, and re-enables paging through isData. It does not notify the adapter; the
     * following load redraws the rows through updateList. isSearch is left alone here, and
     * getVerifiedUserList clears it.
     */
    void resetOffset() {
        isData = true;
        if (endlessRecyclerOnScrollListener != null) {
            endlessRecyclerOnScrollListener.current_page = 1;
        }
        pageIndex = 1;
        verifiedUserList.clear();
    }
}

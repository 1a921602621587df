/*
 * Lists members from a paged server search, lets the user tick rows, and sends the ticked user ids
 * to a mark endpoint or a delete endpoint. onCreateView binds the views and hooks up the host
 * activity's static pager, the search box, the select-all box and pull-to-refresh. It then builds
 * the recycler through initRecycleView, and it loads page 1 at once if the fragment is already
 * visible. getAdminList and adminSearch both call the adminsearch endpoint and fill one static
 * list that the adapter shows, and the endless scroll listener pages through getAdminList.
 * markButton shows the action bar while any row is checked, and markUser and deleteAdmin reset
 * paging through resetOffset and reload on success.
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
import android.util.Log;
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
import com.velnetec.rasnal.activity.MemberInfoActivity;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.adapter.VerifyUserAdapter;
import com.velnetec.rasnal.dialog.InfoDialog;
import com.velnetec.rasnal.interfaces.FragmentVisible;
import com.velnetec.rasnal.interfaces.OnRecyclerviewItemClickListener;
import com.velnetec.rasnal.listener.EndlessRecyclerOnScrollListener;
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

/**
 * Suppresses the lint check that wants a public no-argument constructor, because this fragment
 * takes its Context through a constructor.
 */
@SuppressLint("ValidFragment")
public class AdminFragment extends Fragment implements View.OnClickListener, FragmentVisible {

    /**
     * Static, so these hold the views from the most recent view created by any instance of this
     * class.
     */
    public static LinearLayout linear_admin;
    public static CheckBox checkItem_All;
    /**
     * Static list shared by every instance and handed to the adapter. It is cleared by search,
     * refresh, scroll and resetOffset, and getAdminList may swap in a new list on page 1, then
     * pass it to the adapter through updateList.
     */
    static ArrayList<UserModel> adminUserList = new ArrayList<>();
    EditText edt_search_members_admin;
    ImageButton img_search_members_admin;
    ImageButton btn_admin, btn_admin_delete;
    RecyclerView recyclerView;
    VerifyUserAdapter verifyUserAdapter;
    SwipeRefreshLayout swipe_refresh_layout;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    LinearLayoutManager linearLayoutManager;
    /**
     * One-based page number sent to adminsearch. onLoadMore raises it by one, and search, refresh,
     * pager scrolling and resetOffset set it back to 1.
     */
    Integer pageIndex = 1;
    /**
     * True while adminSearch results are shown. It blocks onLoadMore and is cleared when the
     * search field becomes empty or when getAdminList runs.
     */
    boolean isSearch = false;
    /**
     * isData turns false once a page comes back empty, which stops further paging. isCalled turns
     * true after the first successful unfiltered load, so later page-1 loads replace the list
     * instead of appending to it.
     */
    boolean isData = true, isCalled = false;
    /**
     * Read from preferences in onCreateView and compared to "1", "2" and "3". A null value would
     * make the switch on it throw a NullPointerException.
     */
    String userTypeId;
    String userid;
    /**
     * Mirrors setMenuVisibility and is only read in onCreateView to decide whether to load page 1
     * right away.
     */
    private boolean isView = false;
    /**
     * Used for every preference read, toast, dialog and API client in this class.
     */
    Context context;
    /**
     * Kept so onDestroyView can remove the same listener instance that onCreateView added.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Stores the Context that the rest of the class uses in place of getActivity for most calls.
     */
    @SuppressLint("ValidFragment")
    public AdminFragment(Context context) {
        this.context = context;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context in the locale chosen by LocaleManager and passes that wrapped
        // context on to onAttach.
        super.onAttach(LocaleManager.setLocale(base));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_admin, container, false);

        // Read again each time the view is created, so a change saved in preferences shows up when
        // the view is next built.
        userTypeId = PreferenceHelper.getInstance(context).getUserTypeId();
        userid = PreferenceHelper.getInstance(context).getUserId();

        edt_search_members_admin = v.findViewById(R.id.edt_search_members_admin);
        img_search_members_admin = v.findViewById(R.id.img_search_members_admin);

        linear_admin = v.findViewById(R.id.linear_admin);
        btn_admin = v.findViewById(R.id.btn_admin);
        btn_admin_delete = v.findViewById(R.id.btn_admin_delete);

        checkItem_All = v.findViewById(R.id.checkItem_All);

        recyclerView = v.findViewById(R.id.recyclerView);

        // A language key of 0 picks the search_members hint and 1 picks search_members_gj. Any
        // other value keeps the hint set in the layout.
        if (PreferenceHelper.getInstance(context).getKeyLang() == 0) {
            edt_search_members_admin.setHint(getString(R.string.search_members));
        } else if (PreferenceHelper.getInstance(context).getKeyLang() == 1) {
            edt_search_members_admin.setHint(getString(R.string.search_members_gj));
        }

        // Fires on every scroll step of the shared pager, not just when a page is chosen. So
        // swiping away clears the search text, returns to page 1 and empties the shared list and
        // the rows shown. Removed again in onDestroyView.
        ManageMemberActivity.viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // verifyUserAdapter is only created later by initRecycleView, but this callback
                // runs only once the pager moves, after onCreateView has returned.
                edt_search_members_admin.setText("");
                pageIndex = 1;
                isCalled = false;
                adminUserList.clear();
                verifyUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must come after linear_admin, btn_admin_delete and checkItem_All are bound, because
        // markButton reads all three. Rows left checked in the static list can show the bar
        // immediately.
        markButton();

        btn_admin.setOnClickListener(this);
        btn_admin_delete.setOnClickListener(this);

        edt_search_members_admin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing does not start a search, since only the search button does. Emptying the
                // field lets endless scrolling page the unfiltered list again.
                if (edt_search_members_admin.getText().toString().equals("")) {
                    isSearch = false;
                }
            }
        });
        // Type "1" shows the delete button and the select-all box, while "2" and "3" hide both.
        // Any other value leaves the layout's visibility unchanged. markButton sets the delete
        // button again whenever the bar is shown.
        switch (userTypeId) {
            case "1":
                btn_admin_delete.setVisibility(View.VISIBLE);
                checkItem_All.setVisibility(View.VISIBLE);
                break;
            case "2":
                btn_admin_delete.setVisibility(View.GONE);
                checkItem_All.setVisibility(View.GONE);
                break;
            case "3":
                btn_admin_delete.setVisibility(View.GONE);
                checkItem_All.setVisibility(View.GONE);
                break;
        }

        img_search_members_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts from an empty list at page 1. isSearch stops onLoadMore from
                // appending unfiltered pages to the results.
                adminUserList.clear();
                isSearch = true;
                pageIndex = 1;
                if (Utils.isNetworkAvailable(context)) {
                    adminSearch();
                } else {
                    Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });

/*=======================================================================================
----------------------checkItem_All listener------------------------------
-======================================================================================*/
        checkItem_All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every row's checked flag to the box's state, then lets markButton show or
                // hide the bar. With an empty list, ticking the box leaves nothing checked, so
                // markButton hides the bar and unticks the box again.
                if (checkItem_All.isChecked()) {
                    for (UserModel model : adminUserList) {
                        model.setChecked(true);
                    }
                    markButton();
                    verifyUserAdapter.notifyDataSetChanged();
                } else {
                    for (UserModel model : adminUserList) {
                        model.setChecked(false);
                    }
                    markButton();
                    verifyUserAdapter.notifyDataSetChanged();
                }
            }
        });

        // The recycler is set up before the list is cleared. Because the adapter is built on the
        // same static list, rows kept from an earlier view are dropped before any load starts.
        initRecycleView();
        adminUserList.clear();

        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads the unfiltered list from page 1, even while a
                        // search is shown. Offline the spinner stops and the list is kept.
                        if (Utils.isNetworkAvailable(context)) {
                            // Turned on here as well, because a refresh can also be triggered
                            // without a swipe. Both getAdminList callbacks turn it off again.
                            swipe_refresh_layout.setRefreshing(true);
                            adminUserList.clear();
                            pageIndex = 1;
                            getAdminList();
                        } else {
                            swipe_refresh_layout.setRefreshing(false);
                            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        // Only true if setMenuVisibility(true) arrived before the view was built. Otherwise no
        // list is loaded here.
        if (isView) {
            resetOffset();
            getAdminList();
        }
        return v;
    }

    /*=======================================================================================
    ----------------------Mark button visible/invisible ------------------------------
    -======================================================================================*/
    void markButton() {
        // Stops at the first checked row. For example, with three rows where only the third is
        // checked, isShow becomes true on the third pass.
        boolean isShow = false;
        for (UserModel u : adminUserList) {
            if (u.isChecked()) {
                isShow = true;
                break;
            }
        }
        if (isShow) {
            // The fade plays only when the bar goes from hidden to shown, so it does not replay on
            // every further checkbox tick.
            if (linear_admin.getVisibility() != View.VISIBLE) {
                Animation zoomanimation = AnimationUtils.loadAnimation(context, R.anim.fade1);
                linear_admin.startAnimation(zoomanimation);
            }
            // The bar is shown for every user type, but the delete button inside it appears only
            // for type "1".
            if (userTypeId.equals("1")) {
                btn_admin_delete.setVisibility(View.VISIBLE);
            } else {
                btn_admin_delete.setVisibility(View.GONE);
            }
            linear_admin.setVisibility(View.VISIBLE);
        } else {
            linear_admin.setVisibility(View.GONE);
            // Unticking the last checked row by hand also clears the select-all box.
            checkItem_All.setChecked(false);

        }
    }

/*=======================================================================================
----------------------init Recycle view------------------------------
-======================================================================================*/

    void initRecycleView() {
        // The layout manager must exist before createscrolevent, because the endless listener is
        // built with it.
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        createscrolevent();
        // Row positions reported by the adapter are used directly as indexes into adminUserList.
        // The list and the adapter must therefore stay in the same order.
        verifyUserAdapter = new VerifyUserAdapter(context, adminUserList, new OnRecyclerviewItemClickListener() {
            @Override
            public void onCheckedClick(int position, boolean isChecked) {
                // Stores the tick on the model itself, so it survives rebinding and is read later
                // when the ids are collected in onClick.
                adminUserList.get(position).setChecked(isChecked);
                markButton();
            }

            @Override
            public void onListItemClick(int position) {
                Intent intent = new Intent(context, MemberInfoActivity.class);
                intent.putExtra("usermodel", adminUserList.get(position));
                intent.putExtra("From", 6);
                startActivity(intent);
            }
        }, 3);

        recyclerView.setAdapter(verifyUserAdapter);
        recyclerView.invalidate();
    }

    /*=======================================================================================
    ----------------------Create scroller event------------------------------
    -======================================================================================*/
    public void createscrolevent() {

        // The current_page that the listener passes in is ignored here, and pageIndex is tracked
        // separately. resetOffset sets both back to 1.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Once a page has come back empty, scrolling to the end asks for nothing more
                // until resetOffset sets isData to true again. A search result is not paged with
                // the unfiltered list.
                if (isData && !isSearch) {
                    pageIndex++;
                    getAdminList();
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    /*=======================================================================================
    ----------------------get Admin List API call------------------------------
    -======================================================================================*/
    public void getAdminList() {

        if (!Utils.isNetworkAvailable(context)) {
            try {
                // getString throws if the fragment is not attached to an activity, so the toast is
                // wrapped and any such error is only logged.
                Utils.showToast(context, getString(R.string.connect));
            } catch (Exception e) {
                Log.e("Error==>", "" + e.toString());
            }
        } else {
            // The loading dialog shown here is hidden in both the response callback and the
            // failure callback.
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);

            // Sends an empty query. adminSearch sends the text typed in the search field instead.
            // The list shows the unfiltered listing again, so it pages on.
            isSearch = false;
            Call<UserResponseModel> call = client.adminsearch("", pageIndex, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        // A missing or empty page turns paging off. For example, if page 3 returns
                        // no rows, isData becomes false and scrolling to the end stops calling
                        // this method.
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            isData = true;
                        } else {
                            isData = false;
                        }
                        // A null list is read as an empty page.
                        ArrayList<UserModel> data = response.body().getData() != null ? response.body().getData() : new ArrayList<UserModel>();
                        // Rows loaded before this page keep their checked state.
                        int first = pageIndex == 1 ? 0 : adminUserList.size();
                        Log.e("pageIndex ==>", "" + pageIndex);
                        Log.e("isCalled ==>", "" + isCalled);
                        // Before the first load, page 1 is appended to the list that the caller
                        // just cleared. After that, a fresh list replaces it, so the page-1 rows
                        // are never added twice.
                        if (pageIndex == 1) {
                            if (!isCalled) {
                                adminUserList.addAll(data);
                            } else {
                                adminUserList = new ArrayList<UserModel>();
                                adminUserList.addAll(data);
                            }
                        } else {
                            adminUserList.addAll(data);
                        }
                        // The rows just loaded take the state of the select-all box.
                        for (int i = first; i < adminUserList.size(); i++) {
                            adminUserList.get(i).setChecked(checkItem_All.isChecked());
                        }
                        isCalled = true;
                        if (verifyUserAdapter == null) {
                            initRecycleView();
                        } else {
                            // updateList hands the adapter the current field, which may now point
                            // to the list created just above rather than the one the adapter was
                            // built with.
                            verifyUserAdapter.updateList(adminUserList);
                        }
                        // Runs after the checked flags were copied from the select-all box, so the
                        // bar's visibility matches the rows just loaded.
                        markButton();
                    } else {
                        // An unsuccessful response leaves the list as it was, and the caller may
                        // already have cleared it. The dialog and spinner are still hidden below.
                        Utils.showToast(getActivity(), getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();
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

    /*=======================================================================================
    ----------------------mark user API call------------------------------
    -======================================================================================*/
    private void markUser(String id) {
        // id holds the comma-joined user ids built in onClick.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            UserModel user = new UserModel();
            user.setUserId(Integer.valueOf(userid));

            Call<UserResponseModel> call = client.markuser(id, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // resetOffset clears the list and the paging state, so the reload below
                        // starts again from page 1.
                        resetOffset();
                        // Unticked before the reload, because getAdminList copies the box's state
                        // onto every row it loads. Leaving it ticked would check all the new rows.
                        checkItem_All.setChecked(false);
                        getAdminList();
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

    /*=======================================================================================
    ----------------------admin search List API call------------------------------
    -======================================================================================*/
    void adminSearch() {
        // The search button always calls this with pageIndex set to 1, and the results are not
        // paged beyond that.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(context);

            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);

            // The query is the field's text at the moment of the call. Later edits do not affect a
            // request that is already sent.
            Call<UserResponseModel> call = client.adminsearch(edt_search_members_admin.getText().toString(), pageIndex, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        // Appends to whatever is in the list. Callers clear it first when a new
                        // search starts. A null list adds nothing.
                        if (response.body().getData() != null) {
                            adminUserList.addAll(response.body().getData());
                        }
                        if (verifyUserAdapter == null) {
                            initRecycleView();
                        } else {
                            // Unlike getAdminList, this calls notifyDataSetChanged and not
                            // updateList, and it copies no select-all state onto the rows it adds.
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

    /*=======================================================================================
    ----------------------delete Member api call------------------------------
    -======================================================================================*/
    void deleteAdmin(String id) {
        // Follows the same path as markUser but calls the deletefamilymember endpoint. On success
        // it also resets paging, unticks select-all and reloads page 1.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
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
                        // Clears the list and paging state before the reload, just as markUser
                        // does.
                        resetOffset();
                        checkItem_All.setChecked(false);
                        getAdminList();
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

/*=======================================================================================
----------------------on click event------------------------------
-======================================================================================*/

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
/*=======================================================================================
----------------------mark button event------------------------------
-======================================================================================*/
            case R.id.btn_admin: {
                // The action runs only after the user confirms in the dialog. Choosing the
                // negative button just closes it.
                new InfoDialog(context, R.string.confirm_verify_user, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        String ids = "";
                        // Walks from the last row to the first, so the ids come out in reverse
                        // list order. For example, checked rows with ids 7 at index 0 and 9 at
                        // index 2 give "9,7," and then "9,7" once the trailing comma is cut.
                        for (int i = adminUserList.size() - 1; i >= 0; i--) {
                            if (adminUserList.get(i).isChecked()) {
                                ids += adminUserList.get(i).getUserId() + ",";
                            }
                        }
                        // When no row is checked the string stays empty and no request is sent.
                        if (ids.length() > 0) {
                            ids = ids.substring(0, ids.length() - 1);
                            markUser(ids);
                        }
                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }.show();
                break;
            }
/*=======================================================================================
----------------------delete button event------------------------------
-======================================================================================*/
            case R.id.btn_admin_delete: {
                // The delete button is only made visible for type "1", but this handler itself
                // does not check the user type.
                new InfoDialog(context, R.string.confirm_delete_user, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        String ids = "";
                        // Builds the same comma-joined id string as the mark action, again in
                        // reverse list order.
                        for (int i = adminUserList.size() - 1; i >= 0; i--) {
                            if (adminUserList.get(i).isChecked()) {
                                ids += adminUserList.get(i).getUserId() + ",";
                            }
                        }
                        if (ids.length() > 0) {
                            ids = ids.substring(0, ids.length() - 1);
                            deleteAdmin(ids);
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager is static on the activity, so without this call each new view would add
        // another listener on top of the old ones.
        ManageMemberActivity.viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onFragmentVisible() {

    }

    /**
     * Turns paging back on and sets both page counters to 1 before emptying the list. It does not
     * notify the adapter, because the getAdminList call that follows does so.
     */
    void resetOffset() {
        isData = true;
        if (endlessRecyclerOnScrollListener != null) {
            endlessRecyclerOnScrollListener.current_page = 1;
        }
        pageIndex = 1;
        adminUserList.clear();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only read in onCreateView, so a change here takes effect the next time the view is
        // created.
        this.isView = menuVisible;
    }
}

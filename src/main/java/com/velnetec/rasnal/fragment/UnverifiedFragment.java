/*
 * Shows the unverified members in a pager tab, loads them page by page from the server, and lets
 * the user search them, tick rows, and verify or delete the ticked members in one request. The
 * static list unverfiedUser is the single store: getUnverifiedUserList and unverifiedUserSearch
 * fill it from unverifiedusersearch responses, the adapter draws it, and the row checkboxes, the
 * select-all box and markButton read and write its checked flags. pageIndex, isData and isSearch
 * together decide whether scrolling fetches another page, and resetOffset rewinds them before a
 * reload. After a verify or delete succeeds, the list is emptied and page 1 is fetched again.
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
 * The lint check on fragment constructors is suppressed because the only constructor takes a
 * Context. That context is kept in a field and used for preferences, toasts, dialogs and every
 * network call.
 */
@SuppressLint("ValidFragment")
public class UnverifiedFragment  extends Fragment implements View.OnClickListener,FragmentVisible {

    /**
     * Both values are read from PreferenceHelper on each onCreateView. userid goes through
     * Integer.valueOf in markVerifiedUser and deleteUser, so it must hold a decimal integer or
     * those methods throw NumberFormatException.
     */
    String userTypeId, userid;
    SwipeRefreshLayout swipe_refresh_layout;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    VerifyUserAdapter verifyUserAdapter;

    /**
     * Static, so one list is shared by every instance of this class and outlives any single view.
     * onCreateView clears it. A page-1 reload after the first successful load swaps in a new list
     * object.
     */
    static ArrayList<UserModel> unverfiedUser = new ArrayList<>();

    /**
     * The 1-based page number sent to the server. Pull-to-refresh, the search button, a pager
     * scroll and resetOffset set it back to 1. Only onLoadMore raises it.
     */
    int pageIndex = 1;
    /**
     * True while the results of a typed search are shown. While it is true, onLoadMore fetches
     * nothing.
     */
    boolean isSearch = false;
    /**
     * False until the first successful list load. After that, a page-1 load replaces the list
     * object instead of appending to it. A pager scroll sets it back to false.
     */
    boolean isCalled = false;
    /**
     * Turns false when a list page comes back null or empty, which stops onLoadMore. resetOffset
     * or a later non-empty page sets it true again.
     */
    boolean isData = true;

    Context context;

    ImageButton btnVerified, btnDelete;
    ImageButton img_search_members_unverified;
    EditText edt_search_members_unverified;
    /**
     * These two views are static, so they point to the layout of whichever instance last ran
     * onCreateView.
     */
    public static LinearLayout linear_unverified;
    public static CheckBox checkItem_All_unverified;
    /**
     * Holds the last value passed to setMenuVisibility. onCreateView fetches the list at once only
     * when it is true.
     */
    private boolean isView = false;
    /**
     * Set to 1 whenever onItemClick sets the select-all box from the rows' checked states.
     */
    public int isfrom = 0;
    /**
     * Kept in a field so onDestroyView can remove exactly the listener that was added.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    @SuppressLint("ValidFragment")
    public UnverifiedFragment(Context context) {
        this.context = context;
    }

    /**
     * Wraps the incoming context with LocaleManager.setLocale and passes the result to onAttach.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.onAttach(LocaleManager.setLocale(newBase));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unverified, container, false);
        userTypeId = PreferenceHelper.getInstance(context).getUserTypeId();
        userid = PreferenceHelper.getInstance(context).getUserId();
        img_search_members_unverified =v.findViewById(R.id.img_search_members_unverified);
        edt_search_members_unverified=v.findViewById(R.id.edt_search_members_unverified);
        linear_unverified = v.findViewById(R.id.linear_unverified);
        btnVerified = v.findViewById(R.id.btn_unverified);
        btnDelete = v.findViewById(R.id.btn_unverified_delete);
        checkItem_All_unverified = v.findViewById(R.id.checkItem_All_unverified);
        recyclerView = v.findViewById(R.id.recyclerView);

        // onPageScrolled fires repeatedly during any pager swipe. Each call empties the search
        // box, returns to page 1 and drops the loaded rows, also from the screen. The listener is
        // removed again in onDestroyView.
        ManageMemberActivity.viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                edt_search_members_unverified.setText("");
                pageIndex = 1;
                isCalled = false;
                unverfiedUser.clear();
                verifyUserAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The hint language follows getKeyLang: 0 uses search_members and 1 uses
        // search_members_gj. Any other value leaves the layout's own hint.
        if(PreferenceHelper.getInstance(context).getKeyLang()==0){
            edt_search_members_unverified.setHint(getString(R.string.search_members));
        }else if(PreferenceHelper.getInstance(context).getKeyLang()==1){
            edt_search_members_unverified.setHint(getString(R.string.search_members_gj));
        }
        btnVerified.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Runs before any load. It hides the action bar unless rows left ticked in the static list
        // from an earlier view are still present.
        markButton();


        edt_search_members_unverified.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isSearch turns off once the box is emptied or the full list reloads. It turns on
                // only from the search button.
                if(s.toString().equals("")){
                    isSearch=false;
                }
            }
        });
        img_search_members_unverified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cleared before the network check, so with no network it stays empty.
                // The search sends the current text at page 1. Empty text returns the unfiltered
                // first page, but isSearch stays true, so scrolling does not page on.
                unverfiedUser.clear();
                isSearch=true;
                pageIndex = 1;
                if (Utils.isNetworkAvailable(context)) {
                    unverifiedUserSearch();
                } else {
                    Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });
        checkItem_All_unverified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets every loaded row's flag to the box's state, then lets markButton show or
                // hide the action bar. With an empty list no row ends up ticked, so markButton
                // clears the box again at once.
                if(checkItem_All_unverified.isChecked()) {
                    for (UserModel u : unverfiedUser) {
                        u.setChecked(true);
                    }
                    markButton();
                    verifyUserAdapter.notifyDataSetChanged();

                } else {
                    for (UserModel u : unverfiedUser) {
                        u.setChecked(false);
                    }
                    markButton();
                    verifyUserAdapter.notifyDataSetChanged();
                }
            }
        });

        // The adapter is bound to the static list object first, and the clear that follows empties
        // that same object, so old rows do not reappear.
        initRecycleView();
        unverfiedUser.clear();

        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        // Without a network the spinner is stopped and the list is kept. With a network, page 1
        // is reloaded from scratch.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utils.isNetworkAvailable(context)) {
                    swipe_refresh_layout.setRefreshing(true);
                    unverfiedUser.clear();
                    pageIndex = 1;
                    getUnverifiedUserList();
                } else {
                    swipe_refresh_layout.setRefreshing(false);
                    Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Only the tab reported visible fetches when its view is created. Other tabs start empty
        // until pull-to-refresh or a search fills them.
        if (isView) {
            resetOffset();
            getUnverifiedUserList();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call adds another scroll listener to the RecyclerView and stores only the newest one in
     * the field. resetOffset resets only that stored listener's counter.
     */
    public void createscrolevent() {


        // Paging advances this fragment's own pageIndex and ignores the listener's current_page.
        // It only advances while isData is true and no search result is shown.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The network check comes first, so a scroll to the end without a connection shows
                // a toast even when isData or isSearch would block the fetch.
                if (Utils.isNetworkAvailable(context)) {
                    if (isData && !isSearch) {
                        pageIndex = pageIndex + 1;
                        getUnverifiedUserList();

                    }

                } else {
                    Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
                }

            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    /**
     * Shows the action bar when at least one loaded row is ticked and hides it otherwise. The fade
     * animation runs only when the bar was not already visible, so repeated ticks do not restart
     * it. Hiding also unticks select-all. For example, unticking the last ticked row hides the bar
     * and clears the box.
     */
    void markButton() {
        boolean isShow = false;
        for (UserModel u : unverfiedUser) {
            if (u.isChecked()) {
                isShow = true;
                break;
            }
        }
        if (isShow) {
            if (linear_unverified.getVisibility() != View.VISIBLE) {
                Animation zoomanimation = AnimationUtils.loadAnimation(context, R.anim.fade1);
                linear_unverified.startAnimation(zoomanimation);
            }
            linear_unverified.setVisibility(View.VISIBLE);
        } else {
            linear_unverified.setVisibility(View.GONE);
            checkItem_All_unverified.setChecked(false);
        }
    }

    void initRecycleView() {
        // Builds the layout manager first, because createscrolevent passes it to the scroll
        // listener.
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        createscrolevent();
        // The adapter receives the list object that unverfiedUser points to at this moment. Later
        // loads hand it the current list through updateList.
        verifyUserAdapter = new VerifyUserAdapter(context,unverfiedUser, new OnRecyclerviewItemClickListener() {
            @Override
            public void onCheckedClick(int position, boolean isChecked) {
                // The position indexes straight into unverfiedUser, so it must match the adapter's
                // rows.
                unverfiedUser.get(position).setChecked(isChecked);
                markButton();
            }

            @Override
            public void onListItemClick(int position) {
                Intent intent = new Intent(context, MemberInfoActivity.class);
                // The clicked UserModel travels as the "usermodel" extra together with a From
                // value of 4.
                intent.putExtra("usermodel", unverfiedUser.get(position));
                intent.putExtra("From", 4);
                startActivity(intent);
            }
        }, 1);
        recyclerView.setAdapter(verifyUserAdapter);
        recyclerView.invalidate();

        // Keeps the select-all box in step with hand-ticked rows. With 4 rows all ticked, the box
        // is ticked. With none ticked, it is cleared. With 2 of 4 ticked, it is left as it was.
        verifyUserAdapter.setOnItemClickListener(new VerifyUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                int selected = 0;
                int unselected = 0;
                for (int i = 0; i < unverfiedUser.size(); i++) {
                    if (unverfiedUser.get(i).isChecked()) {
                        selected = selected + 1;
                    } else {
                        unselected = unselected + 1;
                    }
                }
                if (selected == unverfiedUser.size()) {
                    isfrom = 1;
                    checkItem_All_unverified.setChecked(true);
                } else if (unselected == unverfiedUser.size()) {
                    isfrom = 1;
                    checkItem_All_unverified.setChecked(false);
                }

            }
        });
    }

    /**
     * Takes the comma-separated ids built in onClick. On success it shows the server's message,
     * then resetOffset empties the list and rewinds paging. Select-all is cleared before
     * getUnverifiedUserList so the reloaded rows arrive unticked, because new rows copy the box's
     * state.
     */
    void markVerifiedUser(String id) {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            UserModel user = new UserModel();
            user.setUserId(Integer.valueOf(userid));
            Call<UserResponseModel> call = client.markverifieduser(id, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        resetOffset();
                        checkItem_All_unverified.setChecked(false);
                        getUnverifiedUserList();
                    } else {
                        // an unsuccessful response carries no body
                        Utils.showToast(context, getString(R.string.msg_something_went_wrong));
                    }

                    // The loading dialog is hidden on both response paths and on failure.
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
     * Sends the search text with the current pageIndex and appends whatever comes back. Because
     * the search button clears the list and sets page 1 first, the results replace the earlier
     * rows. No second search page is fetched, since isSearch blocks onLoadMore.
     */
    void unverifiedUserSearch() {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);
            Call<UserResponseModel> call = client.unverifiedusersearch(edt_search_members_unverified.getText().toString(), pageIndex , Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {

                        // Search results are appended without updating isData. A null list adds
                        // nothing.
                        if (response.body().getData() != null) {
                            unverfiedUser.addAll(response.body().getData());
                        }

                        // If no adapter exists yet, initRecycleView builds one over the filled
                        // list. Otherwise the adapter is handed the current list.
                        if (verifyUserAdapter == null) {
                            initRecycleView();
                        } else {
                            verifyUserAdapter.updateList(unverfiedUser);
                        }

                    }else {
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
     * Loads one page of the unfiltered list. pageIndex 1 starts the list over, and higher pages
     * append to it. Callers either clear the list and set page 1 first (refresh, resetOffset) or
     * raise pageIndex (onLoadMore).
     */
    public void getUnverifiedUserList() {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(context);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, context);

            // The unfiltered list uses the search endpoint with an empty query. The list shows it
            // again, so it pages on.
            isSearch = false;
            Call<UserResponseModel> call = client.unverifiedusersearch("", pageIndex, Utils.getHeader(context));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {

                        // A null or empty page marks the end of the data, so onLoadMore stops
                        // asking for more.
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            isData = true;
                        } else {
                            isData = false;
                        }
                        // A null list is read as an empty page.
                        ArrayList<UserModel> data = response.body().getData() != null ? response.body().getData() : new ArrayList<UserModel>();
                        // Rows loaded before this page keep their checked state.
                        int first = pageIndex == 1 ? 0 : unverfiedUser.size();
                        // The first page-1 load appends to the static list, which callers have
                        // already cleared. Later page-1 loads put the data in a fresh list object,
                        // and updateList passes that object to the adapter.
                        if (pageIndex == 1) {
                            if (!isCalled) {
                            unverfiedUser.addAll(data);
                            } else {
                                unverfiedUser = new ArrayList<>();
                                unverfiedUser.addAll(data);
                            }
                        } else {
                            unverfiedUser.addAll(data);

                        }
                        // Every newly loaded user takes the select-all box's state. A page fetched
                        // while select-all is on arrives already checked, and one fetched after it
                        // was cleared arrives unchecked; rows ticked by hand stay as they are.
                        for (int i = first; i < unverfiedUser.size(); i++) {
                            unverfiedUser.get(i).setChecked(checkItem_All_unverified.isChecked());
                        }
                        isCalled = true;


                        if (verifyUserAdapter == null) {
                            initRecycleView();
                        } else {
                            verifyUserAdapter.updateList(unverfiedUser);
                        }
                        // Brings the action bar and select-all box in line with the checked flags
                        // the new rows just received.
                        markButton();
                    } else {
                        Utils.showToast(context, getString(R.string.msg_something_went_wrong));

                    }
                    Utils.hindeLoadingDialog();
                    // The refresh spinner is stopped after every response and failure, even for
                    // loads not started by pull-to-refresh.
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
     * Follows the same flow as markVerifiedUser but calls deletefamilymember. On success it
     * reloads page 1 with select-all cleared.
     */
    void deleteUser(String id) {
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
                        resetOffset();
                        checkItem_All_unverified.setChecked(false);
                        getUnverifiedUserList();
                    } else {
                        // an unsuccessful response carries no body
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
     * Both buttons first ask for confirmation through an InfoDialog. Nothing is sent on "no", or
     * on "yes" when no row is ticked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unverified:
                InfoDialog infoDialogVerify = new InfoDialog(context, R.string.confirm_verify_user, R.string.yes, R.string.no) {

                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {

                        dialog.dismiss();
                        String ids = "";
                        // Walks from the last row to the first, so ids come out in reverse display
                        // order. For example, with rows 5, 8 and 9 where 5 and 9 are ticked, the
                        // string becomes "9,5," and is trimmed to "9,5" below.
                        for (int i = unverfiedUser.size() - 1; i >= 0; i--) {

                            if (unverfiedUser.get(i).isChecked()) {
                                ids = ids + unverfiedUser.get(i).getUserId() + ",";
                            }
                        }
                        if (ids.length() > 0) {
                            ids = ids.substring(0, ids.length() - 1);
                            markVerifiedUser(ids);
                        }

                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                };
                infoDialogVerify.show();
                break;

            case R.id.btn_unverified_delete:

                InfoDialog infoDialog = new InfoDialog(context, R.string.confirm_delete_user, R.string.yes, R.string.no) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {

                        dialog.dismiss();

                        String ids = "";
                        // Builds the same reversed, comma-joined id string as the verify branch,
                        // then drops the trailing comma before calling deleteUser.
                        for (int i = unverfiedUser.size() - 1; i >= 0; i--) {

                            if (unverfiedUser.get(i).isChecked()) {
                                ids = ids + unverfiedUser.get(i).getUserId() + ",";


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
                };

                infoDialog.show();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal, later pager scrolls would keep running the listener against this
        // fragment's destroyed views.
        ManageMemberActivity.viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onFragmentVisible() {

    }
    /**
     * Rewinds paging to page 1, re-enables onLoadMore and empties the list without notifying the
     * adapter. Each caller follows with getUnverifiedUserList, which hands the adapter the new
     * data.
     */
    void resetOffset() {
        isData = true;
        if (endlessRecyclerOnScrollListener != null) {
            endlessRecyclerOnScrollListener.current_page = 1;
        }
        pageIndex = 1;
        unverfiedUser.clear();
    }
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // isView is read only in onCreateView, so a later change of visibility does not fetch on
        // its own.
        isView = visible;
    }
}

/*
 * Lists members in an expandable list: each group row shows a member's photo and full name, and
 * its single child row shows that member's contact and profile details. On creation and on
 * pull-to-refresh, Getsearchuser loads the full list. The search button runs searchmember with the
 * typed text, or falls back to the full list when the box is empty. Both requests replace
 * userModels with the response data, build a fresh ExpandableListAdapter over it, hide the loading
 * dialog and stop the refresh spinner. Tapping a photo opens a larger-image dialog, and tapping a
 * child row's number or email hands off to the dialer or a mail app.
 */
package com.velnetec.rasnal.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.GlideApp;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;
import com.velnetec.rasnal.view.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMemberActivity extends BaseActivity {

    EditText edt_search_members;
    ImageButton img_search_members;
    ExpandableListView expandablelistview_search_member;
    /**
     * Null until the first successful response builds one, which is why the refresh listener
     * checks it before notifying.
     */
    ExpandableListAdapter listAdapter;
    /**
     * Shared by every row: each getChildView call reassigns it, so it holds the name view of the
     * child bound last, not of any particular row.
     */
    TextView txt_child2__name_search_member;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Each response replaces this reference, and the new adapter is built on that same list
     * object. A clear() here therefore also empties what the current adapter displays.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();
    /**
     * Sent as the page number with every search request; it starts at 1.
     */
    int pageIndex = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleManager so resources resolve in the chosen language
        // before any view is inflated.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed when the screen opens, even though an EditText is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edt_search_members = findViewById(R.id.edt_search_members);
        expandablelistview_search_member = findViewById(R.id.expandablelistview_search_member);
        img_search_members = findViewById(R.id.img_search_members);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);

        // A stored language of 0 uses the default strings and 1 uses the _gj variants; any other
        // value leaves the title and hint from the layout.
        if (PreferenceHelper.getInstance(SearchMemberActivity.this).getKeyLang() == 0) {
            getSupportActionBar().setTitle(R.string.search_members);
            edt_search_members.setHint(getString(R.string.search_members));
        } else if (PreferenceHelper.getInstance(SearchMemberActivity.this).getKeyLang() == 1) {
            getSupportActionBar().setTitle(R.string.search_members_gj);
            edt_search_members.setHint(getString(R.string.search_members_gj));
        }
        // The first load runs only when a network is available; otherwise a toast is shown and the
        // list stays empty until a refresh or search.
        if (Utils.isNetworkAvailable(SearchMemberActivity.this)) {
            Getsearchuser();
        } else {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        }
        img_search_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(SearchMemberActivity.this)) {
                    // An empty box reloads the full list, while any text, even spaces, is sent as
                    // a search query.
                    if (edt_search_members.getText().toString().isEmpty()) {
                        Getsearchuser();
                    } else {
                        searchmember();
                    }
                } else {
                    Toast.makeText(SearchMemberActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the shared list and notifying removes the old rows at once, before the
                // new request returns.
                swipe_refresh_layout.setRefreshing(true);
                userModels.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                Getsearchuser();
            }
        });
        setBannerAds();
    }

    /**
     * Fetches the full member list using only the request header. It shows the loading dialog
     * here, and both callbacks are responsible for hiding it and stopping the spinner.
     */
    void Getsearchuser() {
        Utils.showLoadingDialog(this);
        ApiClient apiClient = ServiceGenerator.createService(ApiClient.class, this);
        Call<UserResponseModel> getsearchresult = apiClient.Getsearchuser(Utils.getHeader(this));

        getsearchresult.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                // Any exception while reading the response, such as a null body on a successful
                // code, is caught so the dialog and spinner are still cleared and a generic error
                // is shown.
                try {
                    if (response.isSuccessful()) {
                        // The new adapter wraps the response list directly, so userModels and the
                        // adapter share one list object.
                        userModels = response.body().getData();
                        listAdapter = new ExpandableListAdapter(SearchMemberActivity.this,userModels);
                        expandablelistview_search_member.setAdapter(listAdapter);
                    } else {
                        Utils.showToast(SearchMemberActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.showToast(SearchMemberActivity.this, getString(R.string.msg_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
                // The offline toast is extra: the generic error message below is shown on every
                // failure, so an offline user sees both.
                if (!Utils.isNetworkAvailable(SearchMemberActivity.this)) {
                    Toast.makeText(SearchMemberActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
                Utils.hindeLoadingDialog();
                swipe_refresh_layout.setRefreshing(false);
                Utils.showToast(SearchMemberActivity.this, getString(R.string.msg_something_went_wrong));
            }
        });
    }

    void searchmember() {
        Utils.showLoadingDialog(this);
        ApiClient apiClient = ServiceGenerator.createService(ApiClient.class, this);
        // Sends the search text, pageIndex, the stored user id and the header in one request.
        Call<UserResponseModel> searchmember = apiClient.searchmember(edt_search_members.getText().toString(), pageIndex, PreferenceHelper.getInstance(SearchMemberActivity.this).getUserId(), Utils.getHeader(this));

        searchmember.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                // Builds the list the same way as Getsearchuser, so the search results fully
                // replace the previous rows.
                if (response.isSuccessful()) {
                    userModels = response.body().getData();
                    listAdapter = new ExpandableListAdapter(SearchMemberActivity.this,userModels);
                    expandablelistview_search_member.setAdapter(listAdapter);
                }else {
                    Utils.showToast(SearchMemberActivity.this, getString(R.string.msg_something_went_wrong));
                }
                    // Runs on both the success and error paths so the dialog and spinner never
                    // remain after a response.
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);

            }
            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
                if (!Utils.isNetworkAvailable(SearchMemberActivity.this)) {
                    Toast.makeText(SearchMemberActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
                Utils.hindeLoadingDialog();
                swipe_refresh_layout.setRefreshing(false);
                Utils.showToast(SearchMemberActivity.this, getString(R.string.msg_something_went_wrong));
            }
        });
    }

    /**
     * Shows a member's name and photo in a popup; the transparent window background lets only the
     * layout's own shape show. Glide centre-crops the image and uses myprofile both while loading
     * and when the load fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showDialog(String name, String image) {
        Dialog dialog = new Dialog(this);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_image);
        TextView tvName = dialog.findViewById(R.id.tvName);
        ImageView ivProfile = dialog.findViewById(R.id.ivProfile);
        tvName.setText(name);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.myprofile);
        requestOptions.placeholder(R.drawable.myprofile);
        requestOptions.centerCrop();
        Glide.with(this).setDefaultRequestOptions(requestOptions).load(image).into(ivProfile);
        dialog.show();
    }

    /**
     * Shows one group per member, with exactly one child per group; the child is the same
     * UserModel as its group, shown in detail.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private ArrayList<UserModel> userModels;
        public ExpandableListAdapter(Context context, ArrayList<UserModel> userModels) {
            this.context = context;
            this.userModels=userModels;
        }

        @Override
        public int getGroupCount() {
            return userModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every member has exactly one detail row, whatever the data holds.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return userModels.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Ignores childPosition and returns the group's own member, since the child is only a
            // detail view of it.
            return userModels.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Always 0 in practice, because getChildrenCount allows only one child.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they do not follow a member when the list changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final UserModel headertitile = (UserModel) getGroup(groupPosition);
            // Inflates only when no recycled view is offered; a recycled row is rebound below,
            // including replacing its click listener.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.group_item_search, null);
            }
            CircleImageView img_search_member = convertView.findViewById(R.id.ivUserImage);
            TextView  txt_name_search_member = convertView.findViewById(R.id.txt_name_search_member);

            // A missing middle name is left out rather than printed as the word "null".
            txt_name_search_member.setText(headertitile.getFirstName()+" "+Objects.toString(headertitile.getMiddleName(), "")+" "+headertitile.getLastName());
            // Resets the typeface on every bind so a recycled row never keeps a style set
            // elsewhere.
            txt_name_search_member.setTypeface(null, Typeface.NORMAL);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.myprofile);
            requestOptions.placeholder(R.drawable.myprofile);
            // A missing or failing photo path shows the myprofile drawable instead of a blank
            // circle.
            GlideApp.with(context).applyDefaultRequestOptions(requestOptions).load(headertitile.getPhotoPath()).into(img_search_member);
            // Builds the name exactly as the row does, so the dialog title matches the list text.
            img_search_member.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    showDialog(headertitile.getFirstName()+" "+Objects.toString(headertitile.getMiddleName(), "")+" "+headertitile.getLastName(),headertitile.getPhotoPath());
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final UserModel  childtext = (UserModel) getChild(groupPosition, childPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.child_item_search, null);
            }
            // Writes the shared field rather than a local, so the field always ends up pointing at
            // the last bound child's name view.
            txt_child2__name_search_member = convertView.findViewById(R.id.txt_child2__name_search_member);
            final TextView txt_child2__mobile_search_member = convertView.findViewById(R.id.txt_child2__mobile_search_member);
            TextView txt_child2__address_search_member = convertView.findViewById(R.id.txt_child2__address_search_member);
            TextView txt_child2__email_search_member = convertView.findViewById(R.id.txt_child2__email_search_member);
            TextView txt_child2__gender_search_member = convertView.findViewById(R.id.txt_child2__gender_search_member);
            TextView txt_child2__maritalstatus_search_member = convertView.findViewById(R.id.txt_child2__maritalstatus_search_member);
            TextView txt_child2__education_search_member = convertView.findViewById(R.id.txt_child2__education_search_member);
            TextView txt_child2__bloodgroup_search_member = convertView.findViewById(R.id.txt_child2__bloodgroup_search_member);
            TextView txt_child2__occupation_search_member = convertView.findViewById(R.id.txt_child2__occupation_search_member);
            TextView txt_child2__occupationaddress_search_member = convertView.findViewById(R.id.txt_child2__occupationaddress_search_member);
            txt_child2__name_search_member.setText(childtext.getFirstName()+" "+Objects.toString(childtext.getMiddleName(), "")+" "+childtext.getLastName());

            // When gender equals "Female", ignoring case, the number is masked with asterisks. A
            // null or any other gender shows the real mobile number.
            if (childtext.getGender()!=null){
                if (childtext.getGender().equalsIgnoreCase("Female")){
                    txt_child2__mobile_search_member.setText(("**********"));
                }else {
                    txt_child2__mobile_search_member.setText(childtext.getMobileNo());
                }
            }else {
                txt_child2__mobile_search_member.setText(childtext.getMobileNo());
            }

            txt_child2__address_search_member.setText(childtext.getResidentAddress());
            txt_child2__email_search_member.setText(childtext.getEmailId());
            txt_child2__gender_search_member.setText(childtext.getGender());
            txt_child2__maritalstatus_search_member.setText(childtext.getMaritalStatus());
            txt_child2__education_search_member.setText(childtext.getEducation());
            txt_child2__bloodgroup_search_member.setText(childtext.getBloodGroup());
            txt_child2__occupation_search_member.setText(childtext.getOccupation());
            txt_child2__occupationaddress_search_member.setText(childtext.getOccupationAddress());

            txt_child2__mobile_search_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeats the gender check so a masked number is never sent to the dialer.
                    // ACTION_DIAL only opens the dialer prefilled with the shown text; it does not
                    // place the call.
                    if (childtext.getGender()==null || !childtext.getGender().equalsIgnoreCase("Female")){
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + txt_child2__mobile_search_member.getText().toString()));
                        startActivity(callIntent);
                    }
                }
            });

            txt_child2__email_search_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emailAdress = childtext.getEmailId();
                    // A null or empty address does nothing. Otherwise a mailto URI with subject
                    // "Feedback" and an empty body is opened.
                    if (emailAdress == null || emailAdress.equals("")) {
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("mailto:" + emailAdress + "?subject=" + "Feedback" + "&body=" + "");
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable, so only the number and email listeners react to taps
            // in them.
            return false;
        }
    }
}

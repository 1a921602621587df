/*
 * Shows the signed-in user's notifications in a paged list, either unfiltered or narrowed by
 * subject text and a from/to date range picked in dialogs. Both kinds of request go through the
 * same API call and share pageIndex, notificationModels and the adapter. A page of 10 or more rows
 * reveals the load-more button. Scrolling to the end or tapping that button repeats whichever
 * request flag selects. Clearing the search box or pulling to refresh starts again from page 1.
 */
package com.velnetec.rasnal.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists notifications page by page, either unfiltered or filtered by subject text and a from/to
 * date range. pageIndex holds the page to fetch, and flag chooses which of the two requests the
 * load-more button and pull-to-refresh repeat.
 */
public class ViewNotificationActivity extends BaseActivity {

    RecyclerView listview_view_notification;
    NotificationAdapter notificationAdapter;
    /**
     * Holds every row shown so far; page 1 replaces this reference with the response list and
     * later pages append to it, so its size grows by one page per successful load.
     */
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    /**
     * Receives each response list after the first page only; its rows are copied into
     * notificationModels, so it never holds more than the latest page.
     */
    ArrayList<NotificationModel> pageNotificationModels = new ArrayList<>();

    TextView txt_subject, txt_description, txt_datetime;
    EditText edt_search_members_noti, txt_from_date, txt_to_date;
    ImageButton img_search_members;

    //swipe_to_refresh
    SwipeRefreshLayout swipe_refresh_layout;

    //pagination
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Filled by notificationsearch from the three text fields on every call, so the next page of a
     * search uses whatever the fields hold at that moment.
     */
    String subject, fromdate, todate, userTypeId;
    /**
     * Taken from the inflated footer layout; its visibility is both what the user sees and the
     * signal the scroll listener checks before loading another page.
     */
    Button btn_load_more;
    /**
     * One-based number of the next page to request; reset to 1 for a fresh list and raised by one
     * after each successful 200 response.
     */
    int pageIndex = 1;
    /**
     * When true, load-more and refresh repeat the filtered search; when false they repeat the
     * unfiltered list request.
     */
    boolean flag = false, flag1 = false;
    View footerView;

    ImageView img_from_date, img_to_date;

    LinearLayoutManager layoutManager;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    boolean isData = true;

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context in the stored locale before any resources load, so the string
        // lookups below resolve in that language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notification);
        // Keeps the keyboard closed on entry even though the search box is an editable field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        userTypeId = PreferenceHelper.getInstance(ViewNotificationActivity.this).getUserTypeId();

        listview_view_notification = findViewById(R.id.listview_view_notification);
        edt_search_members_noti = findViewById(R.id.edt_search_members_noti);
        img_search_members = findViewById(R.id.img_search_members);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);

        // Language 0 and 1 each pick their own title and hint strings, and user type "1" gets a
        // different title from every other type; any other language value leaves the layout's
        // defaults.
        if (PreferenceHelper.getInstance(ViewNotificationActivity.this).getKeyLang() == 0) {
            if (userTypeId.equals("1")) {
                getSupportActionBar().setTitle(R.string.view_notifications);
            } else {
                getSupportActionBar().setTitle(R.string.recentnotification1);
            }

            edt_search_members_noti.setHint(getString(R.string.search_notifications));

        } else if (PreferenceHelper.getInstance(ViewNotificationActivity.this).getKeyLang() == 1) {
            if (userTypeId.equals("1")) {
                getSupportActionBar().setTitle(R.string.view_notifications_gj);
            } else {
                getSupportActionBar().setTitle(R.string.recentnotification1_gj);
            }

            edt_search_members_noti.setHint(getString(R.string.search_notifications_gj));

        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_layout, null, false);

        btn_load_more = footerView.findViewById(R.id.btn_load_more);
        // Hidden until a response shows a full page of at least 10 rows.
        btn_load_more.setVisibility(View.GONE);


        edt_search_members_noti.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only an emptied search box acts here: the screen switches back to the unfiltered
                // list from page 1. Typing text starts nothing; the search icon does that.
                if (edt_search_members_noti.getText().toString().trim().equals("")) {
                    flag = false;
                    pageIndex = 1;
                    notificationfilter();


                }

            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_load_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag) {
                    notificationsearch();
                } else {
                    notificationfilter();
                }
            }
        });

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter told before the new page-1 request, so stale
                // rows vanish at once even if the request then fails.
                swipe_refresh_layout.setRefreshing(true);
                notificationModels.clear();
                if (notificationAdapter != null) {
                    notificationAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                if (flag) {
                    notificationsearch();
                } else {
                    notificationfilter();
                }

            }
        });


        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        img_from_date = findViewById(R.id.img_from_date);
        img_to_date = findViewById(R.id.img_to_date);

        txt_from_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker always opens on today's date, because these fields are reset to the
                // current day on every tap rather than keeping the previous choice.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                final DatePickerDialog datePickerDialog = new DatePickerDialog(
                        ViewNotificationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            // monthOfYear is zero-based, so picking day 5 with month index 2
                            // writes 5-3- followed by the year, in the day-month-year order that
                            // ConvertDateFromDDMMYYYtoYYYYMMDD expects.
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                txt_from_date.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                // The dialog itself is the listener for both buttons, so OK still passes the
                // chosen date to onDateSet while the labels are replaced.
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "OK", datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "CANCEL", datePickerDialog);

                datePickerDialog.show();
            }
        });

        txt_to_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                final DatePickerDialog datePickerDialog = new DatePickerDialog(
                        ViewNotificationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                txt_to_date.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "OK", datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "CANCEL", datePickerDialog);

                datePickerDialog.show();
            }
        });

        // The calendar icons open the same pickers as tapping the date fields and write to the
        // same fields.
        img_from_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                final DatePickerDialog datePickerDialog = new DatePickerDialog(
                        ViewNotificationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                txt_from_date.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "OK", datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "CANCEL", datePickerDialog);

                datePickerDialog.show();
            }
        });

        img_to_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                final DatePickerDialog datePickerDialog = new DatePickerDialog(
                        ViewNotificationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                txt_to_date.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        "OK", datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "CANCEL", datePickerDialog);

                datePickerDialog.show();
            }
        });


        img_search_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A search starts if any one of subject, from date or to date is filled; with all
                // three empty the tap does nothing.
                if (!edt_search_members_noti.getText().toString().isEmpty() || !txt_from_date.getText().toString().isEmpty() || !txt_to_date.getText().toString().isEmpty()) {
                    flag = true;
                    pageIndex = 1;

                    notificationsearch();
                }


            }
        });


        // Loads page 1 of the unfiltered list when the screen opens.
        notificationfilter();
        setBannerAds();
    }

    /**
     * Requests one page of all notifications, where empty subject and dates mean no filter. When
     * offline it only stops the refresh spinner, shows a toast and sends nothing.
     */
    void notificationfilter() {

        // Offline, the refresh spinner is stopped so a pull-to-refresh does not spin forever, and
        // no request is sent.
        if (!Utils.isNetworkAvailable(ViewNotificationActivity.this)) {
            swipe_refresh_layout.setRefreshing(false);
            Toast.makeText(ViewNotificationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(ViewNotificationActivity.this);

            ApiClient client = ServiceGenerator.createService(ApiClient.class, ViewNotificationActivity.this);
            // Empty subject and dates ask for the unfiltered list; only the page number changes
            // between calls.
            Call<NotificationResponse> call = client.notificationfilter("", "", "", pageIndex, Utils.getHeader(ViewNotificationActivity.this));

            call.enqueue(new retrofit2.Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                        NotificationResponse user = response.body();
                        // The status is compared as text with 200; any other status updates
                        // nothing, but the loading dialog and spinner are still dismissed below.
                        if (String.valueOf(user.getStatus()).equals("200")) {

                            // Page 1 swaps in the response list; later pages are appended, so a
                            // refresh or a new search never keeps rows from the earlier list.
                            if (pageIndex == 1) {

                                notificationModels = user.getData();

                                // A full page of 10 or more rows suggests another page exists; a
                                // shorter page hides the button, which also stops the scroll
                                // listener from loading more.
                                if (notificationModels.size() >= 10) {
                                    btn_load_more.setVisibility(View.VISIBLE);


                                } else {
                                    btn_load_more.setVisibility(View.GONE);
                                }


                            } else {
                                // Clearing the list from the previous page is harmless because its
                                // rows were already copied into notificationModels.
                                pageNotificationModels.clear();
                                pageNotificationModels = user.getData();

                                if (pageNotificationModels.size() >= 10) {
                                    btn_load_more.setVisibility(View.VISIBLE);


                                } else {
                                    btn_load_more.setVisibility(View.GONE);
                                }

                                for (NotificationModel model : pageNotificationModels) {
                                    notificationModels.add(model);
                                }
                            }

                            // The list is updated before the page number advances. A failed or
                            // non-200 response therefore leaves pageIndex unchanged, and the next
                            // load asks for the same page again. An empty search may have hidden it.
                            swipe_refresh_layout.setVisibility(View.VISIBLE);
                            if (notificationAdapter == null) {
                                initRecycleView();
                            } else {
                                notificationAdapter.updateList(notificationModels);
                            }
                            pageIndex++;

                        }

                    } else {
                        Utils.showToast(ViewNotificationActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    // Runs after both successful and unsuccessful HTTP responses, so the dialog
                    // and spinner are dismissed in every outcome except an exception thrown above.
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.showToast(ViewNotificationActivity.this, getString(R.string.msg_something_went_wrong));
                }

            });
        }
    }

    private void initRecycleView() {

        // The layout manager has to exist before createscrolevent, because the scroll listener is
        // built around it.
        layoutManager = new LinearLayoutManager(ViewNotificationActivity.this);

        listview_view_notification.setLayoutManager(layoutManager);


        createscrolevent();
        // Created once, on the first successful response; later responses pass the grown list
        // through updateList instead.
        notificationAdapter = new NotificationAdapter(ViewNotificationActivity.this, notificationModels);

        listview_view_notification.setAdapter(notificationAdapter);

        listview_view_notification.invalidate();
    }

    public void createscrolevent() {

        // Reaching the end of the list does the same as tapping load-more, so it follows flag too.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(ViewNotificationActivity.this)) {
                    // Load-more is offered after a full page: another page may exist.
                    if (btn_load_more.getVisibility() == View.VISIBLE) {
                        // Clicking the hidden-or-shown button through code sends scroll-triggered
                        // loads down the same path as a tap.
                        btn_load_more.performClick();
                    }

                } else {
                    Toast.makeText(ViewNotificationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        };


        listview_view_notification.addOnScrollListener(endlessRecyclerOnScrollListener);

    }


    void notificationsearch() {

        if (!Utils.isNetworkAvailable(ViewNotificationActivity.this)) {
            swipe_refresh_layout.setRefreshing(false);
            Toast.makeText(ViewNotificationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(ViewNotificationActivity.this);


            // Trimmed so spaces alone count as an empty filter value.
            subject = edt_search_members_noti.getText().toString().trim();
            fromdate = txt_from_date.getText().toString().trim();
            todate = txt_to_date.getText().toString().trim();

            ApiClient client = ServiceGenerator.createService(ApiClient.class, ViewNotificationActivity.this);
            // Both dates go from the pickers' day-month-year text to year-month-day before
            // sending; an empty field stays empty.
            Call<NotificationResponse> call = client.notificationfilter(subject, ConvertDateFromDDMMYYYtoYYYYMMDD(fromdate),
                    ConvertDateFromDDMMYYYtoYYYYMMDD(todate), pageIndex, Utils.getHeader(ViewNotificationActivity.this));

            call.enqueue(new retrofit2.Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                        NotificationResponse user = response.body();
                        if (String.valueOf(user.getStatus()).equals("200")) {

                            if (pageIndex == 1) {

                                notificationModels = user.getData();

                                if (notificationModels.size() >= 10) {
                                    btn_load_more.setVisibility(View.VISIBLE);


                                } else {
                                    btn_load_more.setVisibility(View.GONE);
                                }


                            } else {
                                pageNotificationModels.clear();
                                pageNotificationModels = user.getData();

                                if (pageNotificationModels.size() >= 10) {
                                    btn_load_more.setVisibility(View.VISIBLE);


                                } else {
                                    btn_load_more.setVisibility(View.GONE);
                                }

                                for (NotificationModel model : pageNotificationModels) {
                                    notificationModels.add(model);
                                }
                            }


                            // An empty first page of search results hides the whole list area; an
                            // empty later page leaves earlier rows, so the area stays visible.
                            if (notificationModels != null && notificationModels.size() > 0) {


                                swipe_refresh_layout.setVisibility(View.VISIBLE);


                                if (notificationAdapter == null) {
                                    initRecycleView();
                                } else {
                                    notificationAdapter.updateList(notificationModels);
                                }

                            } else {
                                // Stays hidden until a later successful response sets it visible
                                // again, such as the unfiltered reload after the search box is
                                // cleared.
                                swipe_refresh_layout.setVisibility(View.GONE);
                            }
                            // Advances even when the page was empty, so the next request asks for
                            // the following page.
                            pageIndex++;

                        }
                    } else {
                        Utils.showToast(ViewNotificationActivity.this, getString(R.string.msg_something_went_wrong));
                    }

                    swipe_refresh_layout.setRefreshing(false);
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    Toast.makeText(ViewNotificationActivity.this, R.string.msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    //convert date formate dd-mm-yyyy to yyyy-mm-dd


    public static String ConvertDateFromDDMMYYYtoYYYYMMDD(String date) {
        // An empty date is returned unchanged, so an unset field sends no date filter.
        if (date.equals("")) {
            date = "";
        } else {
            // Expects the day-month-year form the pickers write, with at least three
            // dash-separated parts.
            String[] dateParts = date.split("-");


            // Single-digit month and day are zero-padded, so the result always has two digits for
            // each.
            if (dateParts[1].length() == 1) {
                dateParts[1] = "0" + dateParts[1];
            }
            if (dateParts[0].length() == 1) {
                dateParts[0] = "0" + dateParts[0];
            }


            // Example: 5-3-Y becomes Y-03-05, with the year part kept exactly as written.
            date = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
        }

        return date;
    }

    private void showSnackbar(String Message, View view) {


        // Builds a long-lasting bar with red action text, dark gray background and message text
        // colored from the back_round resource.
        Snackbar snackbar = Snackbar.make(view, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);


        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.back_round));

        snackbar.show();
    }
}

/*
 * Lets a user write a notification subject and description and post it to the server. onCreate
 * reads the user id and type from PreferenceHelper, then picks the title, labels, hints and
 * validation messages for language 0 or 1. It also wires the send button and the clear/back
 * button. The send button checks both fields before sendnotifications builds a NotificationModel
 * and enqueues the Retrofit call, and the callback empties the form on a 200 status. The text
 * shown in txt works as state: while it reads the clear label the back button empties the form,
 * otherwise it closes the screen, and clearField and the description watcher keep that text in
 * step.
 */
package com.velnetec.rasnal.activity.admin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.BaseActivity;
import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.model.NotificationResponse;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNotification extends BaseActivity {
    EditText edt_subject_add_notification, edt_description_add_notification;
    LinearLayout linear_save_add_notification, linear_back_add_notification;
    /**
     * add_notification and description hold the subject and description read at the moment of
     * sending; userid and userTypeId come from preferences in onCreate.
     */
    String userid, add_notification, description, userTypeId;
    /**
     * Validation messages picked by language in onCreate and passed to setError when a field is
     * blank.
     */
    String str_subject_add_notification, str_description_add_notification;
    TextView txt;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with the saved locale before anything is inflated makes later
        // resource lookups use the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notification);
        // This title is replaced further down whenever the language value is 0 or 1.
        getSupportActionBar().setTitle(R.string.send_notifications1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        userid = PreferenceHelper.getInstance(AddNotification.this).getUserId();
        userTypeId = PreferenceHelper.getInstance(AddNotification.this).getUserTypeId();

        edt_subject_add_notification = findViewById(R.id.edt_subject_add_notification);
        edt_description_add_notification = findViewById(R.id.edt_description_add_notification);
        linear_save_add_notification = findViewById(R.id.linear_save_add_notification);
        linear_back_add_notification = findViewById(R.id.linear_back_add_notification);
        txt = findViewById(R.id.txt);

        // Only language values 0 and 1 are handled. Within each, a userTypeId of "1" gets the
        // add-notification title and any other type gets the old-notification title.
        if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 0) {
            if (userTypeId.equals("1")) {
                getSupportActionBar().setTitle(R.string.addnotification);
            } else {
                getSupportActionBar().setTitle(R.string.oldnotification);
            }
            ((TextView) findViewById(R.id.labelSubject)).setText(getString(R.string.subject));
            ((TextView) findViewById(R.id.tvLabelDescription)).setText(getString(R.string.description));
            ((TextView) findViewById(R.id.tvLabelSend)).setText(getString(R.string.sendd));
            txt.setText(getString(R.string.clear));
            str_subject_add_notification = getString(R.string.entersubject);
            str_description_add_notification = getString(R.string.enterdesc);
            edt_subject_add_notification.setHint(getString(R.string.enter_subject));
            edt_description_add_notification.setHint(getString(R.string.enter_description));

        } else if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 1) {
            if (userTypeId.equals("1")) {
                getSupportActionBar().setTitle(R.string.addnotification_gj);
            } else {
                getSupportActionBar().setTitle(R.string.oldnotification_gj);
            }
            ((TextView) findViewById(R.id.labelSubject)).setText(getString(R.string.subject_gj));
            ((TextView) findViewById(R.id.tvLabelDescription)).setText(getString(R.string.description_gj));
            ((TextView) findViewById(R.id.tvLabelSend)).setText(getString(R.string.sendd_gj));
            txt.setText(getString(R.string.clear_gj));
            str_subject_add_notification = getString(R.string.entersubject_gj);
            str_description_add_notification = getString(R.string.enterdesc_gj);
            edt_subject_add_notification.setHint(getString(R.string.enter_subject_gj));
            edt_description_add_notification.setHint(getString(R.string.enter_description_gj));

        }

        // clearField empties both fields and sets txt to the back label, so the screen opens in
        // back mode even though txt was just set to the clear label.
        clearField();

        linear_save_add_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before validation. The subject is checked first, so with
                // both fields blank only the subject shows an error and takes focus. Text that is
                // only whitespace counts as blank because of trim.
                if (Utils.isNetworkAvailable(AddNotification.this)) {

                    if ((edt_subject_add_notification.getText().toString().trim()).equalsIgnoreCase("")) {
                        edt_subject_add_notification.setError(str_subject_add_notification);
                        edt_subject_add_notification.requestFocus();
                    } else if ((edt_description_add_notification.getText().toString().trim()).equalsIgnoreCase("")) {
                        edt_description_add_notification.setError(str_description_add_notification);
                        edt_description_add_notification.requestFocus();
                    } else {
                        sendnotifications();
                    }

                } else {
                    Toast.makeText(AddNotification.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });

        edt_description_add_notification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the description field drives the label. Any non-blank description switches
                // txt to the clear text and a blank one switches it back, while typing in the
                // subject alone leaves it unchanged.
                if ((edt_description_add_notification.getText().toString().trim().length()) > 0) {
                    if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 0) {
                        txt.setText(getString(R.string.clear));
                    } else if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 1) {
                        txt.setText(getString(R.string.clear_gj));
                    }
                } else {
                    if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 0) {
                        txt.setText(getString(R.string.back));
                    } else if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 1) {
                        txt.setText(getString(R.string.back_gj));
                    }
                }
            }
        });

        linear_back_add_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txt is compared with the clear string of both languages, so the check holds
                // whichever language set it. Any other text, such as the back label, closes the
                // activity.
                if (txt.getText().toString().equals(getString(R.string.clear))) {
                    clearField();
                } else {
                    if (txt.getText().toString().equals(getString(R.string.clear_gj))) {
                        clearField();
                    } else {
                        finish();
                    }
                }
            }
        });
        setBannerAds();
    }

    /**
     * Setting the description to "" also fires afterTextChanged, which sets the same back label,
     * so both paths agree.
     */
    private void clearField() {
        edt_subject_add_notification.setText("");
        edt_description_add_notification.setText("");
        if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 0) {
            txt.setText(getString(R.string.back));
        } else if (PreferenceHelper.getInstance(AddNotification.this).getKeyLang() == 1) {
            txt.setText(getString(R.string.back_gj));
        }
    }

    void sendnotifications() {
        // Checking the network again here returns with a toast before the loading dialog is shown.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.showLoadingDialog(AddNotification.this);//showing a dialog

        // The raw text is sent without trimming; trim was used only to test for blankness.
        add_notification = (edt_subject_add_notification.getText().toString());
        description = (edt_description_add_notification.getText().toString());

        ApiClient client = ServiceGenerator.createService(ApiClient.class, this);

        NotificationModel user = new NotificationModel();

        // userid is a String from preferences. Integer.valueOf throws NumberFormatException for a
        // non-numeric id before any request is made.
        user.setUserId(Integer.valueOf(userid));
        user.setSubject(add_notification);
        user.setDescription(description);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the toasts and view updates below are allowed.
        Call<NotificationResponse> call = client.sendnotifications(user, Utils.getHeader(AddNotification.this));
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    NotificationResponse user = response.body();
                    // The status is compared as text, so only a value printing as "200" shows the
                    // server message and clears the form. Any other status shows nothing, but the
                    // dialog is still hidden.
                    if (String.valueOf(user.getStatus()).equals("200")) {
                        Utils.showToast(AddNotification.this, user.getMessage());
                        clearField();
                    }
                } else {
                    Utils.showToast(AddNotification.this, getString(R.string.msg_something_went_wrong));
                }
                // The loading dialog is hidden on both the successful and unsuccessful response
                // paths.
                Utils.hindeLoadingDialog();
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // On a network or conversion failure the dialog is closed first and then a generic
                // error toast is shown.
                Utils.hindeLoadingDialog();
                Utils.showToast(AddNotification.this, getString(R.string.msg_something_went_wrong));
            }
        });
    }

    /**
     * Builds a long snackbar with a dark grey background, white action text, and message text in
     * the get_to_gather colour at size 18.
     */
    private void showSnackbar(String Message, View view) {
        Snackbar snackbar = Snackbar.make(view, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);

        snackbar.show();
    }
}

/*
 * Lets a returning user ask for a one-time password by entering a mobile number, then moves them
 * on to the OTP screen. onCreate picks English or Gujarati labels from the stored language key and
 * wires the submit button. The button checks connectivity and a ten-character trimmed number
 * before calling sendotp. sendotp sends an asynchronous request; on a body status of 200 it saves
 * the returned user type id to preferences and starts OTPActivity in a new task, passing the user
 * id and number as extras. Other statuses and failed calls show a toast and leave the screen open.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.ExistingUserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExistingUserActivity extends BaseActivity {

    EditText edt_register_mobileno;
    Button btn_submit_register;
    ApiClient client;
    String UserTypeId;
    String MobileNo, UserId;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the saved locale so every getString call made later in
        // onCreate resolves in that language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_user);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed when the screen opens, even though it has an input field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Get User Type Id
        UserTypeId = PreferenceHelper.getInstance(this).getUserTypeId();

        edt_register_mobileno = findViewById(R.id.edt_register_mobileno);
        btn_submit_register = findViewById(R.id.btn_submit_register);

        // Language key 0 selects English strings and 1 selects Gujarati; any other value leaves
        // the text set in the layout.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {

            getSupportActionBar().setTitle(R.string.existing_user);

            ((TextView) findViewById(R.id.tvLabelMobileNo)).setText(getString(R.string.enter_mobile_number));
            edt_register_mobileno.setHint(getString(R.string.enter_registered_mobile_number));
            btn_submit_register.setText(getString(R.string.submit));
        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {

            getSupportActionBar().setTitle(R.string.existing_user_gj);

            ((TextView) findViewById(R.id.tvLabelMobileNo)).setText(getString(R.string.enter_mobile_number_gj));
            edt_register_mobileno.setHint(getString(R.string.enter_registered_mobile_number_gj));
            btn_submit_register.setText(getString(R.string.submit_gj));
        }

        btn_submit_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(ExistingUserActivity.this)) {

                    // The text is trimmed first, so a field holding only spaces counts as empty.
                    if (edt_register_mobileno.getText().toString().trim().equalsIgnoreCase("")) {

                        edt_register_mobileno.setError(getString(R.string.enter_mobile_no));
                        edt_register_mobileno.requestFocus();

                    } else if (edt_register_mobileno.getText().toString().trim().length() != 10) {

                        // Reached for any trimmed length other than ten, for example nine or
                        // eleven characters.
                        edt_register_mobileno.setError("Mobile no. is invalid. please enter valid mobile no.");
                        edt_register_mobileno.requestFocus();

                    } else {
                        sendotp();
                    }
                } else {
                    Toast.makeText(ExistingUserActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // set Ad
        setBannerAds();
    }

    /**
     * Sends the trimmed number with the request header. The loading dialog shown here is hidden in
     * both callbacks, so each finished call closes it.
     */
    void sendotp() {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(ExistingUserActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(this);
            ApiClient apiClient = ServiceGenerator.createAPI();
            // The number is read from the field again when the call is made, not taken from the
            // click handler.
            Call<ExistingUserResponseModel> call = apiClient.sendOTPMobile(edt_register_mobileno.getText().toString().trim(), Utils.getHeader(ExistingUserActivity.this));
            call.enqueue(new Callback<ExistingUserResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<ExistingUserResponseModel> call, @NonNull Response<ExistingUserResponseModel> response) {

                    if (response.isSuccessful()) {

                        // Status is a field in the response body, separate from the HTTP code, so
                        // a 2xx reply whose Status is not 200 shows the server's Message instead
                        // of moving on.
                        if (response.body().Status == 200) {

                            // Each pass overwrites the same three fields, so with several records
                            // the last one wins. With an empty list they keep their earlier
                            // values: UserTypeId as read from preferences, UserId and MobileNo
                            // null.
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                UserId = String.valueOf(response.body().getData().get(i).getUserId());
                                MobileNo = String.valueOf(response.body().getData().get(i).getMobileNo());
                                UserTypeId = String.valueOf(response.body().getData().get(i).getUserTypeId());
                            }

                            //Put User Type Id
                            PreferenceHelper.getInstance(ExistingUserActivity.this).putUserTypeId(UserTypeId);

                            // The user type id has already been written to preferences at this
                            // point, before this screen is left.
                            Intent intent = new Intent(ExistingUserActivity.this, OTPActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the current task, so Back
                            // on the OTP screen cannot return here; finish() also ends this
                            // instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The key and the value are the same marker string.
                            intent.putExtra("FromExistingUser", "FromExistingUser");
                            intent.putExtra("UserId", UserId);
                            intent.putExtra("MobileNo", MobileNo);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ExistingUserActivity.this, response.body().Message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An unsuccessful response has no body
                        Utils.showToast(ExistingUserActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    // Runs after either branch of a received response, so the dialog closes
                    // whether or not the request succeeded.
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(@NonNull Call<ExistingUserResponseModel> call, @NonNull Throwable t) {
                    // Reached when no response arrives at all, for example on a network error.
                    Utils.hindeLoadingDialog();
                    Utils.showToast(ExistingUserActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }

    /**
     * Builds a long snackbar with a dark grey background and 18-unit message text in the app's
     * get_to_gather colour.
     */
    private void showSnackbar(String Message, View view) {
        Snackbar snackbar = Snackbar.make(view, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        // snackbar_text is the design library's id for the snackbar's message view.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);
        snackbar.show();
    }
}

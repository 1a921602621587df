/*
 * Collects three name parts and a ten-character mobile number, registers them with the server and,
 * when registration reports status 200, requests an OTP and opens OTPActivity with the ids from
 * the reply. onCreate labels the form from the stored language setting (0 or 1) and wires the
 * register button, whose click validates the boxes and calls registration(). registration() posts
 * a UserModel and fills UserId, UserTypeId and MobileNo from the reply; sendotp() reads those
 * fields, so it is only reached from registration's success path. Both network calls are
 * asynchronous and show a loading dialog that their response and failure handlers hide again.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseActivity, which supplies setBannerAds() called at the end of onCreate.
 */
public class RegistrationActivity extends BaseActivity {

    public static final String TAG = "RegistrationActivity";
    Button btn_register;
    EditText edt_firstname_registration, edt_middlename_registration, edt_lastname_registration, edt_mobileno_registration;
    ImageView img_logo_registration;
    ApiClient client;
    /**
     * Written by the registration reply handler and read later by sendotp(); they stay null until
     * a reply arrives whose data list has at least one entry.
     */
    String UserId, UserTypeId, MobileNo;
    boolean flag = false;

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleManager becomes the base before the activity is built, so
        // later resource lookups go through it.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Keeps the soft keyboard closed when the screen opens, even though the first box could
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_firstname_registration = findViewById(R.id.edt_firstname_registration);
        edt_middlename_registration = findViewById(R.id.edt_middlename_registration);
        edt_lastname_registration = findViewById(R.id.edt_lastname_registration);
        edt_mobileno_registration = findViewById(R.id.edt_mobileno_registration);
        btn_register = findViewById(R.id.btn_register);

        //----------------English Language-------------------------
        if(PreferenceHelper.getInstance(this).getKeyLang() == 0)
        {
            // Runs only when the stored language is 0; any value other than 0 or 1 leaves the
            // layout's own texts in place and also makes the click handler below do nothing.
            getSupportActionBar().setTitle(R.string.registration);
            ((TextView) findViewById(R.id.tvLabelYourName)).setText(getString(R.string.middle_name));
            ((TextView) findViewById(R.id.tvLabelFatherName)).setText(getString(R.string.last_name));
            ((TextView) findViewById(R.id.tvLabelSurname)).setText(getString(R.string.first_name));
            ((TextView) findViewById(R.id.tvLabelMobileNo)).setText(getString(R.string.mobile_no));
            // These hint strings are reused by the click handler as the error texts for the same
            // boxes, so one string key drives both the prompt and the error.
            edt_middlename_registration.setHint(getString(R.string.enter_middle_name));
            edt_lastname_registration.setHint(getString(R.string.enter_last_name));
            edt_firstname_registration.setHint(getString(R.string.enter_first_name));
            edt_mobileno_registration.setHint(getString(R.string.enter_mobile_no));
            btn_register.setText(getString(R.string.register));
        }
        //------------------Gujarati Language----------------------------
        else if (PreferenceHelper.getInstance(this).getKeyLang() == 1)
        {
            // Same wiring as the English branch, using the _gj counterpart of every string.
            getSupportActionBar().setTitle(R.string.registration_gj);
            ((TextView) findViewById(R.id.tvLabelYourName)).setText(getString(R.string.middle_name_gj));
            ((TextView) findViewById(R.id.tvLabelFatherName)).setText(getString(R.string.last_name_gj));
            ((TextView) findViewById(R.id.tvLabelSurname)).setText(getString(R.string.first_name_gj));
            ((TextView) findViewById(R.id.tvLabelMobileNo)).setText(getString(R.string.mobile_no_gj));
            edt_middlename_registration.setHint(getString(R.string.enter_middle_name_gj));
            edt_lastname_registration.setHint(getString(R.string.enter_last_name_gj));
            edt_firstname_registration.setHint(getString(R.string.enter_first_name_gj));
            edt_mobileno_registration.setHint(getString(R.string.enter_mobile_no_gj));
            btn_register.setText(getString(R.string.register_gj));
        }

        // The language is read again on every tap, so a setting changed while this screen is open
        // picks the matching error texts.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //----------------English Language-------------------------
                if(PreferenceHelper.getInstance(RegistrationActivity.this).getKeyLang() == 0)
                {
                    // Checks run in the order middle, last, first, mobile, and only the first
                    // failing box gets an error and focus per tap; trim() makes a box holding only
                    // spaces count as empty.
                    if(edt_middlename_registration.getText().toString().trim().equalsIgnoreCase("")){
                        edt_middlename_registration.setError(getString(R.string.enter_middle_name));
                        edt_middlename_registration.requestFocus();
                    }
                    else if(edt_lastname_registration.getText().toString().trim().equalsIgnoreCase("")){
                        edt_lastname_registration.setError(getString(R.string.enter_last_name));
                        edt_lastname_registration.requestFocus();
                    }
                    else if(edt_firstname_registration.getText().toString().trim().equalsIgnoreCase("")){
                        edt_firstname_registration.setError(getString(R.string.enter_first_name));
                        edt_firstname_registration.requestFocus();
                    }
                    else if(edt_mobileno_registration.getText().toString().trim().length()!= 10){
                        edt_mobileno_registration.setError(getString(R.string.enter_mobile_no));
                        edt_mobileno_registration.requestFocus();
                    }
                    else {
                        // registration() repeats this network check itself, so it behaves the same
                        // when called from elsewhere.
                        if(Utils.isNetworkAvailable(RegistrationActivity.this)){
                            registration();
                            if(flag){
                            }
                        }
                        else {
                            // The no-connection toast uses R.string.connect in both languages.
                            Toast.makeText(RegistrationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                //------------------Gujarati Language----------------------------
                else if (PreferenceHelper.getInstance(RegistrationActivity.this).getKeyLang() == 1)
                {
                    // Mirrors the English validation with the Gujarati error texts.
                    if(edt_middlename_registration.getText().toString().trim().equalsIgnoreCase("")){
                        edt_middlename_registration.setError(getString(R.string.enter_middle_name_gj));
                        edt_middlename_registration.requestFocus();
                    }
                    else if(edt_lastname_registration.getText().toString().trim().equalsIgnoreCase("")){
                        edt_lastname_registration.setError(getString(R.string.enter_last_name_gj));
                        edt_lastname_registration.requestFocus();
                    }
                    else if(edt_firstname_registration.getText().toString().trim().equalsIgnoreCase("")){
                        edt_firstname_registration.setError(getString(R.string.enter_first_name_gj));
                        edt_firstname_registration.requestFocus();
                    }
                    else if(edt_mobileno_registration.getText().toString().trim().length()!= 10){
                        edt_mobileno_registration.setError(getString(R.string.enter_mobile_no_gj));
                        edt_mobileno_registration.requestFocus();
                    }
                    else {
                        if(Utils.isNetworkAvailable(RegistrationActivity.this)){
                            registration();
                            if(flag){
                            }
                        }
                        else {
                            Toast.makeText(RegistrationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // load banner ads
        setBannerAds();
    }

    /**
     * Posts the form to the registration endpoint and, on status 200, chains into sendotp(); every
     * other outcome ends with a toast.
     */
    void registration() {
        if (!Utils.isNetworkAvailable(RegistrationActivity.this)) {
            Toast.makeText(RegistrationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(RegistrationActivity.this);
            // A new client is built on each call and kept in the field; sendotp() builds its own
            // and does not use this one.
            client = ServiceGenerator.createService(ApiClient.class,RegistrationActivity.this);
            UserModel user = new UserModel();
            // The boxes are read as typed, with any surrounding spaces, since only the validation
            // trims; edt_middlename supplies the first name, edt_lastname the middle name and
            // edt_firstname the last name.
            user.setFirstName(edt_middlename_registration.getText().toString());
            user.setMiddleName(edt_lastname_registration.getText().toString());
            user.setLastName(edt_firstname_registration.getText().toString());
            user.setMobileNo(edt_mobileno_registration.getText().toString());
            // Utils.getHeader supplies the header value sent with the request; the call is queued
            // so the UI thread is not blocked.
            Call<UserResponseModel> call = client.registration(user, Utils.getHeader(RegistrationActivity.this));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            UserResponseModel userResponse = response.body();
                            // Each pass overwrites the three fields, so with several entries the
                            // last one wins; an empty list leaves the earlier values, and a null
                            // body or data list throws a NullPointerException that the catch below
                            // turns into a toast.
                            for (int i = 0; i < userResponse.getData().size(); i++) {
                                UserId = String.valueOf(userResponse.getData().get(i).getUserId());
                                UserTypeId = String.valueOf(userResponse.getData().get(i).getUserTypeId());
                                MobileNo = userResponse.getData().get(i).getMobileNo();
                            }

                            // String.valueOf turns the status into text before comparing, so a
                            // numeric 200 and the string "200" both match.
                            if (String.valueOf(response.body().getStatus()).equals("200")) {
                                // sendotp() shows its own dialog before the hide call below runs
                                // for this request.
                                sendotp();
                            } else {
                                Toast.makeText(RegistrationActivity.this, userResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reached for HTTP codes outside 200 to 299, where Retrofit gives no
                            // parsed body.
                            Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                        }
                        Utils.hindeLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.hindeLoadingDialog();
                        Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    // The dialog is hidden first, then the network is checked again to pick
                    // between the connection message and the general one.
                    Utils.hindeLoadingDialog();
                    // error case
                    if (!Utils.isNetworkAvailable(RegistrationActivity.this))
                        Toast.makeText(RegistrationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                    else
                        Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }

    /**
     * Asks the server to send an OTP for the UserId saved by registration(), then hands the three
     * saved values to OTPActivity.
     */
    void sendotp() {
        if (!Utils.isNetworkAvailable(RegistrationActivity.this)) {
            Toast.makeText(RegistrationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(RegistrationActivity.this);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, RegistrationActivity.this);
            // UserId is passed as a plain value; if registration's reply carried no data entries
            // it is still null here.
            Call<ResponseBody> call = client.sendOTP(UserId, Utils.getHeader(RegistrationActivity.this));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // string() reads the whole body once; a read error lands in the
                            // IOException catch below.
                            String s = response.body().string();
                            JSONObject resp = new JSONObject(s);
                            // get() throws JSONException when "Status" or "Message" is absent.
                            // That lands in the catch below, which ends the dialog with a message.
                            if (resp.get("Status").toString().equals("200")) {
                                // UserTypeId is stored in preferences before navigating, so it is
                                // available even without the intent extras.
                                PreferenceHelper.getInstance(RegistrationActivity.this).putUserTypeId(UserTypeId);
                                Intent intent = new Intent(RegistrationActivity.this, OTPActivity.class);
                                intent.putExtra("UserId", UserId);
                                intent.putExtra("UserTypeId", UserTypeId);
                                intent.putExtra("MobileNo", MobileNo);
                                // This activity is not finished here, so it stays below
                                // OTPActivity in the back stack.
                                startActivity(intent);
                            } else {
                                Toast.makeText(RegistrationActivity.this, resp.get("Message").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                        }
                        // The dialog is hidden only after startActivity has been called, on both
                        // the success and the message path.
                        Utils.hindeLoadingDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.hindeLoadingDialog();
                        Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.hindeLoadingDialog();
                        Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    // error case
                    if (!Utils.isNetworkAvailable(RegistrationActivity.this))
                        Toast.makeText(RegistrationActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                    else
                        Utils.showToast(RegistrationActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }

    // custom method for snackBar
    private void showSnackbar(String Message, View v) {
        // Builds a long-lasting snackbar with a dark grey background and white action text.
        Snackbar snackbar = Snackbar.make(v, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView;
        // snackbar_text is the design library's id for the snackbar message view, which is
        // restyled here to size 18 in the get_to_gather color.
        textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen; the code then opens WelcomeActivity
        // with CLEAR_TOP and CLEAR_TASK set, so back always leads to the welcome screen whatever
        // opened this one.
        super.onBackPressed();
        Intent intent = new Intent(RegistrationActivity.this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}

/*
 * Verifies a one-time code for the user id and mobile number passed in the launching intent. The
 * code is typed in or filled from an in-app "otp" broadcast, and submit sends it to matchotp. On
 * status 200 the ids and a login flag are stored, then getUserType() fetches the user type and
 * opens the dashboard. A second wrong code returns to the welcome screen. A 15-second countdown
 * gates one resend; a further request loads a contact list whose entries open the dialer.
 */
package com.velnetec.rasnal.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.adapter.UserAdapter;
import com.velnetec.rasnal.model.ExistingUserResponseModel;
import com.velnetec.rasnal.model.OtpResponseModel;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.model.UserTypeModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPActivity extends BaseActivity {

    Button btn_otp_submit_registration, btn_resend_register;
    TextView otp_sent, tv_resend_register, otp_time;
    EditText edt_otp_registration;
    String MobileNo, UserTypeId, UserId;
    RecyclerView recyclerView;
    UserAdapter userAdapter;
    public BroadcastReceiver receiver;
    int value = 21;
    /**
     * Starts at 1. The resend button sends a new code only while this is not 2, so the first tap
     * raises it to 2 and the next tap shows the contact list instead.
     */
    int Resend = 1;
    /**
     * Starts at 1. The first rejected code raises it to 2 and shows the server message; the second
     * rejected code, seen while it is 2, goes to the welcome screen.
     */
    int Wrong = 1;
    int TimeCounter=1;
    /**
     * Replaced by each contactUs() response; the adapter is built over this list and item clicks
     * index into it.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleManager before the activity attaches it, so
        // resources resolve through whatever context that returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        getSupportActionBar().setTitle(R.string.gotogather);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept so otp() can write it back to preferences with the user id and mobile number.
        UserTypeId = PreferenceHelper.getInstance(this).getUserTypeId();
        recyclerView = findViewById(R.id.recyclerView);
        edt_otp_registration = findViewById(R.id.edt_otp_registration);
        btn_otp_submit_registration = findViewById(R.id.btn_otp_submit_registration);
        btn_resend_register = findViewById(R.id.btn_resend_register);
        tv_resend_register = findViewById(R.id.tv_resend_register);
        otp_time = findViewById(R.id.otp_time);
        otp_sent = findViewById(R.id.otp_sent);
        // The launching intent must carry extras: getExtras() returns null otherwise and this line
        // throws.
        UserId = getIntent().getExtras().getString("UserId");
        MobileNo = getIntent().getExtras().getString("MobileNo");


        // Only language values 0 and 1 set these texts; any other value leaves the layout's
        // defaults in place.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {

            edt_otp_registration.setHint(getString(R.string.enter_otp));
            btn_otp_submit_registration.setText(getString(R.string.submit));
            otp_sent.setText(getString(R.string.otp) + " " + MobileNo);

        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {

            edt_otp_registration.setHint(getString(R.string.enter_otp_gj));
            btn_otp_submit_registration.setText(getString(R.string.submit_gj));
            otp_sent.setText(getString(R.string.otp_gj) + " " + MobileNo);

        }


        // Started on open, so the resend button stays hidden for the first 15 seconds.
        counterDown();

        btn_otp_submit_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the field, so offline users get the connection
                // toast even with an empty code.
                if (Utils.isNetworkAvailable(OTPActivity.this)) {
                    // Whitespace-only input counts as empty because of the trim.
                    if (edt_otp_registration.getText().toString().trim().equalsIgnoreCase("")) {

                        showSnackbar(getString(R.string.enterotp), edt_otp_registration);
                    } else {
                        otp();
                    }
                } else {
                    Toast.makeText(OTPActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Fills the OTP field from an incoming "otp" broadcast message
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = "", cmp = "";

                // The filter registered below only admits the "otp" action, so this check mainly
                // guards against a null-free mismatch in case.
                if (intent.getAction().equalsIgnoreCase("otp")) {
                    final String message = intent.getExtras().getString("message");
                    cmp = "Application:";

                    // The four characters after the marker, spaces skipped, become the code. A
                    // message with fewer than four characters after it makes substring throw.
                    int codeStart = message.indexOf(cmp) + cmp.length();
                    msg = message.substring(codeStart).trim().substring(0, 4);

                    // With a message ending "Application: 4821 is your code", msg becomes "4821".
                    // If the marker is absent, indexOf gives -1 and codeStart is 11 (12 minus 1),
                    // so the code is taken from position 11. The result overwrites anything the
                    // user typed.
                    edt_otp_registration.setText(msg);
                }

            }
        };
        // Registered with LocalBroadcastManager, which delivers only broadcasts sent through it
        // within this app's process; onDestroy() unregisters the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));


        setBannerAds();

    }

    /**
     * Each call creates and starts a new timer without keeping a reference to it; onCreate() and
     * Reotp() both call it.
     */
    void counterDown() {
        tv_resend_register.setVisibility(View.VISIBLE);
        btn_resend_register.setVisibility(View.GONE);

        // Fifteen seconds total with a tick every second. The label shows whole seconds left, e.g.
        // 14999 ms shows 14.
        new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (PreferenceHelper.getInstance(OTPActivity.this).getKeyLang() == 0) {
                    tv_resend_register.setText("You can send otp  " + millisUntilFinished / 1000 + "  Second");
                } else if (PreferenceHelper.getInstance(OTPActivity.this).getKeyLang() == 1) {
                    tv_resend_register.setText("તમે ઓટીપી મોકલી શકો છો  " + millisUntilFinished / 1000 + "  સેકંડ માં");
                }
            }

            @Override
            public void onFinish() {
                tv_resend_register.setVisibility(View.GONE);
                btn_resend_register.setVisibility(View.VISIBLE);
                btn_resend_register.setClickable(true);
                if (PreferenceHelper.getInstance(OTPActivity.this).getKeyLang() == 0) {
                    btn_resend_register.setText("Resend OTP");
                } else if (PreferenceHelper.getInstance(OTPActivity.this).getKeyLang() == 1) {
                    btn_resend_register.setText("ઓટીપી ફરીથી મોકલો");
                }

                // The listener is attached when the countdown ends, replacing any listener set by
                // an earlier countdown; the counter in Resend persists across them.
                btn_resend_register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Resend != 2) {
                            if (Utils.isNetworkAvailable(OTPActivity.this)) {
                                Resend++;
                                Reotp();
                            } else {
                                Toast.makeText(OTPActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            btn_resend_register.setVisibility(View.GONE);
                            contactUs();
                            Toast.makeText(OTPActivity.this, "You have reached maximum resend otp request. please contact the administrator", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Sends UserId with the field text as typed, without the trim used in the empty check. The
     * loading dialog stays up until the response or failure callback hides it.
     */
    void otp() {

        Utils.showLoadingDialog(OTPActivity.this);

        final ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
        Call<OtpResponseModel> call = client.matchotp(UserId, edt_otp_registration.getText().toString(), Utils.getHeader(this));
        call.enqueue(new Callback<OtpResponseModel>() {

            @Override
            public void onResponse(Call<OtpResponseModel> call, Response<OtpResponseModel> response) {

                if (response.isSuccessful()) {
                    // A successful HTTP response still carries its own status; only 200 counts as
                    // a matching code, and anything else goes to the wrong-attempt branch.
                    if (response.body().getStatus() == 200) {


                        // These values must be stored before getUserType(), which reads the user
                        // id back from PreferenceHelper rather than from this activity.
                        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OTPActivity.this);
                        preferenceHelper.putUserId(UserId);
                        preferenceHelper.putUserTypeId(UserTypeId);
                        preferenceHelper.putMobileNo(MobileNo);
                        // Once the login flag is set here, every path in getUserType() leads to
                        // the dashboard.
                        preferenceHelper.putisLogin(true);

                        getUserType();

                    } else {


                        // Trace: the first rejected code finds Wrong at 1, raises it to 2 and
                        // shows the message. The second finds 2 and leaves for the welcome screen.
                        if (Wrong == 2) {
                            Intent intent = new Intent(OTPActivity.this, WelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Wrong++;
                            Toast.makeText(OTPActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Utils.showToast(OTPActivity.this, getString(R.string.msg_something_went_wrong));
                }
                // Runs for every branch, including after getUserType() has been enqueued, so the
                // dialog closes before the user type request returns.
                Utils.hindeLoadingDialog();
            }

            @Override
            public void onFailure(Call<OtpResponseModel> call, Throwable t) {
                Utils.hindeLoadingDialog();
                Utils.showToast(OTPActivity.this, getString(R.string.msg_something_went_wrong));
            }
        });
    }


    /**
     * The countdown restarts before the network check, so the resend button is hidden for another
     * 15 seconds even when no request is sent.
     */
    void Reotp() {
        counterDown();
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(this);

            final ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
            Call<ExistingUserResponseModel> call = client.sendOTPMobile(MobileNo, Utils.getHeader(this));

            call.enqueue(new Callback<ExistingUserResponseModel>() {

                @Override
                public void onResponse(Call<ExistingUserResponseModel> call, Response<ExistingUserResponseModel> response) {

                    if (response.isSuccessful()) {
                        // A 200 status leaves the screen unchanged; any other status shows the
                        // server's message.
                        if (response.body().Status == 200) {

                        } else {
                            Toast.makeText(OTPActivity.this, response.body().Message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.showToast(OTPActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<ExistingUserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(OTPActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }


    @Override
    public Intent getSupportParentActivityIntent() {
        // The action-bar up path and the framework up path share one implementation.
        return getParentActivityIntentImpl();
    }

    @Override
    public Intent getParentActivityIntent() {
        return getParentActivityIntentImpl();
    }

    /**
     * With the FromExistingUser extra, this shows a non-cancelable dialog whose Yes button
     * finishes the activity and whose No button only dismisses it. It returns null in every case,
     * so no parent intent is supplied.
     */
    private Intent getParentActivityIntentImpl() {

        if (getIntent().hasExtra("FromExistingUser")) {

            // Both labels stay null when the language value is neither 0 nor 1.
            String Yes = null, No = null;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
                builder.setMessage(R.string.go);
                Yes = getString(R.string.yes);
                No = getString(R.string.no);
            } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
                builder.setMessage(R.string.go_gj);
                Yes = getString(R.string.yes_gj);
                No = getString(R.string.no_gj);
            }

            builder.setPositiveButton(Yes, new DialogInterface.OnClickListener() {
                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    finish();
                }
            });
            builder.setNegativeButton(No, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    dialog.cancel();
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();


        }

        return null;
    }

    /**
     * super.onBackPressed() is never called, so back does nothing without the FromExistingUser
     * extra. With the extra, the only button opens the welcome screen and finishes this one.
     */
    @Override
    public void onBackPressed() {

        if (getIntent().hasExtra("FromExistingUser")) {

            // Stays null when the language value is neither 0 nor 1.
            String Ok = null;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
                builder.setMessage(R.string.exit);
                Ok = getString(R.string.ok);

            } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
                builder.setMessage(R.string.exit_gj);
                Ok = getString(R.string.yes_gj);

            }

            builder.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    Intent intent = new Intent(OTPActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();                }
            });


            final AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * The snackbar is anchored to the given view, uses a dark grey background, and shows its
     * message in the app color at 18sp.
     */
    private void showSnackbar(String Message, View v) {
        Snackbar snackbar = Snackbar.make(v, Message, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);
        snackbar.show();
    }


    /**
     * Requests contacts with the fixed type id string "1,2". The first non-empty result builds the
     * list, and later results are passed to the existing adapter.
     */
    void contactUs() {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(OTPActivity.this);

            final ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
            String userTypeIds = "1,2";
            Call<UserResponseModel> call = client.contactus(userTypeIds, Utils.getHeader(this));

            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        // The field is replaced before the size check; an empty or null list
                        // leaves the recycler view showing what it had.
                        userModels = response.body().getData();

                        if (userModels != null && userModels.size() > 0) {
                            if (userAdapter == null) {
                                initRecycleView();
                            } else {
                                userAdapter.updateList(userModels);
                            }
                        }

                    } else {
                        Utils.showToast(OTPActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Toast.makeText(OTPActivity.this, R.string.msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Tapping an entry opens the dialer with that entry's number.
     */
    private void initRecycleView() {
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list object that the click handler indexes, so positions
        // line up with the displayed rows.
        userAdapter = new UserAdapter(this, userModels);
        recyclerView.setAdapter(userAdapter);
        recyclerView.invalidate();

        userAdapter.setOnItemClickListener(new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // ACTION_DIAL pre-fills the number without placing the call, so no call permission
                // is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + userModels.get(position).getMobileNo()));
                startActivity(callIntent);

            }
        });
    }


    /**
     * The user id is read from preferences, so otp() must have stored it first. Whatever the
     * outcome, the dashboard is opened with CLEAR_TOP and this activity finishes.
     */
    void getUserType() {

        final ApiClient client = ServiceGenerator.createService(ApiClient.class, this);

        final Call<UserTypeModel> call = client.GetUserType(PreferenceHelper.getInstance(this).getUserId(), Utils.getHeader(this));

        call.enqueue(new Callback<UserTypeModel>() {
            @Override
            public void onResponse(Call<UserTypeModel> call, Response<UserTypeModel> response) {
                if (response.isSuccessful()) {

                    // Overwrites the type id written in otp() with the server's value and stores
                    // the banner-ad flag from the same response.
                    PreferenceHelper.getInstance(OTPActivity.this).putUserTypeId(response.body().Data.UserTypeId);
                    PreferenceHelper.getInstance(OTPActivity.this).putAds(response.body().Data.ShowBannerAdd);

                    Intent intent = new Intent(OTPActivity.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {

                    Intent intent = new Intent(OTPActivity.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserTypeModel> call, Throwable t) {
                // The connection toast appears only when the device is offline; other failures go
                // straight on to the dashboard.
                if (!Utils.isNetworkAvailable(OTPActivity.this)) {
                    Toast.makeText(OTPActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }

                Utils.hindeLoadingDialog();

                Intent intent = new Intent(OTPActivity.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate() and is done before super.onDestroy().
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}

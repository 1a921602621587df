/*
 * Shows one family member's profile, passed in as a serializable "usermodel" extra, and lets the
 * viewer dial the number, send an email, open the edit screen or leave. onCreate reads the
 * viewer's user type from PreferenceHelper and the "From" extra, binds the views, sets the button
 * labels for the stored language, and then calls setData once to fill the rows. Each row is hidden
 * when its value is null or empty. The mobile number appears in full for members who are not
 * female, or when the viewer type is "1" or From is 10, and onClick uses the same rule to decide
 * whether to dial. deleteFamilyMember sends a delete request through Retrofit and closes the
 * screen on success.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Objects;

/**
 * A single onClick handles the edit, cancel, mobile and email views and tells them apart by view
 * id.
 */
public class MemberInfoActivity extends BaseActivity implements View.OnClickListener {

    TextView tvName, tvEdit, tvCancel, tvMobile, tvAddress, tvEmail, tvGender,
            tvMaritalStatus, tvEducation, tvBloodGroup, tvOcupation, tvOcupationAddress;
    /**
     * Caller code from the "From" extra, defaulting to 0. The value 10 unmasks female members'
     * numbers both in setData and when dialing.
     */
    int From;
    UserModel userModel;
    /**
     * Viewer type read from preferences. "1" unmasks female members' numbers in the same way From
     * == 10 does.
     */
    String userTypeId;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced with the one returned by LocaleManager before any resource
        // lookups, so later getString calls resolve against that context.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);

        userTypeId = PreferenceHelper.getInstance(this).getUserTypeId();
        From = getIntent().getIntExtra("From", 0);
        // Without extras userModel stays null. setData then skips every row, and the layout keeps
        // its default text.
        if (getIntent().getExtras() != null) {
            userModel = (UserModel) getIntent().getExtras().getSerializable("usermodel");
        }

        tvName = findViewById(R.id.tvName);

        tvMobile = findViewById(R.id.tvMobile);
        tvAddress = findViewById(R.id.tvAddress);
        tvEmail = findViewById(R.id.tvEmail);
        tvGender = findViewById(R.id.tvGender);
        tvMaritalStatus = findViewById(R.id.tvMaritalStatus);
        tvEducation = findViewById(R.id.tvEducation);
        tvBloodGroup = findViewById(R.id.tvBloodGroup);
        tvOcupation = findViewById(R.id.tvOcupation);
        tvOcupationAddress = findViewById(R.id.tvOcupationAddress);

        tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);


        tvMobile.setOnClickListener(this);
        tvEmail.setOnClickListener(this);

        // Language key 0 selects the plain strings and 1 selects the _gj strings. Any other value
        // keeps the labels set in the layout.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            tvEdit.setText(getString(R.string.edit));
            tvCancel.setText(getString(R.string.cancel));
        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
            tvEdit.setText(getString(R.string.edit_gj));
            tvCancel.setText(getString(R.string.cancel_gj));
        }


        setData();

    }

    void setData() {
        if (userModel != null) {

            // Names are joined last, first, middle. For example, last "Shah", first "Ravi" and a
            // null middle name give "Shah Ravi ", because Objects.toString turns the null into an
            // empty string and the trailing space stays.
            String fname = userModel.getLastName() + " " + userModel.getFirstName() + " " + Objects.toString(userModel.getMiddleName(), "");
            if (fname != null && !fname.isEmpty()) {
                tvName.setText(fname);
            } else {
                tvName.setVisibility(View.GONE);
            }


            if (userModel.getMobileNo() != null && !userModel.getMobileNo().isEmpty()) {

                // Female members' numbers are masked unless the viewer is allowed to see them
                if (userModel.getGender() != null && userModel.getGender().equalsIgnoreCase("Female")) {
                    // Worked case: a viewer of type "2" arriving with From 0 and looking at a
                    // member whose gender is "female" gets ten asterisks, since equalsIgnoreCase
                    // matches regardless of case.
                    if (userTypeId.equals("1")) {
                        tvMobile.setText(userModel.getMobileNo());
                    } else if (From == 10) {
                        tvMobile.setText(userModel.getMobileNo());
                    } else {
                        tvMobile.setText("**********");
                    }
                } else {
                    tvMobile.setText(userModel.getMobileNo());
                }


            } else {
                tvMobile.setVisibility(View.GONE);
            }


            if (userModel.getResidentAddress() != null && !userModel.getResidentAddress().isEmpty()) {
                tvAddress.setText(userModel.getResidentAddress());
            } else {
                tvAddress.setVisibility(View.GONE);
            }

            if (userModel.getEmailId() != null && !userModel.getEmailId().isEmpty()) {
                tvEmail.setText(userModel.getEmailId());
            } else {
                tvEmail.setVisibility(View.GONE);
            }

            if (userModel.getGender() != null && !userModel.getGender().isEmpty()) {

                // With language 1, only "Male" and "Female" are translated. Any other gender value
                // leaves the view showing its layout text rather than the model's value.
                if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
                    tvGender.setText(userModel.getGender());
                } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
                    if (userModel.getGender().equalsIgnoreCase("Male")) {
                        tvGender.setText(getString(R.string.male_gj));
                    } else if (userModel.getGender().equalsIgnoreCase("Female")) {
                        tvGender.setText(getString(R.string.female_gj));
                    }
                }
            } else {
                tvGender.setVisibility(View.GONE);
            }

            // Marital status follows the gender pattern: English shows the raw value, and language
            // 1 translates only "Married" and "Unmarried".
            if (userModel.getMaritalStatus() != null && !userModel.getMaritalStatus().isEmpty()) {
                if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
                    tvMaritalStatus.setText(userModel.getMaritalStatus());
                } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
                    if (userModel.getMaritalStatus().equalsIgnoreCase("Married")) {
                        tvMaritalStatus.setText(getString(R.string.married_gj));
                    } else if (userModel.getMaritalStatus().equalsIgnoreCase("Unmarried")) {
                        tvMaritalStatus.setText(getString(R.string.unmarried_gj));
                    }
                }
            } else {
                tvMaritalStatus.setVisibility(View.GONE);
            }

            // The remaining rows use the plain rule: show the raw value, or hide the row when it
            // is null or empty.
            if (userModel.getEducation() != null && !userModel.getEducation().isEmpty()) {
                tvEducation.setText(userModel.getEducation());
            } else {
                tvEducation.setVisibility(View.GONE);
            }

            if (userModel.getBloodGroup() != null && !userModel.getBloodGroup().isEmpty()) {
                tvBloodGroup.setText(userModel.getBloodGroup());
            } else {
                tvBloodGroup.setVisibility(View.GONE);
            }

            if (userModel.getOccupation() != null && !userModel.getOccupation().isEmpty()) {
                tvOcupation.setText(userModel.getOccupation());
            } else {
                tvOcupation.setVisibility(View.GONE);
            }

            if (userModel.getOccupationAddress() != null && !userModel.getOccupationAddress().isEmpty()) {
                tvOcupationAddress.setText(userModel.getOccupationAddress());
            } else {
                tvOcupationAddress.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:
                // Forwards the same model and From code so the edit screen sees the same viewer
                // context. This activity stays on the back stack and onCreate does not run again
                // on return, so edits are not shown here unless the activity is recreated.
                Intent intent = new Intent(this, AddMemberActivity.class);
                intent.putExtra("usermodel", userModel);
                intent.putExtra("From", From);
                startActivity(intent);
                break;
            case R.id.tvCancel:
                onBackPressed();
                break;
            case R.id.tvEmail:

                // Reads the address back from the view that setData filled. The view is hidden
                // when the address is empty, so a tap only arrives with text present.
                String email = tvEmail.getText().toString().trim();
                if (email != null && !email.equals("")) {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse("mailto:" + email + "?subject=" + "Feedback" + "&body="
                            + "");
                    in.setData(data);
                    startActivity(in);
                }
                break;
            case R.id.tvMobile:
                // The dial check reads the gender from the model, as setData does. Masked
                // numbers are therefore never dialed, because the same viewer rules apply
                // here as in setData.
                if (userModel.getGender() != null && userModel.getGender().equalsIgnoreCase("Female")) {

                    if (userTypeId.equals("1")) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));
                        startActivity(callIntent);
                    } else if (From == 10) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));
                        startActivity(callIntent);
                    }


                } else {

                    // For members who are not female, the displayed text is the raw number, so the
                    // dialer receives it directly. ACTION_DIAL only opens the dialer and does not
                    // place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));
                    startActivity(callIntent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the slide-down animation pair replaces the default
        // transition for closing this screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * userid must be numeric text, or Integer.valueOf throws before any request is sent. Without a
     * network connection, only a toast is shown.
     */
    void deleteFamilyMember(String userid) {

        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(this, getString(R.string.connect));
        } else {

            ApiClient apiClient = ServiceGenerator.createService(ApiClient.class, this);
            UserModel userModel = new UserModel();
            userModel.setUserId(Integer.valueOf(userid));

            // The request carries the id and the headers from Utils.getHeader, and runs
            // asynchronously. The callbacks are delivered later, on Android's main thread by
            // Retrofit's default executor.
            Call<UserResponseModel> call = apiClient.deletefamilymember(userid, Utils.getHeader(this));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    // On success, the server's message is toasted and the screen closes. A non-2xx
                    // response and a transport failure both show the same generic error and keep
                    // the screen open.
                    if (response.isSuccessful()) {
                        Toast.makeText(MemberInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Utils.showToast(MemberInfoActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.showToast(MemberInfoActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }

    }

}

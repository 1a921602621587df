/*
 * Lets a user create a member record, or edit one passed in the intent, and then send it to the
 * server, with an optional profile photo uploaded afterwards. onCreate binds the views and sets
 * the label, hint and title text from one of two string sets chosen by the stored language key.
 * When a "usermodel" extra is present, onCreate also fills the form from it. Tapping save runs
 * validateInput and then put, which copies the fields into userModel and calls registration or
 * updateprofile. A non-empty imageString, produced from a gallery pick or a camera shot, makes a
 * 200 answer go on to putProfilePhoto. After that, the screen opens the activity chosen by the int
 * "From" extra.
 */
package com.velnetec.rasnal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.dialog.ChoiceDialog;
import com.velnetec.rasnal.model.ProfilePhotoUpload;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Const;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PermissionBaseActivity;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form screen shared by add and edit modes. The mode is decided only by whether the launching
 * intent carries a "usermodel" extra.
 */
public class AddMemberActivity extends BaseActivity {

    LinearLayout linear_save_member;
    EditText edt_yourname_member, edt_fathername_member, edt_surname_member, edt_mobileno_member, edt_address_member, edt_education_member, edt_occuption_member, edt_occuptionaddress_member, edt_email_member;
    RadioGroup rdg_gender_member, rdg_maritalstatus_member;
    RadioButton rdbmale_member, rdbfemale_member, rdb_married_member, rdb_unmarried_member;
    ArrayAdapter<String> adapter;
    Spinner edt_bloodgroup_member;
    TextView txt_save;
    /**
     * Set from the "fromfamilymemberactivity" and "fromverifiedactivity" extras in onCreate. At
     * most one of them becomes true, because the checks are an if/else-if.
     */
    boolean myfamily = false, managemembers = false;
    boolean frommemberupdate = false;

    //photo
    String res = null;
    String path = "";
    /**
     * ACTION holds the localized title. ADD_ACTION and EDIT_ACTION are filled in onCreate before
     * ACTION is chosen, so that order must stay.
     */
    private String ACTION = "", ADD_ACTION = "", EDIT_ACTION = "";
    /**
     * Request codes passed to startActivityForResult. onActivityResult tests only SELECT_PICTURE,
     * so any other OK result takes the camera branch.
     */
    private static final int SELECT_PICTURE = 100, TAKE_PICTURE = 101;
    /**
     * Holds either the gallery content URI from onActivityResult or the FileProvider URI that
     * takePhoto hands to the camera. The camera branch reads the photo back through this URI.
     */
    Uri selectedImageUri = null;
    /**
     * Timestamped file name set by takePhoto. createImageFile and the camera branch of
     * onActivityResult both rebuild the path from the external storage root plus this name.
     */
    String imageFileName = "";
    String imagePath = "";
    /**
     * Base64 JPEG of the chosen photo. Empty means no photo, and put() skips the upload step in
     * that case.
     */
    String imageString = "";
    /**
     * Null in add mode until put() creates it. In edit mode it is the deserialized extra, and
     * put() overwrites its fields in place before sending it.
     */
    UserModel userModel;
    ImageView img_my_profile;
    /**
     * Int extra, default 0. After a save, values 4, 5 and 6 lead to ManageMemberActivity and every
     * other value leads to FamilyMemberActivity.
     */
    int From;


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale from LocaleManager before any resources are read,
        // so getString calls in onCreate resolve in the chosen locale.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        // Keeps the soft keyboard hidden when the form opens, even though the layout contains
        // EditTexts.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        From = getIntent().getIntExtra("From", 0);
        img_my_profile = findViewById(R.id.img_my_profile);
        edt_yourname_member = findViewById(R.id.edt_yourname_member);
        edt_fathername_member = findViewById(R.id.edt_fathername_member);
        edt_surname_member = findViewById(R.id.edt_surname_member);
        edt_mobileno_member = findViewById(R.id.edt_mobileno_member);
        edt_address_member = findViewById(R.id.edt_address_member);
        edt_email_member = findViewById(R.id.edt_email_member);
        rdg_gender_member = findViewById(R.id.rdg_gender_member);
        rdg_maritalstatus_member = findViewById(R.id.rdg_maritalstatus_member);
        rdbmale_member = findViewById(R.id.rdbmale_member);
        rdbfemale_member = findViewById(R.id.rdbfemale_member);
        rdb_married_member = findViewById(R.id.rdb_married_member);
        rdb_unmarried_member = findViewById(R.id.rdb_unmarried_member);
        edt_education_member = findViewById(R.id.edt_education_member);
        edt_bloodgroup_member = findViewById(R.id.edt_bloodgroup_member);
        edt_occuption_member = findViewById(R.id.edt_occuption_member);
        edt_occuptionaddress_member = findViewById(R.id.edt_occuptionaddress_member);
        linear_save_member = findViewById(R.id.linear_save_member);
        txt_save = findViewById(R.id.txt_save);

        // Language key 0 selects the plain strings and 1 selects the _gj strings. Any other value
        // leaves the layout's default texts and keeps ADD_ACTION and EDIT_ACTION empty, so the
        // toolbar title would be blank.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            ADD_ACTION = getString(R.string.addmember);
            EDIT_ACTION = getString(R.string.edit_member);
            ((TextView) findViewById(R.id.tvLabelYourName)).setText(getString(R.string.middle_name));
            ((TextView) findViewById(R.id.tvLabelFatherName)).setText(getString(R.string.last_name));
            ((TextView) findViewById(R.id.tvLabelSurname)).setText(getString(R.string.first_name));
            ((TextView) findViewById(R.id.tvLabelMobileNo)).setText(getString(R.string.mobile_no));
            ((TextView) findViewById(R.id.tvLabelAddress)).setText(getString(R.string.address));
            ((TextView) findViewById(R.id.tvLabelEmail)).setText(getString(R.string.email_id));
            ((TextView) findViewById(R.id.tvLabelGender)).setText(getString(R.string.gender));
            ((TextView) findViewById(R.id.tvLabelMarital)).setText(getString(R.string.marital_status));
            ((TextView) findViewById(R.id.tvLabelEducation)).setText(getString(R.string.education));
            ((TextView) findViewById(R.id.tvLabelBloodGroup)).setText(getString(R.string.blood_group));
            ((TextView) findViewById(R.id.tvLabelOccupation)).setText(getString(R.string.occuption));
            ((TextView) findViewById(R.id.tvLabelOccupationAddress)).setText(getString(R.string.occuption_address));

            rdbmale_member.setText(getString(R.string.male));
            rdbfemale_member.setText(getString(R.string.female));
            rdb_married_member.setText(getString(R.string.married));
            rdb_unmarried_member.setText(getString(R.string.unmarried));
            txt_save.setText(getString(R.string.save));


            edt_yourname_member.setHint(getString(R.string.enter_middle_name));
            edt_fathername_member.setHint(getString(R.string.enter_last_name));
            edt_surname_member.setHint(getString(R.string.enter_surename));
            edt_surname_member.setHint(getString(R.string.enter_surename));
            edt_mobileno_member.setHint(getString(R.string.enter_mobile_number));
            edt_address_member.setHint(getString(R.string.enter_address));
            edt_email_member.setHint(getString(R.string.enter_email));
            edt_education_member.setHint(getString(R.string.enter_education));
            edt_occuption_member.setHint(getString(R.string.enter_occuption));
            edt_occuptionaddress_member.setHint(getString(R.string.enter_occuption_address));


        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
            ADD_ACTION = getString(R.string.addmember_gj);
            EDIT_ACTION = getString(R.string.edit_member_gj);
            ((TextView) findViewById(R.id.tvLabelYourName)).setText(getString(R.string.middle_name_gj));
            ((TextView) findViewById(R.id.tvLabelFatherName)).setText(getString(R.string.last_name_gj));
            ((TextView) findViewById(R.id.tvLabelSurname)).setText(getString(R.string.first_name_gj));
            ((TextView) findViewById(R.id.tvLabelMobileNo)).setText(getString(R.string.mobile_no_gj));
            ((TextView) findViewById(R.id.tvLabelAddress)).setText(getString(R.string.address_gj));
            ((TextView) findViewById(R.id.tvLabelEmail)).setText(getString(R.string.email_id_gj));
            ((TextView) findViewById(R.id.tvLabelGender)).setText(getString(R.string.gender_gj));
            ((TextView) findViewById(R.id.tvLabelMarital)).setText(getString(R.string.marital_status_gj));
            ((TextView) findViewById(R.id.tvLabelEducation)).setText(getString(R.string.education_gj));
            ((TextView) findViewById(R.id.tvLabelBloodGroup)).setText(getString(R.string.blood_group_gj));
            ((TextView) findViewById(R.id.tvLabelOccupation)).setText(getString(R.string.occuption_gj));
            ((TextView) findViewById(R.id.tvLabelOccupationAddress)).setText(getString(R.string.occuption_address_gj));

            rdbmale_member.setText(getString(R.string.male_gj));
            rdbfemale_member.setText(getString(R.string.female_gj));
            rdb_married_member.setText(getString(R.string.married_gj));
            rdb_unmarried_member.setText(getString(R.string.unmarried_gj));
            txt_save.setText(getString(R.string.save_gj));

            edt_yourname_member.setHint(getString(R.string.enter_middle_name_gj));
            edt_fathername_member.setHint(getString(R.string.enter_last_name_gj));
            edt_surname_member.setHint(getString(R.string.enter_surename_gj));
            edt_mobileno_member.setHint(getString(R.string.enter_mobile_number_gj));
            edt_address_member.setHint(getString(R.string.enter_address_gj));
            edt_email_member.setHint(getString(R.string.enter_email_gj));
            edt_education_member.setHint(getString(R.string.enter_education_gj));
            edt_occuption_member.setHint(getString(R.string.enter_occuption_gj));
            edt_occuptionaddress_member.setHint(getString(R.string.enter_occuption_address_gj));


        }

        // The spinner lists Const.BLOOLGROUP in order. Index 0 is treated as "no blood group" when
        // put() builds the model.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Const.BLOOLGROUP);
        edt_bloodgroup_member.setAdapter(adapter);

        // Only the first matching extra counts; an intent carrying both sets myfamily alone.
        if (getIntent().hasExtra("fromfamilymemberactivity")) {
            myfamily = true;
        } else if (getIntent().hasExtra("fromverifiedactivity")) {
            managemembers = true;
        }


        // Two filters run on every edit: the custom one accepts only digit insertions, and
        // LengthFilter caps the field at 10 characters. For example, typing "5" passes, while
        // pasting "98-76" fails the regex and the whole insertion is dropped. Together with the
        // length check in validateInput, a saved number is exactly 10 digits.
        edt_mobileno_member.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence cs, int start,
                                               int end, Spanned spanned, int dStart, int dEnd) {
                        // Deletions reach the filter as an empty source. Returning it unchanged
                        // lets the deletion go through.
                        if (cs.equals("")) { // for backspace
                            return cs;
                        }
                        if (cs.toString().matches("[0-9]+")) { // for 0-9 digit
                            return cs;
                        }
                        return "";
                    }
                }, new InputFilter.LengthFilter(10)
        });

        linear_save_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // put() runs only after every required field has passed, so the server never
                // receives a record with a blank name or address.
                if (validateInput()) {
                    put();
                }
            }
        });

        img_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        // The same "usermodel" key is tested again in put() to choose updateprofile over
        // registration, so edit mode and the update call always go together.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("usermodel")) {
            userModel = (UserModel) getIntent().getExtras().getSerializable("usermodel");
            ACTION = EDIT_ACTION;
            // Each field is filled from the getter that put() later writes back with the matching
            // setter. Saving an edited record therefore keeps every value in the same model
            // property.
            edt_yourname_member.setText(userModel.getFirstName());
            edt_fathername_member.setText(userModel.getMiddleName());
            edt_surname_member.setText(userModel.getLastName());
            edt_mobileno_member.setText(userModel.getMobileNo());
            edt_address_member.setText(userModel.getResidentAddress());
            edt_email_member.setText(userModel.getEmailId());

            // Matching is case-insensitive. A null gender, or any other value, leaves both radio
            // buttons unchecked.
            if (userModel.getGender() != null && userModel.getGender().equalsIgnoreCase("Male")) {
                rdbmale_member.setChecked(true);
            } else if (userModel.getGender() != null && userModel.getGender().equalsIgnoreCase("Female")) {
                rdbfemale_member.setChecked(true);
            }

            if (userModel.getMaritalStatus() != null && userModel.getMaritalStatus().equalsIgnoreCase("Married")) {
                rdb_married_member.setChecked(true);
            } else if (userModel.getMaritalStatus() != null && userModel.getMaritalStatus().equalsIgnoreCase("Unmarried")) {
                rdb_unmarried_member.setChecked(true);
            }

            edt_education_member.setText(userModel.getEducation());
            edt_occuption_member.setText(userModel.getOccupation());
            edt_occuptionaddress_member.setText(userModel.getOccupationAddress());

            // Linear search that stops at the first case-insensitive match. A null or unknown
            // blood group matches nothing and leaves the spinner at index 0.
            for (int i = 0; i < Const.BLOOLGROUP.length; i++) {
                if (Const.BLOOLGROUP[i].equalsIgnoreCase(userModel.getBloodGroup())) {
                    edt_bloodgroup_member.setSelection(i);
                    break;
                }
            }

        } else {
            ACTION = ADD_ACTION;
        }

        // Both branches above have set ACTION by this point, so the title reflects the add or edit
        // mode.
        getSupportActionBar().setTitle(ACTION);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setBannerAds();

    }

    /**
     * Checks fields in a fixed order: first, middle and last name, then mobile, then address. It
     * stops at the first failure, showing the error on that field and focusing it. Email,
     * education, occupation, gender and marital status are not required. With a language key other
     * than 0 or 1, no branch runs and the method returns true.
     */
    private boolean validateInput() {
        boolean valid = true;
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            if (edt_yourname_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_yourname_member.setError(getString(R.string.enterfirst));
                edt_yourname_member.requestFocus();
                return false;
            } else if (edt_fathername_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_fathername_member.setError(getString(R.string.enter_middle));
                edt_fathername_member.requestFocus();
                return false;
            } else if (edt_surname_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_surname_member.setError(getString(R.string.enter_surname));
                edt_surname_member.requestFocus();
                return false;
            } else if (edt_mobileno_member.getText().toString().trim().length() < 10) {
                edt_mobileno_member.setError(getString(R.string.enter_mobile_no));
                edt_mobileno_member.requestFocus();
                return false;
            } else if (edt_address_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_address_member.setError(getString(R.string.enter_addres));
                edt_address_member.requestFocus();
                return false;
            } else {
                valid = true;
            }
        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {

            if (edt_yourname_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_yourname_member.setError(getString(R.string.enterfirst_gj));
                edt_yourname_member.requestFocus();
                return false;
            } else if (edt_fathername_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_fathername_member.setError(getString(R.string.enter_middle_gj));
                edt_fathername_member.requestFocus();
                return false;
            } else if (edt_surname_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_surname_member.setError(getString(R.string.enter_surname_gj));
                edt_surname_member.requestFocus();
                return false;
            } else if (edt_mobileno_member.getText().toString().trim().length() < 10) {
                edt_mobileno_member.setError(getString(R.string.enter_mobile_no_gj));
                edt_mobileno_member.requestFocus();
                return false;
            } else if (edt_address_member.getText().toString().trim().equalsIgnoreCase("")) {
                edt_address_member.setError(getString(R.string.enter_address_gj));
                edt_address_member.requestFocus();
                return false;
            } else {
                valid = true;
            }
        }


        return valid;
    }


    void put() {
        // Without a network connection, only a toast is shown and no request is made. The loading
        // dialog is shown only on the path that sends the request.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(this);

            // In add mode, a fresh model is created and marked verified and OTP-verified. Its
            // parent is the signed-in user id taken from PreferenceHelper.
            if (userModel == null) {
                userModel = new UserModel();
                userModel.setIsVerified(true);
                userModel.setIsOTPVerified(true);
                userModel.setParentUserId(Integer.valueOf(PreferenceHelper.getInstance(this).getUserId()));
            }

            userModel.setFirstName(edt_yourname_member.getText().toString().trim());
            userModel.setMiddleName(edt_fathername_member.getText().toString().trim());
            userModel.setLastName(edt_surname_member.getText().toString().trim());
            userModel.setMobileNo(edt_mobileno_member.getText().toString().trim());
            userModel.setResidentAddress(edt_address_member.getText().toString().trim());
            userModel.setEmailId(edt_email_member.getText().toString().trim());

            // Gender is written only when a radio button is checked. Otherwise the model keeps its
            // previous value, which in edit mode is the original record's value.
            if (rdbmale_member.isChecked()) {
                userModel.setGender("Male");
            } else if (rdbfemale_member.isChecked()) {
                userModel.setGender("Female");
            }

            if (rdb_married_member.isChecked()) {
                userModel.setMaritalStatus("Married");
            } else if (rdb_unmarried_member.isChecked()) {
                userModel.setMaritalStatus("Unmarried");
            }

            userModel.setEducation(edt_education_member.getText().toString().trim());
            // The first spinner entry is sent as an empty string, and any other entry is sent as
            // its trimmed text.
            if (edt_bloodgroup_member.getSelectedItem().toString().equalsIgnoreCase(Const.BLOOLGROUP[0])) {
                userModel.setBloodGroup("");
            } else {
                userModel.setBloodGroup(edt_bloodgroup_member.getSelectedItem().toString().trim());
            }
            userModel.setOccupation(edt_occuption_member.getText().toString().trim());
            userModel.setOccupationAddress(edt_occuptionaddress_member.getText().toString().trim());


            ApiClient Service = ServiceGenerator.createService(ApiClient.class, this);
            Call<UserResponseModel> call;
            // A member passed in the intent is updated; otherwise a new one is registered.
            if (!getIntent().hasExtra("usermodel")) {
                call = Service.registration(userModel, Utils.getHeader(this));
            } else {
                call = Service.updateprofile(userModel, Utils.getHeader(this));
            }
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    // A save counts as successful only when the HTTP call succeeds and the body's
                    // status, turned into a string, equals "200".
                    if (response.isSuccessful()) {
                        UserResponseModel userResponse = response.body();
                        if (String.valueOf(userResponse.getStatus()).equals("200")) {
                            // With no photo chosen, navigation happens right here. Otherwise, it
                            // happens in putProfilePhoto's callback after the upload.
                            if (imageString.isEmpty()) {
                                Log.e("From==>", From + "");
                                // For 4, 5 and 6 the value is passed on as a String extra. Only
                                // the 5 and 4 branches finish this activity.
                                if (From == 6) {
                                    Log.e("From==>", From + "");
                                    Intent intent = new Intent(AddMemberActivity.this, ManageMemberActivity.class);
                                    intent.putExtra("From", "6");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else if (From == 5) {
                                    Log.e("From==>", From + "");
                                    Intent intent = new Intent(AddMemberActivity.this, ManageMemberActivity.class);
                                    intent.putExtra("From", "5");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (From == 4) {
                                    Log.e("From==>", From + "");
                                    Intent intent = new Intent(AddMemberActivity.this, ManageMemberActivity.class);
                                    intent.putExtra("From", "4");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any other From value, including the default 0, returns to
                                    // FamilyMemberActivity.
                                    Intent intent = new Intent(AddMemberActivity.this, FamilyMemberActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A new member's id is known only from the answer.
                                userModel.setUserId(userResponse.getData().get(0).getUserId());
                                // Uses the user id just stored on the model. The upload shows its
                                // own loading dialog.
                                putProfilePhoto(imageString);
                            }
                        } else {
                            // A response with a non-200 status shows the server's message and
                            // stays on the form so the user can retry.
                            Utils.showToast(AddMemberActivity.this, response.body().getMessage());
                        }
                    } else {
                        Utils.showToast(AddMemberActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    // Runs after every branch of onResponse, including the ones that have just
                    // started another activity.
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    // A transport failure or a parsing error ends here. The dialog is closed and a
                    // generic message is shown.
                    Utils.hindeLoadingDialog();
                    Utils.showToast(AddMemberActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }

    /**
     * Shows a long-duration snackbar on the given view. It has a dark gray background and a white
     * action colour, and its message text is recoloured and set to size 18.
     */
    private void showSnackbar(String Message, View view) {
        Snackbar snackbar = Snackbar.make(view, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);

        snackbar.show();
    }


    /**
     * Any image MIME type is accepted. The chooser lets the user pick the source app, and the
     * result returns under SELECT_PICTURE.
     */
    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Gallery results come with data that holds the picked URI. A camera result using EXTRA_OUTPUT
     * comes with null or non-null data. That branch relies on selectedImageUri and imageFileName
     * set by takePhoto(), and it does not check requestCode.
     */
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Cancelled results are ignored entirely, so any earlier imageString and preview stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == SELECT_PICTURE) {
                selectedImageUri = data.getData();

                // try-with-resources closes the stream. If an IOException occurs, imageString
                // keeps its previous value.
                try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageString = encodeImage(selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (selectedImageUri != null) {
                    // getPathFromURI may set a bitmap from the file path, but setImageURI on the
                    // next line runs afterwards, so the URI-based image is the one shown.
                    getPathFromURI(selectedImageUri);
                    img_my_profile.setImageURI(selectedImageUri);
                }
            } else {
                if (selectedImageUri != null) {
                    // Rebuilds the same path that createImageFile recorded: the external storage
                    // root plus imageFileName.
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageFileName;
                    File myFile = new File(imagePath);
                    try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageString = encodeImage(selectedImage);
                    } catch (Throwable t) {
                        Log.e("ERROR", "Error compressing file." + t.toString());
                        t.printStackTrace();
                    }

                    // Glide loads the preview from the file path rather than from the content URI.
                    Glide.with(this)
                            .load(myFile)
                            .into(img_my_profile);

                } else {
                    // Shown when no URI is held, so there is nothing to read the photo from.
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
            }
        }
    }

    /**
     * Compresses at JPEG quality 60 and encodes with Base64.DEFAULT, which inserts a line break
     * every 76 output characters. The result becomes imageString, and later the ProfilePhoto field
     * sent by putProfilePhoto.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        String encImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Log.e("Image", encImage);
        return encImage;
    }


    /**
     * Looks up the file-system path in the MediaStore DATA column. The path is used only when the
     * cursor has a row and that column exists. If not, res keeps its earlier value. The cursor is
     * closed whether or not a row was found.
     */
    public String getPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
            // Shows the decoded file as a preview. The caller replaces this preview right after.
            img_my_profile.setImageBitmap(BitmapFactory.decodeFile(res));
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * The choice dialog appears only after the Const.STORAGEPERMISSIONCAMERA permissions are
     * granted. If they are denied, nothing happens.
     */
    private void showPictureDialog() {
        askForPermission(Const.STORAGEPERMISSIONCAMERA, "Permission is requred for set profile photo", false, new PermissionBaseActivity.PermissionCallBack() {
            @Override
            public void onPermissionsGranted() {
                new ChoiceDialog(AddMemberActivity.this, R.string.action, R.array.dialog_image_selection) {
                    @Override
                    public void onDialogItemClicked(DialogInterface dialog, int which) {
                        // Item 0 of dialog_image_selection opens the gallery picker and item 1
                        // starts the camera. Any other index does nothing.
                        switch (which) {
                            case 0:
                                openImageChooser();
                                break;
                            case 1:
                                takePhoto();
                                break;
                        }
                    }
                }.show();
            }

            @Override
            public void onPermissionsDenied(String[] deniedPermissions) {

            }
        });

    }

    private void takePhoto() {
        // The millisecond timestamp gives each shot its own name, for example "1234567890123.jpg"
        // in the external storage root.
        imageFileName = System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory(), imageFileName);
        // Makes sure an empty file exists at the path. An existing file is deleted and created
        // again.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Proceeds only when some app can handle ACTION_IMAGE_CAPTURE. Otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // This call only checks that a File can be made. createImageFile deletes any file
                // at the path, so the empty file created above is removed again.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                try {
                    // getUriForFile needs the path to lie under a root configured for this
                    // provider authority. The resulting content URI is what the camera app writes
                    // to.
                    selectedImageUri = FileProvider.getUriForFile(this,
                            "com.velnetec.rasnal.provider",
                            createImageFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Grants the camera app read and write access to the content URI. Without these
                // grants it could not write into the app's provider.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // With EXTRA_OUTPUT, the full-size photo is written to this URI. That is why
                // onActivityResult reads the image back from selectedImageUri and not from the
                // result data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }

    }

    /**
     * Does not create the file. It only removes an existing one at the imageFileName path and
     * records that path in imagePath.
     */
    private File createImageFile() throws IOException {

        File image = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageFileName);
        if (image.exists())
            image.delete();
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Needs userModel.getUserId() to be set, which put() does from the registration or update
     * answer just before calling this method. It has its own network check and loading dialog.
     */
    void putProfilePhoto(String b) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(this, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(this);

            String s = b;
            // Removes the marker text if present. The rest of the Base64 string is sent unchanged.
            if (b.contains("image/png;base64")) {
                s = b.replace("image/png;base64", "");
            }

            // FileType ".jpg" matches the JPEG compression used in encodeImage.
            ProfilePhotoUpload profilePhotoUpload = new ProfilePhotoUpload();
            profilePhotoUpload.UserId = String.valueOf(userModel.getUserId());
            profilePhotoUpload.FileType = ".jpg";
            profilePhotoUpload.ProfilePhoto = s;

            ApiClient Service = ServiceGenerator.createService(ApiClient.class, this);
            Call<ResponseBody> call;
            call = Service.uploadProfilePhoto(profilePhotoUpload, Utils.getHeader(this));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Any HTTP response, whatever its status, leads to navigation. Only onFailure
                    // keeps the user on this screen.
                    try {
                        if (From == 6) {
                            Intent intent = new Intent(AddMemberActivity.this, ManageMemberActivity.class);
                            // Here the From value is passed on as an int extra.
                            intent.putExtra("From", From);
                            startActivity(intent);
                            finish();
                        } else if (From == 5) {
                            Intent intent = new Intent(AddMemberActivity.this, ManageMemberActivity.class);
                            intent.putExtra("From", From);
                            startActivity(intent);
                            finish();
                        } else if (From == 4) {
                            Intent intent = new Intent(AddMemberActivity.this, ManageMemberActivity.class);
                            intent.putExtra("From", From);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(AddMemberActivity.this, FamilyMemberActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // The dialog is hidden after the next activity has been started and this
                        // one finished.
                        Utils.hindeLoadingDialog();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // On a failed upload the record has already been saved. Only the photo is
                    // missing, and the form stays open.
                    Utils.hindeLoadingDialog();
                    Utils.showToast(AddMemberActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });
        }
    }
}

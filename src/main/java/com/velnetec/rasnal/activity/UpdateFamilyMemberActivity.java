/*
 * Shows a family member's profile as a locked form, lets the user unlock it, and sends the edited
 * values to the server. onCreate fills the fields from one of three kinds of launch intent,
 * disables them, and wires one save button whose effect depends on the flag field. The first tap
 * unlocks the fields; the next tap validates them and calls put, which reads every field into a
 * UserModel and enqueues the update through Retrofit. A separate dialog starts the system image
 * chooser. onActivityResult stores the chosen URI, and the dialog's Done button then shows that
 * image in the profile view.
 */
package com.velnetec.rasnal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Const;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.Utils;
import com.velnetec.rasnal.view.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in instance fields shared by onCreate, the click listeners, put and
 * onActivityResult, so listeners read values that other callbacks have set.
 */
public class UpdateFamilyMemberActivity extends BaseActivity {
    EditText edt_yourname_member_update, edt_fathername_member_update, edt_surname_member_update, edt_mobileno_member_update, edt_address_member_update, edt_email_member_update, edt_education_member_update, edt_occuption_member_update, edt_occuptionaddress_member_update;
    RadioGroup rdg_gender_member_update, rdg_maritalstatus_member_update;
    RadioButton rdbmale_member_update, rdbfemale_member_update, rdb_married_member_update, rdb_unmarried_member_update;
    LinearLayout linear_save_member_update;
    /**
     * Working copies of the form values. put overwrites them from the widgets just before each
     * request, so they are only current during a save.
     */
    String gender, maritalstatus, firstname, middlename, lastname, mobileno, address, email, education, occuption, occuptionaddress;
    Spinner edt_bloodgroup_member_update;
    String userid, bloodgroup;
    String userid1;
    CircleImageView img_my_profile_update;
    /**
     * Set by onActivityResult from the chooser result. The dialog's Done button checks it, so it
     * stays null until an image has been picked.
     */
    Uri selectedImageUri = null;
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    private static final int SELECT_PICTURE = 100;
    ImageButton img_rotate_dialog, img_corner_dialog;
    ImageView img_mainprofile_dialog, img_edit_updatemember;
    TextView txt_edit_updatemember;
    /**
     * Mode of the save button: 0 means the fields are locked and a tap unlocks them, 1 means they
     * are editable and a tap validates and saves. Only the save listener changes it.
     */
    int flag = 0;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so string resources such as the
        // title and messages resolve in the locale chosen by LocaleManager.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Filled only when the activity is opened with the FromMemberInfo extra; the other launch
     * paths leave it null.
     */
    UserModel userModel = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_family_member);
        getSupportActionBar().setTitle(R.string.edit_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed on entry, because every field starts out disabled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edt_yourname_member_update = findViewById(R.id.edt_yourname_member_update);
        edt_fathername_member_update = findViewById(R.id.edt_fathername_member_update);
        edt_surname_member_update = findViewById(R.id.edt_surname_member_update);
        edt_mobileno_member_update = findViewById(R.id.edt_mobileno_member_update);
        edt_address_member_update = findViewById(R.id.edt_address_member_update);
        edt_email_member_update = findViewById(R.id.edt_email_member_update);
        edt_education_member_update = findViewById(R.id.edt_education_member_update);
        edt_occuption_member_update = findViewById(R.id.edt_occuption_member_update);
        edt_occuptionaddress_member_update = findViewById(R.id.edt_occuptionaddress_member_update);
        rdg_gender_member_update = findViewById(R.id.rdg_gender_member_update);
        rdg_maritalstatus_member_update = findViewById(R.id.rdg_maritalstatus_member_update);
        rdbmale_member_update = findViewById(R.id.rdbmale_member_update);
        rdbfemale_member_update = findViewById(R.id.rdbfemale_member_update);
        rdb_married_member_update = findViewById(R.id.rdb_married_member_update);
        rdb_unmarried_member_update = findViewById(R.id.rdb_unmarried_member_update);
        linear_save_member_update = findViewById(R.id.linear_save_member_update);
        edt_bloodgroup_member_update = findViewById(R.id.edt_bloodgroup_member_update);
        img_my_profile_update = findViewById(R.id.img_my_profile_update);
        img_edit_updatemember = findViewById(R.id.img_edit_updatemember);
        txt_edit_updatemember = findViewById(R.id.txt_edit_updatemember);


        // The spinner lists Const.BLOOLGROUP in array order. Index 0 is treated as the "nothing
        // chosen" entry both here and in put.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdateFamilyMemberActivity.this, android.R.layout.simple_dropdown_item_1line, Const.BLOOLGROUP);
        edt_bloodgroup_member_update.setAdapter(adapter);

        // Mobile number accepts digits only, up to 10 characters
        edt_mobileno_member_update.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!source.equals("") && !source.toString().matches("[0-9]+")) {
                    return "";
                }
                return source;
            }
        }, new InputFilter.LengthFilter(10)});

        // The launch intent selects one of three branches by which extra key it carries. The first
        // one found wins, and an intent with none of them leaves the form empty and userid1 null.
        if (getIntent().hasExtra("familymember")) {
            userid1 = getIntent().getExtras().getString("userid1");
            edt_yourname_member_update.setText(getIntent().getExtras().getString("firstname"));
            edt_fathername_member_update.setText(getIntent().getExtras().getString("middlename"));
            edt_surname_member_update.setText(getIntent().getExtras().getString("lastname"));
            edt_mobileno_member_update.setText(getIntent().getExtras().getString("mobileno"));
            edt_address_member_update.setText(getIntent().getExtras().getString("address"));
            edt_email_member_update.setText(getIntent().getExtras().getString("email"));
            gender = getIntent().getExtras().getString("gender");
            // Any gender value other than exactly "Male" checks the female button. The comparison
            // is case-sensitive, so "male" also ends up as female here.
            if (gender.equals("Male")) {
                rdbmale_member_update.setChecked(true);
            } else {
                rdbfemale_member_update.setChecked(true);
            }


            maritalstatus = getIntent().getExtras().getString("marital");
            // Same rule for marital status: only the exact string "Married" selects married, and
            // anything else selects unmarried.
            if (maritalstatus.equals("Married")) {
                rdb_married_member_update.setChecked(true);
            } else {
                rdb_unmarried_member_update.setChecked(true);
            }

            edt_education_member_update.setText(getIntent().getExtras().getString("educations"));
            edt_occuption_member_update.setText(getIntent().getExtras().getString("occuptions"));
            edt_occuptionaddress_member_update.setText(getIntent().getExtras().getString("occuptionsaddress"));

            // The spinner has not been moved from its initial position in this branch, so this
            // reads whatever entry it starts on. If that entry is the "select blood group" text,
            // compared without regard to case, bloodgroup becomes empty.
            if (edt_bloodgroup_member_update.getSelectedItem().toString().equalsIgnoreCase("select blood group")) {
                bloodgroup = "";
            } else {
                bloodgroup = edt_bloodgroup_member_update.getSelectedItem().toString();
            }

        } else if (getIntent().hasExtra("managememberfamilyactivity")) {

            // This launch only pre-fills the name and mobile fields; the rest of the form stays
            // blank.
            userid1 = getIntent().getExtras().getString("userid1");
            edt_yourname_member_update.setText(getIntent().getExtras().getString("firstname"));
            edt_fathername_member_update.setText(getIntent().getExtras().getString("middlename"));
            edt_surname_member_update.setText(getIntent().getExtras().getString("lastname"));
            edt_mobileno_member_update.setText(getIntent().getExtras().getString("mobileno"));
        } else if (getIntent().hasExtra("FromMemberInfo")) {
            // The whole member arrives as one serialized UserModel, and userid1 is taken from its
            // numeric id as a string, for example 42 becomes "42".
            userModel = (UserModel) getIntent().getExtras().getSerializable("usermodel");
            userid1 = String.valueOf(userModel.getUserId());
            edt_yourname_member_update.setText(userModel.getFirstName());
            edt_fathername_member_update.setText(userModel.getMiddleName());
            edt_surname_member_update.setText(userModel.getLastName());
            edt_mobileno_member_update.setText(userModel.getMobileNo());
            edt_address_member_update.setText(userModel.getResidentAddress());
            edt_email_member_update.setText(userModel.getEmailId());
            gender = String.valueOf(userModel.getGender());
            // Unlike the familymember branch, the match ignores case and has no fallback. A gender
            // that is neither male nor female leaves both buttons unchecked, and the save
            // validation will then ask for a gender.
            if (gender.equalsIgnoreCase("Male")) {
                rdbmale_member_update.setChecked(true);
            } else if (gender.equalsIgnoreCase("Female")) {
                rdbfemale_member_update.setChecked(true);
            }

            // Likewise, a marital status that is neither "Married" nor "Unmarried" leaves both
            // buttons unchecked.
            if (userModel.getMaritalStatus().equalsIgnoreCase("Married")) {
                rdb_married_member_update.setChecked(true);
            } else if (userModel.getMaritalStatus().equalsIgnoreCase("Unmarried")) {
                rdb_unmarried_member_update.setChecked(true);
            }

            edt_education_member_update.setText(userModel.getEducation());
            // getPosition returns -1 when the stored blood group is not in the list. Math.max
            // clamps that to 0, so an unknown or empty value selects the placeholder entry instead
            // of an invalid index.
            edt_bloodgroup_member_update.setSelection(Math.max(0, adapter.getPosition(userModel.getBloodGroup())));

            if (edt_bloodgroup_member_update.getSelectedItem().toString().equalsIgnoreCase(Const.BLOOLGROUP[0])) {
                bloodgroup = "";
            } else {
                bloodgroup = edt_bloodgroup_member_update.getSelectedItem().toString();
            }
            edt_occuption_member_update.setText(userModel.getOccupation());
            edt_occuptionaddress_member_update.setText(userModel.getOccupationAddress());


        }
        // Every path, including one with no recognised extra, ends with all inputs disabled, which
        // matches flag starting at 0.
        edt_yourname_member_update.setEnabled(false);
        edt_fathername_member_update.setEnabled(false);
        edt_surname_member_update.setEnabled(false);
        edt_mobileno_member_update.setEnabled(false);
        edt_address_member_update.setEnabled(false);
        edt_email_member_update.setEnabled(false);
        rdg_gender_member_update.setEnabled(false);
        rdbfemale_member_update.setEnabled(false);
        rdbmale_member_update.setEnabled(false);
        rdb_married_member_update.setEnabled(false);
        rdb_unmarried_member_update.setEnabled(false);
        rdg_maritalstatus_member_update.setEnabled(false);
        edt_education_member_update.setEnabled(false);
        edt_bloodgroup_member_update.setEnabled(false);
        edt_occuption_member_update.setEnabled(false);
        edt_occuptionaddress_member_update.setEnabled(false);

        // The save listener is attached only if the network is up when the screen is created.
        // Otherwise a toast is shown and taps on the save area do nothing for the life of this
        // activity.
        if (Utils.isNetworkAvailable(this)) {

            linear_save_member_update.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    // First tap: switch the icon and label, give every input the editable
                    // background and enable it, then set flag to 1 so the next tap saves.
                    if (flag == 0) {
                        img_edit_updatemember.setImageResource(R.drawable.edit);
                        txt_edit_updatemember.setText(R.string.update);
                        edt_yourname_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_yourname_member_update.setEnabled(true);
                        edt_fathername_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_fathername_member_update.setEnabled(true);
                        edt_surname_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_surname_member_update.setEnabled(true);
                        edt_mobileno_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_mobileno_member_update.setEnabled(true);
                        edt_address_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_address_member_update.setEnabled(true);
                        edt_email_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_email_member_update.setEnabled(true);
                        rdg_gender_member_update.setBackgroundResource(R.drawable.changeedittext);
                        rdg_gender_member_update.setEnabled(true);
                        rdbfemale_member_update.setEnabled(true);
                        rdbmale_member_update.setEnabled(true);
                        rdb_married_member_update.setEnabled(true);
                        rdb_unmarried_member_update.setEnabled(true);
                        rdg_maritalstatus_member_update.setBackgroundResource(R.drawable.changeedittext);
                        rdg_maritalstatus_member_update.setEnabled(true);
                        edt_education_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_education_member_update.setEnabled(true);
                        edt_bloodgroup_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_bloodgroup_member_update.setEnabled(true);
                        edt_occuption_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_occuption_member_update.setEnabled(true);
                        edt_occuptionaddress_member_update.setBackgroundResource(R.drawable.changeedittext);
                        edt_occuptionaddress_member_update.setEnabled(true);
                        flag = 1;
                    } else if (flag == 1) {
                        // Checks run in this order and stop at the first failure: the three name
                        // fields must be non-blank after trimming, then one gender button and one
                        // marital button must be checked. On failure a snackbar is anchored to the
                        // failing view, and flag stays 1, so the form remains editable.
                        if (edt_yourname_member_update.getText().toString().trim().equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.enter_middle_name), edt_yourname_member_update);
                        } else if (edt_fathername_member_update.getText().toString().trim().equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.enter_middle), edt_fathername_member_update);
                        } else if (edt_surname_member_update.getText().toString().trim().equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.enter_first_name), edt_surname_member_update);
                        } else if (!rdbmale_member_update.isChecked() && !rdbfemale_member_update.isChecked()) {
                            showSnackbar(getString(R.string.enter_gender), rdg_gender_member_update);
                        } else if (!rdb_married_member_update.isChecked() && !rdb_unmarried_member_update.isChecked()) {
                            showSnackbar(getString(R.string.enter_marital), rdg_maritalstatus_member_update);
                        } else {
                            // The icon and label go back to the edit look before the network
                            // check. If the network is down at this point, the toast shows but
                            // flag stays 1 and the fields stay enabled.
                            img_edit_updatemember.setImageResource(R.drawable.editimage);
                            txt_edit_updatemember.setText(R.string.edit);
                            if (Utils.isNetworkAvailable(UpdateFamilyMemberActivity.this)) {
                                // Only the familymember and FromMemberInfo launches call put and
                                // move on. For a managememberfamilyactivity launch neither branch
                                // matches, so no request is sent; the fields are simply locked
                                // again and flag reset.
                                if (getIntent().hasExtra("familymember")) {
                                    // put only enqueues the request, so the next screen is started
                                    // and this activity finished before the server replies. The
                                    // response callback runs later.
                                    put(String.valueOf(userid1));
                                    Intent intent = new Intent(UpdateFamilyMemberActivity.this, FamilyMemberActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (getIntent().hasExtra("FromMemberInfo")) {
                                    put(String.valueOf(userid1));
                                    Intent intent = new Intent(UpdateFamilyMemberActivity.this, ManageMemberActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                // Returns the form to the locked state that flag 0 stands for,
                                // mirroring the setup at the end of onCreate.
                                edt_yourname_member_update.setEnabled(false);
                                edt_fathername_member_update.setEnabled(false);
                                edt_surname_member_update.setEnabled(false);
                                edt_mobileno_member_update.setEnabled(false);
                                edt_address_member_update.setEnabled(false);
                                edt_email_member_update.setEnabled(false);
                                rdg_gender_member_update.setEnabled(false);
                                rdbfemale_member_update.setEnabled(false);
                                rdbmale_member_update.setEnabled(false);
                                rdb_married_member_update.setEnabled(false);
                                rdb_unmarried_member_update.setEnabled(false);
                                rdg_maritalstatus_member_update.setEnabled(false);
                                edt_education_member_update.setEnabled(false);
                                edt_bloodgroup_member_update.setEnabled(false);
                                edt_occuption_member_update.setEnabled(false);
                                edt_occuptionaddress_member_update.setEnabled(false);

                                flag = 0;
                            } else {
                                Toast.makeText(UpdateFamilyMemberActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } else {

            Utils.showToast(UpdateFamilyMemberActivity.this, getString(R.string.connect));
        }

        // Each tap builds a new dialog and reassigns the dialog image fields, so onActivityResult
        // always writes into the view of the most recently opened dialog.
        img_my_profile_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alertLayout = getLayoutInflater().inflate(R.layout.custom_dialog, null);
                ImageView img_camera_dialog = alertLayout.findViewById(R.id.img_camera_dialog);

                img_camera_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageChooser();
                    }
                });
                Button btn_done_dialog = alertLayout.findViewById(R.id.btn_done_dialog);
                img_rotate_dialog = alertLayout.findViewById(R.id.img_rotate_dialog);
                img_corner_dialog = alertLayout.findViewById(R.id.img_corner_dialog);
                img_mainprofile_dialog = alertLayout.findViewById(R.id.img_mainprofile_dialog);

                AlertDialog.Builder alert = new AlertDialog.Builder(UpdateFamilyMemberActivity.this);
                alert.setView(alertLayout);
                // The dialog cannot be cancelled with back or an outside touch; it closes only
                // through the corner button or a Done tap after an image has been picked.
                alert.setCancelable(false);
                final AlertDialog dialog = alert.create();
                dialog.show();

                img_corner_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_done_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done does nothing until onActivityResult has stored a URI. After that it
                        // copies the image into the profile view and closes the dialog.
                        if (selectedImageUri != null) {
                            img_my_profile_update.setImageURI(selectedImageUri);
                            dialog.dismiss();
                        }
                    }
                });
                img_rotate_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });

        setBannerAds();
    }

    /**
     * Builds the update body from the current widget values, not from the fields loaded at start.
     * userid1 must be a decimal integer string, since Integer.valueOf throws on anything else. The
     * loading dialog is shown first and hidden in every callback path.
     */
    void put(String userid1) {
        if (!Utils.isNetworkAvailable(this)) {

            Utils.showToast(this, getString(R.string.connect));

        } else {
            Utils.showLoadingDialog(UpdateFamilyMemberActivity.this);
            firstname = edt_yourname_member_update.getText().toString().trim();
            middlename = edt_fathername_member_update.getText().toString().trim();
            lastname = edt_surname_member_update.getText().toString().trim();
            mobileno = edt_mobileno_member_update.getText().toString().trim();
            address = edt_address_member_update.getText().toString().trim();
            email = edt_email_member_update.getText().toString().trim();
            // Reset before reading so that an unchecked group sends an empty string instead of the
            // value loaded from the intent. The same is done for marital status below.
            gender = "";
            if (rdbmale_member_update.isChecked()) {
                gender = "Male";
            } else if (rdbfemale_member_update.isChecked()) {
                gender = "Female";
            }
            maritalstatus = "";
            if (rdb_married_member_update.isChecked()) {
                maritalstatus = "Married";
            } else if (rdb_unmarried_member_update.isChecked()) {
                maritalstatus = "Unmarried";
            }
            education = edt_education_member_update.getText().toString().trim();


            // The placeholder entry at index 0 is sent as an empty blood group; any other entry is
            // sent as its trimmed text.
            if (edt_bloodgroup_member_update.getSelectedItem().toString().equalsIgnoreCase(Const.BLOOLGROUP[0])) {
                bloodgroup = "";
            } else {
                bloodgroup = edt_bloodgroup_member_update.getSelectedItem().toString().trim();
            }
            occuption = edt_occuption_member_update.getText().toString().trim();
            occuptionaddress = edt_occuptionaddress_member_update.getText().toString().trim();

            ApiClient client = ServiceGenerator.createService(ApiClient.class,UpdateFamilyMemberActivity.this);
            UserModel user = new UserModel();
            user.setUserId(Integer.valueOf(userid1));
            user.setFirstName(firstname);
            user.setMiddleName(middlename);
            user.setLastName(lastname);
            user.setMobileNo(mobileno);
            user.setResidentAddress(address);
            user.setEmailId(email);
            user.setGender(gender);
            user.setMaritalStatus(maritalstatus);
            user.setEducation(education);
            user.setBloodGroup(bloodgroup);
            user.setOccupation(occuption);
            user.setOccupationAddress(occuptionaddress);

            // The request carries headers from Utils.getHeader, and the callback runs on the main
            // thread, so it can show toasts directly.
            Call<UserResponseModel> call = client.updateprofile(user, Utils.getHeader(this));
            call.enqueue(new Callback<UserResponseModel>() {

                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {

                    try {
                        if (response.isSuccessful()) {
                            UserResponseModel user = response.body();
                            // The status is compared as text, so a numeric 200 and the string
                            // "200" both match. Any other status in a successful HTTP response
                            // shows nothing and only hides the loader.
                            if (String.valueOf(user.getStatus()).equals("200")) {
                                Toast.makeText(UpdateFamilyMemberActivity.this, user.getMessage(), Toast.LENGTH_SHORT).show();

                            }


                        } else {
                            // A non-2xx HTTP response shows the generic error message.
                            Utils.showToast(UpdateFamilyMemberActivity.this, getString(R.string.msg_something_went_wrong));
                        }
                        Utils.hindeLoadingDialog();
                    }catch (Exception e)
                    {
                        Utils.hindeLoadingDialog();
                        Utils.showToast(UpdateFamilyMemberActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    // Network or conversion failure: the loader is hidden and the same generic
                    // error toast appears.
                    Utils.hindeLoadingDialog();
                    Utils.showToast(UpdateFamilyMemberActivity.this, getString(R.string.msg_something_went_wrong));

                }
            });


        }

    }

    /**
     * Shows a long snackbar on a dark grey background, with white action text and 18sp message
     * text in the app's get_to_gather colour. The view argument anchors the snackbar, so it should
     * belong to this activity's layout.
     */
    private void showSnackbar(String Message, View view) {
        Snackbar snackbar = Snackbar.make(view, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);
        snackbar.show();
    }

    /**
     * Asks for any image type through ACTION_GET_CONTENT wrapped in a chooser. The pick comes back
     * to onActivityResult tagged with SELECT_PICTURE.
     */
    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for SELECT_PICTURE is handled; a cancelled pick leaves
        // selectedImageUri unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    getPathFromURI(selectedImageUri);
                    // Shows the pick in the open dialog's preview only. The profile image itself
                    // changes when the user taps Done.
                    img_mainprofile_dialog.setImageURI(selectedImageUri);

                }
            }
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row for the URI, or null when the query
     * returns no cursor, no rows or no such column. The cursor is closed before returning.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        // getColumnIndex is checked first so that a provider without a DATA column gives null
        // here, instead of getColumnIndexOrThrow throwing.
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        // Closing happens outside the read branch, so the cursor is released even when it has no
        // rows or lacks the column.
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }
}

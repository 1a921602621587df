/*
 * Shows the profile of the user whose id is stored in preferences, lets the user switch the form
 * into an editable state, validates the edited fields and sends them back, and uploads a new
 * profile photo picked from the gallery or taken with the camera. onCreate first binds the views
 * through initControl, which leaves the form read-only. It then sets labels and hints from the
 * stored language key, and getCurrentUser fetches the profile, after which setData fills the form
 * from the userModel field. The flag field holds the mode that the edit button reads: 0 runs
 * setEditMode, and 1 runs validateInput and then putUser, whose success returns the form to
 * setSaveMode. A photo goes from showPictureDialog to openImageChooser or takePhoto, and
 * onActivityResult decodes it, encodes it with encodeImage and passes it to putProfilePhoto; for a
 * camera result, takePhoto must run first because it sets selectedImageUri and imageFileName.
 */
package com.velnetec.rasnal.activity;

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

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.dialog.ChoiceDialog;
import com.velnetec.rasnal.model.ProfilePhotoUpload;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Const;
import com.velnetec.rasnal.utils.GlideApp;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PermissionBaseActivity;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;
import com.velnetec.rasnal.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that keeps every form view and the loaded model in fields, so the network callbacks and
 * both mode switches act on the same instance state.
 */
public class MyProfileActivity extends BaseActivity {

    /**
     * setData puts the model's first name in edt_yourname_myprofile, its middle name in
     * edt_fathername_myprofile and its last name in edt_surname_myprofile, and putUser reads them
     * back in the same order.
     */
    EditText edt_yourname_myprofile,edt_fathername_myprofile,edt_surname_myprofile,edt_mobileno_myprofile,edt_address_myprofile,edt_email_myprofile,edt_occuption_myprofile,edt_occuptionaddress_myprofile,edt_education_myprofile;
    /**
     * Blood group picker backed by adapter over Const.BLOOLGROUP; putUser treats the first entry
     * as no choice and sends it as an empty string.
     */
    Spinner edt_bloodgroup_myprofile;
    RadioGroup rdg_gender,rdg_maritalstatus;
    RadioButton rdbmale,rdbfemale,rdbmarried,rdbunmarried;
    LinearLayout linear_edit_profile;
    CircleImageView img_my_profile;
    ImageView img_edit_profile;
    TextView txt_edit_profile;
    /**
     * Profile loaded by getCurrentUser. It stays null until a response carries at least one user,
     * and putUser edits and sends this same object.
     */
    UserModel userModel;
    /**
     * Read from PreferenceHelper in onCreate and sent with both the profile fetch and the photo
     * upload.
     */
    String userId = "";
    ArrayAdapter<String> adapter;
    /**
     * Last file path found by getPathFromURI; a later lookup that finds nothing leaves it
     * unchanged.
     */
    String res = null;
    private static final int SELECT_PICTURE = 100;
    /**
     * onActivityResult compares only against SELECT_PICTURE, so any other OK result, including one
     * for TAKE_PICTURE, goes to its camera branch.
     */
    private static final int TAKE_PICTURE = 101;
    /**
     * Content URI of the image. It is set from the gallery result, or from FileProvider in
     * takePhoto before the camera starts, and onActivityResult reads it back.
     */
    Uri selectedImageUri = null;
    /**
     * Name of the camera file, for example "1234.jpg" when System.currentTimeMillis returns 1234.
     * createImageFile and the camera branch of onActivityResult each join it to the external
     * storage root.
     */
    String imageFileName = "";
    String imagePath = "";
    /**
     * Form mode read by the edit button: 0 means read-only (set by setSaveMode) and 1 means
     * editable (set by setEditMode).
     */
    int flag=0;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before the activity builds its resources, so every getString
        // call below resolves against the locale returned by LocaleManager.
        super.attachBaseContext(LocaleManager.setLocale(base));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userId = PreferenceHelper.getInstance(this).getUserId();
        // Must come before the language block, which calls setHint and setText on the fields bound
        // here; it also sets flag to 0 through setSaveMode.
        initControl();
        // Key 1 selects the _gj strings and key 0 the plain ones. Any other value leaves the texts
        // from the layout, and setEditMode, setSaveMode and validateInput also skip their
        // language-dependent parts for such a value.
        if(PreferenceHelper.getInstance(this).getKeyLang()==1)
        {
            getSupportActionBar().setTitle(R.string.my_profile_gj);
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
            ((TextView) findViewById(R.id.txt_edit_profile)).setText(getString(R.string.edit_gj));

            edt_yourname_myprofile.setHint(getString(R.string.enter_middle_name_gj));
            edt_fathername_myprofile.setHint(getString(R.string.enter_last_name_gj));
            edt_surname_myprofile.setHint(getString(R.string.enter_first_name_gj));
            edt_mobileno_myprofile.setHint(getString(R.string.enter_mobile_no_gj));
            edt_address_myprofile.setHint(getString(R.string.enter_address_gj));
            edt_email_myprofile.setHint(getString(R.string.enter_email_gj));
            edt_education_myprofile.setHint(getString(R.string.enter_education_gj));
            edt_occuption_myprofile.setHint(getString(R.string.enter_occuption_gj));
            edt_occuptionaddress_myprofile.setHint(getString(R.string.enter_occuption_address_gj));


            rdbmale.setText(getString(R.string.male_gj));
            rdbfemale.setText(getString(R.string.female_gj));
            rdbmarried.setText(getString(R.string.married_gj));
            rdbunmarried.setText(getString(R.string.unmarried_gj));


        }
        else if(PreferenceHelper.getInstance(this).getKeyLang()==0)
        {
            getSupportActionBar().setTitle(R.string.my_profile);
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
            ((TextView) findViewById(R.id.txt_edit_profile)).setText(getString(R.string.edit));

            edt_yourname_myprofile.setHint(getString(R.string.enter_middle_name));
            edt_fathername_myprofile.setHint(getString(R.string.enter_last_name));
            edt_surname_myprofile.setHint(getString(R.string.enter_first_name));
            edt_mobileno_myprofile.setHint(getString(R.string.enter_mobile_number));
            edt_address_myprofile.setHint(getString(R.string.enter_address));
            edt_email_myprofile.setHint(getString(R.string.enter_email));
            edt_education_myprofile.setHint(getString(R.string.enter_education));
            edt_occuption_myprofile.setHint(getString(R.string.enter_occuption));
            edt_occuptionaddress_myprofile.setHint(getString(R.string.enter_occuption_address));


            rdbmale.setText(getString(R.string.male));
            rdbfemale.setText(getString(R.string.female));
            rdbmarried.setText(getString(R.string.married));
            rdbunmarried.setText(getString(R.string.unmarried));
        }



        // The adapter is kept in a field because setData later looks up the position of the loaded
        // blood group in it.
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, Const.BLOOLGROUP);
        edt_bloodgroup_myprofile.setAdapter(adapter);
        // Starts an asynchronous fetch. The form is filled only later, in the callback, so until
        // then the fields show whatever the layout holds.
        getCurrentUser();
        // Tapping the photo does nothing until setEditMode enables the view.
        img_my_profile.setEnabled(false);
        img_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        linear_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 0, a tap only unlocks the form. With flag 1, it saves only when
                // validation passes, and the form stays editable until the success path of putUser
                // calls setSaveMode.
                if (flag == 0) {
                    setEditMode();
                } else if (flag == 1) {
                    if (validateInput())
                        putUser();
                }
            }
        });
        setBannerAds();

    }

    /**
     * Binds every view field from the layout, then calls setSaveMode, which uses those fields and
     * so must run after the lookups.
     */
    private void initControl() {
        edt_yourname_myprofile = findViewById(R.id.edt_yourname_myprofile);
        edt_fathername_myprofile = findViewById(R.id.edt_fathername_myprofile);
        edt_surname_myprofile = findViewById(R.id.edt_surname_myprofile);
        edt_mobileno_myprofile = findViewById(R.id.edt_mobileno_myprofile);
        edt_address_myprofile = findViewById(R.id.edt_address_myprofile);
        edt_email_myprofile = findViewById(R.id.edt_email_myprofile);
        edt_education_myprofile = findViewById(R.id.edt_education_myprofile);
        edt_bloodgroup_myprofile = findViewById(R.id.edt_bloodgroup_myprofile);
        edt_occuption_myprofile = findViewById(R.id.edt_occuption_myprofile);
        edt_occuptionaddress_myprofile = findViewById(R.id.edt_occuptionaddress_myprofile);
        rdg_gender = findViewById(R.id.rdg_gender);
        rdg_maritalstatus = findViewById(R.id.rdg_maritalstatus);
        rdbmale = findViewById(R.id.rdbmale);
        rdbfemale = findViewById(R.id.rdbfemale);
        rdbmarried = findViewById(R.id.rdbmarried);
        rdbunmarried = findViewById(R.id.rdbunmarried);
        linear_edit_profile=findViewById(R.id.linear_edit_profile);
        img_my_profile=findViewById(R.id.img_my_profile);
        img_edit_profile=findViewById(R.id.img_edit_profile);
        txt_edit_profile=findViewById(R.id.txt_edit_profile);
       setSaveMode();
    }

    /**
     * Copies userModel into the form. getCurrentUser calls it only after it has stored a non-null
     * model.
     */
    private void setData() {
        // Gender and marital status match exact English values, with the literal on the left so a
        // null getter is safe; any other value leaves both radio buttons as they were.
        if ("Male".equals(userModel.getGender())) {
            rdbmale.setChecked(true);
        } else if ("Female".equals(userModel.getGender())) {
            rdbfemale.setChecked(true);
        }
        if ("Married".equals(userModel.getMaritalStatus())) {
            rdbmarried.setChecked(true);
        } else if ("Unmarried".equals(userModel.getMaritalStatus())) {
            rdbunmarried.setChecked(true);
        }
        if (userModel.getBloodGroup() != null) {
            // getPosition returns -1 when the stored value is not one of the adapter entries, and
            // that position goes straight to setSelection.
            int spinnerposition = adapter.getPosition(userModel.getBloodGroup());
            edt_bloodgroup_myprofile.setSelection(spinnerposition);
        }
         // Each text field is set even when its getter returns null, and a TextView shows null
         // text as empty.
         edt_yourname_myprofile.setText(userModel.getFirstName());
        edt_fathername_myprofile.setText(userModel.getMiddleName());
        edt_surname_myprofile.setText(userModel.getLastName());
        edt_mobileno_myprofile.setText(userModel.getMobileNo());
        edt_address_myprofile.setText(userModel.getResidentAddress());
        edt_email_myprofile.setText(userModel.getEmailId());
        edt_education_myprofile.setText(userModel.getEducation());
        edt_occuption_myprofile.setText(userModel.getOccupation());

         edt_occuptionaddress_myprofile.setText(userModel.getOccupationAddress());
        // An empty or missing photo path keeps the image from the layout.
        if(userModel.getPhotoPath() != null && !userModel.getPhotoPath().isEmpty())
        {
            // Glide loads the photo from the stored path or URL asynchronously, so the image can
            // appear after the rest of the form.
            GlideApp.with(this).load(userModel.getPhotoPath()).into(img_my_profile);

        }



    }


    /**
     * Makes the form editable: it swaps the button to a save icon and text, gives each input the
     * editable background and enables it, then sets flag to 1 so that the next tap saves. The
     * mobile number field is not enabled here.
     */
    private void setEditMode() {
        img_edit_profile.setImageResource(R.drawable.save);
       if(PreferenceHelper.getInstance(this).getKeyLang()==0)
        {
            txt_edit_profile.setText(R.string.save);
        }
        else if(PreferenceHelper.getInstance(this).getKeyLang() ==1)
        {
            txt_edit_profile.setText(R.string.save_gj);
        }

        edt_yourname_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_yourname_myprofile.setEnabled(true);
        // Moves the cursor to the end of the existing text in the first field.
        edt_yourname_myprofile.setSelection(edt_yourname_myprofile.getText().length());

        edt_fathername_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_fathername_myprofile.setEnabled(true);
        edt_surname_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_surname_myprofile.setEnabled(true);
        edt_address_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_address_myprofile.setEnabled(true);
        edt_email_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_email_myprofile.setEnabled(true);
        rdg_gender.setBackgroundResource(R.drawable.changeedittext);
        rdg_gender.setEnabled(true);
        rdbfemale.setEnabled(true);
        rdbmale.setEnabled(true);
        rdbmarried.setEnabled(true);
        rdbunmarried.setEnabled(true);
        rdg_maritalstatus.setBackgroundResource(R.drawable.changeedittext);
        rdg_maritalstatus.setEnabled(true);
        edt_education_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_education_myprofile.setEnabled(true);
        edt_bloodgroup_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_bloodgroup_myprofile.setEnabled(true);
      edt_occuption_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_occuption_myprofile.setEnabled(true);
        edt_occuptionaddress_myprofile.setBackgroundResource(R.drawable.changeedittext);
        edt_occuptionaddress_myprofile.setEnabled(true);
        // From here on, a tap on the photo opens showPictureDialog.
        img_my_profile.setEnabled(true);

        flag = 1;
    }

    /**
     * Reverses setEditMode: it restores the edit icon and text, disables every input including the
     * mobile number, applies the read-only background and sets flag to 0. It runs once from
     * initControl and again after each successful save.
     */
    private void setSaveMode() {
        img_edit_profile.setImageResource(R.drawable.editimage);
         if(PreferenceHelper.getInstance(this).getKeyLang()==0)
        {
             txt_edit_profile.setText(R.string.edit);
        }
        else if(PreferenceHelper.getInstance(this).getKeyLang()==1)
        {
             txt_edit_profile.setText(R.string.edit_gj);
        }
        edt_yourname_myprofile.setEnabled(false);
        edt_yourname_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
        edt_fathername_myprofile.setEnabled(false);
        edt_fathername_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
      edt_surname_myprofile.setEnabled(false);
        edt_surname_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
        edt_mobileno_myprofile.setEnabled(false);
        edt_mobileno_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
        edt_address_myprofile.setEnabled(false);
        edt_address_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
      edt_email_myprofile.setEnabled(false);
        edt_email_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
        rdg_gender.setEnabled(false);
        rdg_gender.setBackgroundResource(R.drawable.myprofile_edittext);
       rdbfemale.setEnabled(false);
        rdbmale.setEnabled(false);
        rdbmarried.setEnabled(false);
        rdbunmarried.setEnabled(false);
        rdg_maritalstatus.setEnabled(false);
        rdg_maritalstatus.setBackgroundResource(R.drawable.myprofile_edittext);
        edt_education_myprofile.setEnabled(false);
        edt_education_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
       edt_bloodgroup_myprofile.setEnabled(false);
       edt_bloodgroup_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
       edt_occuption_myprofile.setEnabled(false);
        edt_occuption_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
        edt_occuptionaddress_myprofile.setEnabled(false);
        edt_occuptionaddress_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
       flag = 0;

        edt_fathername_myprofile.setBackgroundResource(R.drawable.myprofile_edittext);
    }

    /**
     * Checks the required fields in order and stops at the first failure, setting an error on that
     * field and focusing it; the language key only chooses which error strings are used. Email,
     * education, blood group, occupation and both radio groups are not checked, and with a key
     * other than 0 or 1 no check runs and the result is true.
     */
    private boolean validateInput() {
        if(PreferenceHelper.getInstance(this).getKeyLang()==0)
        {

            if (edt_yourname_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_yourname_myprofile.setError(getString(R.string.enterfirst));
                edt_yourname_myprofile.requestFocus();
                return false;
            }

             else if (edt_fathername_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_fathername_myprofile.setError((getString(R.string.enter_middle)));
                edt_fathername_myprofile.requestFocus();
                return false;
            } else if (edt_surname_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_surname_myprofile.setError((getString(R.string.enter_first_name)));
                edt_surname_myprofile.requestFocus();
                return false;
            } else if (edt_mobileno_myprofile.getText().toString().trim().length()<10) {
                edt_mobileno_myprofile.setError(getString(R.string.enter_mobile_no));
                edt_mobileno_myprofile.requestFocus();
                return false;
            } else if (edt_address_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_address_myprofile.setError(getString(R.string.enter_address));
                edt_address_myprofile.requestFocus();
                return false;
            }
        }
       else if(PreferenceHelper.getInstance(this).getKeyLang()==1)
        {

            if (edt_yourname_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_yourname_myprofile.setError(getString(R.string.enterfirst_gj));
                edt_yourname_myprofile.requestFocus();
                return false;
            }

            else if (edt_fathername_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_fathername_myprofile.setError((getString(R.string.enter_middle_gj)));
                edt_fathername_myprofile.requestFocus();
                return false;
            } else if (edt_surname_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_surname_myprofile.setError((getString(R.string.enter_first_name_gj)));
                edt_surname_myprofile.requestFocus();
                return false;
            } else if (edt_mobileno_myprofile.getText().toString().trim().length()<10) {
                edt_mobileno_myprofile.setError(getString(R.string.enter_mobile_no_gj));
                edt_mobileno_myprofile.requestFocus();
                return false;
            } else if (edt_address_myprofile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_address_myprofile.setError(getString(R.string.enter_address_gj));
                edt_address_myprofile.requestFocus();
                return false;
            }

        }

        return true;
    }



    /**
     * Fetches the profile for userId and fills the form. Without a network only a toast appears
     * and the form stays as the layout left it; otherwise the loading dialog stays up until one of
     * the two callbacks hides it.
     */
    void getCurrentUser() {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(this);
            ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
            Call<UserResponseModel> call = client.Getuser(userId, Utils.getHeader(this));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    if (response.isSuccessful()) {
                        UserResponseModel userResponseModel = response.body();
                        if (userResponseModel != null) {
                            if (userResponseModel.getData() != null) {
                                // Only the first entry of the returned list is used. A missing
                                // body, a missing list or an empty list leaves userModel as it
                                // was, which is null on the first load.
                                if (userResponseModel.getData().size() > 0) {
                                    userModel = userResponseModel.getData().get(0);
                                }
                            }
                        }
                        if (userModel != null) {
                            setData();
                        } else {
                            Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));
                        }
                    } else {
                        Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    // Hidden after both the success and the error toast paths, so the dialog shown
                    // above closes for any HTTP response.
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));
                    Utils.hindeLoadingDialog();
                }
            });
        }
    }

    /**
     * Writes the form back into userModel and sends it to updateprofile. Callers must have passed
     * validateInput, and a model must already be loaded by getCurrentUser, because the setters are
     * called on userModel directly.
     */
    void putUser() {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(this, getString(R.string.connect));
        } else {
            Utils.showLoadingDialog(this);
            // The model loaded by getCurrentUser is edited in place, so fields this screen does not
            // show are sent back as they were loaded.
            userModel.setFirstName(edt_yourname_myprofile.getText().toString().trim());
            userModel.setMiddleName(edt_fathername_myprofile.getText().toString().trim());
            userModel.setLastName(edt_surname_myprofile.getText().toString().trim());
            userModel.setMobileNo(edt_mobileno_myprofile.getText().toString().trim());
            userModel.setResidentAddress(edt_address_myprofile.getText().toString().trim());
            userModel.setEmailId(edt_email_myprofile.getText().toString().trim());
            // If neither button is checked, the loaded gender is sent unchanged; marital status
            // below follows the same rule.
            if (rdbmale.isChecked()) {
                userModel.setGender("Male");
            } else if (rdbfemale.isChecked()) {
                userModel.setGender("Female");
            }

            if (rdbmarried.isChecked()) {
                userModel.setMaritalStatus("Married");
            } else if (rdbunmarried.isChecked()) {
                userModel.setMaritalStatus("Unmarried");
            }

            userModel.setEducation(edt_education_myprofile.getText().toString().trim());
          // The first spinner entry, compared ignoring case, is sent as an empty string; any other
          // entry is sent as shown, trimmed.
          if(edt_bloodgroup_myprofile.getSelectedItem().toString().equalsIgnoreCase(Const.BLOOLGROUP[0]))
            {
                userModel.setBloodGroup("");
            }
            else
            {
                userModel.setBloodGroup(edt_bloodgroup_myprofile.getSelectedItem().toString().trim());
            }

            userModel.setOccupation(edt_occuption_myprofile.getText().toString().trim());
          // An empty occupation address is sent as "". Anything else is trimmed first, so an entry
          // of three spaces takes the else branch and still ends as "".
          if(edt_occuptionaddress_myprofile.getText().toString().equalsIgnoreCase(""))
            {
                userModel.setOccupationAddress("");
            }
            else
            {
                userModel.setOccupationAddress(edt_occuptionaddress_myprofile.getText().toString().trim());
            }

            ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
            Call<UserResponseModel> call = client.updateprofile(userModel,Utils.getHeader(this));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                    // Any exception thrown while the response is handled is caught and only
                    // printed.
                    try {
                        if (response.isSuccessful()) {
                            UserResponseModel userResponse = response.body();
                            // The server message is shown only when the status in the body is 200,
                            // but any HTTP success returns the form to read-only mode.
                            if (String.valueOf(userResponse.getStatus()).equals("200")) {
                                Toast.makeText(MyProfileActivity.this, userResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            setSaveMode();
                        } else {
                            Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));
                        }
                        Utils.hindeLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    // A network failure leaves flag at 1, so the form stays editable and the user
                    // can tap save again.
                    Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));
                }
            });

        }

    }
    /**
     * Shows a long snackbar with a dark grey background and white action text, and restyles the
     * message view found by R.id.snackbar_text to the get_to_gather colour at 18 sp.
     */
    private void showSnackbar(final String Message, View view) {
        Snackbar snackbar = Snackbar
                .make(view, Message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.get_to_gather));
        textView.setTextSize(18);
        snackbar.show();
    }
    /**
     * Opens the system chooser for any image type; the choice comes back to onActivityResult under
     * SELECT_PICTURE.
     */
    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Acts only on RESULT_OK, so a cancelled pick or capture does nothing. In both branches the
     * picture is decoded to a bitmap, turned into Base64 JPEG by encodeImage, uploaded by
     * putProfilePhoto and then shown in img_my_profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == SELECT_PICTURE) {
                selectedImageUri = data.getData();
                // try-with-resources closes the stream. An IOException skips the upload, but the
                // URI is still shown below.
                try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    String imageString = encodeImage(selectedImage);
                    putProfilePhoto(imageString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (null != selectedImageUri) {
                    // The returned path is not used. When a path is found, the lookup also puts
                    // the decoded file into the photo view, and setImageURI on the next line sets
                    // the view again from the URI.
                    getPathFromURI(selectedImageUri);
                    img_my_profile.setImageURI(selectedImageUri);
                }
            } else if (null != selectedImageUri) {
                // This branch runs for a camera capture written to EXTRA_OUTPUT, whether or not an
                // Intent comes back. It reuses the content URI and the file name prepared in takePhoto.
                imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageFileName;

                File myFile = new File(imagePath);
                try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    String imageString = encodeImage(selectedImage);
                    putProfilePhoto(imageString);
                } catch (Throwable t) {
                    Log.e("ERROR", "Error compressing file." + t.toString());
                    t.printStackTrace();
                }
                GlideApp.with(this).load(myFile).into(img_my_profile);
            } else {
                // Reached when the result is not a gallery pick with data and no URI was prepared
                // earlier.
                Utils.showToast(this, getString(R.string.msg_unable_select_image));
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 60 and returns the bytes as Base64 text, and
     * Base64.DEFAULT breaks the output into lines of 76 characters. bm must not be null.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        String encImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        Log.e("Image", encImage);
        return encImage;
    }

    /**
     * Reads the file path from the MediaStore DATA column, keeps it in res and shows the decoded
     * file. When there is no cursor, no row or no such column, res keeps its previous value.
     */
    public String getPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        // Checking the column index first means that a provider without the DATA column skips the
        // block, instead of getColumnIndexOrThrow throwing.
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
            img_my_profile.setImageBitmap(BitmapFactory.decodeFile(res));
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Asks for the permissions in Const.STORAGEPERMISSIONCAMERA first. The choice dialog opens
     * only once they are granted, and a denial does nothing.
     */
    private void showPictureDialog() {

        askForPermission(Const.STORAGEPERMISSIONCAMERA,"Permission is requred for set profile photo",false, new PermissionBaseActivity.PermissionCallBack() {
            @Override
            public void onPermissionsGranted() {
                new ChoiceDialog(MyProfileActivity.this, R.string.action, R.array.dialog_image_selection) {
                    @Override
                    public void onDialogItemClicked(DialogInterface dialog, int which) {
                        // Item 0 of dialog_image_selection opens the gallery and item 1 the
                        // camera; any other index does nothing.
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
            public void onPermissionsDenied(String[] permissions) {

            }
        });


    }

    /**
     * Prepares a camera capture. It builds a name from the current time, makes a fresh empty file
     * of that name at the external storage root, turns its path into a FileProvider content URI
     * stored in selectedImageUri, and starts the camera with that URI as the output.
     */
    private void takePhoto() {
        imageFileName = System.currentTimeMillis() + ".jpg";

        File file = new File(Environment.getExternalStorageDirectory(), imageFileName);
        // Both branches end with a newly created empty file; an existing file of that name is
        // deleted first.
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
        // Nothing starts when no installed app handles ACTION_IMAGE_CAPTURE.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try {
                    // The authority string must match a FileProvider registered for the app, or
                    // getUriForFile throws IllegalArgumentException, which the IOException catch
                    // does not handle.
                    selectedImageUri = FileProvider.getUriForFile(this,
                            "com.velnetec.rasnal.provider",
                            createImageFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The grant flags give the camera app permission to write the capture into the
                // content URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }
    }

    /**
     * Depends on takePhoto having set imageFileName first, and records the absolute path in
     * imagePath as a side effect.
     */
    private File createImageFile() throws IOException {
        // Image file in external storage root, replacing any existing one
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageFileName);
        if (storageDir.exists())
            storageDir.delete();
        imagePath = storageDir.getAbsolutePath();
        return storageDir;
    }

    /**
     * Uploads a Base64 image for userId with file type ".jpg" through uploadProfilePhoto. Only an
     * unsuccessful HTTP response or a failure produces a toast; a success changes nothing on
     * screen, since onActivityResult already set the preview.
     */
    void putProfilePhoto(String base) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showLoadingDialog(this);
            String s = base;
            // Strip a data-URI style prefix if present
            if (base.contains("image/png;base64")) {
                s = base.replace("image/png;base64", "");
            }
            ProfilePhotoUpload profilePhotoUpload= new ProfilePhotoUpload();
            profilePhotoUpload.UserId=userId;
            profilePhotoUpload.FileType=".jpg";
            profilePhotoUpload.ProfilePhoto=s;
            ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
            Call<ResponseBody> call = client.uploadProfilePhoto(profilePhotoUpload, Utils.getHeader(this));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (!response.isSuccessful()) {
                            Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));

                        }
                        // The dialog is hidden after both successful and unsuccessful responses;
                        // onFailure hides it on its own path.
                        Utils.hindeLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.hindeLoadingDialog();
                    Utils.showToast(MyProfileActivity.this, getString(R.string.msg_something_went_wrong));

                }
            });
        }
    }


}

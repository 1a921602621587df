/*
 * Shows the main dashboard of tiles, loads the signed-in user's record and keeps the device's push
 * token in step with the server. onCreate wires every tile to onClick, picks Gujarati or English
 * labels from the stored language key and the user type, starts getCurrentUser, and asks Firebase
 * for the instance token that tokenSave uploads when it differs from the stored one. onClick gates
 * each tile on the userModel filled by getCurrentUser, on network access, and on the blocked and
 * verified flags. The options menu changes language and restarts the activity, shares an install
 * message, or logs out by clearing the stored identity. Back must be pressed twice within two
 * seconds to exit.
 */
package com.velnetec.rasnal.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.AddNotification;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so onClick tells tiles apart by comparing the clicked view with
 * the tile fields by reference.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Dashboard tiles that onClick compares the clicked view against by identity, so each must be
     * assigned in onCreate before any click can arrive.
     */
    LinearLayout linear_my_profile, linear_my_family, linear_privacy_policy, linear_search_member, linear_recent_notification, linear_aboutus, linear_old_notification, linear_contactus;
    /**
     * Holds the first user record from the last successful getCurrentUser response. It stays null
     * until then, and while it is null onClick fetches again instead of opening a screen.
     */
    UserModel userModel;
    TextView tvMember, tvrecentnotification, tvoldnotification;
    /**
     * User type read once in onCreate; "1", "2" and "3" choose tile labels, and onClick compares
     * it with "1" and "3" to decide which screen a tile opens.
     */
    String userTypeId;
    /**
     * Hex colour parsed with Color.parseColor for the background of the language dialog's custom
     * title.
     */
    String color = "#ff6600";
    private boolean click = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored locale before any resources load, so every
        // getString here resolves in the chosen language; restartActivity depends on this running
        // again for the new instance.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().setTitle(R.string.gotogather);
        // Read before the label switches below, which branch on it.
        userTypeId = PreferenceHelper.getInstance(this).getUserTypeId();

        linear_my_profile = findViewById(R.id.linear_my_profile);
        linear_my_profile.setOnClickListener(this);

        linear_my_family = findViewById(R.id.linear_my_family);
        linear_my_family.setOnClickListener(this);

        linear_privacy_policy = findViewById(R.id.linear_privacy_policy);
        linear_privacy_policy.setOnClickListener(this);

        linear_search_member = findViewById(R.id.linear_search_member);
        linear_search_member.setOnClickListener(this);

        linear_recent_notification = findViewById(R.id.linear_recent_notification);
        linear_recent_notification.setOnClickListener(this);

        linear_aboutus = findViewById(R.id.linear_aboutus);
        linear_aboutus.setOnClickListener(this);

        linear_old_notification = findViewById(R.id.linear_old_notification);
        linear_old_notification.setOnClickListener(this);

        linear_contactus = findViewById(R.id.linear_contactus);
        linear_contactus.setOnClickListener(this);

        tvMember = findViewById(R.id.tvMember);
        tvrecentnotification = findViewById(R.id.tvrecentnotification);
        tvoldnotification = findViewById(R.id.tvoldnotification);

        setBannerAds();

        // The fetch is asynchronous, so the labels below are set before the user record arrives,
        // and a tile tapped before then triggers another fetch through onClick.
        getCurrentUser();

        // Language key 1 selects the strings ending in _gj and key 0 the default set; any other
        // value leaves the layout's own texts as they are.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {

            ((TextView) findViewById(R.id.tvLabelProfile)).setText(getString(R.string.my_profile_gj));
            ((TextView) findViewById(R.id.tvLabelFamily)).setText(getString(R.string.my_family_gj));
            ((TextView) findViewById(R.id.tvLabelAvoutUs)).setText(getString(R.string.about_us_gj));
            ((TextView) findViewById(R.id.tvLabelContactUs)).setText(getString(R.string.contact_us_gj));
            ((TextView) findViewById(R.id.tvLabelPrivacy)).setText(getString(R.string.privacy_policy_gj));

            // Only the three tiles whose meaning depends on the user type are relabelled. For
            // example type "1" gets the send and view notification labels, while "2" keeps the
            // recent and old notification wording but still shows manage members; any other value
            // matches no case and keeps the layout defaults.
            switch (userTypeId) {
                case "1":
                    tvMember.setText(R.string.manage_members_gj);
                    tvrecentnotification.setText(R.string.send_notifications1_gj);
                    tvoldnotification.setText(R.string.view_notifications_gj);
                    break;
                case "2":
                    tvMember.setText(R.string.manage_members_gj);
                    tvrecentnotification.setText(R.string.recentnotification1_gj);
                    tvoldnotification.setText(R.string.old_notification_gj);
                    break;
                case "3":

                    tvMember.setText(R.string.search_members_gj);
                    tvrecentnotification.setText(R.string.recentnotification1_gj);
                    tvoldnotification.setText(R.string.old_notification_gj);
                    break;
            }


        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {

            ((TextView) findViewById(R.id.tvLabelProfile)).setText(getString(R.string.my_profile));
            ((TextView) findViewById(R.id.tvLabelFamily)).setText(getString(R.string.my_family));
            ((TextView) findViewById(R.id.tvLabelAvoutUs)).setText(getString(R.string.about_us));
            ((TextView) findViewById(R.id.tvLabelContactUs)).setText(getString(R.string.contact_us));
            ((TextView) findViewById(R.id.tvLabelPrivacy)).setText(getString(R.string.privacy_policy));


            // Same mapping from user type to labels as the Gujarati branch, using the
            // default-language strings.
            switch (userTypeId) {
                case "1":
                    tvMember.setText(R.string.manage_members);
                    tvrecentnotification.setText(R.string.send_notifications1);
                    tvoldnotification.setText(R.string.view_notifications);
                    break;
                case "2":
                    tvMember.setText(R.string.manage_members);
                    tvrecentnotification.setText(R.string.recentnotification1);
                    tvoldnotification.setText(R.string.old_notification);
                    break;
                case "3":
                    tvMember.setText(R.string.search_members);
                    tvrecentnotification.setText(R.string.recentnotification1);
                    tvoldnotification.setText(R.string.old_notification);
                    break;
            }

        }

        // Requests the Firebase instance token asynchronously; the listener runs after onCreate
        // has returned, and a failed task is only logged, so no upload happens on that start.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Token Fail", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // tokenSave skips the upload when this token already matches the one
                        // stored after the last successful upload.
                        tokenSave(token);

                    }
                });

        setBannerAds();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource follows the same language key as the labels; with any other key
        // nothing is inflated, yet the method still returns true so the empty menu is shown.
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            getMenuInflater().inflate(R.menu.change_languages_en, menu);
        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
            getMenuInflater().inflate(R.menu.change_languages_gj, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.change_languges_menu:
                // The language dialog is offered only with a network connection; otherwise the
                // connect toast is shown and no setting changes.
                if (Utils.isNetworkAvailable(this)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    final View updateDialog = inflater.inflate(R.layout.language_selection_dialog, null);
                    builder.setView(updateDialog);
                    builder.setCancelable(false);
                    final RadioButton gujarati = updateDialog.findViewById(R.id.radioButtonGujarati);
                    final RadioButton english = updateDialog.findViewById(R.id.radioButtonEnglish);
                    // Preselects the radio button from the language LocaleManager reports rather
                    // than from the numeric key; "gu" in any letter case selects Gujarati,
                    // anything else English.
                    if (LocaleManager.getLanguage(DashboardActivity.this).equalsIgnoreCase("gu")) {
                        gujarati.setChecked(true);
                        english.setChecked(false);

                    } else {
                        english.setChecked(true);
                        gujarati.setChecked(false);
                    }

                    TextView title = new TextView(this);
                    title.setText(R.string.change_languages);
                    title.setBackgroundColor(Color.parseColor(color));
                    title.setPadding(10, 10, 10, 10);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(Color.WHITE);
                    title.setTextSize(20);
                    builder.setCustomTitle(title);
                    builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Saving writes both the numeric key used by labels and menus and the
                            // locale used by attachBaseContext so they stay in step: Gujarati
                            // becomes key 1 with "gu", otherwise key 0 with "en".
                            if (gujarati.isChecked()) {
                                PreferenceHelper.getInstance(DashboardActivity.this).setKeyLang(1);
                                LocaleManager.setNewLocale(DashboardActivity.this, "gu");
                                english.setChecked(false);
                            } else {
                                PreferenceHelper.getInstance(DashboardActivity.this).setKeyLang(0);
                                LocaleManager.setNewLocale(DashboardActivity.this, "en");
                                gujarati.setChecked(false);
                            }
                            // Recreates the screen so both the new locale and the new labels take
                            // effect at once.
                            restartActivity();
                        }
                    });

                    // Cancel adds nothing beyond the dialog's own dismissal, leaving both language
                    // settings unchanged.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } else {
                    Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.change_languges_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // The share text is a fixed message followed by the store details link built from
                // this app's package name, so the link always points at the installed package.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "ઉદાહરણ મંડળની Android એપ્લિકેશન ડાઉનલોડ કરો અને આજે જ તમારુ અને તમારા પરીવારનું રજીસ્ટ્રેશન કરો વધારે માહિતી માટે +91 00000 00000 સંપર્ક કરો: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                // The send intent is started directly with a text/plain type, leaving the system
                // to resolve which app receives it.
                startActivity(sendIntent);
                break;
            case R.id.logout_menu:
                String yes = null, no = null;
                // Logout uses the framework AlertDialog rather than the support one used for the
                // language dialog; its message and button texts follow the language key.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
                    builder.setMessage(R.string.msg_logout);
                    yes = getString(R.string.yes);
                    no = getString(R.string.no);
                } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
                    builder.setMessage(R.string.msg_logout_gj);
                    yes = getString(R.string.yes_gj);
                    no = getString(R.string.no_gj);
                }
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Clearing the stored token together with the identity means the stored
                        // value will not match on the next dashboard start, so tokenSave uploads
                        // the token again for whoever signs in next.
                        PreferenceHelper.getInstance(DashboardActivity.this).putUserId("");
                        PreferenceHelper.getInstance(DashboardActivity.this).putMobileNo("");
                        PreferenceHelper.getInstance(DashboardActivity.this).putFCMToken("");
                        PreferenceHelper.getInstance(DashboardActivity.this).putisLogin(false);

                        // finish removes the dashboard so it is not left on the back stack behind
                        // the welcome screen.
                        Intent loginIntent = new Intent(DashboardActivity.this, WelcomeActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                });

                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling keeps every stored value, so the user stays logged in.
                        dialog.cancel();
                    }
                });
                android.app.AlertDialog alert = builder.create();
                alert.show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Relaunches with the same intent that started this activity; finish runs first so the old
     * instance goes away while the new one is built through attachBaseContext with the updated
     * locale.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    void getCurrentUser() {
        // Without a network the request is skipped and userModel keeps whatever value it had.
        if (Utils.isNetworkAvailable(this)) {
            // The loading dialog opened here is closed in both onResponse and onFailure.
            Utils.showLoadingDialog(this);

            ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
            // Looks the user up by the stored user id, sending the shared request headers from
            // Utils.
            Call<UserResponseModel> call = client.Getuser(PreferenceHelper.getInstance(this).getUserId(), Utils.getHeader(this));
            call.enqueue(new Callback<UserResponseModel>() {
                @Override
                public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {

                    if (response.isSuccessful()) {
                        UserResponseModel userResponseModel = response.body();
                        // Only the first element of the data list is used; a null body, a null
                        // list or an empty list leaves userModel unchanged, so if it was null the
                        // tiles keep fetching on each tap.
                        if (userResponseModel != null && userResponseModel.getData() != null && userResponseModel.getData().size() > 0) {
                            userModel = userResponseModel.getData().get(0);
                        }
                    } else {
                        // The error toast is shown only for an unsuccessful HTTP status; a
                        // successful reply with no data shows nothing.
                        Utils.showToast(DashboardActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                    Utils.hindeLoadingDialog();
                }

                @Override
                public void onFailure(Call<UserResponseModel> call, Throwable t) {
                    Utils.showToast(DashboardActivity.this, getString(R.string.msg_something_went_wrong));
                    Utils.hindeLoadingDialog();
                }
            });

        } else {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Until getCurrentUser has filled userModel, a tile that reads it asks for the user again
        // instead of opening.
        if (userModel == null && v != linear_contactus) {
            getCurrentUser();
            return;
        }
        // About us is handled before the network check
        if (v == linear_aboutus) {
            // Every tile except Contact us reads userModel, so it depends on the getCurrentUser
            // response having filled it in.
            if (!userModel.getIsBlocked()) {
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
            }
        }
        // From here on a network is required: offline, none of the tiles below opens and the
        // connect toast is shown instead.
        if (Utils.isNetworkAvailable(this)) {
            if (v == linear_privacy_policy) {
                if (!userModel.getIsBlocked()) {
                    Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                }
            } else if (v == linear_contactus) {

                // Contact us has no blocked check, matching the early return above that lets it
                // through while userModel is still null.
                Intent intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);

            } else if (v == linear_recent_notification) {
                // Type "1" opens the sending screen and is checked only for blocking; every other
                // type must also be verified and opens the recent list. For example an unblocked
                // but unverified type "2" user gets the not-verified toast.
                if (userTypeId.equals("1")) {
                    if (!userModel.getIsBlocked()) {
                        Intent intent = new Intent(this, AddNotification.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (userModel.getIsVerified()) {
                        if (!userModel.getIsBlocked()) {
                            Intent intent = new Intent(this, RecentNotificationsActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "You are not verified yet.", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (v == linear_old_notification) {
                // Same rule as the recent tile: type "1" views sent notifications with only the
                // blocked check, while other types need verification before the old list opens.
                if (userTypeId.equals("1")) {
                    if (!userModel.getIsBlocked()) {
                        Intent intent = new Intent(this, ViewNotificationActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (userModel.getIsVerified()) {
                        if (!userModel.getIsBlocked()) {
                            Intent intent = new Intent(this, OldNotificationActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "You are not verified yet.", Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (v == linear_my_profile) {
                // Profile and family need only the not-blocked check, whatever the user type or
                // verification state.
                if (!userModel.getIsBlocked()) {
                    Intent intent = new Intent(this, MyProfileActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                }
            } else if (v == linear_my_family) {
                if (!userModel.getIsBlocked()) {
                    Intent intent = new Intent(this, FamilyMemberActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                }
            } else if (v == linear_search_member) {
                // Type "3" searches members and must be verified and unblocked; all other types
                // manage members with only the blocked check, matching how onCreate labels this
                // tile for types "1" to "3".
                if (userTypeId.equals("3")) {
                    if (userModel.getIsVerified()) {
                        if (!userModel.getIsBlocked()) {
                            Intent intent = new Intent(this, SearchMemberActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "You are not verified yet.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (!userModel.getIsBlocked()) {
                        Intent intent = new Intent(this, ManageMemberActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "You are blocked for using application. please contact admin", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds and posts a local notification whose tap opens a fixed http address through
     * ACTION_VIEW; the View parameter lets it be bound as a layout click handler.
     */
    public void sendNotification(View view) {

        // Builds your notification
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        // Opens the web page when the notification is tapped
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://stacktips.com/"));

        // Wraps the view intent with request code 0 and no flags, so the notification can launch
        // it later on the app's behalf.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
        // Set the large icon
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        // Set the title, text, and subtext of the notification
        builder.setContentTitle("Notifications Title");
        builder.setContentText("Your notification content here.");
        builder.setSubText("Tap to view documentation about notifications.");

        // Posting uses the fixed id 100, so each call replaces the notification from the previous
        // call instead of adding another.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Will display the notification in the notification bar
        notificationManager.notify(100, builder.build());
    }

    /**
     * True for two seconds after a first Back press; onBackPressed reads it and a delayed Runnable
     * clears it.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press while the flag is set ends the process; System.exit does not return
        // normally, so the lines after it are not reached.
        if (doubleBackToExitPressedOnce) {
            System.exit(1);
            finish();
        }
        this.doubleBackToExitPressedOnce = true;
        if (PreferenceHelper.getInstance(this).getKeyLang() == 0) {
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        } else if (PreferenceHelper.getInstance(this).getKeyLang() == 1) {
            Toast.makeText(this, getString(R.string.press_again_to_exit_gj), Toast.LENGTH_SHORT).show();
        }

        // Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms each show
        // the toast because the Runnable cleared the flag at 2000 ms. The Handler uses this
        // thread's looper, so the reset runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Uploads the Firebase token for the stored user only when it differs, ignoring case, from the
     * stored one; an equal token makes the call do nothing, and without a network the connect
     * toast is shown.
     */
    void tokenSave(String token) {
        if (Utils.isNetworkAvailable(this)) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);

            // The token is stored only once the upload succeeds, so a failed or offline upload is
            // tried again on the next start.
            if (!token.equalsIgnoreCase(preferenceHelper.getFCMToken())) {
                Utils.showLoadingDialog(this);

                // The request body pairs the stored user id with the new device token.
                DashboardActivity.Token t = new DashboardActivity.Token();
                t.UserId = preferenceHelper.getUserId();
                t.DeviceToken = token;

                ApiClient client = ServiceGenerator.createService(ApiClient.class, this);
                Call<ResponseBody> call = client.updateToken(t, Utils.getHeader(this));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Exceptions thrown while handling the response are printed and not
                        // rethrown.
                        try {

                            if (!response.isSuccessful()) {
                                Utils.showToast(DashboardActivity.this, getString(R.string.msg_something_went_wrong));
                            } else {
                                // preferenceHelper and token are captured from the enclosing call,
                                // so the value stored is exactly the one that was sent.
                                preferenceHelper.putFCMToken(token);
                            }
                            Utils.hindeLoadingDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure hides the dialog and leaves the stored token as it
                        // was.
                        Utils.hindeLoadingDialog();
                        Utils.showToast(DashboardActivity.this, getString(R.string.msg_something_went_wrong));
                    }
                });
            }
        } else {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request body for updateToken; as an inner non-static class each instance also holds a
     * reference to the activity that created it.
     */
    public class Token {
        String UserId;
        String DeviceToken;
    }
}

/*
 * Shows the splash screen, starts Crashlytics through Fabric and decides where the user goes next.
 * For a logged-in user with a network, onCreate calls getUserType. A "200" status stores the user
 * type and banner-ad flag, then opens a screen chosen by the "from" extra and that type, while
 * "406" shows a blocking message whose OK exits the process. Separately, onResume starts a Timer
 * that posts a check to the main thread every 3 s. For a logged-out user, that check opens
 * WelcomeActivity if online or reveals a retry text otherwise, and onPause cancels the timer.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserTypeModel;
import com.velnetec.rasnal.retrofit.ApiClient;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    ImageView img_splash_activity;
    Handler handler;
    Timer timer;
    /**
     * Read from the "from" intent extra, defaulting to 0; only the value 1 sends a logged-in user
     * to a notification screen.
     */
    int from;
    TextView textView;
    /**
     * The delayed WelcomeActivity launch posted after a retry tap; onBackPressed removes it so it
     * cannot fire after leaving.
     */
    Runnable runnable;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        from=getIntent().getIntExtra("from",0);
        img_splash_activity = findViewById(R.id.img_splash_activity);
        textView=findViewById(R.id.textView);
        // Offline, no user-type request is made; the timer path in start() acts only for
        // logged-out users.
        if (Utils.isNetworkAvailable(this)) {
            if (PreferenceHelper.getInstance(SplashActivity.this).isLogin()) {
                getUserType();
            }
        }
        else {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        }
    }

    private void start()
    {
        // Created on the main thread, because start() runs from onResume. The Timer fires on its
        // own thread, so it posts Update here to touch views safely.
        handler=new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {

               // Cancelling on the first run stops further ticks, so each start() normally runs
               // Update only once.
               if (timer!=null){
                    timer.cancel();
                }
                if (!PreferenceHelper.getInstance(SplashActivity.this).isLogin()) {
                    if (Utils.isNetworkAvailable(SplashActivity.this)){
                        Intent i=new Intent(SplashActivity.this,WelcomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                    else {
                        // Offline: shows a retry text. A tap while online hides it and opens
                        // WelcomeActivity after 3000 ms, while a tap still offline only shows the
                        // toast again.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isNetworkAvailable(SplashActivity.this)){
                                    textView.setVisibility(View.GONE);
                                    handler = new Handler();
                                    runnable=new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i=new Intent(SplashActivity.this,WelcomeActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    };

                                    handler.postDelayed(runnable,3000);
                                }
                                else {
                                    Toast.makeText(SplashActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        textView.setVisibility(View.VISIBLE);
                    Toast.makeText(SplashActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                    }
          }
            }
        };
        // The first tick comes after 3000 ms, then every 3000 ms until cancelled.
        timer=new Timer();
        timer.schedule(new TimerTask() {
               @Override
               public void run() {
                   handler.post(Update);
               }
          }, 3000, 3000);
    }


    void getUserType(){
        ApiClient apiClient = ServiceGenerator.createService(ApiClient.class, this);
        // Asks for the user type of the stored user id, sending the header.
        Call<UserTypeModel> call = apiClient.GetUserType(PreferenceHelper.getInstance(SplashActivity.this).getUserId(),Utils.getHeader(this));

        call.enqueue(new Callback<UserTypeModel>() {
            @Override
            public void onResponse(Call<UserTypeModel> call, Response<UserTypeModel> response) {

                if (response.isSuccessful()) {
                    // Status is compared as a string. The user type is saved before routing
                    // because the branch below reads it back from preferences.
                    if (response.body().Status.equals("200")) {
                        PreferenceHelper.getInstance(SplashActivity.this).putUserTypeId(response.body().Data.UserTypeId);
                        PreferenceHelper.getInstance(SplashActivity.this).putAds(response.body().Data.ShowBannerAdd);
                        if (PreferenceHelper.getInstance(SplashActivity.this).isLogin()) {
                            // For example, from=1 with type "1" opens OldNotificationActivity,
                            // from=1 with type "2" opens RecentNotificationsActivity, and any
                            // other from opens DashboardActivity.
                            if (from==1){
                                if (PreferenceHelper.getInstance(SplashActivity.this).getUserTypeId().equalsIgnoreCase("1")){
                                    Intent i=new Intent( SplashActivity.this, OldNotificationActivity.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Intent i=new Intent( SplashActivity.this, RecentNotificationsActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }else {
                                Intent i=new Intent( SplashActivity.this, DashboardActivity.class);
                                startActivity(i);
                                finish();
                            }
                         }

                    }
                    else if (response.body().Status.equals("406")){
                        // The dialog cannot be cancelled, so OK is the only way out, and its
                        // System.exit(1) ends the whole process.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                        alertDialog.setMessage(response.body().Message);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                System.exit(1);
                                finish();
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                } else {
                    // On an unsuccessful HTTP code, routing uses the user type already in
                    // preferences without updating it.
                    if (PreferenceHelper.getInstance(SplashActivity.this).isLogin()) {
                        if (from == 1) {
                            if (PreferenceHelper.getInstance(SplashActivity.this).getUserTypeId().equalsIgnoreCase("1")) {
                                Intent i=new Intent( SplashActivity.this, OldNotificationActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i=new Intent( SplashActivity.this, RecentNotificationsActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Intent i=new Intent( SplashActivity.this, DashboardActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<UserTypeModel> call, Throwable t) {
                if (!Utils.isNetworkAvailable(SplashActivity.this)) {
                    Toast.makeText(SplashActivity.this, R.string.connect, Toast.LENGTH_SHORT).show();
                }
                // Hides any loading dialog but does not navigate, so the splash screen stays open.
                Utils.hindeLoadingDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer starts on every resume, paired with the cancel in onPause.
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops any pending retry launch so WelcomeActivity does not open after the user backs
        // out; handler is set because start() ran in onResume.
        handler.removeCallbacks(runnable);
        finish();
    }
}

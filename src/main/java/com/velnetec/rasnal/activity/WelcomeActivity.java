/*
 * Entry screen offering three choices: privacy policy, new-user registration and existing-user
 * sign-in. Button and link labels follow the stored language setting. Each tap opens its screen
 * only while a network connection is available.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    TextView txt_privacy_policy;
    Button btn_new_user;
    Button btn_existing_user;

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The action bar is hidden, so this screen shows only its own layout.
        getSupportActionBar().hide();

        txt_privacy_policy = findViewById(R.id.txt_privacy_policy);
        btn_new_user = findViewById(R.id.btn_new_user);
        btn_existing_user = findViewById(R.id.btn_existing_user);

        txt_privacy_policy.setOnClickListener(this);
        btn_new_user.setOnClickListener(this);
        btn_existing_user.setOnClickListener(this);

        // Language 0 and 1 each pick their own labels; any other value keeps the layout's text.
        if (PreferenceHelper.getInstance(WelcomeActivity.this).getKeyLang() == 0) {

            btn_new_user.setText(getString(R.string.new_user));
            btn_existing_user.setText(getString(R.string.existing_user));
            txt_privacy_policy.setText(getString(R.string.privacy_policy));
        } else if (PreferenceHelper.getInstance(WelcomeActivity.this).getKeyLang() == 1) {

            btn_new_user.setText(getString(R.string.new_user_gj));
            btn_existing_user.setText(getString(R.string.existing_user_gj));
            txt_privacy_policy.setText(getString(R.string.privacy_policy_gj));
        }

        setBannerAds();
    }

    @Override
    public void onClick(View v) {
        // The network is checked before any navigation, so offline every choice, the privacy
        // policy included, only shows a toast.
        if (Utils.isNetworkAvailable(this)) {


            // The clicked view is matched by identity against the three fields; a view outside
            // these three does nothing.
            if (v == txt_privacy_policy) {

                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);

            } else if (v == btn_new_user) {

                Intent intent = new Intent(this, RegistrationActivity.class);
                startActivity(intent);

            } else if (v == btn_existing_user) {

                Intent intent = new Intent(this, ExistingUserActivity.class);
                startActivity(intent);

            }


        } else {
            Toast.makeText(this, R.string.connect, Toast.LENGTH_SHORT).show();
        }
    }
}

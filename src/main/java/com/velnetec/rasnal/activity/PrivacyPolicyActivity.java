package com.velnetec.rasnal.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;

/**
 * Shows the privacy policy, in the language of the key lang.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        boolean gujarati = PreferenceHelper.getInstance(this).getKeyLang() == 1;
        ((TextView) findViewById(R.id.tvPrivacyPolicy)).setText(gujarati ? R.string.privacy_policy_text_gj : R.string.privacy_policy_text);
        setBannerAds();
    }
}

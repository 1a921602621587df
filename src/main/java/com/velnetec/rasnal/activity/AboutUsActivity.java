/*
 * Wraps the context in the stored resource language before the screen is built. onCreate then
 * fills the one text view with whichever string text() picks, and PrivacyPolicyActivity reuses the
 * layout by overriding text().
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;

/**
 * Shows what the society and the app are about, in the language of the key lang.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tvAboutUs)).setText(text(PreferenceHelper.getInstance(this).getKeyLang() == 1));
        setBannerAds();
    }

    protected int text(boolean gujarati) {
        // gujarati is true only when the stored key lang is exactly 1; 0 or any other value gives
        // the default string.
        return gujarati ? R.string.about_us_text_gj : R.string.about_us_text;
    }
}

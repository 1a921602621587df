/*
 * Checks that AboutUsActivity and PrivacyPolicyActivity both fill the view tvAboutUs from their
 * English string by default and from the _gj string once key lang is 1. Each check starts a fresh
 * activity and compares its text with the resource string read from the application.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * About us and the privacy policy: each shows its text in the language of key lang.
 */
public class AboutUsActivityTest extends AppTest {

    @Test
    public void aboutUsAndPrivacyPolicyShowTheirTextInTheChosenLanguage() {
        assertEquals(text(R.string.about_us_text), shown(AboutUsActivity.class, R.id.tvAboutUs));
        assertEquals(text(R.string.privacy_policy_text), shown(PrivacyPolicyActivity.class, R.id.tvAboutUs));
        // Only activities created after this call are checked, so each of them reads key lang 1
        // when it starts.
        prefs().setKeyLang(1);
        assertEquals(text(R.string.about_us_text_gj), shown(AboutUsActivity.class, R.id.tvAboutUs));
        assertEquals(text(R.string.privacy_policy_text_gj), shown(PrivacyPolicyActivity.class, R.id.tvAboutUs));
    }

    /**
     * A new activity is set up on each call, so it shows the text for the key lang stored at that
     * moment.
     */
    private static String shown(Class<? extends Activity> screen, int view) {
        return ((TextView) Robolectric.setupActivity(screen).findViewById(view)).getText().toString();
    }

    /**
     * Reads the string straight from the application by id, so the expected text does not depend
     * on the activity's locale.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

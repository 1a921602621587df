/*
 * Lets the user choose English or Gujarati with two radio buttons and applies the choice through
 * LocaleManager. The language already stored decides which button starts checked. The set button
 * saves "gu" or "en" and then restarts the activity with its own intent, so attachBaseContext
 * loads resources in the new locale. Back asks for confirmation in an InfoDialog before the screen
 * closes.
 */
package com.velnetec.rasnal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.dialog.InfoDialog;
import com.velnetec.rasnal.utils.LocaleManager;

public class LanguagesSelectionActivity extends BaseActivity {

    private RadioButton english;
    private RadioButton gujarati;
    private Button language_set;
    private static final int REQUEST_PERMISSION = 10;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * Marks onCreate as needing API level 23 (Marshmallow) or higher for lint.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages__selection_);

        getSupportActionBar().setTitle(getString(R.string.change_languages));

        english = findViewById(R.id.radioButtonEnglish);
        gujarati = findViewById(R.id.radioButtonGujarati);
        language_set = findViewById(R.id.language_set);

        String lang = LocaleManager.getLanguage(this);

        // Only "gu", in any letter case, selects Gujarati; every other stored code shows English
        // as checked.
        if (lang.equalsIgnoreCase("gu")) {
            gujarati.setChecked(true);
            english.setChecked(false);
        } else {
            english.setChecked(true);
            gujarati.setChecked(false);
        }
        language_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked Gujarati button saves "gu"; any other state, including neither button
                // checked, saves "en".
                if (gujarati.isChecked()) {
                    LocaleManager.setNewLocale(LanguagesSelectionActivity.this, "gu");
                    english.setChecked(false);

                } else {
                    LocaleManager.setNewLocale(LanguagesSelectionActivity.this, "en");
                    gujarati.setChecked(false);

                }
                restartActivity();
            }

        });

        //Show Ad's....
        setBannerAds();
    }

    /**
     * Finishing and then starting the same intent recreates the screen, so its base context picks
     * up the newly saved locale.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Overriding Back stops the default finish; only the positive button closes the screen.
        new InfoDialog(LanguagesSelectionActivity.this, getString(R.string.exit1), R.string.yes) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                LanguagesSelectionActivity.this.finish();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {

            }
        }.show();
    }
}

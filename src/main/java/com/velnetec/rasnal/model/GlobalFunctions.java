/*
 * Switches the app's display language at runtime, then restarts the given activity so its views
 * are rebuilt with the new locale.
 */
package com.velnetec.rasnal.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class GlobalFunctions {
    public static void setlocal(String lang, Context context, Activity activi) {

        Locale LocalLanguage = new Locale(lang);
        Resources languagresource = context.getResources();
        DisplayMetrics displaymetrics = languagresource.getDisplayMetrics();
        Configuration configuration = languagresource.getConfiguration();
        // Changes the Resources of the passed context, so that context's later string lookups
        // resolve in the new language.
        configuration.locale = LocalLanguage;
        languagresource.updateConfiguration(configuration, displaymetrics);
        // The intent is read before finish and reused, so the restarted screen gets the same
        // action and extras it was first started with.
        Intent intent = activi.getIntent();
        activi.finish();
        activi.startActivity(intent);
    }
}

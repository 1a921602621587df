/*
 * Keeps a language code in the default shared preferences and builds configuration contexts in it.
 * setLocale reads the stored code, with "en" when none is stored, while setNewLocale stores one
 * first. Both then go through updateResources.
 */
package com.velnetec.rasnal.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen resource language ("en" or "gu") and wraps contexts in it.
 */
public class LocaleManager {
    private static final String LANGUAGE_KEY = "language_key";

    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static Context setNewLocale(Context context, String language) {
        // commit writes synchronously, so a setLocale called right after reads the new code.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).commit();
        return updateResources(context, language);
    }

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, "en");
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the default locale of the whole process, not just the returned context.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}

/*
 * Keeps the signed-in user's profile fields, login flag, messaging token, ads value and language
 * choice in one private SharedPreferences file, behind a lazily created process-wide instance.
 * Each getter reads one key with a fixed default, and each putter writes one key and commits at
 * once, so the value is on disk before the call returns. logout wipes the whole file. Utils reads
 * the language value to pick the loading text and the lang request header.
 */
package com.velnetec.rasnal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Created on the first getInstance call and reused afterwards; only the context passed that
     * first time is used to open the file.
     */
    private static PreferenceHelper pHelper;
    private SharedPreferences sharedPref;

    private static final String PREF_NAME = "vli_jagargam_pref";

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_ADS = "key_ads";
    private static final String KEY_USER_EMAIL = "key_user_email";
    private static final String KEY_USER_MOBILE_NO = "key_user_mobile_no";
    private static final String KEY_USER_TYPE_ID = "key_user_type_id";
    private static final String KEY_IS_LOGIN = "key_is_login";
    private static final String KEY_FCM_TOKEN = "key_fcm_token";
    private static final String KEY_USER_FULL_NAME = "key_userfull_name";
    private static final String KEY_USER_ADDRESS = "key_user_address";
    private static final String KEY_LANG = "key_lang";

    public static PreferenceHelper getInstance(Context context) {
        if (pHelper == null) {
            pHelper = new PreferenceHelper(context);
        }
        return pHelper;
    }

    private PreferenceHelper(Context context) {
        sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults differ by key: email, mobile number, user type, address and full name return null
     * when unset, while user id, ads and FCM token return an empty string, so callers have to test
     * for both.
     */
    public String getUserEmail() {
        return sharedPref.getString(KEY_USER_EMAIL, null);
    }

    public void putUserEmail(String strData) {
        // commit writes synchronously on the calling thread and returns a success flag, which each
        // putter here ignores.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_EMAIL, strData);
        editor.commit();
    }

    public String getUserId() {
        return sharedPref.getString(KEY_USER_ID, "");
    }

    public void putUserId(String userId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }

    public String getAds() {
        return sharedPref.getString(KEY_ADS, "");
    }

    public void putAds(String Ads) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_ADS, Ads);
        editor.commit();
    }

    public String getMobileNo() {
        return sharedPref.getString(KEY_USER_MOBILE_NO, null);
    }

    public void putMobileNo(String strData) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_MOBILE_NO, strData);
        editor.commit();
    }

    public String getUserTypeId() {
        return sharedPref.getString(KEY_USER_TYPE_ID, null);
    }

    public void putUserTypeId(String userTypeId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_TYPE_ID, userTypeId);
        editor.commit();
    }

    public String getFCMToken() {
        return sharedPref.getString(KEY_FCM_TOKEN, "");
    }

    public void putFCMToken(String token) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_FCM_TOKEN, token);
        editor.commit();
    }

    public String getUserAddress() {
        return sharedPref.getString(KEY_USER_ADDRESS, null);
    }

    public void putUserAddress(String strData) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_ADDRESS, strData);
        editor.commit();
    }

    public String getUserFullname() {
        return sharedPref.getString(KEY_USER_FULL_NAME, null);
    }

    public void putUserFullname(String username) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_FULL_NAME, username);
        editor.commit();
    }

    /**
     * Utils.getHeader maps 0 to eng and 1 to guj; an unset value reads as 0.
     */
    public int getKeyLang() {
        return sharedPref.getInt(KEY_LANG, 0);
    }

    public void setKeyLang(int lang) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_LANG, lang);
        editor.commit();
    }

    public void putisLogin(boolean islogin) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_IS_LOGIN, islogin);
        editor.commit();
    }

    public boolean isLogin() {
        return sharedPref.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * clear removes every key in the file, including the FCM token and language, so after logout
     * getKeyLang returns 0 and isLogin returns false.
     */
    public void logout() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }
}

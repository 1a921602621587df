/*
 * Static helpers shared by screens: a toast, a connectivity check, one shared progress dialog, the
 * request headers for ApiClient calls, email validation, and conversion of server timestamps to
 * day-month-year text. The progress dialog lives in a single static field, so
 * showCustomeProgressDialog and hindeLoadingDialog work as a pair; a second show while a dialog is
 * visible does nothing. The choices that depend on language read the stored value from
 * PreferenceHelper.
 */
package com.velnetec.rasnal.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetec.rasnal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Utils {
    /**
     * Holds at most one dialog; it is set in showCustomeProgressDialog and cleared to null in
     * hindeLoadingDialog.
     */
    private static Dialog mDialog;

    public static String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Any exception, such as a missing connectivity service causing a null dereference, is printed
     * and reported as no network.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showCustomeProgressDialog(Context context, String msg, boolean isCancelable) {
        // Creation is skipped while a dialog is already visible, so repeated loading calls keep
        // the first dialog and its text.
        if (mDialog == null || !mDialog.isShowing()) {
            try {
                // A null or empty message falls back to the loading string for language 0 or 1;
                // for any other stored value msg stays as passed, so the label is left empty.
                if (TextUtils.isEmpty(msg)) {
                    if (PreferenceHelper.getInstance(context).getKeyLang() == 0)
                        msg = context.getString(R.string.loading);
                    else if (PreferenceHelper.getInstance(context).getKeyLang() == 1)
                        msg = context.getString(R.string.loading_gj);
                }

                mDialog = new Dialog(context);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mDialog.setCancelable(isCancelable);
                mDialog.setContentView(R.layout.layout_progress);

                TextView txtView = mDialog.findViewById(R.id.tvProgress);
                txtView.setText(msg);
                mDialog.show();
            } catch (IllegalArgumentException ie) {
                ie.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLoadingDialog(Context mContext) {
        showCustomeProgressDialog(mContext, null, false);
    }

    public static void hindeLoadingDialog() {
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ak always carries Const.ACCESSTOKEN; lang is added only for stored language 0 (eng) or 1
     * (guj), so any other value sends no lang header.
     */
    public static HashMap<String, String> getHeader(Context context) {
        HashMap<String, String> header = new HashMap<>();
        header.put("ak", Const.ACCESSTOKEN);

        if (PreferenceHelper.getInstance(context).getKeyLang() == 0) {
            header.put("lang", "eng");
        } else if (PreferenceHelper.getInstance(context).getKeyLang() == 1) {
            header.put("lang", "guj");
        }

        return header;
    }

    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Parses yyyy-MM-ddTHH:mm:ss and reformats the result as dd-MM-yyyy; parse reads from the
     * start of the string and ignores trailing text such as fractional seconds. Null or empty
     * input returns an empty string, and text that fails to parse comes back unchanged.
     */
    public static String getDisplayDate(String date) {
        if (date != null && !date.isEmpty()) {

            try {
                Date d = Utils.getYYYYMMDDTHHMMSS().parse(date);
                date = Utils.getDDMMYYYYDESH().format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            date = "";
        }
        return date;
    }

    /**
     * Each call builds a new formatter, because SimpleDateFormat keeps mutable state and cannot be
     * shared across threads; both formatters use the default locale and time zone.
     */
    public static SimpleDateFormat getYYYYMMDDTHHMMSS() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public static SimpleDateFormat getDDMMYYYYDESH() {
        return new SimpleDateFormat("dd-MM-yyyy");
    }
}

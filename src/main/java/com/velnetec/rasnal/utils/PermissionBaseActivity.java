/*
 * Narrows the requested permissions to those not yet granted. When none are missing the callback
 * runs at once; otherwise the callback, message and finish flag are stored and a single system
 * request is made with code 500. onRequestPermissionsResult reads those fields back, collects the
 * refused permissions and reports once. Only one request is tracked: a second askForPermission
 * before the answer replaces the stored callback.
 */
package com.velnetec.rasnal.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports the outcome to a callback.
 */
public class PermissionBaseActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 500;
    private PermissionCallBack callBack;
    private String deniedMessage;
    private boolean finishIfDenied;

    public interface PermissionCallBack {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] permissions);
    }

    public void askForPermission(String[] permissions, boolean finishIfDenied, PermissionCallBack callBack) {
        askForPermission(permissions, null, finishIfDenied, callBack);
    }

    /**
     * Runs the callback at once when every permission is held; otherwise asks for the missing
     * ones. message is shown when any of them is refused.
     */
    public void askForPermission(String[] permissions, String message, boolean finishIfDenied, PermissionCallBack callBack) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermissionsGranted();
            return;
        }
        this.callBack = callBack;
        this.deniedMessage = message;
        this.finishIfDenied = finishIfDenied;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || callBack == null) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        // The arrays run in parallel; if they are empty nothing counts as denied, and the granted
        // branch runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Clearing the field before the call means a repeated result for this code stops at the
        // null check above. It also lets the callback start a new request of its own.
        PermissionCallBack result = callBack;
        callBack = null;
        if (denied.isEmpty()) {
            result.onPermissionsGranted();
            return;
        }
        if (deniedMessage != null) {
            Toast.makeText(this, deniedMessage, Toast.LENGTH_SHORT).show();
        }
        result.onPermissionsDenied(denied.toArray(new String[0]));
        // finish comes after the denied callback, so the callback still runs on a live activity.
        if (finishIfDenied) {
            finish();
        }
    }
}

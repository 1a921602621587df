package com.velnetec.rasnal.utils;

import android.Manifest;

public class Const {
    /**
     * Access key sent in the "ak" header of every API call.
     */
    public static final String ACCESSTOKEN = "rasnal-app";

    /**
     * Index 0 is the "nothing chosen" entry the forms check against.
     */
    public static final String[] BLOOLGROUP = {"Select Blood Group", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};

    public static final String[] STORAGEPERMISSIONCAMERA = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
}

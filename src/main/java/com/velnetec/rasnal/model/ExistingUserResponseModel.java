/*
 * Response envelope with a message, an int status and a list of ExistingUserModel entries; Data
 * stays null until set.
 */
package com.velnetec.rasnal.model;

import java.util.ArrayList;

public class ExistingUserResponseModel {
    public String Message;
    public int Status;
    private ArrayList<ExistingUserModel> Data;

    public ArrayList<ExistingUserModel> getData() {
        return Data;
    }

    public void setData(ArrayList<ExistingUserModel> data) {
        Data = data;
    }

}

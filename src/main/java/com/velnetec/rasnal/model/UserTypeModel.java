/*
 * Maps a response envelope whose Data object carries a user type id and a ShowBannerAdd value,
 * both Strings. Status is a String here, unlike ExistingUserResponseModel's int.
 */
package com.velnetec.rasnal.model;

import com.google.gson.annotations.SerializedName;

public class UserTypeModel {
    @SerializedName("Message")
    public String Message;

    @SerializedName("Status")
    public String Status;

    @SerializedName("Data")
    public userData Data;

    public class userData {
        public String UserTypeId;
        public String ShowBannerAdd;
    }
    
}

/*
 * Holds one entry of the Data list in ExistingUserResponseModel: a user id, mobile number and OTP
 * details. Only UserId is numeric. Type id, expiry and insert time are Strings, so a caller must
 * parse them before doing any arithmetic or numeric comparison.
 */
package com.velnetec.rasnal.model;

public class ExistingUserModel {
    private int UserId;
    /**
     * ExpirySeconds stays text; a value such as "120" must be parsed to a number before a
     * countdown can use it.
     */
    private String UserTypeId,MobileNo,OTP,ExpirySeconds,InsertedDateTime;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        UserTypeId = userTypeId;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getExpirySeconds() {
        return ExpirySeconds;
    }

    public void setExpirySeconds(String expirySeconds) {
        ExpirySeconds = expirySeconds;
    }

    public String getInsertedDateTime() {
        return InsertedDateTime;
    }

    public void setInsertedDateTime(String insertedDateTime) {
        InsertedDateTime = insertedDateTime;
    }

}

/*
 * Holds one OTP record in which every field is a String, including the ids, the expiry and the
 * used flag. No field is initialised, so each reads null until set. A caller must parse values
 * before doing any numeric or boolean logic.
 */
package com.velnetec.rasnal.model;

public class OtpModel {


    /**
     * IsUsed is text rather than a boolean, so testing it means comparing strings. UserId is a
     * String here but an int in UserModel and ExistingUserModel, so passing it between them needs
     * parsing.
     */
    private String OTPId,OTP,ExpirySeconds,IsUsed,UserId,InsertedDateTime,MobileNo;

    public String getOTPId() {
        return OTPId;
    }

    public void setOTPId(String OTPId) {
        this.OTPId = OTPId;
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

    public String getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(String isUsed) {
        IsUsed = isUsed;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getInsertedDateTime() {
        return InsertedDateTime;
    }

    public void setInsertedDateTime(String insertedDateTime) {
        InsertedDateTime = insertedDateTime;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }
}

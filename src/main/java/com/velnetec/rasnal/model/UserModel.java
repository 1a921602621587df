/*
 * Maps a user profile from JSON through Gson, using the SerializedName keys. It adds a local
 * isChecked flag that has no annotation. The no-argument constructor presets most optional text
 * fields to empty strings. The Serializable marker lets a whole instance be written out, flag
 * included.
 */
package com.velnetec.rasnal.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so serializing an instance needs no further Serializable
 * types.
 */
public class UserModel implements Serializable {
    /**
     * Each SerializedName value equals its field name, so a Java field can be renamed without
     * changing its JSON key only because these annotations pin the key.
     */
    @SerializedName("UserId")
    private int UserId;
    @SerializedName("FirstName")
    private String FirstName;
    @SerializedName("MiddleName")
    private String MiddleName;
    @SerializedName("LastName")
    private String LastName;
    @SerializedName("MobileNo")
    private String MobileNo;
    @SerializedName("PhotoPath")
    private String PhotoPath;
    @SerializedName("Gender")
    private String Gender;
    @SerializedName("MaritalStatus")
    private String MaritalStatus;
    @SerializedName("BloodGroup")
    private String BloodGroup;
    @SerializedName("ResidentAddress")
    private String ResidentAddress;
    @SerializedName("EmailId")
    private String EmailId;
    @SerializedName("Education")
    private String Education;
    @SerializedName("Occupation")
    private String Occupation;
    @SerializedName("OccupationAddress")
    private String OccupationAddress;
    /**
     * The flags take Java's default of false when their keys are missing from the JSON.
     */
    @SerializedName("IsBlocked")
    private boolean IsBlocked;
    @SerializedName("IsVerified")
    private boolean IsVerified;
    /**
     * Reads 0 when the key is absent, the same as UserId and UserTypeId.
     */
    @SerializedName("ParentUserId")
    private int ParentUserId;
    @SerializedName("InsertedDateTime")
    private String InsertedDateTime;
    @SerializedName("UserTypeId")
    private int UserTypeId;
    @SerializedName("VerifiedDateTime")
    private String VerifiedDateTime;
    @SerializedName("UpdatedDateTime")
    private String UpdatedDateTime;
    @SerializedName("IsOTPVerified")
    private boolean IsOTPVerified;
    /**
     * Has no SerializedName, so Gson would map it only from a JSON key spelled exactly isChecked;
     * otherwise it keeps this false default.
     */
    private boolean isChecked=false;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.MobileNo = mobileNo;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.PhotoPath = photoPath;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public String getMaritalStatus() {
        return MaritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.MaritalStatus = maritalStatus;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.BloodGroup = bloodGroup;
    }

    public String getResidentAddress() {
        return ResidentAddress;
    }

    public void setResidentAddress(String residentAddress) {
        this.ResidentAddress = residentAddress;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        this.EmailId = emailId;
    }

    public String getEducation() {
        return Education;
    }

    public void setEducation(String education) {
        this.Education = education;
    }

    public String getOccupation() {
        return Occupation;
    }

    public void setOccupation(String occupation) {
        this.Occupation = occupation;
    }

    public String getOccupationAddress() {
        return OccupationAddress;
    }

    public void setOccupationAddress(String occupationAddress) {
        this.OccupationAddress = occupationAddress;
    }

    public boolean getIsBlocked() {
        return IsBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.IsBlocked = isBlocked;
    }

    public boolean getIsVerified() {
        return IsVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.IsVerified = isVerified;
    }

    public int getParentUserId() {
        return ParentUserId;
    }

    public void setParentUserId(int parentUserId) {
        this.ParentUserId = parentUserId;
    }

    public String getInsertedDateTime() {
        return InsertedDateTime;
    }

    public void setInsertedDateTime(String insertedDateTime) {
        this.InsertedDateTime = insertedDateTime;
    }

    public int getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.UserTypeId = userTypeId;
    }

    public String getVerifiedDateTime() {
        return VerifiedDateTime;
    }

    public void setVerifiedDateTime(String verifiedDateTime) {
        this.VerifiedDateTime = verifiedDateTime;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.UpdatedDateTime = updatedDateTime;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        this.MiddleName = middleName;
    }

    public boolean getIsOTPVerified() {
        return IsOTPVerified;
    }

    public void setIsOTPVerified(boolean isOTPVerified) {
        IsOTPVerified = isOTPVerified;
    }

    /**
     * Sets eleven text fields to empty strings so that, when their keys are missing from the JSON,
     * they read as empty instead of null; Gson uses this constructor. An explicit JSON null still
     * overwrites a preset value with null. FirstName, MiddleName, LastName, MobileNo and
     * InsertedDateTime are not preset and stay null when absent.
     */
    public UserModel(){
        setPhotoPath("");
        setGender("");
        setMaritalStatus("");
        setBloodGroup("");
        setResidentAddress("");
        setEmailId("");
        setEducation("");
        setOccupation("");
        setOccupationAddress("");
        setVerifiedDateTime("");
        setUpdatedDateTime("");
    }

    /**
     * Uses the plain is prefix, unlike the getIs getters of the mapped flags, so the local flag
     * and the mapped flags follow different naming.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Only changes the in-memory flag; it has no SerializedName and so has no key of its own in
     * the JSON mapping.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}

/*
 * Holds one user's profile as plain mutable fields, each with one getter and one setter, with no
 * validation and no derived values. Its fields match UserModel's mapped fields. It has no
 * constructor and no selection flag, so every String starts null, every int 0 and every boolean
 * false until its setter runs. Code reading a BlockModel must therefore handle null text where a
 * fresh UserModel would give an empty string. Date-times are kept as the raw strings they were
 * given and are never parsed here.
 */
package com.velnetec.rasnal.model;

public class BlockModel {

    /**
     * Numeric id of the record; it reads 0 until setUserId is called, because nothing initialises
     * it.
     */
    private int UserId;
    /**
     * Text profile fields, all null until set. UserModel, by contrast, presets several of these to
     * empty strings in its constructor.
     */
    private String FirstName, MiddleName, LastName, MobileNo, PhotoPath, Gender, MaritalStatus, BloodGroup, ResidentAddress, EmailId, Education;
    private String Occupation, OccupationAddress;
    /**
     * Both flags start false, so a record built but not filled in reads as not blocked and not
     * verified.
     */
    private boolean IsBlocked, IsVerified;
    /**
     * Id of another user, kept as an int; it reads 0 until set.
     */
    private int ParentUserId;


    /**
     * Timestamps are stored exactly as given; nothing in this class checks or converts their
     * format.
     */
    private String InsertedDateTime;
    /**
     * Held as an int here and in UserModel, but ExistingUserModel and UserTypeModel keep a user
     * type id as a String, so moving the value between them needs parsing.
     */
    private int UserTypeId;
    private String VerifiedDateTime;
    private String UpdatedDateTime;
    /**
     * Starts false like the other flags until its setter runs.
     */
    private boolean IsOTPVerified;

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

    /**
     * Boolean getters use the getIs prefix rather than plain is, so callers and any name-based
     * tooling must use these exact names.
     */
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

    /**
     * MiddleName's accessors sit apart from the other name fields but work the same way: they read
     * and write the field declared with FirstName.
     */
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
        this.IsOTPVerified = isOTPVerified;
    }

}

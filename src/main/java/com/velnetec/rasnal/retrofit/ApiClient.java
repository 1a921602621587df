/*
 * Declares the Retrofit endpoints for the user, device-token and notification services;
 * ServiceGenerator.createAPI or createService turns this interface into a live client, and each
 * method returns a Call that the caller runs with execute or enqueue. Relative paths resolve
 * against ServiceGenerator.BASE_URL, and query parameters carry ids, filter text and page numbers.
 * Every method except postImage takes a header map, such as the one Utils.getHeader builds with
 * the ak and lang entries. Request and response bodies go through the Gson converter that the
 * generator registers.
 */
package com.velnetec.rasnal.retrofit;

import com.velnetec.rasnal.activity.DashboardActivity;
import com.velnetec.rasnal.model.BlockResponseModel;
import com.velnetec.rasnal.model.ExistingUserResponseModel;
import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.model.NotificationResponse;
import com.velnetec.rasnal.model.OtpResponseModel;
import com.velnetec.rasnal.model.ProfilePhotoUpload;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.model.UserTypeModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiClient {

    /**
     * Path prefix for the user module; because it has no leading slash, it is appended to the base
     * URL's path rather than replacing it.
     */
    String userModule = "User/";

    @POST(userModule + "UploadProfilePhoto")
    Call<ResponseBody> uploadProfilePhoto(@Body ProfilePhotoUpload request, @HeaderMap Map<String, String> header);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, so this request
     * drops the path part of the base URL; the image and a plain name field are sent as multipart
     * form data.
     */
    @Multipart
    @POST("/")
    Call<ResponseBody> postImage(@Part MultipartBody.Part image, @Part("name") RequestBody name);

    /**
     * registration and updateprofile send the same UserModel JSON body and read the same
     * UserResponseModel; only the endpoint differs.
     */
    @POST(userModule + "Post?")
    Call<UserResponseModel> registration(@Body UserModel request, @HeaderMap Map<String, String> header);

    @POST(userModule + "Put?")
    Call<UserResponseModel> updateprofile(@Body UserModel request, @HeaderMap Map<String, String> header);

    /**
     * The OTP is checked through query parameters only; the Java parameter is named MobileNO, but
     * its value goes out under the UserId key.
     */
    @GET(userModule + "MatchUserOTP")
    Call<OtpResponseModel> matchotp(@Query("UserId") String MobileNO, @Query("OTP") String OTP, @HeaderMap Map<String, String> header);

    /**
     * sendOTPMobile and sendOTP call the same SendOTP endpoint but differ in their key (MobileNo
     * here, UserId below) and in how the reply is read: this one is parsed into
     * ExistingUserResponseModel, while sendOTP returns the raw body.
     */
    @GET(userModule + "SendOTP")
    Call<ExistingUserResponseModel> sendOTPMobile(@Query("MobileNo") String mobileNO, @HeaderMap Map<String, String> header);

    @GET(userModule + "SendOTP")
    Call<ResponseBody> sendOTP(@Query("UserId") String MobileNO, @HeaderMap Map<String, String> header);

    /**
     * With a UserId this fetches one user; Getsearchuser calls the same path with no query at all.
     */
    @GET(userModule + "Get")
    Call<UserResponseModel> Getuser(@Query("UserId") String UserId, @HeaderMap Map<String, String> header);

    @GET(userModule + "Get")
    Call<UserResponseModel> Getsearchuser(@HeaderMap Map<String, String> header);


    @GET(userModule + "GetUserByType")
    Call<UserResponseModel> contactus(@Query("userTypeIds") String userTypeIds, @HeaderMap Map<String, String> header);

    @GET(userModule + "GetUserType")
    Call<UserTypeModel> GetUserType(@Query("userId") String userId, @HeaderMap Map<String, String> header);

    @GET(userModule + "GetFamilyMember")
    Call<UserResponseModel> getfamilymember(@Query("ParentUserId") String userId, @HeaderMap Map<String, String> header);

    /**
     * The id list goes out as one query string value, and no body is posted; the mark endpoints
     * below take the same shape.
     */
    @POST(userModule + "Delete?")
    Call<UserResponseModel> deletefamilymember(@Query("userIdList") String userId, @HeaderMap Map<String, String> header);

    @GET(userModule + "FilterUser")
    Call<UserResponseModel> searchmember(@Query("filterText") String searchText, @Query("pageIndex") Integer pageIndex, @Query("userId") String userId, @HeaderMap Map<String, String> header);

    @GET(userModule + "GetAdmins")
    Call<UserResponseModel> adminsearch(@Query("filterText") String searchText, @Query("pageIndex") Integer pageIndex, @HeaderMap Map<String, String> header);

    @GET(userModule + "GetVerifiedUsers")
    Call<UserResponseModel> verifiedusersearch(@Query("filterText") String searchText, @Query("pageIndex") Integer pageIndex, @HeaderMap Map<String, String> header);

    @GET(userModule + "GetUnverifiedUsers")
    Call<UserResponseModel> unverifiedusersearch(@Query("filterText") String searchText, @Query("pageIndex") Integer pageIndex, @HeaderMap Map<String, String> header);


    @POST(userModule + "MarkUserAdmin?")
    Call<UserResponseModel> markadmin(@Query("userIdList") String userIdList, @HeaderMap Map<String, String> header);

    @POST(userModule + "MarkUserUser?")
    Call<UserResponseModel> markuser(@Query("userIdList") String userIdList, @HeaderMap Map<String, String> header);


    @POST(userModule + "MarkUserVerifeid?")
    Call<UserResponseModel> markverifieduser(@Query("userIdList") String userIdList, @HeaderMap Map<String, String> header);


    @POST(userModule + "MarkUserUnverifeid?")
    Call<UserResponseModel> markunverifieduser(@Query("userIdList") String userIdList, @HeaderMap Map<String, String> header);

    /**
     * The status is sent as a string next to the id list, and the reply is read into its own
     * BlockResponseModel.
     */
    @POST(userModule + "ToggleBlockedChange")
    Call<BlockResponseModel> getBlockUnblock(@Query("userIdList") String userIdList, @Query("status") String status, @HeaderMap Map<String, String> header);


    /**
     * Posts the device token object to the AppUser module, outside the User/ prefix.
     */
    @POST("AppUser/Post")
    Call<ResponseBody> updateToken(@Body DashboardActivity.Token request, @HeaderMap Map<String, String> header);

    @GET("Notification/FilterNotification")
    Call<NotificationResponse> notificationfilter(@Query("subject") String subject, @Query("fromDate") String fromDate, @Query("toDate") String todate, @Query("pageIndex") int pageIndex, @HeaderMap Map<String, String> header);

    @POST("Notification/Post?")
    Call<NotificationResponse> sendnotifications(@Body NotificationModel request, @HeaderMap Map<String, String> header);
}

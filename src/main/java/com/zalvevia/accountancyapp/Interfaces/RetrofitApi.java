/*
 * Declares the server endpoints the app calls through Retrofit, with each method mapped to a POST
 * whose response body is parsed into a model class. Most calls send form-urlencoded fields.
 * Account-specific calls identify the session with a token field; the upload sends one multipart
 * part instead. Each method returns a Call, so no request goes out until the caller executes or
 * enqueues it. The implementation is created once in Config from this interface.
 */
package com.zalvevia.accountancyapp.Interfaces;

import com.zalvevia.accountancyapp.Models.BuyingResponse;
import com.zalvevia.accountancyapp.Models.LoginResponse;
import com.zalvevia.accountancyapp.Models.MainResponse;
import com.zalvevia.accountancyapp.Models.PacakgesResponse;
import com.zalvevia.accountancyapp.Models.PaymentResponse;
import com.zalvevia.accountancyapp.Models.SocialLoginResponse;
import com.zalvevia.accountancyapp.Models.UploadResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitApi {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and drops the
     * base URL's path. The "user.php/..." paths below are relative, so they are appended to the
     * full base URL.
     */
    @Multipart
    @POST("/ShopingApp/index.php")
    Call<UploadResponse> uploadVideoToServer(@Part MultipartBody.Part video);


    //Signup
    @FormUrlEncoded
    @POST("user.php/signup")
    Call<LoginResponse> SignUp(@Field("name") String name,
                               @Field("email") String email,
                               @Field("phone") String phone,
                               @Field("password") String password);




    //Login
    @FormUrlEncoded
    @POST("user.php/login")
    Call<LoginResponse> Login(
            @Field("email") String email,
            @Field("password") String password);

    //Logout
    @FormUrlEncoded
    @POST("user.php/logout")
    Call<LoginResponse> Logout(
            @Field("token") String token);


    //getalldata
    @FormUrlEncoded
    @POST("user.php/getalldata")
    Call<MainResponse> getAllData(
            @Field("token") String token);

    //verifyphone
    @FormUrlEncoded
    @POST("user.php/loginbyphone")
    Call<LoginResponse> verifyPhone(
            @Field("phone") String phone);


    //socialsignin
    @FormUrlEncoded
    @POST("user.php/socialsignin")
    Call<SocialLoginResponse> SocialLogin(
            @Field("name") String name,
            @Field("email") String email,
            @Field("token") String token);

    /**
     * Sends the session token, buyer name and email, card number, expiry month and year, CVC and
     * the section id, all as string form fields. Any formatting or range checks on these values
     * happen outside this interface.
     */
    @FormUrlEncoded
    @POST("user.php/buyasection")
    Call<PaymentResponse> buyPost(@Field("token") String token,
                                  @Field("name") String name,
                                  @Field("email") String email,
                                  @Field("card_number") String card_number,
                                  @Field("month") String month,
                                  @Field("year") String year,
                                  @Field("cvc_number") String cvc_number,
                                  @Field("section_id") String section_id);

    /**
     * Lists purchases for the session given by the token; the reply is parsed as a BuyingResponse.
     */
    @FormUrlEncoded
    @POST("user.php/getbuyings")
    Call<BuyingResponse> getBuyings(@Field("token") String token);

    /**
     * Lists the available packages for the token's session; the reply is parsed as a
     * PacakgesResponse.
     */
    @FormUrlEncoded
    @POST("user.php/allpackages")
    Call<PacakgesResponse> getAllPacakges(@Field("token") String token);

    //subscribe_a_package
    @FormUrlEncoded
    @POST("user.php/subscribe_a_package")
    Call<LoginResponse> subscribePacakge(@Field("token") String token,
                                         @Field("package_id") String package_id);
    //sendmail
    @FormUrlEncoded
    @POST("user.php/sendmail")
    Call<BuyingResponse> sendMail(@Field("email") String email,
                                  @Field("subject") String subject,
                                  @Field("content") String content);
}

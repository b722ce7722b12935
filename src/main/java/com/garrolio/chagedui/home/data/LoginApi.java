/*
 * Retrofit declarations for phone login: sendCode asks for a code for a mobile number, login posts
 * that number with the code, and setUserInfo sets sex and nickname.
 */
package com.garrolio.chagedui.home.data;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import ubossmerchant.com.baselib.net.BaseNetBean;

public interface LoginApi {
    @GET("/auth/code")
    Observable<BaseNetBean> sendCode(@Query("mobile") String mobile);

    @FormUrlEncoded
    @POST("/auth/code")
    Observable<BaseNetBean<LoginBean>> login(@Field("mobile") String user, @Field("code") String captcha_code);

    /**
     * HomePresenter calls this before the account is saved in AccountManager, so Token and Uid are
     * passed explicitly, taken from the login response.
     */
    @PUT("/auth/user")
    Observable<BaseNetBean> setUserInfo(@Query("sex") String sex,
                                        @Query("nickname") String username,
                                        @Header("Token") String token,
                                        @Header("Uid") String uid);
}

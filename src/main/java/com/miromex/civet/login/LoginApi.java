/*
 * Form-encoded POST endpoints that send a WeChat code, a QQ token with its openId, or a Weibo
 * token to the server and get back the app's own LoginBean.
 */
package com.miromex.civet.login;

import com.miromex.civet.network.BaseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    @POST("auth/login/wechat")
    @FormUrlEncoded
    Call<BaseBean<LoginBean>> loginWithWechat(@Field("code") String code);

    @POST("auth/login/qq")
    @FormUrlEncoded
    Call<BaseBean<LoginBean>> loginWithQq(@Field("token") String token, @Field("openId") String openId);

    @POST("auth/login/weibo")
    @FormUrlEncoded
    Call<BaseBean<LoginBean>> loginWithWeibo(@Field("token") String token);
}

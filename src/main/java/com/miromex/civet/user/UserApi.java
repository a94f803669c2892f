/*
 * Retrofit interface for the user profile. It has a GET that returns the user's info and a
 * multipart POST that sends changed fields; both are wrapped in BaseBean.
 */
package com.miromex.civet.user;

import com.miromex.civet.network.BaseBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserApi {


    // 获取用户信息
    @GET("auth/me")
    Call<BaseBean<UserInfoBean>> getUserInfo();

    //修改用户资料
    @Multipart
    @POST("user/me")
    Call<BaseBean<UserInfoBean>> updateUserInfo(@Part List<MultipartBody.Part> body);

}

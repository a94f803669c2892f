/*
 * Retrofit endpoint that posts AddActivity's multipart form to "pic"; the reply wraps an AddBean.
 */
package com.miromex.civet.add;

import com.miromex.civet.network.BaseBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PicUploadApi {

    @Multipart
    @POST("pic")
    Call<BaseBean<AddBean>> uploadPic(@Part List<MultipartBody.Part> parts);

}

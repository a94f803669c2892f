/*
 * Retrofit interface that posts a list of multipart form parts to the feedback endpoint and gets
 * back a wrapped FeedbackBean.
 */
package com.miromex.civet.feedback;

import com.miromex.civet.network.BaseBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FeedbackApi {

    @Multipart
    @POST("feedback")
    Call<BaseBean<FeedbackBean>> uploadFeedback(@Part List<MultipartBody.Part> parts);

}

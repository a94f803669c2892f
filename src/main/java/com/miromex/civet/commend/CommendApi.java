/*
 * Retrofit calls for recommendations: a page of recommended users and a page of recommended
 * pictures, each with its total.
 */
package com.miromex.civet.commend;

import com.miromex.civet.network.BaseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommendApi {

    @GET("recommend/users")
    Call<BaseBean<CommendUserBean>> getRecommendUsers(@Query("page") int page);

    @GET("recommend/pics")
    Call<BaseBean<CommendPicBean>> getRecommendPics(@Query("page") int page);

}

/*
 * Retrofit interface for the two paged feeds, newest and followed; each returns HomeBean records
 * wrapped in BaseBean.
 */
package com.miromex.civet.home;

import com.miromex.civet.network.BaseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PicApi {

    @GET("pic")
    Call<BaseBean<List<HomeBean>>> getPics(
            @Query("page") String page
    );

    @GET("pic/allFollows")
    Call<BaseBean<List<HomeBean>>> getFollowedPics(
            @Query("page") int page
    );

}

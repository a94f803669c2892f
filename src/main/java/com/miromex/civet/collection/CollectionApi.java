/*
 * Retrofit calls for one user's liked pictures: a page of small pictures by user id and page
 * number, and their total count.
 */
package com.miromex.civet.collection;

import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.network.BaseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CollectionApi {

    @GET("user/{userID}/likePics")
    Call<BaseBean<List<SmallPicBean>>> getLikedPics(@Path("userID") int uid, @Query("page") int page);

    @GET("user/{userID}/likePicsCount")
    Call<BaseBean<Integer>> getLikedPicsCount(@Path("userID") int uid);

}

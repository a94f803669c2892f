/*
 * Retrofit endpoints for another user's profile. One GET returns the user's info, and two paged
 * GETs return small-picture lists, one from user/{id}/favorPics and one from pic/user/{id}.
 */
package com.miromex.civet.otheruser;

import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.user.UserInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtherUserApi {
    @GET("user/{id}")
    Call<BaseBean<UserInfoBean>> getUser(
            @Path("id") int userId);

    @GET("user/{id}/favorPics")
    Call<BaseBean<List<SmallPicBean>>> getFavorPics(
            @Path("id") int userId,
            @Query("page") int page);

    @GET("pic/user/{id}")
    Call<BaseBean<List<SmallPicBean>>> getUserPics(
            @Path("id") int userId,
            @Query("page") int page);
}

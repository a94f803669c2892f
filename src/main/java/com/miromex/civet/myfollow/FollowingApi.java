/*
 * Declares the request for one page of a user's followings, with the user id in the path and the
 * page number in the query string.
 */
package com.miromex.civet.myfollow;

import com.miromex.civet.network.BaseBean;
import com.miromex.civet.user.UserInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FollowingApi {

    @GET("user/{id}/followings")
    Call<BaseBean<List<UserInfoBean>>> getFollowings(@Path("id") int userId, @Query("page") int page);
}

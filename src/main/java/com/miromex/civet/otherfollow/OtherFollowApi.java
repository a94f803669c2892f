/*
 * Declares the Retrofit GET that fetches one page of the users a given user follows. The id fills
 * the path and page is sent as a query parameter.
 */
package com.miromex.civet.otherfollow;

import com.miromex.civet.network.BaseBean;
import com.miromex.civet.user.UserInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtherFollowApi {
    @GET("user/{id}/followings")
    Call<BaseBean<List<UserInfoBean>>> getFollowings(@Path("id") int userId, @Query("page") int page);
}

/*
 * Declares the Retrofit GET that fetches one page of a user's followers. The id fills the path and
 * page is sent as a query parameter.
 */
package com.miromex.civet.otherfans;

import com.miromex.civet.network.BaseBean;
import com.miromex.civet.user.UserInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtherFansApi {
    @GET("user/{id}/followers")
    Call<BaseBean<List<UserInfoBean>>> getFollowers(@Path("id") int userId, @Query("page") int page);
}

/*
 * Retrofit interface for social actions. Each POST adds a favor, like or follow, and the DELETE on
 * the same path removes it, with the id filled into the path. Every method returns a
 * BaseBean<String> call. reportPic takes its id as an int; the others take a String.
 */
package com.miromex.civet.common;

import com.miromex.civet.network.BaseBean;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SocialService {

    /**
     * 收藏图片
     */
    @POST("pic/{picID}/favor")
    Call<BaseBean<String>> favorPic(@Path("picID") String picId);

    /**
     * 取消收藏图片
     */
    @DELETE("pic/{picID}/favor")
    Call<BaseBean<String>> unfavorPic(@Path("picID") String picId);


    /**
     * 赞图片
     */
    @POST("pic/{picID}/like")
    Call<BaseBean<String>> likePic(@Path("picID") String picId);

    /**
     * 取消赞图片
     */
    @DELETE("pic/{picID}/like")
    Call<BaseBean<String>> unlikePic(@Path("picID") String picId);

    /**
     * 关注用户
     */
    @POST("user/{userID}/follow")
    Call<BaseBean<String>> followUser(@Path("userID") String userId);

    /**
     * 取消关注用户
     */
    @DELETE("user/{userID}/follow")
    Call<BaseBean<String>> unfollowUser(@Path("userID") String userId);

    /**
     * 举报
     */
    @POST("pic/{picID}/report")
    Call<BaseBean<String>> reportPic(@Path("picID") int picId);

}

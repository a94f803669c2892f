/*
 * Retrofit endpoints for a picture page: fetch the picture, page through its comments, post a
 * comment as a multipart form, and add or remove a like on one comment. Picture ids travel as
 * strings, so callers convert them with String.valueOf. Liking and unliking share one path and
 * differ only in POST versus DELETE.
 */
package com.miromex.civet.pic;

import com.miromex.civet.network.BaseBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PicApi {
    @GET("pic/{picID}")
    Call<BaseBean<PicBean>> getPic(@Path("picID") String picID);

    @GET("pic/{picID}/comment")
    Call<BaseBean<List<CommentBean>>> getComments(@Path("picID") String picID, @Query("page") int page);

    @Multipart
    @POST("pic/{picID}/comment")
    Call<BaseBean<CommentBean>> postComment(@Path("picID") String picID, @Part List<MultipartBody.Part> part);

    @POST("comment/{commentID}/favor")
    Call<BaseBean<String>> favorComment(@Path("commentID") int commentID);

    @DELETE("comment/{commentID}/favor")
    Call<BaseBean<String>> unfavorComment(@Path("commentID") int commentID);

}

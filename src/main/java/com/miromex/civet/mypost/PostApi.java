/*
 * Declares the request for one page of pictures from pic/my, with the page number in the query
 * string.
 */
package com.miromex.civet.mypost;

import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.network.BaseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PostApi {

    @GET("pic/my")
    Call<BaseBean<List<SmallPicBean>>> getMyPics(@Query("page") int page);
}

/*
 * Retrofit endpoint that fetches one page of search results for a keyword, sent as key and page
 * query parameters.
 */
package com.miromex.civet.home.search;

import com.miromex.civet.network.BaseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    @GET("search/index")
    Call<BaseBean<SearchBean>> search(@Query("key") String key, @Query("page") int page);

}

/*
 * Retrofit endpoints for notifications: the unread count, one page of notifications, and marking
 * ids as read, with the ids sent as repeated ids[] query parameters.
 */
package com.miromex.civet.message;

import com.miromex.civet.network.BaseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageApi {

    @GET("notification/count")
    Call<BaseBean<Integer>> fetchUnreadCount();

    @GET("notification")
    Call<BaseBean<List<MessageBean>>> listNotifications(@Query("page") int page);

    @POST("notification/read")
    Call<BaseBean<String>> markAsRead(@Query("ids[]") List<Integer> list);
}

/*
 * Loads pages of notifications for MyMsgActivity and marks notifications as read on the server.
 * Pages are delivered to the activity through showMessages, and the response to the read request
 * is ignored. The activity is held weakly, so pending requests do not keep it alive.
 */
package com.miromex.civet.message;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class MyMsgLoader {

    private WeakReference<MyMsgActivity> activityRef;

    public MyMsgLoader(MyMsgActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void loadPage(int page) {
        ApiClient.getInstance().create(MessageApi.class)
                .listNotifications(page)
                .enqueue(new BaseCallback<List<MessageBean>>(new WeakReference<>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<MessageBean>>> call, Response<BaseBean<List<MessageBean>>> response) {
                        activityRef.get().showMessages(response.body().data);
                    }
                });
    }

    public void markRead(List<Integer> idList) {
        // The ids are serialised as JSON array text, for example the list 3, 5 becomes [3,5], and
        // this text is used only by the form below.
        String array = new JSONArray(idList).toString();

        // The multipart form is built but not sent; the request passes the ids as query parameters
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ids[]", array)
                .build();

        List<MultipartBody.Part> parts = body.parts();

        // Retrofit expands the list into one ids[] query parameter per element, for example
        // ids[]=3&ids[]=5.
        ApiClient.getInstance().create(MessageApi.class)
                .markAsRead(idList)
                .enqueue(new BaseCallback<String>(new WeakReference<>(activityRef.get())) {
                    // On success no screen state is updated from this response.
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {

                    }
                });
    }
}

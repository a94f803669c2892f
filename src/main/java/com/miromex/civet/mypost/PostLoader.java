/*
 * Requests one page of pictures and passes the result to MyPostActivity.showPosts. A loading flag
 * lets only one request run at a time. Calls made while a request is pending are dropped, not
 * queued. The flag is cleared on a response or a failure before anything else runs.
 */
package com.miromex.civet.mypost;

import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostLoader {
    private WeakReference<MyPostActivity> activityRef;
    private boolean loading = false;

    public PostLoader(MyPostActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void loadPics(int page) {
        if (!loading) {
            loading = true;
            ApiClient.getInstance().create(PostApi.class).getMyPics(page).enqueue(new Callback<BaseBean<List<SmallPicBean>>>() {
                @Override
                public void onResponse(Call<BaseBean<List<SmallPicBean>>> call,
                                       Response<BaseBean<List<SmallPicBean>>> response) {
                    // Cleared first, so the flag is released even when the body is skipped below.
                    clearLoading();
                    // No status check: any response with a parsed body is shown. Only a missing
                    // body or data, or a collected activity is skipped.
                    if (response.body() != null && response.body().data != null && activityRef.get() != null) {
                        activityRef.get().showPosts(response.body().data);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<List<SmallPicBean>>> call, Throwable t) {
                    clearLoading();
                    // Failures are only logged. The screen gets no callback and keeps what it
                    // already shows.
                    t.printStackTrace();
                }
            });
        }
    }

    private void clearLoading() {
        loading = false;
    }
}

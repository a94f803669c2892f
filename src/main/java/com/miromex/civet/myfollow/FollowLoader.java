/*
 * Fetches one page of the users a given user follows and hands the list to the follow screen. Each
 * call enqueues its own request, and the result arrives through a BaseCallback that forwards it
 * only for HTTP 200 while the screen is still reachable.
 */
package com.miromex.civet.myfollow;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;
import com.miromex.civet.user.UserInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FollowLoader {

    /**
     * Held weakly so a pending request does not keep a closed screen alive.
     */
    private WeakReference<MyFollowActivity> activityRef;

    public FollowLoader(MyFollowActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void loadFollowings(int userId, int page) {
        ApiClient.getInstance().create(FollowingApi.class).getFollowings(userId, page).enqueue(
                new BaseCallback<List<UserInfoBean>>(new WeakReference<>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<UserInfoBean>>> call, Response<BaseBean<List<UserInfoBean>>> response) {
                        activityRef.get().showFollowings(response.body().data);
                    }
                }
        );
    }
}

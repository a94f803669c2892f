/*
 * Loads the accounts a user follows, page by page, and publishes each reply in a LiveData field
 * for observers. loadFollowings builds OtherFollowApi through the ApiClient singleton and enqueues
 * the call. A BaseCallback that holds the weak context reference receives the reply and writes its
 * data field into followings.
 */
package com.miromex.civet.otherfollow;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;
import com.miromex.civet.user.UserInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OtherFollowViewModel {
    private WeakReference<Context> context;

    public MutableLiveData<List<UserInfoBean>> followings = new MutableLiveData<>();

    public OtherFollowViewModel(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void loadFollowings(int userId, int page) {
        ApiClient.getInstance().create(OtherFollowApi.class).getFollowings(userId, page)
                .enqueue(new BaseCallback<List<UserInfoBean>>(context) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<UserInfoBean>>> call, Response<BaseBean<List<UserInfoBean>>> response) {
                        // Each reply's list replaces the previous value rather than adding to it,
                        // so combining pages is up to the observer.
                        followings.setValue(response.body().data);
                    }
                });
    }
}

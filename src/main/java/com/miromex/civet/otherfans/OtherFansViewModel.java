/*
 * Loads a user's followers page by page and publishes each reply in a LiveData field for
 * observers. loadFollowers builds OtherFansApi through the ApiClient singleton and enqueues the
 * call. A BaseCallback that holds the weak context reference receives the reply and writes its
 * data field into followers.
 */
package com.miromex.civet.otherfans;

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

public class OtherFansViewModel {
    private WeakReference<Context> context;

    public MutableLiveData<List<UserInfoBean>> followers = new MutableLiveData<>();

    public OtherFansViewModel(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void loadFollowers(int userId, int page) {
        ApiClient.getInstance().create(OtherFansApi.class).getFollowers(userId, page)
                .enqueue(new BaseCallback<List<UserInfoBean>>(context) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<UserInfoBean>>> call, Response<BaseBean<List<UserInfoBean>>> response) {
                        // Each reply's list replaces the previous value rather than adding to it,
                        // so combining pages is up to the observer.
                        followers.setValue(response.body().data);
                    }
                });
    }
}

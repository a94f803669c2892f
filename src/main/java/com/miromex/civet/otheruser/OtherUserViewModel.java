/*
 * Holds the data behind another user's profile: the user's info and two picture lists, each loaded
 * by its own method into its own LiveData field. Every loader creates OtherUserApi from the
 * ApiClient singleton and enqueues the call. A BaseCallback that gets the weak context reference
 * then writes the reply's data field. The loaders share nothing but the context, so they can be
 * called in any order.
 */
package com.miromex.civet.otheruser;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;
import com.miromex.civet.user.UserInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OtherUserViewModel {
    private WeakReference<Context> context;

    public MutableLiveData<UserInfoBean> user = new MutableLiveData<>();

    public MutableLiveData<List<SmallPicBean>> favorPics = new MutableLiveData<>();

    public MutableLiveData<List<SmallPicBean>> pics = new MutableLiveData<>();

    public OtherUserViewModel(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void loadUser(int userId) {
        ApiClient.getInstance().create(OtherUserApi.class).getUser(userId)
                .enqueue(new BaseCallback<UserInfoBean>(context) {
                    @Override
                    public void onSuccess(Call<BaseBean<UserInfoBean>> call, Response<BaseBean<UserInfoBean>> response) {
                        user.setValue(response.body().data);
                    }
                });
    }

    /**
     * Both picture loaders take a page number. The LiveData value is replaced by each page's list,
     * so accumulating pages is left to the observer.
     */
    public void loadFavorPics(int userId, int page) {
        ApiClient.getInstance().create(OtherUserApi.class).getFavorPics(userId, page)
                .enqueue(new BaseCallback<List<SmallPicBean>>(context) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<SmallPicBean>>> call, Response<BaseBean<List<SmallPicBean>>> response) {
                        favorPics.setValue(response.body().data);
                    }
                });
    }

    /**
     * Same flow as loadFavorPics, but it reads the pic/user/{id} endpoint into pics.
     */
    public void loadPics(int userId, int page) {
        ApiClient.getInstance().create(OtherUserApi.class).getUserPics(userId, page)
                .enqueue(new BaseCallback<List<SmallPicBean>>(context) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<SmallPicBean>>> call, Response<BaseBean<List<SmallPicBean>>> response) {
                        pics.setValue(response.body().data);
                    }
                });
    }
}

/*
 * Fetches a user's liked pictures and their count through CollectionApi and hands each response's
 * data to MyCollectionActivity's showPics or setHeaderCount. The activity is held weakly. Each
 * request gets a fresh weak reference for BaseCallback, and the activity is looked up again when
 * the response arrives.
 */
package com.miromex.civet.collection;

import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionPresenter {

    private WeakReference<MyCollectionActivity> activityRef;

    public CollectionPresenter(MyCollectionActivity activity){
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The page number goes straight into the query; the presenter keeps no paging state, so the
     * caller tracks it.
     */
    public void loadLikedPics(int uid, int page) {
        ApiClient.getInstance().create(CollectionApi.class)
                .getLikedPics(uid, page)
                .enqueue(new BaseCallback<List<SmallPicBean>>(new WeakReference<>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<SmallPicBean>>> call, Response<BaseBean<List<SmallPicBean>>> response) {
                        // The list is handed over as received; the activity decides how a page is
                        // added to what it shows.
                        activityRef.get().showPics(response.body().data);
                    }
                });
    }

    public void loadLikedPicsCount(int uid) {
        ApiClient.getInstance().create(CollectionApi.class)
                .getLikedPicsCount(uid)
                .enqueue(new BaseCallback<Integer>(new WeakReference<>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<Integer>> call, Response<BaseBean<Integer>> response) {
                        activityRef.get().setHeaderCount(response.body().data);
                    }
                });
    }
}

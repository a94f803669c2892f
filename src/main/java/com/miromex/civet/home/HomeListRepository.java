/*
 * Turns a page number into one of two PicApi calls and passes the data list of a successful answer
 * to NewestFragment.showPage. The newest feed sends the page as a string, the follow feed as an
 * int.
 */
package com.miromex.civet.home;

import android.content.Context;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads feed pages and hands each result to the fragment's showPage. Weak references keep a
 * pending call from holding the fragment; a collected fragment gets no result.
 */
public class HomeListRepository {

    private WeakReference<NewestFragment> fragmentRef;
    private WeakReference<Context> contextRef;

    public HomeListRepository(NewestFragment newestFragment) {
        fragmentRef = new WeakReference<>(newestFragment);
        // The context is read once here, so callbacks use the one the fragment had at
        // construction.
        contextRef = new WeakReference<>(newestFragment.getContext());
    }

    /**
     * Called from NewestFragment.loadPage; requireNonNull makes a bodyless answer throw instead of
     * passing null on.
     */
    void loadNewestPage(int page) {
        ApiClient.getInstance().create(PicApi.class)
                .getPics(String.valueOf(page))
                .enqueue(new BaseCallback<List<HomeBean>>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<HomeBean>>> call, Response<BaseBean<List<HomeBean>>> response) {
                        if (fragmentRef.get() != null) fragmentRef.get().showPage(Objects.requireNonNull(response.body()).data);
                    }
                });
    }

    /**
     * Same flow as loadNewestPage for the follow feed; a null body here throws from the
     * dereference itself.
     */
    public void loadFollowPage(int page) {
        ApiClient.getInstance().create(PicApi.class)
                .getFollowedPics(page)
                .enqueue(new BaseCallback<List<HomeBean>>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<HomeBean>>> call, Response<BaseBean<List<HomeBean>>> response) {
                        // A null data list is passed on as is, and showPage treats it as the end
                        // of the feed.
                        if (fragmentRef.get() != null) fragmentRef.get().showPage(response.body().data);
                    }
                });
    }

}

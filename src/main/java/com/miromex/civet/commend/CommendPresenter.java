/*
 * Loads recommended users and pictures through CommendApi and passes each response's data to a
 * CommendView. It serves both CommendFragment and SpiritPainterActivity. Each constructor keeps a
 * weak context, which goes to BaseCallback, and a weak view, which receives the results.
 */
package com.miromex.civet.commend;

import android.content.Context;

import com.miromex.civet.commend.spiritpainter.SpiritPainterActivity;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class CommendPresenter {

    private WeakReference<Context> contextRef;
    private WeakReference<CommendView> viewRef;

    public CommendPresenter(CommendFragment commendFragment) {
        // The fragment's context is captured here, so the presenter has to be built while the
        // fragment is attached; CommendFragment builds it in onCreateView.
        this.contextRef = new WeakReference<>(commendFragment.getContext());
        this.viewRef = new WeakReference<>(commendFragment);
    }

    public CommendPresenter(SpiritPainterActivity spiritPainterActivity) {
        this.contextRef = new WeakReference<>(spiritPainterActivity);
        this.viewRef = new WeakReference<>(spiritPainterActivity);
    }

    /**
     * The page number passes straight to the API; paging state lives in the caller.
     */
    public void loadUsers(int page) {
        ApiClient.getInstance().create(CommendApi.class)
                .getRecommendUsers(page)
                .enqueue(new BaseCallback<CommendUserBean>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<CommendUserBean>> call, Response<BaseBean<CommendUserBean>> response) {
                        // The view is read from the weak reference when the response arrives, not
                        // when the request is made.
                        viewRef.get().showUsers(response.body().data);
                    }
                });
    }

    public void loadPics(int page){
        ApiClient.getInstance().create(CommendApi.class)
                .getRecommendPics(page)
                .enqueue(new BaseCallback<CommendPicBean>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<CommendPicBean>> call, Response<BaseBean<CommendPicBean>> response) {
                        // The whole page, including an empty one, goes to showPics, which decides
                        // whether paging continues.
                        viewRef.get().showPics(response.body().data);
                    }
                });
    }

}

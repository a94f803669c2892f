/*
 * Loads a picture and its comments for PicActivity and posts new comments. loadPic and
 * loadComments publish their results through LiveData, while postComment hands the created comment
 * straight to the activity's onCommentPosted. The activity is held only weakly, and each request
 * wraps activityRef.get() in a new WeakReference for its BaseCallback.
 */
package com.miromex.civet.pic;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

public class PicViewModel {
    private WeakReference<PicActivity> activityRef;
    public MutableLiveData<PicBean> pic = new MutableLiveData<>();
    public MutableLiveData<List<CommentBean>> comments = new MutableLiveData<>();

    PicViewModel(PicActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    void loadPic(int picID) {
        ApiClient.getInstance().create(PicApi.class).getPic(String.valueOf(picID))
                .enqueue(new BaseCallback<PicBean>(new WeakReference<Context>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<PicBean>> call, Response<BaseBean<PicBean>> response) {
                        // requireNonNull throws if the body is null. Data is published only when
                        // error is 0; otherwise the LiveData keeps its previous value.
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            pic.setValue(response.body().data);
                        }
                    }
                });
    }

    /**
     * Comment pages are numbered from 1, so the first page is requested as 1.
     */
    void loadFirstCommentPage(int picID) {
        loadComments(picID, 1);
    }

    void postComment(int picId, String comment) {
        // Builds a form with a single content field and takes its parts list. postComment sends
        // that list as the multipart body through its @Part List parameter.
        List<MultipartBody.Part> parts = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("content", comment)
                .build().parts();

        ApiClient.getInstance().create(PicApi.class).postComment(String.valueOf(picId), parts)
                .enqueue(new BaseCallback<CommentBean>(new WeakReference<Context>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<CommentBean>> call, Response<BaseBean<CommentBean>> response) {
                        activityRef.get().onCommentPosted(response.body().data);
                    }
                });
    }

    void loadComments(int picID, int page) {
        ApiClient.getInstance().create(PicApi.class).getComments(String.valueOf(picID), page)
                .enqueue(new BaseCallback<List<CommentBean>>(new WeakReference<Context>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<List<CommentBean>>> call, Response<BaseBean<List<CommentBean>>> response) {
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            // Each page's list replaces the previous value, so merging it with
                            // earlier pages is left to the observer.
                            comments.setValue(response.body().data);
                        }
                    }
                });
    }
}

/*
 * Sends like and unlike requests for a single comment and, on success, tells the owning
 * CommentAdapter to update that row. Each call builds PicApi from the ApiClient singleton and then
 * posts or deletes the comment's favor. BaseCallback gets a fresh weak reference to the adapter's
 * context each time.
 */
package com.miromex.civet.pic;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class CommentLikeHelper {
    private CommentAdapter adapter;

    public CommentLikeHelper(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * commentId picks the server record, while position is only carried through to the adapter.
     * Both come from the row that was tapped in CommentAdapter.
     */
    public void favourComment(int commentId, int position) {
        ApiClient.getInstance().create(PicApi.class).favorComment(commentId)
            .enqueue(new BaseCallback<String>(new WeakReference<>(adapter.getContext())) {
                @Override
                public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    // The row changes only in onSuccess, never before the reply arrives.
                    adapter.addFavour(position);
                }
            });
    }

    public void unfavourComment(int commentId, int position) {
            ApiClient.getInstance().create(PicApi.class).unfavorComment(commentId)
                    .enqueue(new BaseCallback<String>(new WeakReference<>(adapter.getContext())) {
                        @Override
                        public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                            // The count drops only once the unlike request reaches onSuccess.
                            adapter.removeFavour(position);
                        }
                    });
    }
}

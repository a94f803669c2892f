/*
 * Sends the per-picture actions of the feed to SocialService and announces the outcome on the
 * default EventBus, where subscribers such as NewestFragment update their lists. Every call is
 * asynchronous, and the repository keeps only a weak reference to the context it hands to each
 * BaseCallback. Events carry type 0 when a mark is added and type 1 when it is removed, together
 * with the picture id.
 */
package com.miromex.civet.home;

import android.content.Context;

import com.miromex.civet.common.PicFavorEvent;
import com.miromex.civet.common.PicLikeEvent;
import com.miromex.civet.common.SocialService;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActionRepository {

    private WeakReference<Context> contextRef;

    public HomeActionRepository(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Posts a type 0 PicFavorEvent from every onSuccess call; the body is not read.
     */
    public void favourite(int picId) {
        ApiClient.getInstance().create(SocialService.class)
                .favorPic(String.valueOf(picId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        EventBus.getDefault().post(new PicFavorEvent(0, picId));
                    }
                });
    }

    /**
     * Unlike favourite, the removal event is posted only when the body's error is 0, and a missing
     * body makes requireNonNull throw.
     */
    public void unfavourite(int picId) {
        ApiClient.getInstance().create(SocialService.class)
                .unfavorPic(String.valueOf(picId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            EventBus.getDefault().post(new PicFavorEvent(1, picId));
                        }
                    }
                });
    }

    /**
     * Shows a success toast on HTTP 200 and posts no event, so no list changes; the id goes to
     * reportPic as an int, not as a string.
     */
    public void report(int picId) {
        ApiClient.getInstance().create(SocialService.class)
                .reportPic(picId)
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        if (response.code() == 200) {
                            Toasty.success(contextRef.get(), "举报成功").show();
                        }
                    }
                });
    }

    /**
     * Goes through likePic and posts a type 0 PicLikeEvent, which NewestFragment turns into
     * markCollected on the matching card.
     */
    public void collect(int picId) {
        ApiClient.getInstance().create(SocialService.class)
                .likePic(String.valueOf(picId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        EventBus.getDefault().post(new PicLikeEvent(0, picId));
                    }
                });
    }

    /**
     * Mirror of collect: it uses unlikePic and posts a type 1 PicLikeEvent on every onSuccess
     * call.
     */
    public void uncollect(int picId) {
        ApiClient.getInstance().create(SocialService.class)
                .unlikePic(String.valueOf(picId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        EventBus.getDefault().post(new PicLikeEvent(1, picId));
                    }
                });
    }

}

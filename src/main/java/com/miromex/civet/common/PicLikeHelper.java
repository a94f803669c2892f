/*
 * Sends like and unlike requests for a picture id and posts a PicLikeEvent on the default EventBus
 * when each succeeds: type 0 for like, 1 for unlike. Neither the body's error field nor the
 * current user is checked. The weakly held context is passed only to BaseCallback.
 */
package com.miromex.civet.common;

import android.content.Context;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class PicLikeHelper {

    private WeakReference<Context> contextRef;

    public PicLikeHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void likePic(final int picId) {
        // Picture 7 is sent as a POST to pic/7/like; unlikePic uses DELETE on the same path.
        ApiClient.getInstance().create(SocialService.class)
                .likePic(String.valueOf(picId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        // onSuccess runs for HTTP 200 only, so type 0 is raised without reading
                        // the body. Failures go to BaseCallback.
                        EventBus.getDefault().post(new PicLikeEvent(0, picId));
                    }
                });
    }

    public void unlikePic(final int picId) {
        ApiClient.getInstance().create(SocialService.class)
                .unlikePic(String.valueOf(picId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        // Type 1 marks removal; the body is not read.
                        EventBus.getDefault().post(new PicLikeEvent(1, picId));
                    }
                });
    }
}

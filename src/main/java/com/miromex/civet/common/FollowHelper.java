/*
 * Sends follow and unfollow requests through SocialService. When the response body reports error
 * 0, it posts a FollowEvent on the default EventBus: type 0 after a follow, 1 after an unfollow. A
 * request for LoginGuard.myUserId shows a toast and sends nothing. The request runs
 * asynchronously, so the event arrives after the method has returned. The weakly held context is
 * also passed to BaseCallback.
 */
package com.miromex.civet.common;

import android.content.Context;

import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Objects;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Response;

public class FollowHelper {

    /**
     * Weak, so a pending callback does not keep the context alive.
     */
    private WeakReference<Context> contextRef;

    public FollowHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void followUser(final int userId) {
        // An id equal to LoginGuard.myUserId is refused with a toast before any request, so no
        // FollowEvent follows.
        if (userId == LoginGuard.myUserId) {
            Toasty.info(contextRef.get(), "用户不能关注自己哦～！").show();
            return;
        }

        // The id is sent as a string path segment, so user 42 becomes a POST to user/42/follow
        // relative to the ApiClient base URL.
        ApiClient.getInstance().create(SocialService.class)
                .followUser(String.valueOf(userId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        // onSuccess runs for HTTP 200 only; the event is raised when error is 0.
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            EventBus.getDefault().post(new FollowEvent(0, userId));
                        }
                    }
                });
    }

    public void unfollowUser(final int userId) {
        // Same self-check as followUser. Unfollow uses DELETE on the same path, and on error 0 the
        // event carries type 1.
        if (userId == LoginGuard.myUserId) {
            Toasty.info(contextRef.get(), "用户不能关注自己哦～！").show();
            return;
        }

        ApiClient.getInstance().create(SocialService.class)
                .unfollowUser(String.valueOf(userId))
                .enqueue(new BaseCallback<String>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            EventBus.getDefault().post(new FollowEvent(1, userId));
                        }
                    }
                });
    }

}

/*
 * Wraps Retrofit callbacks so that network failures, unexpected status codes and exceptions from
 * onSuccess become error toasts on the context. The subclass handles only the success path.
 */
package com.miromex.civet.network;

import android.content.Context;

import java.lang.ref.WeakReference;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses implement only onSuccess, which runs just for HTTP 200 while the context is
 * reachable.
 */
public abstract class BaseCallback<T> implements Callback<BaseBean<T>> {

    /**
     * Held weakly so a pending request does not hold the screen. When the reference is null or
     * cleared, responses are dropped and failures are only logged.
     */
    protected WeakReference<Context> contextRef;

    public BaseCallback(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (contextRef != null && contextRef.get() != null) {
            Toasty.error(contextRef.get(), "网络错误:" + t.getMessage()).show();
        }
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<BaseBean<T>> call, Response<BaseBean<T>> response) {
        if (contextRef != null && contextRef.get() != null) {
            try {
                switch (response.code()) {
                    case 200:
                        onSuccess(call, response);
                        break;
                    // A 400 response is ignored, with no toast and no call to onSuccess.
                    case 400:
                        break;
                    // Any other code, such as 404 or 500, is shown as a toast with its number and
                    // skips onSuccess.
                    default:
                        Toasty.error(contextRef.get(), "网络错误：" + response.code()).show();
                }
            } catch (Exception e) {
                // Exceptions thrown from onSuccess are caught here and shown as a toast instead
                // of propagating.
                Toasty.error(contextRef.get(), "网络错误:" + e.getMessage()).show();
                e.printStackTrace();
            }
        }
    }

    public abstract void onSuccess(Call<BaseBean<T>> call, Response<BaseBean<T>> response);
}

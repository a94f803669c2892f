/*
 * Handles the outcome of Weibo SDK authorization. On success it sends the Weibo token to the
 * server, and WeiboLoginCallback saves the returned access token when the envelope's error code is
 * zero. Cancellation and SDK failures show error toasts through a weakly held context.
 */
package com.miromex.civet.login;

import android.content.Context;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class WeiboAuthListener implements WbAuthListener {

    private WeakReference<Context> contextRef;

    public WeiboAuthListener(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // The server callback shares this listener's weak context reference, so its toasts use the
        // same context.
        ApiClient.getInstance().create(LoginApi.class)
                .loginWithWeibo(oauth2AccessToken.getToken()).enqueue(new WeiboLoginCallback(contextRef));
    }

    @Override
    public void cancel() {
        Toasty.error(contextRef.get(), "微博授权取消").show();
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        // The toast shows the error text supplied by the SDK.
        Toasty.error(contextRef.get(), wbConnectErrorMessage.getErrorMessage()).show();
    }

    /**
     * A static nested class, so it holds no reference to the listener and keeps only the weak
     * context passed in.
     */
    public static class WeiboLoginCallback extends BaseCallback<LoginBean> {

        public WeiboLoginCallback(WeakReference<Context> contextRef) {
            super(contextRef);
        }

        @Override
        public void onSuccess(Call<BaseBean<LoginBean>> call, Response<BaseBean<LoginBean>> response) {
            // An empty body or missing data ends the callback silently, without saving a token or
            // showing a toast.
            if (response.body() == null || response.body().data == null) {
                return;
            }
            // An error code of 0 saves the token, which posts LoginSuccessEvent and closes
            // LoginActivity. Any other code shows the failure toast.
            if (response.body().error == 0) {
                LoginSession.saveToken(response.body().data.access_token);
            } else {
                Toasty.error(contextRef.get(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Receives the QQ SDK's authorization result, reads the openid and access token from its JSON, and
 * sends them to the server through LoginApi. When the envelope's error code is zero, the returned
 * token is saved through LoginSession. Any other code, an SDK error or a cancel shows an error
 * toast instead. The context is held weakly, so the listener does not keep an activity alive.
 */
package com.miromex.civet.login;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class QqLoginListener implements IUiListener {

    private WeakReference<Context> contextRef;

    public QqLoginListener(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onComplete(Object rst) {
        // The SDK result is cast to JSONObject. If the openid or access_token key is missing, a
        // JSONException is thrown and only printed, so no server request is sent.
        JSONObject obj = (JSONObject) rst;
        try {
            String openId = obj.getString("openid");
            String accessToken = obj.getString("access_token");
            System.out.println("QQ登录openid：" + openId);

            ApiClient.getInstance().create(LoginApi.class)
                    .loginWithQq(accessToken, openId)
                    .enqueue(new BaseCallback<LoginBean>(contextRef) {
                        @Override
                        public void onSuccess(Call<BaseBean<LoginBean>> call, Response<BaseBean<LoginBean>> response) {
                            // An empty body or missing data ends the callback without saving
                            // anything and without a toast.
                            if (response.body() == null || response.body().data == null) {
                                return;
                            }
                            // An error value of 0 means success. For example, error 0 saves the
                            // token, which posts LoginSuccessEvent and closes LoginActivity, while
                            // error 1 shows the failure toast.
                            if (response.body().error == 0) {
                                LoginSession.saveToken(response.body().data.access_token);
                            } else {
                                Toasty.error(contextRef.get(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        Toasty.error(contextRef.get(), "QQ授权失败！").show();
    }

    @Override
    public void onCancel() {
        Toasty.error(contextRef.get(), "QQ授权取消！").show();
    }
}

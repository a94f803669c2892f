package com.miromex.civet.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.miromex.civet.CivetApplication;
import com.miromex.civet.login.LoginApi;
import com.miromex.civet.login.LoginBean;
import com.miromex.civet.login.LoginSession;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * WeChat hands its sign-in answer back here. A granted sign-in's code is exchanged for the app's
 * token through auth/login/wechat, as QqLoginListener does with QQ's token; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CivetApplication.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        CivetApplication.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The application context, since this activity closes before the answer arrives.
            WeakReference<Context> contextRef = new WeakReference<>(getApplicationContext());
            ApiClient.getInstance().create(LoginApi.class)
                    .loginWithWechat(((SendAuth.Resp) baseResp).code)
                    .enqueue(new BaseCallback<LoginBean>(contextRef) {
                        @Override
                        public void onSuccess2(Call<BaseBean<LoginBean>> call, Response<BaseBean<LoginBean>> response) {
                            if (response.body() == null || response.body().data == null) {
                                return;
                            }
                            if (response.body().error == 0) {
                                LoginSession.saveToken(response.body().data.access_token);
                            } else {
                                Toasty.error(contextRef.get(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
        finish();
    }
}

package com.miromex.civet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miromex.civet.CivetApplication;
import com.miromex.civet.login.LoginApi;
import com.miromex.civet.login.WeiboAuthListener;
import com.miromex.civet.network.ApiClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

/**
 * WeChat hands its sign-in answer back here. A granted sign-in's code is exchanged for the app's
 * token through auth/login/wechat, answered by the same callback as Weibo's sign-in; then it
 * closes.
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
            ApiClient.getInstance().create(LoginApi.class)
                    .loginWithWechat(((SendAuth.Resp) baseResp).code)
                    .enqueue(new WeiboAuthListener.WeiboLoginCallback(new WeakReference<>(getApplicationContext())));
        }
        finish();
    }
}

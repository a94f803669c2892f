package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), which no registry here
 * serves; a sign-in service, not rebuilt: authorize asks the Weibo app (ACTION_AUTHORIZE, package
 * WEIBO_PACKAGE) for a result under REQUEST_AUTHORIZE, and authorizeCallBack hands the token in the
 * result's KEY_ACCESS_TOKEN extra on to the listener.
 */
public class SsoHandler {

    public static final int REQUEST_AUTHORIZE = 32001;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
    public static final String KEY_ACCESS_TOKEN = "access_token";

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(WEIBO_PACKAGE), REQUEST_AUTHORIZE);
        } catch (ActivityNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("未安装微博"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.cancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(KEY_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            listener.onFailure(new WbConnectErrorMessage("微博授权失败"));
        } else {
            listener.onSuccess(new Oauth2AccessToken(token));
        }
    }
}

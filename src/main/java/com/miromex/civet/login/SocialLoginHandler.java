/*
 * Starts each third-party authorization flow for LoginActivity. WeChat goes through the
 * application's shared API object, Weibo through an SSO handler, and QQ through a Tencent
 * instance. The Weibo handler is kept in a field because its result arrives later through
 * onActivityResult.
 */
package com.miromex.civet.login;

import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.miromex.civet.CivetApplication;

import es.dmoral.toasty.Toasty;

public class SocialLoginHandler {

    LoginActivity activity;
    SsoHandler ssoHandler;

    public SocialLoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    void loginWithWechat() {
        // Shows an error toast and sends no request when WeChat is not installed.
        if (!CivetApplication.iwxapi.isWXAppInstalled()) {
            Toasty.error(activity, "未安装微信").show();
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jlasjfilej";
        CivetApplication.iwxapi.sendReq(req);
    }

    void loginWithWeibo(){
        // A new SSO handler is created on each Weibo attempt and replaces the previous one, so
        // results always reach the latest attempt.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WeiboAuthListener(activity));
    }

    void loginQq(QqLoginListener listener){
        Tencent.createInstance("YOUR_QQ_APP_ID", activity)
                .login(activity, "all", listener);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data){
        // The handler stays null until a Weibo login has started, so before that nothing is
        // forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}

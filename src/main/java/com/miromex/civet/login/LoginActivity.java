/*
 * Login screen offering WeChat, QQ and Weibo sign-in, where each button starts the matching flow
 * in SocialLoginHandler. The screen closes when a flow hands off, when the close button is tapped,
 * or when LoginSession posts a LoginSuccessEvent on EventBus. Results that SDKs return through
 * onActivityResult go to the Tencent SDK or to the Weibo SSO handler. Registering with EventBus in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.miromex.civet.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.tencent.tauth.Tencent;
import com.miromex.civet.R;
import com.miromex.civet.util.ActivityBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AppCompatActivity {

    private Button closeButton;
    private SocialLoginHandler socialLoginHandler;
    private QqLoginListener qqListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(view -> finish());
        View weChatLoginButton = findViewById(R.id.cl_wechat);
        View qqLoginButton = findViewById(R.id.cl_qq);
        View weiboLoginButton = findViewById(R.id.cl_weibo);
        socialLoginHandler = new SocialLoginHandler(this);
        // The QQ listener is given the application context rather than this activity, so its
        // toasts do not depend on this screen still being open.
        qqListener = new QqLoginListener(getApplicationContext());

        ActivityBinder.bind(this);

        // The screen closes right after the WeChat request is sent, so any later result has to be
        // handled outside this activity.
        weChatLoginButton.setOnClickListener(view -> {
            socialLoginHandler.loginWithWechat();
            finish();
        });

        qqLoginButton.setOnClickListener(view -> {
            socialLoginHandler.loginQq(qqListener);
        });

        // The Weibo flow keeps the screen open because its SSO result comes back through
        // onActivityResult to the handler.
        weiboLoginButton.setOnClickListener(view -> {
            socialLoginHandler.loginWithWeibo();
        });

        // Registered so that onEvent can close the screen once a token has been saved.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the login screen after any flow has saved a token.
     */
    @Subscribe
    public void onEvent(LoginSuccessEvent event){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request code 11101 go to the Tencent SDK together with the same qqListener,
        // and then the screen closes. The Weibo handler below is still called for every request
        // code.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            finish();
        }
        socialLoginHandler.onActivityResult(requestCode, resultCode, data);
    }
}

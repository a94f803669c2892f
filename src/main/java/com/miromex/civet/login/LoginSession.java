package com.miromex.civet.login;

import org.greenrobot.eventbus.EventBus;

public class LoginSession {

    public static void saveToken(String accessToken){
        com.a.a.g.a("token", accessToken);
        com.a.a.g.a("time", System.currentTimeMillis());
        LoginGuard.loggedIn = true;
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

}

package com.miromex.civet.login;

import org.greenrobot.eventbus.EventBus;

public class LoginSession {

    public static void saveToken(String accessToken){
        com.orhanobut.hawk.Hawk.put("token", accessToken);
        com.orhanobut.hawk.Hawk.put("time", System.currentTimeMillis());
        LoginGuard.loggedIn = true;
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

}

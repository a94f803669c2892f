/*
 * Stores a new access token and the time it was saved with Hawk, marks LoginGuard as logged in,
 * then posts LoginSuccessEvent so that open screens can react.
 */
package com.miromex.civet.login;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class LoginSession {

    public static void saveToken(String accessToken){
        Hawk.put("token", accessToken);
        Hawk.put("time", System.currentTimeMillis());
        LoginGuard.loggedIn = true;
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

}

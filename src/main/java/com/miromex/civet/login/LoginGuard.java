/*
 * Keeps process-wide login state in static fields. checkLogin opens LoginActivity whenever a
 * guarded action runs while the user is logged out.
 */
package com.miromex.civet.login;

import android.content.Context;
import android.content.Intent;

public class LoginGuard {

    public static int myUserId = -1;

    public static boolean loggedIn = false;

    public static boolean checkLogin(Context context) {
        if (!loggedIn) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return loggedIn;
    }
}

package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ connect SDK's Tencent (com.tencent.tauth), which no registry here serves; a
 * sign-in service, not rebuilt: login asks the QQ app (ACTION_LOGIN, package QQ_PACKAGE) for a
 * result under REQUEST_LOGIN, and onActivityResultData hands its answer, the JSON string in the
 * result's KEY_RESPONSE extra, on to the listener.
 */
public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_RESPONSE = "key_response";
    public static final int ERROR_NO_QQ = -1;
    public static final int ERROR_RESPONSE = -4;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra(KEY_APP_ID, appId).putExtra(KEY_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed"));
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        try {
            if (response == null) {
                throw new JSONException("no " + KEY_RESPONSE + " in the result");
            }
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_RESPONSE, e.getMessage()));
        }
    }
}

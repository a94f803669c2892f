package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth), which no registry here
 * serves: hears how a QQ sign-in ended.
 */
public interface IUiListener {

    /** Gets the QQ app's answer as an org.json.JSONObject (openid, access_token, ...). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

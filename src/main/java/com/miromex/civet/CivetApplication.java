package com.miromex.civet;

import android.app.Application;
import android.graphics.Typeface;

import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sets up what the screens read from statics: Hawk (the saved token), the WeChat API
 * (SocialLoginHandler, WXEntryActivity) and the count font (CountTextView).
 */
public class CivetApplication extends Application {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI iwxapi;

    public static Typeface cntTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();

        iwxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        iwxapi.registerApp(WECHAT_APP_ID);

        cntTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}

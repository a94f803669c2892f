package com.miromex.civet.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarStyler {

    /**
     * The style of every screen: the status bar keeps its own place above the content.
     */
    public static void setStyle(Activity activity, boolean lightStatusBar) {
        setStyle(activity, lightStatusBar, false);
    }

    /**
     * A light status bar is white with dark icons, otherwise it keeps light icons. A transparent
     * one lets the content reach under it, as on the user tab, whose header fills the top.
     */
    public static void setStyle(Activity activity, boolean lightStatusBar, boolean transparent) {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(transparent ? Color.TRANSPARENT : (lightStatusBar ? Color.WHITE : Color.BLACK));
    }
}

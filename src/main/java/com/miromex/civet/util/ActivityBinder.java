package com.miromex.civet.util;

import android.app.Activity;

/**
 * Called by HomeActivity and LoginActivity once their views exist. Their views are looked up with
 * findViewById or Kotlin's synthetic properties, so no field is left for it to bind.
 */
public class ActivityBinder {

    public static void bind(Activity activity) {
    }
}

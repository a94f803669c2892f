package com.miromex.civet.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * Epoch milliseconds as date and time, e.g. 2019-03-08 14:05. A new format on every call,
     * since ImageDownloadTask calls this off the main thread.
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}

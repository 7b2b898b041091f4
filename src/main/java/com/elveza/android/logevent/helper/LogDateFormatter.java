/*
 * Formats the current time or a millisecond epoch value as a local-time "yyyy-MM-dd HH:mm:ss"
 * string; both methods share one SimpleDateFormat, which is not thread-safe, so they are
 * synchronized.
 */
package com.elveza.android.logevent.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogDateFormatter {
    private static DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static synchronized String currentTimestamp() {
        return dateFormat.format(new Date());
    }

    public static synchronized String formatTimestamp(Long jsDate) {
        Date date = new Date(jsDate);
        return dateFormat.format(date);
    }

}

// Stand-in for the Xiaomi push SDK's Logger (not served by any registry): keeps the logger it is given.
package com.xiaomi.mipush.sdk;

import android.content.Context;


import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}

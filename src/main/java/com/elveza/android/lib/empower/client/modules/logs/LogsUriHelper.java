/*
 * Turns a log file into a content URI served by LogsFileProvider, with an authority built from the
 * app's package name so that each host app gets its own.
 */
package com.elveza.android.lib.empower.client.modules.logs;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 日志文件 Uri 的辅助类
 */
class LogsUriHelper {

    static Uri toUri(Context context, File file) {
        return LogsFileProvider.getUriForFile(context, getAuthority(context), file);
    }

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".empower.logs.fileprovider";
    }
}

package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the system installer for a downloaded package file.
 */
public final class ApkInstallUtil {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private ApkInstallUtil() {
    }

    /** Returns false when no installer could be opened. */
    public static boolean install(Context context, File apk) {
        if (context == null || apk == null || !apk.exists()) {
            return false;
        }
        Uri uri = FileUriUtil.getFileUri(context, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Turns a local file into a Uri another app can open and adds the matching grant flags to an
 * Intent; both methods switch at the same API level, above Android M, so they are meant to be used
 * together.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtil {
    public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
        String authority = context.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    public static void addUriGrantFlags(Intent intent) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Lets the app receiving the Intent read and write the content Uri that getFileUri
            // returns on these versions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}

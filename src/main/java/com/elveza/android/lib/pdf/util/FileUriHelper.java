/*
 * Builds a Uri for an attachment file: a FileProvider content Uri on SDK levels above M, otherwise
 * a plain file Uri; a null context yields Uri.EMPTY.
 */
package com.elveza.android.lib.pdf.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 附件通用工具
 */
public class FileUriHelper {

    public static Uri getAttachmentUri(Context context, File file) {
        if (context == null) {
            return Uri.EMPTY;
        }

        // This authority must match the one the provider is declared with, otherwise getUriForFile
        // throws IllegalArgumentException.
        String authority = context.getPackageName() + ".attachment.emfileprovider";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, authority, file);
        }

        return Uri.fromFile(file);
    }
}

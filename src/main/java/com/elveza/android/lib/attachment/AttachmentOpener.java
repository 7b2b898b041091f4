package com.elveza.android.lib.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.lib.attachment.activity.AttachmentActivity;

/**
 * Opens an attachment (pdf, text or a file for another app) in AttachmentActivity. The mime type
 * is left out, so the screen works it out from the url.
 */
public final class AttachmentOpener {

    private AttachmentOpener() {
    }

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, AttachmentActivity.class);
        intent.putExtra(AttachmentActivity.EXTRA_DOWNLOAD_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

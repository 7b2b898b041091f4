package com.elveza.android.module.launcher.internal.push.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.CustomURL;

/**
 * Opens the url of a tapped push message: the app's own links through CustomURL, any other
 * link in the browser.
 */
final class PushUrlOpener {

    private PushUrlOpener() {
    }

    static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No app on the device opens this link.
        }
    }
}

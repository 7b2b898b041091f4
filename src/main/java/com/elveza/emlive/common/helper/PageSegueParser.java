package com.elveza.emlive.common.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.model.PageSegue;

/**
 * Reads where a link into the app leads: the link's query names the segue's fields (destClass,
 * displayName, ctoken, utoken, formH5 "1"/"true" for a link from a web page).
 */
public final class PageSegueParser {

    private PageSegueParser() {
    }

    /** @return null when the intent carries no link or the link names no destination */
    public static PageSegue parse(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String destClass = uri.getQueryParameter("destClass");
        if (TextUtils.isEmpty(destClass)) {
            return null;
        }
        String formH5 = uri.getQueryParameter("formH5");
        return new PageSegue(destClass, uri.getQueryParameter("displayName"), uri.getQueryParameter("ctoken"),
                uri.getQueryParameter("utoken"), "1".equals(formH5) || "true".equalsIgnoreCase(formH5));
    }
}

package com.elveza.live.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.elribex.android.util.AppContext;

/**
 * Puts plain text on the system clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}

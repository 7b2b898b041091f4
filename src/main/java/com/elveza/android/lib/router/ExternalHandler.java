/*
 * Receives http or https URLs that Router hands out instead of dispatching them; returns whether
 * one was handled.
 */
package com.elveza.android.lib.router;

import android.content.Context;

public interface ExternalHandler {
    boolean handleExternal(Context context, String url);
}

package com.elveza.android.h5.api;

import android.content.Context;
import android.content.Intent;

/**
 * The H5 module's web screen, as the trade screens ask for it (registered by H5Module; same
 * service as H5Host).
 */
public interface H5WebActivity {

    /**
     * The web screen; the caller adds "url".
     */
    Intent createIntent(Context context);
}

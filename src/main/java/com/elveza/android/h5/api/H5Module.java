package com.elveza.android.h5.api;

import android.content.Context;
import android.content.Intent;

/**
 * The H5 module's web screen, as the guba, news and trade screens ask for it (registered by the
 * berlin H5Module; same service as H5Host).
 */
public interface H5Module {

    /**
     * The web screen; the caller adds "url".
     */
    Intent getWebIntent(Context context);
}

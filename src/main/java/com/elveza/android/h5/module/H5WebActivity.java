package com.elveza.android.h5.module;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;

/**
 * The H5 module's web screen and fragment, as the account, news and trade screens ask for them
 * (registered by H5Module; same service as H5Host).
 */
public interface H5WebActivity {

    /**
     * The web screen; the caller adds "url".
     */
    Intent createIntent(Context context);

    Intent getIntent(Context context);

    /**
     * The web screen, started from the application context.
     */
    Intent newIntent();

    EastmoenyBaseH5Fragment getH5Fragment();
}

package com.elveza.android.h5.api;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;

/**
 * The H5 module's web screen and fragment, as the launcher and trade screens ask for them
 * (registered by H5Module; same service as H5Host).
 */
public interface H5Api {

    Intent createIntent(Context context);

    Intent createWebIntent(Context context);

    EastmoenyBaseH5Fragment createWebFragment();

    /**
     * A new web fragment, as {@link #createWebFragment()}.
     */
    EastmoenyBaseH5Fragment get();
}

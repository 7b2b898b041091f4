package com.elveza.android.h5.base;

import android.app.Activity;

/**
 * Tells an H5 view which activity hosts it (dialogs, permissions and page navigation need one).
 */
public interface RootActivityProvider {

    Activity getRootActivity();
}

/*
 * One-method callback, invoked through onReload.
 */
package com.elveza.android.h5.api;

public interface H5ActionListener {
    void onReload();
}

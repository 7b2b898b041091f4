package com.elveza.android.lib.h5.listener;

/**
 * 同{@link com.elveza.android.lib.h5.core.H5Browser}
 */
public interface H5Browser extends com.elveza.android.lib.h5.core.H5Browser {
}

package com.elveza.android.lib.h5.provider;

/**
 * 同{@link com.elveza.android.lib.h5.delegate.AppInfoProvider}
 */
public interface AppInfoProvider extends com.elveza.android.lib.h5.delegate.AppInfoProvider {
}

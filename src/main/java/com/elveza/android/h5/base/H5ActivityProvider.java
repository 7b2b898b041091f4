package com.elveza.android.h5.base;

/**
 * {@link RootActivityProvider} under the name some screens use.
 */
public interface H5ActivityProvider extends RootActivityProvider {
}

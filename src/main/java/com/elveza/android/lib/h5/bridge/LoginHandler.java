package com.elveza.android.lib.h5.bridge;

/**
 * 同{@link com.elveza.android.lib.h5.delegate.LoginHandler}
 */
public interface LoginHandler extends com.elveza.android.lib.h5.delegate.LoginHandler {
}

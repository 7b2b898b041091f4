package com.elveza.android.h5.base;

/**
 * Asked before an H5 page closes; true keeps it open.
 */
public interface CloseInterceptor {
    boolean intercept();
}

package com.elveza.android.lib.h5.bridge;

/**
 * 同{@link com.elveza.android.lib.h5.core.JsPresenterFactory}
 */
public interface JsPresenterFactory extends com.elveza.android.lib.h5.core.JsPresenterFactory {
}

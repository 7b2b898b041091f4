package com.elveza.android.lib.h5.presenter;

/**
 * What a {@link com.elveza.android.lib.h5.core.JsPresenterFactory} creates for an H5 page: the
 * page's JS bridge ({@link com.elveza.android.lib.h5.jsbridge.BaseJsBridge} and its subclasses).
 */
public interface JsPresenter {
}

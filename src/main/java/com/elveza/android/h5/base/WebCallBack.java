package com.elveza.android.h5.base;

import com.elveza.android.virtualview.js.webview.WebViewCallbackAdapter;

/**
 * Callback of an H5 view's page events; every event is left to the view unless a subclass takes it.
 */
public class WebCallBack extends WebViewCallbackAdapter {
}

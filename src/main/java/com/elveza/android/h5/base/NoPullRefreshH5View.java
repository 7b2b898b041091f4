/*
 * Variant of SkinnableH5View whose WebView fills the root container directly, with no
 * pull-to-refresh layout.
 */
package com.elveza.android.h5.base;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 功能描述：webview 没有下拉刷新效果，直接铺满
 */
public class NoPullRefreshH5View extends SkinnableH5View {

    public NoPullRefreshH5View(WebView webview, Bundle bundle) {
        super(webview, bundle);
    }

    @Override
    protected boolean enablePullToRefreshView() {
        // Because this returns false, initWebView skips H5PtrLayout, and getEmPtrLayout returns
        // null.
        return false;
    }
}

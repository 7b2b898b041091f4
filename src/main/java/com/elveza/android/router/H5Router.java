/*
 * Declares the routes under the "h5" class path as an abstract class: each annotated final method
 * reads its @RouteParam values and passes them in the same order to an abstract Impl method that a
 * subclass provides. The unnamed route and fundTrade return the boolean their implementation
 * produces, while pay, tabH5 and fallGround return nothing. No fields are kept, so the calls are
 * independent.
 */
package com.elveza.android.router;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

/**
 * H5路由表
 */
@RouteClass(path = "h5")
public abstract class H5Router {
    /**
     * The empty path marks this as the route with no sub-path. Of its twenty values, only overlay
     * (false), themeType, titleBarType and isShowTitle (true) declare defaults. Because the Impl
     * call repeats all twenty positionally, neighbouring values of the same type, such as leftBtn
     * and rightBtn, would swap silently if either list were reordered.
     */
    @RouteMethod(path = "")
    public final boolean openWebView(RouterContext context, @RouteParam(value = "screenOrientation") String screenOrientation,
                               @RouteParam(value = "url") String url,
                               @RouteParam(value = "leftBtn") String leftBtn,
                               @RouteParam(value = "rightBtn") String rightBtn,
                               @RouteParam(value = "supportZoom") boolean supportZoom,
                               @RouteParam(value = "cacheMode") int cacheMode,
                               @RouteParam(value = "layerSoftware") boolean layerSoftware,
                               @RouteParam(value = "isSimpleWebView") boolean isSimpleWebView,
                               @RouteParam(value = "overlay", defaultValue = "false") boolean overlay,
                               @RouteParam(value = "themeType", defaultValue = "d") String themeType,
                               @RouteParam(value = "titleBarType", defaultValue = "default") String titleBarType,
                               @RouteParam(value = "isShowTitle", defaultValue = "true") boolean isShowTitle,
                               @RouteParam(value = "defaultTitle") String defaultTitle,
                               @RouteParam(value = "isCFH") boolean isCFH,
                               @RouteParam(value = "isFund") boolean isFund,
                               @RouteParam(value = "trade_flag") String trade_flag,
                               @RouteParam(value = "trade_other") boolean trade_other,
                               @RouteParam(value = "flagClearTop") boolean flagClearTop,
                               @RouteParam(value = "systemTheme") String systemTheme,
                               @RouteParam(value = "exceededInfo") String exceededInfo
    ) {
        // The boolean from openWebViewImpl is returned unchanged to whatever invoked the route.
        return openWebViewImpl(context, screenOrientation, url, leftBtn, rightBtn, supportZoom, cacheMode,
                layerSoftware, isSimpleWebView, overlay, themeType, titleBarType, isShowTitle, defaultTitle,
                isCFH, isFund, trade_flag, trade_other, flagClearTop, systemTheme, exceededInfo);
    }

    /**
     * Carries only url and isFund and returns its implementation's boolean, as the root route
     * does.
     */
    @RouteMethod(path = "fundTrade")
    public final boolean openFundTrade(RouterContext context, @RouteParam(value = "url") String url,
                                 @RouteParam(value = "isFund") boolean isFund) {
        return openFundTradeImpl(context, url, isFund);
    }

    /**
     * Declares the same themeType and titleBarType defaults as the root route, so both routes
     * start from matching values when those keys are absent.
     */
    @RouteMethod(path = "pay")
    public final void openPay(RouterContext context, @RouteParam(value = "url") String url,
                        @RouteParam(value = "themeType", defaultValue = "d") String themeType,
                        @RouteParam(value = "titleBarType", defaultValue = "default") String titleBarType) {
        openPayImpl(context, url, themeType, titleBarType);
    }

    @RouteMethod(path = "tabH5")
    public final void openTabH5(RouterContext context, @RouteParam(value = "param") String param) {
        // Passes the single String under key "param" for the implementation to interpret.
        openTabH5Impl(context, param);
    }

    @RouteMethod(path = "fallGround")
    public final void openFallGround(RouterContext context, @RouteParam(value = "content") String content) {
        // Passes the "content" value through unchanged.
        openFallGroundImpl(context, content);
    }

    /**
     * Subclasses implement these five targets; since the wrappers call them positionally, each
     * signature must keep its wrapper's argument order.
     */
    public abstract boolean openWebViewImpl(RouterContext context, String screenOrientation, String url, String leftBtn, String rightBtn,
                                         boolean supportZoom, int cacheMode, boolean layerSoftware, boolean isSimpleWebView, boolean overlay, String themeType, String titleBarType,
                                            boolean isShowTitle, String defaultTitle, boolean isCFH, boolean isFund, String trade_flag, boolean trade_other, boolean flagClearTop, String systemTheme, String exceededInfo);

    public abstract boolean openFundTradeImpl(RouterContext context, String url, boolean isFund);

    public abstract void openPayImpl(RouterContext context, String url, String themeType, String titleBarType);

    public abstract void openTabH5Impl(RouterContext context, String param);

    public abstract void openFallGroundImpl(RouterContext context, String content);
}

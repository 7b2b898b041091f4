package com.elveza.android.util;

import android.net.Uri;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.launcher.spi.ABTestSource;

/**
 * 字符串工具 of the module entries: emptiness (StringUtils') and opening a link given as text.
 */
public class StringUtils2 extends StringUtils {

    protected StringUtils2() {
    }

    /**
     * Opens the link (a web page or one of the app's own) from the application context; false
     * when there is no link.
     */
    public static boolean tryOpenUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        AppJumpHelper.jump(AppContextHolder.getContext(), url);
        return true;
    }

    /**
     * Opens the React Native page rnId through the "hybrid/react" route; the other query
     * parameters of the dfcft://emrn link go along as route parameters.
     */
    public static boolean openReactNative(String rnId, String url) {
        if (isEmpty(rnId)) {
            return false;
        }
        Router.RouterBuilder builder = Router.newBuilder("hybrid", "react").addParam("id", rnId);
        if (!isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    if (!"id".equals(name)) {
                        builder.addParam(name, uri.getQueryParameter(name));
                    }
                }
            }
        }
        return builder.navigate(AppContextHolder.getContext());
    }

    /**
     * Whether a web page's link is one of the app's own (emh5://, or a dfcft:// link that is no
     * router link) that no handler took: the WebView can't load it, so the caller swallows it.
     */
    public static boolean isInterceptUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        return url.startsWith("emh5://") || (url.startsWith("dfcft://") && !Router.isRouterUrl(url));
    }

    /**
     * Whether the grey switch key is on in the A/B test source's experiment group; false when no
     * source is registered.
     */
    public static boolean isSwitchOn(String key) {
        ABTestSource source = ModuleRouter.get(ABTestSource.class);
        return source != null && !isEmpty(key) && source.isEnabled("experiment", key);
    }
}

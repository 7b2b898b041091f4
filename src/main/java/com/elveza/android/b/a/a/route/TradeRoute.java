/*
 * A TradeRoute carries a resolved URI, menu name, original url, native and login flags, extras and
 * an ordered handler list, and dispatch offers the route to each handler until one claims it. The
 * nested TradeRouteBuilder collects settings through setters or from a TradeEntryCommonItem. Its
 * build2 derives the final URI in order: non-native links are wrapped in a dfcft URL, native login
 * links get a shortcut flag, then extra parameters and an optional transformer are applied.
 * Subclasses customise getTradeType, registerHandlers and the two URL hooks, and handlers are
 * attached only if enableHandlers or one of its aliases ran before build2.
 */
package com.elveza.android.b.a.a.route;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.util.AppUtil2;
import com.elveza.my.TradeEntryCommonItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradeRoute {

    /**
     * When set, it is applied last, after any extra query parameters.
     */
    public interface UrlTransformer {

        public String transform(String str);
    }

    /**
     * Returning true stops dispatch, and false lets the next handler try.
     */
    public interface RouteHandler {

        public boolean handle(TradeRoute route, Context context);
    }

    private String uri;
    private String name;
    private String originalUrl;
    private boolean nativeFlag;
    private boolean loginFlag;
    /**
     * Created on the first addHandler call, so a route built without handlers keeps it null and
     * dispatch does nothing.
     */
    private List<RouteHandler> handlers;
    private Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getUri() {
        return uri;
    }

    public boolean isNative() {
        return nativeFlag;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    private void setUri(String uri) {
        this.uri = uri;
    }

    private void setNative(boolean nativeFlag) {
        this.nativeFlag = nativeFlag;
    }

    public void setLogin(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addHandler(RouteHandler handler) {
        if (handlers == null) {
            handlers = new ArrayList<RouteHandler>();
        }
        // Duplicates are not filtered, so a handler added twice is tried twice.
        handlers.add(handler);
    }

    // Stops at the first handler that reports the route as handled.
    public void dispatch(Context context) {
        if (handlers != null) {
            for (RouteHandler handler : handlers) {
                if (handler.handle(this, context)) {
                    return;
                }
            }
        }
    }

    public static class TradeRouteBuilder {

        /**
         * With these defaults, build2 on an untouched builder takes the native login branch, and
         * addShortcutFlag("") finds no scheme and returns "".
         */
        private String url = "";
        private boolean nativeMode = true;
        private boolean loginMode = true;
        /**
         * Must be switched on before build2, or registerHandlers is never called.
         */
        private boolean handlersEnabled = false;
        private String menuName;
        private Bundle extras;
        private Map<String, String> paramMap;
        private UrlTransformer urlTransformer;

        public TradeRouteBuilder() {
        }

        public TradeRouteBuilder(TradeEntryCommonItem item) {
            if (item != null) {
                // Native mode is true when the app version code reaches the minimum in the native
                // version string, and otherwise it is true unless the link type is "h5".
                this.nativeMode = isVersionSupported(item.getmLinkNativeVersion(), item.getmLinkType());
                // Login is required unless the flag is exactly "0", so a null value still means
                // login.
                this.loginMode = !"0".equals(item.getmIsLogin());
                // Becomes the part after the underscore when the version check passes, and
                // otherwise the item's link url.
                this.url = versionSuffixOr(item.getmLinkNativeVersion(), item.getmLinkUrl());
                this.menuName = item.getmMenuName();
            }
        }

        public TradeRouteBuilder setNativeMode(boolean nativeMode) {
            this.nativeMode = nativeMode;
            return this;
        }

        public TradeRouteBuilder setLoginMode(boolean loginMode) {
            this.loginMode = loginMode;
            return this;
        }

        public TradeRouteBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TradeRouteBuilder enableHandlers() {
            this.handlersEnabled = true;
            return this;
        }

        public TradeRouteBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /*
         * The entries are also built in these forms: a preparing call, the same as enableHandlers(),
         * followed by a building call, the same as build2().
         */
        public TradeRouteBuilder resolve() {
            return enableHandlers();
        }

        public TradeRouteBuilder prepare() {
            return enableHandlers();
        }

        public TradeRouteBuilder createBuilder() {
            return enableHandlers();
        }

        public TradeRouteBuilder routeBuilder() {
            return enableHandlers();
        }

        public TradeRouteBuilder builder() {
            return enableHandlers();
        }

        public TradeRouteBuilder configure() {
            return enableHandlers();
        }

        public TradeRouteBuilder init() {
            return enableHandlers();
        }

        public TradeRouteBuilder getRouteBuilder() {
            return enableHandlers();
        }

        public TradeRoute build() {
            return build2();
        }

        public TradeRoute getRoute() {
            return build2();
        }

        public TradeRoute createRoute() {
            return build2();
        }

        public TradeRoute toRoute() {
            return build2();
        }

        public TradeRoute buildRoute() {
            return build2();
        }

        public TradeRoute build2() {
            TradeRoute route = new TradeRoute();
            if (url != null) {
                String uri = this.url;
                if (!nativeMode) {
                    // In the non-native branch, the login flag decides whether the shortcut flag
                    // is added to the wrapped URL.
                    uri = buildDfcftUrl(uri, loginMode);
                } else if (loginMode) {
                    uri = addShortcutFlag(uri);
                }
                uri = applyTransform(uri);

                route.setName(this.menuName);
                route.setLogin(loginMode);
                // Keeps the url as it was before wrapping, flagging or transforming.
                route.setOriginalUrl(this.url);
                route.setUri(uri);
                route.setNative(nativeMode);
                if (handlersEnabled) {
                    registerHandlers(route);
                }
                // Extras are attached after registration, so they are the builder's bundle by
                // reference, set at build time.
                route.setExtras(extras);
            }
            return route;
        }

        private String applyTransform(String url) {
            // Parameters are appended only when the map is non-empty and the url is non-empty, in
            // the map's iteration order. Existing keys are not replaced, so duplicates can appear.
            if (paramMap != null && paramMap.size() != 0 && !TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                for (Map.Entry<String, String> entity : paramMap.entrySet()) {
                    builder.appendQueryParameter(entity.getKey(), entity.getValue());
                }
                url = builder.build().toString();
            }

            if (urlTransformer != null) {
                url = urlTransformer.transform(url);
            }
            return url;
        }

        protected String addShortcutFlag(String url) {
            if (url != null) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                if (scheme != null && scheme.equals("dfcft")) {
                    if (authority != null && authority.equals(getTradeType())) {
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        if (uri.getQueryParameterNames() != null
                                && uri.getQueryParameterNames().contains("is_trade_shortcut")) {
                            // An existing flag, with any value, is kept rather than added a second
                            // time.
                            return builder.build().toString();
                        }
                        return builder.appendQueryParameter("is_trade_shortcut", "1").build()
                            .toString();
                    }
                }
            }
            return url;
        }

        protected String buildDfcftUrl(String url, boolean shortcut) {
            // The original url becomes an encoded "url" query value under the type-specific dfcft
            // authority.
            Uri.Builder builder = Uri.parse("dfcft://" + getTradeType()).buildUpon()
                .appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("url", url);
            if (shortcut) {
                return builder.appendQueryParameter("is_trade_shortcut", "1").build().toString();
            }
            return builder.build().toString();
        }

        // The native version string has the form "<minVersionCode>_<nativeLink>".
        private boolean isVersionSupported(String native_version, String linktype) {
            // Example: "120_page" with a version code of 130 returns true. With a version code of
            // 100, a non-numeric prefix such as "x_page", or no underscore at all, the result
            // falls through to the link type check.
            if (!TextUtils.isEmpty(native_version)) {
                int c_index = native_version.indexOf("_");
                if (c_index != -1) {
                    String n_version_pre = native_version.substring(0, c_index);
                    try {
                        if (AppUtil2.getVersionCode() >= Integer.valueOf(n_version_pre)) {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Every link type except "h5", including null, counts as native.
            return !"h5".equals(linktype);
        }

        /**
         * Uses the same prefix rule as isVersionSupported. "120_page" with a version code of 120
         * or more returns "page", and "120_" returns "" because the suffix is empty. Every other
         * case returns src.
         */
        public String versionSuffixOr(String native_version, String src) {
            if (!TextUtils.isEmpty(native_version)) {
                int c_index = native_version.indexOf("_");
                if (c_index != -1) {
                    String n_version_pre = native_version.substring(0, c_index);
                    String n_version_suffx = "";
                    if (c_index < native_version.length() - 1) {
                        n_version_suffx = native_version.substring(c_index + 1, native_version.length());
                    }
                    try {
                        if (AppUtil2.getVersionCode() >= Integer.valueOf(n_version_pre)) {
                            return n_version_suffx;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return src;
        }

        /**
         * The base builder registers no handlers, so its routes dispatch to nothing even after
         * enableHandlers.
         */
        protected void registerHandlers(TradeRoute route) {
        }

        /**
         * Subclasses override this value, which drives both the dfcft authority and the
         * shortcut-flag match.
         */
        protected String getTradeType() {
            return "quicktrade";
        }
    }

}

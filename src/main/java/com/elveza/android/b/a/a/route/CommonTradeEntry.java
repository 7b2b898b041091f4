package com.elveza.android.b.a.a.route;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;

public class CommonTradeEntry extends TradeRoute.TradeRouteBuilder {

    public CommonTradeEntry(TradeEntryCommonItem item) {
        super(item);
    }

    public CommonTradeEntry() {
    }

    @Override
    protected void registerHandlers(TradeRoute route) {
        if (route != null) {
            route.addHandler(noopHandler);
            route.addHandler(accountAnaHandler);
            route.addHandler(zqhdHandler);
            route.addHandler(quickTradeHandler);
        }
    }

    /**
     * Returns false on every path, so dispatch always moves on to the next handler.
     */
    public static TradeRoute.RouteHandler noopHandler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (context != null && route != null && !TextUtils.isEmpty(route.getOriginalUrl())) {
                return false;
            }

            return false;
        }
    };
    public static TradeRoute.RouteHandler accountAnaHandler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            // Only non-native routes qualify, and the name checked is the menu name the builder
            // copied into the route.
            if (route != null && context != null && !route.isNative()) {
                if ("chicang_grid_accountana".equals(route.getName())
                        || "list_accountana".equals(route.getName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", route.getUri());
                    // The software-layer flag is set when the Chrome version is below 76 or the
                    // global analyze switch equals 1. For example, Chrome 75 with a switch of 0
                    // still sets it.
                    if (TradeUtils.getChromeVersion() < 76 || TradeGlobalConfigManager.analyzeSwitch == 1) {
                        bundle.putBoolean("is_layer_type_software", true);
                    }
                    new TradeFrameEntry().launch(context, true, null, bundle);
                    return true;
                }
            }
            return false;
        }
    };
    public static TradeRoute.RouteHandler zqhdHandler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null && context != null && !route.isNative()) {
                if ("list_zqhd".equals(route.getName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", route.getUri());
                    // Unlike accountAnaHandler, this handler never sets the software-layer flag;
                    // it always adds these two flags next to the uri.
                    bundle.putBoolean("list_zqhd", true);
                    bundle.putBoolean("isjf", true);
                    new TradeFrameEntry().launch(context, true, null, bundle);
                    return true;
                }
            }
            return false;
        }
    };
    public static TradeRoute.RouteHandler quickTradeHandler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null) {
                String uri = route.getUri();
                Bundle extras = route.getExtras();
                if (!TextUtils.isEmpty(uri)) {
                    if (uri.startsWith("dfcft://quicktrade")) {
                        Bundle bundle = new Bundle();
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                        bundle.putString("uri", uri);
                        new TradeFrameEntry().launch(context, true, null, bundle);
                        return true;
                    } else if (CustomURL.canHandle(uri)) {
                        CustomURL.handle(uri);
                        return true;
                    }
                }
            }
            return false;
        }
    };
}

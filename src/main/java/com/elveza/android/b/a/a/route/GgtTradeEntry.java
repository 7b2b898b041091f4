package com.elveza.android.b.a.a.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.ui.ggt.GgtTradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.my.TradeEntryCommonItem;

public class GgtTradeEntry extends TradeRoute.TradeRouteBuilder {

    public GgtTradeEntry(TradeEntryCommonItem item) {
        super(item);
    }

    public GgtTradeEntry() {
    }

    @Override
    protected void registerHandlers(TradeRoute route) {
        if (route != null) {
            route.addHandler(handler);
        }
    }

    @Override
    protected String getTradeType() {
        return "ggttrade";
    }

    public static TradeRoute.RouteHandler handler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null) {
                String uri = route.getUri();
                Bundle extras = route.getExtras();
                if (!TextUtils.isEmpty(uri)) {
                    // Extras are copied first, and then "uri" is written so that it holds the
                    // route URI.
                    if (uri.startsWith("dfcft://ggttrade")) {
                        Bundle bundle = new Bundle();
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                        bundle.putString("uri", uri);
                        new GgtTradeFragment().launch(context, true, null, bundle);
                        return true;
                    } else if (CustomURL.canHandle(uri)) {
                        CustomURL.handle(uri, new CustomURL.UrlInterceptor() {
                            @Override
                            public boolean onHandle(CustomURL customUrl, String url, CustomURL.HandleContext handleContext) {
                                // instanceof is false for null, so a null context adds nothing and
                                // needs no separate check.
                                if (context instanceof Activity) {
                                    handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                                }
                                return false;
                            }
                        });
                        // Handled as soon as CustomURL accepts the URI; the interceptor's false
                        // return does not change this result.
                        return true;
                    }
                }
            }
            return false;
        }
    };
}

package com.elveza.android.b.a.a.route;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.my.TradeEntryCommonItem;

public class OptionsTradeEntry extends TradeRoute.TradeRouteBuilder {

    public OptionsTradeEntry(TradeEntryCommonItem item) {
        super(item);
    }

    @Override
    protected void registerHandlers(TradeRoute route) {
        if (route != null) {
            route.addHandler(handler);
        }
    }

    @Override
    protected String getTradeType() {
        return "optionstrade";
    }

    public static TradeRoute.RouteHandler handler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null) {
                String uri = route.getUri();
                Bundle extras = route.getExtras();
                if (!TextUtils.isEmpty(uri)) {
                    // A prefix match. The "uri" entry is written after the extras, so it overrides
                    // any same key in them.
                    if (uri.startsWith("dfcft://optionstrade")) {
                        Bundle bundle = new Bundle();
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                        bundle.putString("uri", uri);
                        new OptionsTradeFragment().launch(context, true, null, bundle);
                        return true;
                    } else if (CustomURL.canHandle(uri)) {
                        // Any other URI is reported as handled only if CustomURL accepts it;
                        // otherwise dispatch gets false.
                        CustomURL.handle(uri);
                        return true;
                    }
                }
            }
            return false;
        }
    };
}

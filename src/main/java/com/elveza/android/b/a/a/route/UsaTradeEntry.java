package com.elveza.android.b.a.a.route;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.ui.entry.usa.UsaTradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.my.TradeEntryCommonItem;

public class UsaTradeEntry extends HkTradeEntry {

    public UsaTradeEntry(TradeEntryCommonItem item) {
        super(item);
    }

    public UsaTradeEntry() {
    }

    @Override
    protected void registerHandlers(TradeRoute route) {
        if (route != null) {
            route.addHandler(handler2);
        }
    }

    @Override
    protected String getTradeType() {
        return "usatrade";
    }

    public static TradeRoute.RouteHandler handler2 = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null) {
                String uri = route.getUri();
                Bundle extras = route.getExtras();
                if (!TextUtils.isEmpty(uri)) {
                    // A prefix match. The "uri" entry is written after the copied extras, so it
                    // always holds the route URI.
                    if (uri.startsWith("dfcft://usatrade")) {
                        Bundle bundle = new Bundle();
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                        bundle.putString("uri", uri);
                        new UsaTradeFragment().launch(context, true, null, bundle);
                        return true;
                    } else if (CustomURL.canHandle(uri)) {
                        // Any other URI counts as handled only if CustomURL accepts it.
                        CustomURL.handle(uri);
                        return true;
                    }
                }
            }
            return false;
        }
    };
}

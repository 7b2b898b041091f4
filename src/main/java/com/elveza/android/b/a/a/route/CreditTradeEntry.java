package com.elveza.android.b.a.a.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.my.TradeEntryCommonItem;

public class CreditTradeEntry extends TradeRoute.TradeRouteBuilder {

    public CreditTradeEntry(TradeEntryCommonItem item) {
        super(item);
    }

    public CreditTradeEntry() {
    }

    @Override
    protected void registerHandlers(TradeRoute route) {
        if (route != null) {
            route.addHandler(handler);
        }
    }

    @Override
    protected String getTradeType() {
        return "credittrade";
    }

    public static TradeRoute.RouteHandler handler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null) {
                String uri = route.getUri();
                Bundle extras = route.getExtras();
                if (!TextUtils.isEmpty(uri)) {
                    // A prefix match on the scheme and type. Extras are copied before "uri" is
                    // set, so "uri" always holds the route URI.
                    if (uri.startsWith("dfcft://credittrade")) {
                        Bundle bundle = new Bundle();
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                        bundle.putString("uri", uri);
                        new CreditTradeFragment().launch(context, true, null, bundle);
                        return true;
                    } else if (CustomURL.canHandle(uri)) {
                        CustomURL.handle(uri, new CustomURL.UrlInterceptor() {
                            @Override
                            public boolean onHandle(CustomURL customUrl, String url, CustomURL.HandleContext handleContext) {
                                // The interceptor only adds the activity and returns false. A
                                // non-Activity context, such as an application context, adds
                                // nothing.
                                if (context != null && context instanceof Activity) {
                                    handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", (Activity) context);
                                }
                                return false;
                            }
                        });
                        // Reported as handled once CustomURL has accepted the URI, whatever the
                        // handle call itself does with it.
                        return true;
                    }
                }
            }
            return false;
        }
    };
}

package com.elveza.android.b.a.a.route;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.my.TradeEntryCommonItem;

public class HkTradeEntry extends TradeRoute.TradeRouteBuilder {

    public HkTradeEntry(TradeEntryCommonItem item) {
        super(item);
    }

    public HkTradeEntry() {
    }

    @Override
    protected String addShortcutFlag(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            if (scheme != null && scheme.equals("dfcft")) {
                if (authority != null && authority.equals(getTradeType())) {
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    if (uri.getQueryParameterNames() != null
                            && uri.getQueryParameterNames().contains("islogin")) {
                        return builder.build().toString();
                    }
                    return builder.appendQueryParameter("islogin", "1").build().toString();
                }
            }
        }
        return url;
    }

    @Override
    protected String buildDfcftUrl(String url, boolean shortcut) {
        if (url != null) {
            Uri.Builder builder = Uri.parse("dfcft://" + getTradeType()).buildUpon()
                    .appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("url", url);
            if (shortcut) {
                return builder
                        .appendQueryParameter("islogin", "1")
                        .build().toString();
            }
            return builder.build().toString();
        }
        return "";
    }

    @Override
    protected void registerHandlers(TradeRoute route) {
        if (route != null) {
            route.addHandler(handler);
        }
    }

    @Override
    protected String getTradeType() {
        // This value feeds the authority check and the URL prefix above, while the handler's own
        // prefix is written out as a literal.
        return "hktrade";
    }

    public static TradeRoute.RouteHandler handler = new TradeRoute.RouteHandler() {

        @Override
        public boolean handle(TradeRoute route, Context context) {
            if (route != null) {
                String uri = route.getUri();
                Bundle extras = route.getExtras();
                if (!TextUtils.isEmpty(uri)) {
                    // Extras are copied before "uri" is set, so "uri" always carries the route
                    // URI.
                    if (uri.startsWith("dfcft://hktrade")) {
                        Bundle bundle = new Bundle();
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                        bundle.putString("uri", uri);
                        new HkTradeFragment().launch(context, true, null, bundle);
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

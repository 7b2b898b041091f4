/*
 * Turns a message, or explicit link settings, into a trade route by choosing one of four typed
 * entry builders from an auth string and handing build2 over to it. Both constructors end in
 * openRoute, which stores the chosen builder in route. build2 then builds through that builder, or
 * falls back to the base builder's defaults when none was chosen.
 */
package com.elveza.android.b.a.a.message;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.CreditTradeEntry;
import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.b.a.a.route.UsaTradeEntry;
import com.elveza.service.trade.bean.Message;

public class MessageTradeEntry extends TradeRoute.TradeRouteBuilder {
    /**
     * Stays null when the message was null or the auth string matched none of the four known
     * types.
     */
    private TradeRoute.TradeRouteBuilder route;

    public MessageTradeEntry(Message message) {
        String url;
        boolean nativeMode;
        if (message == null) {
            return;
        }
        // The RN flag is checked first, then H5, and otherwise the plain Android link is used.
        // "true" is compared case-insensitively, so "TRUE" also counts.
        if ("true".equalsIgnoreCase(message.getmIsRN())) {
            url = message.getmRNButtonLinkAndroid();
            nativeMode = false;
        } else if ("true".equalsIgnoreCase(message.getmIsH5())) {
            url = message.getmButtonLinkH5();
            // H5 passes true here and openRoute inverts it, so the builder gets nativeMode false
            // and build2 wraps the link in a dfcft URL. The RN and plain links end up with
            // nativeMode true.
            nativeMode = true;
        } else {
            url = message.getmButtonLinkAndroid();
            nativeMode = false;
        }

        // The message's ucid selects the entry type, and login is always required for message
        // links.
        openRoute(nativeMode, url, message.getmUcid(), true, null);
    }

    public MessageTradeEntry(int nativeFlag, String url, int needLogin, String tradeType, Bundle extras) {
        // A nativeFlag of 0 becomes true here and is inverted again in openRoute, so 0 yields a
        // non-native route. Login is required only when needLogin is exactly 1.
        openRoute(nativeFlag == 0, url, tradeType, needLogin == 1, extras);
    }

    @Override
    public TradeRoute build2() {
        if (route != null) {
            return route.build2();
        }
        // With no delegate, the base defaults produce a route with an empty url, native mode and
        // no handlers.
        return super.build2();
    }

    private void openRoute(boolean nativeFlag, String url, String auth, boolean needLogin, Bundle extras) {
        Bundle route_bundel = new Bundle();
        if (extras != null) {
            // Extras are nested under one key rather than merged, so handlers that copy the route
            // extras pass them on as a single nested bundle.
            route_bundel.putBundle("target_params_data", extras);
        }

        // A null or empty auth leaves route null. Matching ignores case, so "HK" selects
        // HkTradeEntry.
        if (!TextUtils.isEmpty(auth)) {
            if (auth.equalsIgnoreCase("ab")) {
                route = new CommonTradeEntry().setLoginMode(needLogin).setNativeMode(!nativeFlag).setUrl(url)
                        .setExtras(route_bundel).enableHandlers();
            }
            else if (auth.equalsIgnoreCase("abrzrq")) {
                route = new CreditTradeEntry().setLoginMode(needLogin).setNativeMode(!nativeFlag).setUrl(url)
                        .setExtras(route_bundel).enableHandlers();
            }
            else if (auth.equalsIgnoreCase("hk")) {
                route = new HkTradeEntry().setLoginMode(needLogin).setNativeMode(!nativeFlag).setUrl(url)
                        .setExtras(route_bundel).enableHandlers();
            }
            else if (auth.equalsIgnoreCase("usa")) {
                route = new UsaTradeEntry().setLoginMode(needLogin).setNativeMode(!nativeFlag).setUrl(url)
                        .setExtras(route_bundel).enableHandlers();
            }
        }
    }
}

// Stand-in for the ez08 broker-trading SDK's TradeRequest (not served by any registry): the broker's trading screens are not available, so starting a trade does nothing.
package com.ez08.trade.port;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;


public class TradeRequest {
    private static TradeRequest instance;

    public static synchronized TradeRequest getInstance(Application application, Object config) {
        if (instance == null) {
            instance = new TradeRequest();
        }
        return instance;
    }

    public void startTrade(Intent intent, Activity activity) {
        Log.w("TradeRequest", "broker trading SDK not available");
    }
}

package com.elveza.android.util;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.trade.TradeUINavigator;

/**
 * Opens the HK or US trade screen (the trade frame, full screen) on a stock, for the stock screen
 * when the HK/US trade is not kept in its own panel.
 */
public class TradeLauncher {

    private TradeLauncher() {
    }

    /**
     * @param isUSA  the US trade, else the HK one
     * @param type   the tab to open: 0 buy, 1 sell
     * @param market the stock's market
     */
    public static void launch(Activity activity, boolean isUSA, int type, String market, String code, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab_position", type);
        bundle.putString("stock_market", market);
        bundle.putString("stock_code", code);
        bundle.putString("stock_name", name);
        TradeUINavigator.navigate(isUSA ? TradeUINavigator.BussinessType.BUSSINESS_TYPE_USA
                : TradeUINavigator.BussinessType.BUSSINESS_TYPE_HK, activity, bundle);
    }
}

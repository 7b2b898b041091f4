/*
 * Picks a page class by numeric type: 1 IndustryLeaderListPage, 2 ValueGrowthPage, 3
 * NewHighStagePage, 4 HkDecisionListPage. Any other value, including 0 or negatives, gives
 * StockRateListPage. Every call builds a new page.
 */
package com.elveza.android.stockpick.hkpanel;

import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;

public final class StockPickPageFactory {

    public static BaseStockPickPage createPage(int type, View rootView, RequestManager host) {
        switch (type) {
            case 1:
                return new IndustryLeaderListPage(rootView, host);
            case 2:
                return new ValueGrowthPage(rootView, host);
            case 3:
                return new NewHighStagePage(rootView, host);
            case 4:
                return new HkDecisionListPage(rootView, host);
            default:
                return new StockRateListPage(rootView, host);
        }
    }

}

/*
 * Configures the shared hot-keyword page for stocks with a card limit of 0 and page code "stock",
 * and sends an exposure event with module key "gupiao" and no view.
 */
package com.elveza.android.search.stock;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.mix.BaseHotFragment;

/**
 * 股票的 热点词 界面
 */
public class StockHotFragment extends BaseHotFragment {

    @Override
    protected int getCardLimit() {
        return 0;
    }

    @Override
    protected String getPageCode() {
        return "stock";
    }

    @Override
    public void trackExposure() {
        Tracking.newEvent("ss.dhl.ryq", (View) null)
                .put("LocModuleKey", "gupiao")
                .send();
    }

}

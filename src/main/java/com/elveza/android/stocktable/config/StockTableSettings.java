package com.elveza.android.stocktable.config;

import com.elveza.android.stocktable.category.DealModeSettings;

/**
 * Start-up work of the quote table settings: reading the deal-mode settings once moves their
 * values from the old keys to the current ones (DealModeSettings migrates on read).
 */
public class StockTableSettings {

    public static void init() {
        DealModeSettings.isInDealMode();
        DealModeSettings.getDealModeHs();
    }
}

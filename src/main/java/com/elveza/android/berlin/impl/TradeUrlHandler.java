/*
 * A lazily created singleton that receives a JSON response and stores its four trade urls through
 * TradeSecretStore.
 */
package com.elveza.android.berlin.impl;

import com.elveza.android.util.AppContextHolder;
import com.elveza.launcher.spi.JsonResultCallback;
import com.elveza.phoneauth.TradeSecretStore;

import org.json.JSONObject;

public class TradeUrlHandler implements JsonResultCallback {
    private static volatile TradeUrlHandler instance;

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when the
     * first calls are concurrent.
     */
    public static TradeUrlHandler getInstance() {
        if (instance == null) {
            synchronized (TradeUrlHandler.class) {
                if (instance == null) {
                    instance = new TradeUrlHandler();
                }
            }
        }
        return instance;
    }

    private TradeUrlHandler() {
    }

    @Override
    public void onResponse(JSONObject result) {
        // A null response leaves the stored urls untouched. Missing keys are still saved, using
        // optString's default.
        if (result == null) {
            return;
        }

        TradeSecretStore.saveTradeUrls(AppContextHolder.getContext(),
                result.optString("txTradeUrl"),
                result.optString("txTradeQuickBuyUrl"),
                result.optString("txTradeQuickSellUrl"),
                result.optString("EMTradeUrl"));
    }
}

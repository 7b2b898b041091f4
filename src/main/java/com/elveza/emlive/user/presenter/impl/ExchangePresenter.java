package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.user.view.ExchangeView;

import java.util.List;

/**
 * Exchanges the anchor's tickets for diamonds: the offers, the balance, and the exchange itself.
 */
public class ExchangePresenter {

    private ExchangeView view;

    static class ItemsResult {
        int code;
        String msg;
        List<ExchangeItem> data;
    }

    static class CashResult {
        int code;
        String msg;
        CurrentCashInfo data;
    }

    static class Result {
        int code;
        String msg;
    }

    public ExchangePresenter(ExchangeView view) {
        this.view = view;
    }

    public void loadExchangeItems() {
        ApiClient.post("cash/exchangeitems", ApiClient.params(), ItemsResult.class, new ApiClient.ResultCallback<ItemsResult>() {
            @Override
            public void onResult(boolean ok, ItemsResult result) {
                if (view == null) {
                    return;
                }
                if (ok && result.code == 0 && result.data != null) {
                    view.showExchangeItems(result.data);
                } else {
                    view.onMessage(ok ? result.msg : null);
                }
                view.onLoadDone();
            }
        });
    }

    public void loadCashInfo() {
        ApiClient.post("cash/info", ApiClient.params(), CashResult.class, new ApiClient.ResultCallback<CashResult>() {
            @Override
            public void onResult(boolean ok, CashResult result) {
                if (view == null) {
                    return;
                }
                if (ok && result.code == 0 && result.data != null) {
                    view.showCashInfo(result.data);
                } else {
                    view.onMessage(ok ? result.msg : null);
                }
            }
        });
    }

    /** @param transId the caller's id of this exchange, so a repeat is not taken twice */
    public void exchange(Object exchangeId, int virtualNum, String transId) {
        ApiClient.post("cash/exchange", ApiClient.params("exchangeid", exchangeId, "virtualnum", virtualNum,
                "transid", transId), Result.class, new ApiClient.ResultCallback<Result>() {
            @Override
            public void onResult(boolean ok, Result result) {
                if (view == null) {
                    return;
                }
                if (ok && result.code == 0) {
                    view.onExchangeSuccess();
                } else {
                    view.onExchangeFailed(ok ? result.msg : null);
                }
            }
        });
    }

    public void destroy() {
        view = null;
    }
}

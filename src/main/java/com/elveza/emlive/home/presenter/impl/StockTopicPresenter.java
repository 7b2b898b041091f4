package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.StockTopicView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * The lives and records that talk about a stock, a page at a time.
 */
public class StockTopicPresenter {

    private StockTopicView view;
    private int page;
    private boolean loading;
    private boolean firstPage = true;

    static class RecordsResult {
        int code;
        String msg;
        List<RecordEntity> data;
    }

    public StockTopicPresenter(StockTopicView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh(String stockCode, int pageSize) {
        load(stockCode, 0, pageSize);
    }

    public void loadMore(String stockCode, int pageSize) {
        load(stockCode, page + 1, pageSize);
    }

    private void load(String stockCode, final int pageIndex, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = pageIndex == 0;
        ApiClient.post("stock/records", ApiClient.params("stockcode", stockCode, "page", pageIndex,
                "pagesize", pageSize), RecordsResult.class, new ApiClient.ResultCallback<RecordsResult>() {
            @Override
            public void onResult(boolean ok, RecordsResult result) {
                loading = false;
                if (view == null) {
                    return;
                }
                if (!ok) {
                    view.onStockError();
                } else if (result.code == 0) {
                    page = pageIndex;
                    view.onStockRecordsLoaded(result.data, result.msg, pageIndex == 0);
                } else {
                    view.onStockRecordsError(result.msg);
                }
            }
        });
    }

    public void destroy() {
        view = null;
    }
}

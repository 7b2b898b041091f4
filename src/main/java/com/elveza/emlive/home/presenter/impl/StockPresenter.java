package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.StockView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.List;

/**
 * The stocks with live talk, a page at a time. refresh loads the first page again, loadMore the
 * next one; both arrive through onStocksLoaded as pages (isRefresh false), so the list decides
 * from isFirstPage whether to replace or append.
 */
public class StockPresenter {

    private StockView view;
    private int page;
    private boolean loading;
    private boolean firstPage = true;

    static class StockResult {
        int code;
        String msg;
        List<StockEntity> data;
    }

    public StockPresenter(StockView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh(int pageSize) {
        load(0, pageSize);
    }

    public void loadMore(int pageSize) {
        load(page + 1, pageSize);
    }

    private void load(final int pageIndex, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = pageIndex == 0;
        ApiClient.post("stock/list", ApiClient.params("page", pageIndex, "pagesize", pageSize), StockResult.class,
                new ApiClient.ResultCallback<StockResult>() {
                    @Override
                    public void onResult(boolean ok, StockResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onNetworkError();
                            return;
                        }
                        if (!(view instanceof StockItemListener)) {
                            return;
                        }
                        StockItemListener listener = (StockItemListener) view;
                        if (result.code == 0) {
                            page = pageIndex;
                            listener.onStocksLoaded(result.data, result.msg, false);
                        } else {
                            listener.onStocksError(result.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}

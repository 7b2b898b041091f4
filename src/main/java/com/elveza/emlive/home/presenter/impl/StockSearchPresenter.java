package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.user.view.StockSearchView;

import java.util.List;

/**
 * Finds stocks for a live room: by keyword a page at a time, or the stocks that are live now.
 */
public class StockSearchPresenter {

    private StockSearchView view;
    private int page;
    private boolean firstPage = true;
    private int requestSeq;

    static class StockResult {
        int code;
        String msg;
        List<StockEntity> data;
    }

    public StockSearchPresenter(StockSearchView view) {
        this.view = view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void search(String keyword, int pageSize) {
        load("stock/search", keyword, 0, pageSize);
    }

    public void loadMore(String keyword, int pageSize) {
        load("stock/search", keyword, page + 1, pageSize);
    }

    /** The stocks talked about in live rooms now. */
    public void loadLiveStocks() {
        load("stock/live", "", 0, 0);
    }

    private void load(String path, String keyword, final int pageIndex, final int pageSize) {
        firstPage = pageIndex == 0;
        final int seq = ++requestSeq;
        ApiClient.post(path, ApiClient.params("keyword", keyword, "page", pageIndex, "pagesize", pageSize),
                StockResult.class, new ApiClient.ResultCallback<StockResult>() {
                    @Override
                    public void onResult(boolean ok, StockResult result) {
                        if (view == null || seq != requestSeq) {
                            return;
                        }
                        if (!ok || result.code != 0) {
                            view.onSearchError(ok ? result.msg : null);
                        } else if (pageIndex == 0) {
                            page = 0;
                            view.onSearchResult(result.data, result.msg);
                        } else {
                            page = pageIndex;
                            if (view instanceof StockItemListener) {
                                boolean more = result.data != null && result.data.size() >= pageSize;
                                ((StockItemListener) view).onMoreResult(result.data, result.msg, more);
                            }
                        }
                    }
                });
    }

    public void release() {
        view = null;
    }
}

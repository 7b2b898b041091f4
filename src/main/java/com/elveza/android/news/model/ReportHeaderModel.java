/*
 * Requests a report header for one stock code, caches usable results and serves the cached copy
 * through loadData. The stock code must be set before a request, since it is both the request
 * argument and the cache key.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BackgroundRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.service.news.cache.NewsCacheHelper;

public class ReportHeaderModel extends BackgroundRequest<StockItemReportHeaderResp.DataBean> {

    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public ReportHeaderModel(RequestCallback<StockItemReportHeaderResp.DataBean> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().requestNewsPage(stockCode, 20);
    }

    @Override
    protected void onDataLoaded(StockItemReportHeaderResp.DataBean dataBean) {
        saveCache(dataBean);
    }

    /***
     * 更新缓存
     */
    protected void saveCache(StockItemReportHeaderResp.DataBean dataBean) {
        // A bean is cached only if it is non-null and has at least one profit or rank entry. A
        // bean with both lists null or empty is dropped without writing, so any earlier cached
        // copy is not replaced.
        if (null == dataBean || (dataBean.getProfit() == null || dataBean.getProfit().size() <= 0)
                && (dataBean.getRank() == null || dataBean.getRank().size() <= 0)) {
            return;
        }
        NewsCacheHelper.saveStockReportHeader(stockCode,dataBean);
    }

    protected StockItemReportHeaderResp.DataBean loadCache(){
        // Uses the same stockCode key as saveCache, so changing the code switches to another
        // cached header.
        return NewsCacheHelper.getStockReportHeader(stockCode);
    }

    @Override
    protected StockItemReportHeaderResp.DataBean loadData() {
        return loadCache();
    }
}

/*
 * Fetches a header bean for one stock code and caches it, and loadData reads that cache back in
 * the background. setStockCode must be called first, because both the request and the cache key
 * use it.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BackgroundRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.cache.NewsCacheHelper;

public class ReportHKHeaderModel extends BackgroundRequest<StockItemReportHKHeaderResp.DataBean> {

    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public ReportHKHeaderModel(RequestCallback<StockItemReportHKHeaderResp.DataBean> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().requestTrending(stockCode);
    }

    @Override
    protected void onDataLoaded(StockItemReportHKHeaderResp.DataBean dataBean) {
        saveCache(dataBean);
    }

    protected void saveCache(StockItemReportHKHeaderResp.DataBean dataBean) {
        // Because && binds tighter than ||, the bean is skipped only when it is null, or when its
        // rank list is empty and its target price is null. An empty rank list with a target price
        // is still saved.
        if (null == dataBean || (dataBean.getRankList() == null || dataBean.getRankList().size() <= 0) && null == dataBean.getTargetPrice()) {
            return;
        }else {
            // Stored under the stock code, which loadCache reads with the same key.
            NewsCacheHelper.saveStockReportHkHeader(stockCode,dataBean);
        }
    }

    protected StockItemReportHKHeaderResp.DataBean loadCache(){
        return NewsCacheHelper.getStockReportHkHeader(stockCode);
    }

    @Override
    protected StockItemReportHKHeaderResp.DataBean loadData() {
        return loadCache();
    }
}

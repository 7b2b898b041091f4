/*
 * Loads paged event summaries for one code and type, where each list entry is itself a list of
 * DataBean. A page counter starts at 1 on refresh and grows by one before each "more" request. It
 * is stepped back when a request fails, so the next attempt repeats the same page. Each loaded
 * response's data is cached under code + type, and loadData and hasCachedData read that same key
 * to supply entries without the network.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;
import com.elveza.service.news.cache.NewsCacheHelper;

import java.util.List;

public class NoticeEventSummaryModel extends BackgroundListRequest<StockItemNoticeEventSummaryResp, List<StockItemNoticeEventSummaryResp.DataBean>> {
    private String type = "";
    private String code = "";
    /**
     * Always holds the page of the most recent request, not the next one to ask for.
     */
    private int page = 1;




    public NoticeEventSummaryModel(boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
    }

    /**
     * Must run before a load, since both the request and the cache key use code and type.
     */
    public void setQueryKey(String code, String type) {
        this.code = code;
        this.type = type;
    }

    @Override
    protected EMRequest buildRequest() {
        page = 1;
        return NewsApiImpl.getInstance().requestByKeyAndIndex(code,type, page);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Incremented before the request is built, so a failure has to undo it (see
        // onRequestFailed).
        page++;
        return NewsApiImpl.getInstance().requestByKeyAndIndex(code,type, page);
    }

    @Override
    protected boolean fillListData(StockItemNoticeEventSummaryResp stockItemNoticeEventSummaryResp, boolean clearOld) {
        return fillPage(stockItemNoticeEventSummaryResp, clearOld);
    }

    protected boolean fillPage(StockItemNoticeEventSummaryResp stockItemNoticeEventSummaryResp, boolean clearOld) {

        if (clearOld) {
            dataList.clear();
        }

        List<List<StockItemNoticeEventSummaryResp.DataBean>> list = stockItemNoticeEventSummaryResp.getData();
        if (!NewsUtils.isListEmpty(list)) {
            dataList.addAll(list);
        }

        // Only a hasNext of exactly 1 reports a further page; any other value ends paging.
        return stockItemNoticeEventSummaryResp.getHasNext() == 1;
    }

    @Override
    protected void onDataLoaded(StockItemNoticeEventSummaryResp stockItemNoticeEventSummaryResp) {
        saveCache(stockItemNoticeEventSummaryResp);
    }

    @Override
    protected void onRequestFailed(boolean isRefresh) {
        super.onRequestFailed(isRefresh);
        if (isRefresh) {
            page = 1;
        } else {
            // Rolls the counter back so a retry asks for the failed page again: page 3 failing
            // drops to 2. It never goes below 1.
            if (page >= 2) {
                page--;
            } else {
                page = 1;
            }
        }
    }

    protected void saveCache(StockItemNoticeEventSummaryResp stockItemNoticeEventSummaryResp) {
            // The key is the plain concatenation, e.g. code "A" and type "B" give "AB".
            NewsCacheHelper.saveNoticeEventReminders(code + type, stockItemNoticeEventSummaryResp.getData());
    }

    @Override
    protected List<List<StockItemNoticeEventSummaryResp.DataBean>> loadData() {
        List<List<StockItemNoticeEventSummaryResp.DataBean>> list = NewsCacheHelper.getNoticeEventReminders(code + type);
        // The old list is cleared only when the cache has entries, so an empty cache keeps what is
        // already in dataList.
        if (!CollectionUtils.isEmpty(list)) {
            dataList.clear();
        }
        return list;
    }

    public boolean hasCachedData() {
        List list = NewsCacheHelper.getNoticeEventReminders(code + type);
        return !CollectionUtils.isEmpty(list);
    }

}

/*
 * Requests RelevantStock rows linked to a theme code, filtered by a keyword and ordered by the
 * descending flag, for the page set through setParams. The first page clears the list; other
 * responses append. buildMoreRequest returns null, and fillData always returns false.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: List列表数据请求管理类
 */
public class RelevantStockListModel extends ListRequest {
    /**
     * Null when the two-argument constructor is used, until setThemeCode runs.
     */
    private String themeCode;

    private String keyword;
    private int pageNo;
    private int pageSize;
    private boolean descending;

    public RelevantStockListModel(boolean dataCache, ModelCallback callback) {
        this(dataCache, callback, null);
    }

    public RelevantStockListModel(boolean dataCache, ModelCallback callback, String themeCode) {
        super(dataCache, callback);

        this.themeCode = themeCode;
    }

    public void setThemeCode(String themeCode) {
        this.themeCode = themeCode;
    }

    /**
     * All four values are replaced together; until this runs, pageNo and pageSize are 0, keyword
     * is null and descending is false.
     */
    public void setParams(String keyword, boolean descending, int pageNo, int pageSize) {
        this.keyword = keyword;
        this.descending = descending;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    protected boolean fillData(RelevantStocks data, boolean isFirstPage) {
        if (data != null) {
            // Only a first-page response clears; otherwise the new rows are added after the
            // existing ones.
            if (isFirstPage) {
                dataList.clear();
            }
            List<RelevantStock> infos = data.getRelevantStockList();
            // A null or empty list adds nothing, so a first page that returns no rows leaves the
            // list empty.
            if (infos != null && !infos.isEmpty()) {
                dataList.addAll(infos);
            }
        }
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((RelevantStocks) data, isFirstPage);
    }

    @Override
    protected EMRequest buildRequest() {
        // The first argument is fixed at false; every other argument comes from the fields.
        return InvestThemeService.getInstance().requestRelevantStocks(false, themeCode, pageNo, pageSize, keyword, descending);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    public int getPageNo() {
        return pageNo;
    }
}

/*
 * Requests a paged list of FocusStock rows for one group through requestFocusStock and accumulates
 * the pages. The setters return this so they can be chained before a load. buildRequest uses
 * pageNo and pageSize, buildMoreRequest replaces pageNo with the number of items held plus one,
 * and fillData appends while comparing the count held with the server's total.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.FocusStock;
import com.elveza.service.bean.InvestResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description:  关注个股列表
 */
public class FocusStockListModel extends ListRequest {

    /**
     * Passed first to requestFocusStock in both the first and the later requests; null and 0
     * unless set.
     */
    private String groupCode;
    private int groupType;

    /**
     * Defaults used by buildRequest when setPageNo and setPageSize are not called.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    public FocusStockListModel(boolean dataCache, ModelCallback callback) {
        super(dataCache, callback);

    }

    public FocusStockListModel setGroupCode(String groupCode) {
        this.groupCode = groupCode;
        return this;
    }

    public FocusStockListModel setGroupType(int groupType) {
        this.groupType = groupType;
        return this;
    }

    /**
     * @param pageSize 默认为20
     */
    public FocusStockListModel setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public FocusStockListModel setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestFocusStock(groupCode, groupType, pageNo, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The number of items held plus one goes where pageNo goes, e.g. 21 after a first page of
        // twenty.
        return InvestThemeService.getInstance().requestFocusStock(groupCode, groupType, dataList.size() + 1, pageSize);
    }

    protected boolean fillData(InvestResp.Data<FocusStock> data, boolean isFirstPage) {
        if (data == null) return false;

        if (isFirstPage) {
            // Only the first page clears; later pages append.
            dataList.clear();
        }

        List<FocusStock> infos = data.getTData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        // True while the count held is below getTotalCount, e.g. 20 of 35; a null response returns
        // false and leaves the list as it was.
        return dataList.size() < data.getTotalCount();
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((InvestResp.Data<FocusStock>) data, isFirstPage);
    }
}

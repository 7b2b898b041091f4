/*
 * Requests a sorted, paged list of ConvertibleBond rows through requestStkPickHKByCode and
 * accumulates the pages. The setters return this so sort and paging can be chained before a load.
 * buildRequest uses pageNo (default 1) and pageSize (default 20). buildMoreRequest takes its first
 * argument from the number of items held. fillData clears only on the first page and returns true
 * while the count held is below the response's total.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description:  形态扫描-可转债 筛选列表
 */
public class ConvertibleBondListModel extends ListRequest {

    /**
     * Both are passed unchanged with the first and every later request; they stay null and 0
     * unless set.
     */
    private String sortField;
    private int sortType;

    private int pageNo = 1;
    private int pageSize = 20;

    public ConvertibleBondListModel(boolean dataCache, ModelCallback callback) {
        super(dataCache, callback);

    }

    public ConvertibleBondListModel setSortField(String sortField) {
        this.sortField = sortField;
        return this;
    }

    public ConvertibleBondListModel setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    /**
     * @param pageSize 默认为20
     */
    public ConvertibleBondListModel setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ConvertibleBondListModel setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestStkPickHKByCode(pageNo, pageSize, sortField, sortType);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Puts the number of items held plus one where pageNo goes, e.g. 41 after two pages of
        // twenty, and keeps pageSize, sortField and sortType.
        return InvestThemeService.getInstance().requestStkPickHKByCode(dataList.size() + 1, pageSize, sortField, sortType);
    }

    protected boolean fillData(StkPickHKResp.Data<ConvertibleBond> data, boolean isFirstPage) {
        if (data == null) return false;

        // Later pages skip the clear and are appended to the earlier ones.
        if (isFirstPage) {
            dataList.clear();
        }

        List<ConvertibleBond> infos = data.getListData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        // For example, 40 held with a total of 55 gives true and 55 held gives false; a null
        // response gives false without touching the list.
        return dataList.size() < data.getTotalCount();
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((StkPickHKResp.Data<ConvertibleBond>) data, isFirstPage);
    }
}

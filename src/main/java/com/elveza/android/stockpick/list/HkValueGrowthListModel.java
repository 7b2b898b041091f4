/*
 * Requests HKValueGrowth rows ordered by a sort field for one page number, replacing the list with
 * each non-null response. Caching is off, and buildMoreRequest returns null.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 香港成长价值
 */
public class HkValueGrowthListModel extends ListRequest {
    /**
     * Passed unchanged to requestStkPickHKSummary together with pageNo; null and 0 until their
     * setters run.
     */
    private String sortField;

    private int pageNo;


    public HkValueGrowthListModel(ModelCallback callback) {
        super(false, callback);
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestStkPickHKSummary(sortField, pageNo);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean fillData(StkPickHKResp.Data<HKValueGrowth> data, boolean isFirstPage) {
        if (data == null) return false;

        // Cleared on every non-null response whatever isFirstPage says; a null getListData leaves
        // the list empty, while a null response keeps the old rows.
        dataList.clear();
        List<HKValueGrowth> infos = data.getListData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        // Always false.
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((StkPickHKResp.Data<HKValueGrowth>) data, isFirstPage);
    }
}

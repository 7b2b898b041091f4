/*
 * Requests one list of HkActiveDeal rows by deal type, date and page. Each non-null response
 * records its last-update time and replaces the list. Caching is off, and buildMoreRequest returns
 * null.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 香港活跃交易
 */
public class HkActiveDealListModel extends ListRequest {
    private String date;
    private int page;

    /**
     * Defaults to 2; setDealType changes it only to 2 or 4.
     */
    private int dealType = 2;

    /**
     * Null until the first non-null response; getLastUpdateTime then returns whatever the latest
     * response carried, including null.
     */
    private String lastUpdateTime = null;

    public HkActiveDealListModel(ModelCallback callback) {
        super(false, callback);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setDealType(int type) {
        // Any other value is ignored and the earlier type stays: setDealType(3) after
        // setDealType(4) keeps 4.
        if (type == 2 || type == 4) {
            this.dealType = type;
        } else {
            return;
        }
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestStkPickHKList(dealType, date, page);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    protected boolean fillData(StkPickHKResp.Data<HkActiveDeal> data, boolean isFirstPage) {
        if (data == null) return false;
        // Stored before the list is cleared, so the time updates even when getListData is null and
        // the list ends up empty.
        lastUpdateTime = data.getLastUpdateTime();
        dataList.clear();
        List<HkActiveDeal> infos = data.getListData();
        if (infos != null) {
            dataList.addAll(infos);
        }
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((StkPickHKResp.Data<HkActiveDeal>) data, isFirstPage);
    }
}

/*
 * Pages through a portfolio's historical deals 20 at a time, optionally bounded by begin and end
 * dates. The dates are read each time a request is built, so set them before a refresh. Changing
 * them between a refresh and a load-more would append rows from a second range to dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HisDealLoader extends ListRequest {
    private String pfId;
    private String beginDate;
    private String endDate;

    public HisDealLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        // Dates that were never set are passed as null.
        return PfRequestFactory.getInstance().getHisDealList(pfId, 0, 20, beginDate, endDate);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return PfRequestFactory.getInstance().getHisDealList(pfId, dataList.size(), 20, beginDate, endDate);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseDealList((PfLDR<List<VPfHisDealItem>>) data, isRefresh);
    }

    protected boolean parseDealList(PfLDR<List<VPfHisDealItem>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<VPfHisDealItem> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            // True only when a full 20-row page arrived; null data adds nothing and gives false.
            return data.size() >= 20;
        }
        return false;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}

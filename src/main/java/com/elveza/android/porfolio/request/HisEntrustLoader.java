/*
 * Pages through a portfolio's historical entrusted orders, 20 per call with a zero-based offset,
 * filtered by an optional begin and end date. Both dates are fields read at build time, so they
 * stay in force for later load-more calls until changed. A refresh clears dataList and a load-more
 * appends, with fillListData casting the payload to PfLDR of VPfHisEntrustItem.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HisEntrustLoader extends ListRequest {
    private String pfId;
    private String beginDate;
    private String endDate;

    public HisEntrustLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getHisEntrustList(pfId, 0, 20, beginDate, endDate);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The offset equals the rows already held, so it is 40 after two full pages.
        return PfRequestFactory.getInstance().getHisEntrustList(pfId, dataList.size(), 20, beginDate, endDate);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseEntrustList((PfLDR<List<VPfHisEntrustItem>>) data, isRefresh);
    }

    protected boolean parseEntrustList(PfLDR<List<VPfHisEntrustItem>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<VPfHisEntrustItem> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            // 19 rows or null data give false, which ends paging for this range.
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

/*
 * Pages through PfHome.OperatePfInfo entries for one portfolio, 20 per call. The first request
 * starts at offset 0 and each load-more at the number of rows already in dataList.
 * parseOperateList clears the list on refresh, appends the payload, and returns true only when a
 * full page of 20 came back.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class OperatePfLoader extends ListRequest {
    private String pfId;

    public OperatePfLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getOperatePfList(pfId, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // With 60 rows held, the offset is 60.
        return PfRequestFactory.getInstance().getOperatePfList(pfId, dataList.size(), 20);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseOperateList((PfLDR<List<PfHome.OperatePfInfo>>) data, isRefresh);
    }

    protected boolean parseOperateList(PfLDR<List<PfHome.OperatePfInfo>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfHome.OperatePfInfo> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            return data.size() >= 20;
        }
        return false;
    }
}

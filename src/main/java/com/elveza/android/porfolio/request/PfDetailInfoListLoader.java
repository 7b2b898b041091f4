/*
 * Loads a portfolio's detail info rows in one request without paging; each response replaces the
 * list's contents and reports no further pages.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfDetailInfoListLoader extends ListRequest {
    private String pfId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseDetailInfoList((PfLDR) response, isFirstInit);
    }

    public PfDetailInfoListLoader(String pfId, ModelCallback callback) {
        super(false, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createDetailInfoRequest(pfId);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // This data has no follow-up page.
        return null;
    }

    protected boolean parseDetailInfoList(PfLDR<List<VPfDetailInfo>> response, boolean isFirstInit) {
        // The list is cleared regardless of isFirstInit, so a response with a null payload leaves
        // it empty instead of keeping the earlier rows.
        dataList.clear();

        List<VPfDetailInfo> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
        }
        return false;
    }
}

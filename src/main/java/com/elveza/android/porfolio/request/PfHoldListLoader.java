/*
 * Pages through a portfolio's holdings twenty at a time. The first request starts at offset 0 and
 * each further one at the count already loaded, while parseHoldList appends results and reports
 * more data only after a full page.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfHoldListLoader extends ListRequest {
    private String pfId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseHoldList((PfLDR) response, isFirstInit);
    }

    public PfHoldListLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        // The page size 20 appears in both requests and in the full-page check below; all three
        // must change together.
        return PfRequestFactory.getInstance().createHoldListRequest(pfId, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return PfRequestFactory.getInstance().createHoldListRequest(pfId, dataList.size(), 20);
    }

    protected boolean parseHoldList(PfLDR<List<VPfHoldItem>> response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        List<VPfHoldItem> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
            return result.size() >= 20;
        }
        // A null payload adds nothing and stops paging.
        return false;
    }
}

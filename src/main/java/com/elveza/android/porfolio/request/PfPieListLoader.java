/*
 * Fetches a portfolio's pie breakdown in one request with no follow-up pages; each response
 * replaces the list contents.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfPieListLoader extends ListRequest {
    private String pfId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parsePieList((PfLDR) response, isFirstInit);
    }

    public PfPieListLoader(String pfId, ModelCallback callback) {
        super(false, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createPieRequest(pfId);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean parsePieList(PfLDR<List<PfPieInfo>> response, boolean isFirstInit) {
        // The list is cleared on every response, not only the first, so a null payload leaves it
        // empty.
        dataList.clear();

        List<PfPieInfo> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
        }
        // Always false, because buildMoreRequest returns null and there is nothing more to fetch.
        return false;
    }
}

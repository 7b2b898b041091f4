/*
 * Pages through a portfolio's holding rows, pageSize per call, with a zero-based offset. setPfId
 * must be called before a request is built. Unlike most paged loaders here, the payload is cast to
 * PfDR, not PfLDR.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class HoldItemLoader extends ListRequest {
    private final int pageSize = 20;
    private String pfId;

    public HoldItemLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setPfId(String pfId) {
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getHoldItems(pfId, 0, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // With 20 rows held, the next offset is 20.
        return PfRequestFactory.getInstance().getHoldItems(pfId, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseHoldItems((PfDR<List<RPfHoldItem>>) data, isRefresh);
    }

    protected boolean parseHoldItems(PfDR<List<RPfHoldItem>> dr, boolean isRefresh) {
        List<RPfHoldItem> data = dr.getData();
        if (isRefresh) {
            dataList.clear();
        }
        if (data != null) {
            dataList.addAll(data);
            // A short page or null data gives false.
            return data.size() >= pageSize;
        }
        return false;
    }
}

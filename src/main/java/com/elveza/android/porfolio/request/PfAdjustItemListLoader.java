/*
 * Pages through the adjustment items of one portfolio. buildRequest asks from offset 0 and
 * buildMoreRequest continues from the number of items already held. parseAdjustList appends each
 * page to dataList and reports whether more may follow.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfAdjustItemListLoader extends ListRequest {
    private String pfId;
    /**
     * Page size sent with every request and also used as the full-page threshold; change it with
     * setPageSize before loading.
     */
    private int pageSize = 40;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseAdjustList((PfLDR) response, isFirstInit);
    }

    public PfAdjustItemListLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createAdjustItemListRequest(pfId, 0, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The offset equals the items loaded so far, so after two full pages of 40 the next
        // request starts at 80.
        return PfRequestFactory.getInstance().createAdjustItemListRequest(pfId, dataList.size(), pageSize);
    }

    protected boolean parseAdjustList(PfLDR<List<PfAdjustItem>> response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        List<PfAdjustItem> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
            // A full page, e.g. 40 of 40, reports more data; 39 or fewer ends paging, as does a
            // null payload.
            return result.size() >= pageSize;
        }
        return false;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }
}

/*
 * Pages through items related to a portfolio under a given related type, twenty per request.
 * setParams must be called first, and each page is appended until a response shorter than twenty
 * rows ends paging.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfRelatedItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfRelatedListLoader extends ListRequest {
    private String pfId;
    private String relatedType;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseRelatedList((PfLDR) response, isFirstInit);
    }

    public PfRelatedListLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setParams(String pfId, String relatedType) {
        this.pfId = pfId;
        this.relatedType = relatedType;
    }

    @Override
    protected EMRequest buildRequest() {
        // The first page always starts at offset 0 with the current parameters.
        return PfRequestFactory.getInstance().createRelatedListRequest(pfId, relatedType, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Continues where the list ends: after 40 loaded rows, the next request asks from offset
        // 40.
        return PfRequestFactory.getInstance().createRelatedListRequest(pfId, relatedType, dataList.size(), 20);
    }

    protected boolean parseRelatedList(PfLDR<List<PfRelatedItem>> response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        List<PfRelatedItem> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
            // Exactly 20 rows still reports more, so a final page that is exactly full costs one
            // extra request that returns fewer rows.
            return result.size() >= 20;
        }
        return false;
    }
}

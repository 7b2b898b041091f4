/*
 * Loads a portfolio's adjustment records from a start day in pages of 10, and setParams must
 * supply the id and day before the first request. On a non-empty first page the parsed list gets a
 * null entry at index 0, ahead of the records.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfAdjustListLoader extends ListRequest {
    private String portfolioId;
    private String startDate;
    private final int pageSize = 10;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseAdjustResult((PfDR) response, isFirstInit);
    }

    public PfAdjustListLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setParams(String pfId, String day) {
        this.portfolioId = pfId;
        this.startDate = day;
    }

    @Override
    protected EMRequest buildRequest() {
        // The first page starts at 1, while later pages use dataList.size(), which counts the
        // leading null. After a first page of 10 the list holds 11 entries and the next request
        // starts at 11.
        return PfRequestFactory.getInstance().createAdjustListRequest(portfolioId, startDate, 1, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return PfRequestFactory.getInstance().createAdjustListRequest(portfolioId, startDate, dataList.size(), pageSize);
    }

    protected boolean parseAdjustResult(PfDR<List<CPfAdjustItem>> response, boolean isFirstInit) {
        List<CPfAdjustItem> result = response.getData();
        // A null payload leaves dataList untouched, even on a first load.
        if (result == null)
            return false;

        if (isFirstInit) {
            dataList.clear();
            if (result.size() != 0) {
                dataList.add(0, null);
            }
        }

        dataList.addAll(result);

        // Fewer than 10 rows in a page ends paging.
        return result.size() >= pageSize;
    }
}

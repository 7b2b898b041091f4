/*
 * Fetches the date ranges for one portfolio code as a single, unpaged list. buildRequest passes
 * the code stored by setPortfolioCode to PfRequestFactory, so that setter must run before the
 * request is built. fillListData casts the reply and copies its items into the inherited dataList,
 * replacing what it held.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * Description: 调仓时间范围请求
 */
public class AdjustDateRangeLoader extends ListRequest {
    /**
     * Null until setPortfolioCode is called, and passed to the factory as it stands.
     */
    private String portfolioCode;

    public AdjustDateRangeLoader(ModelCallback callback) {
        super(false, callback);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillDateRanges((PfDR) data, isRefresh);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestAdjustDateRange(portfolioCode);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // This list is not paged, so no next-page request can be built.
        return null;
    }

    /**
     * Clears dataList on every reply, refresh or not, so the list mirrors only the last reply and
     * a null payload leaves it empty. Always returns false, so the list never reports a further
     * page.
     */
    protected boolean fillDateRanges(PfDR<List<CPfAdjustDateRange>> drResp, boolean isRefresh) {
        dataList.clear();
        List<CPfAdjustDateRange> dateRanges = drResp.getData();
        if (dateRanges != null) {
            dataList.addAll(dateRanges);
        }
        return false;
    }
}

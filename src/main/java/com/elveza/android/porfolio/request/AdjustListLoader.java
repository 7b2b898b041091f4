/*
 * Pages through a portfolio's adjustment list by offset rather than page number, optionally
 * narrowed by a second code. The first request starts at offset 0. Each later request starts at
 * the current size of dataList, so the offset always equals the rows already held. The page size
 * defaults to 20 and setPageSize can change it before loading.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * Description: 调仓列表请求
 */
public class AdjustListLoader extends ListRequest {
    private String portfolioCode;
    private String secondCode;
    /**
     * Used both as the requested count and as the full-page threshold in fillAdjusts.
     */
    private int pageSize = 20;

    /**
     * Leaves secondCode null unless setSecondCode is called later.
     */
    public AdjustListLoader(String portfolioCode, ModelCallback callback) {
        super(false, callback);
        this.portfolioCode = portfolioCode;
    }

    public AdjustListLoader(String portfolioCode, String secondCode, ModelCallback callback) {
        super(true, callback);
        this.portfolioCode = portfolioCode;
        this.secondCode = secondCode;
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillAdjusts((PfLDR) data, isRefresh);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestAdjustList(portfolioCode, secondCode, 0, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // After two full pages of 20, the next request starts at offset 40.
        return PfRequestFactory.getInstance().requestAdjustList(portfolioCode, secondCode, dataList.size(), pageSize);
    }

    /**
     * A refresh replaces the list; later pages append. Returns true only when at least pageSize
     * items arrived. Null data adds nothing and returns false.
     */
    protected boolean fillAdjusts(PfLDR<List<PfAdjustItem>> ldResp, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfAdjustItem> adjusts = ldResp.getData();
        if (adjusts != null) {
            dataList.addAll(adjusts);
            return adjusts.size() >= pageSize;
        }
        return false;
    }


    public void setSecondCode(String secondCode) {
        this.secondCode = secondCode;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

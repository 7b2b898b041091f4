/*
 * Queries fund holdings for one account on one trade date in a single request. Both values are
 * fixed at construction, and the callback receives a list of VPfHoldFundInfo.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * 基金持仓查询
 */
public class PfHoldFundRequest extends BaseRequest<PfLDR<List<VPfHoldFundInfo>>> {
    /**
     * The account and trade date are forwarded unchanged to the request factory each time
     * buildRequest runs.
     */
    private String accountId;
    private String tradeDate;

    public PfHoldFundRequest(String accountId, String tradeDate, RequestCallback<PfLDR<List<VPfHoldFundInfo>>> callback) {
        super(callback);
        this.accountId = accountId;
        this.tradeDate = tradeDate;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createHoldFundRequest(this.accountId, this.tradeDate);
    }
}

/*
 * Requests a single PfDR<VPfMaxBuy> from a stock code, market, price and amount, all held as
 * strings and passed through unchanged. setParams must be called first, or the request is built
 * with null values. Calling it again replaces all four values for the next build.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.base.PfDR;

public class MaxBuyLoader extends BaseRequest<PfDR<VPfMaxBuy>> {
    private String code;
    private String market;
    private String price;
    private String amount;

    public MaxBuyLoader(RequestCallback<PfDR<VPfMaxBuy>> callback) {
        super(callback);
    }

    public void setParams(String code, String market, String price, String amount) {
        this.code = code;
        this.market = market;
        this.price = price;
        this.amount = amount;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getMaxBuy(code, market, price, amount);
    }
}

/*
 * Submits an order for a portfolio. setOrderParams stores six strings: portfolio code, stock code,
 * price, quantity, direction and order type. buildRequest forwards them to the factory in the same
 * order, and the reply arrives as a PfDR wrapping a PfOrder.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Description: 订单请求
 */
public class OrderSubmitLoader extends BaseRequest<PfDR<PfOrder>> {
    private String portfolioCode;
    private String stockCode;
    private String price;
    private String quantity;
    private String direction;
    private String orderType;

    public OrderSubmitLoader(RequestCallback<PfDR<PfOrder>> callback) {
        super(callback);
    }

    /**
     * No validation or conversion happens here. If this is not called before the request is built,
     * every field is sent as null.
     */
    public void setOrderParams(String portfolioCode, String stockCode, String price, String quantity, String direction, String orderType) {
        this.portfolioCode = portfolioCode;
        this.stockCode = stockCode;
        this.price = price;
        this.quantity = quantity;
        this.direction = direction;
        this.orderType = orderType;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().submitOrder(portfolioCode, stockCode, price, quantity, direction, orderType);
    }
}

/*
 * Builds a query request from the base parameters plus one order id, with Type set to 210.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class OrderQueryRequest extends BaseRequest{

    private String orderId;//委托编号

    public OrderQueryRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "", orderId);
        map.put("Type","210");
        return map;
    }
}

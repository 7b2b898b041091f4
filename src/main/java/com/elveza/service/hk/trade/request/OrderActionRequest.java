package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 改单(F4101)
 */
public class OrderActionRequest extends BaseRequest {

    private String accountId;//资金账号
    private String entrustNo;//委托编号
    private String price;//委托价格
    private String quantity;//委托数量
    private String orderType;//订单类型
    private String securityCode;//证券代码

    public OrderActionRequest(String accountId, String entrustNo, String price, String quantity, String orderType, String securityCode) {
        this.accountId = accountId;
        this.entrustNo = entrustNo;
        this.price = price;
        this.quantity = quantity;
        this.orderType = orderType;
        this.securityCode = securityCode;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "AccountId", accountId);
        putParam(map, "EntrustNo", entrustNo);
        putParam(map, "Price", price);
        putParam(map, "Quantity", quantity);
        putParam(map, "OrderType", orderType);
        putParam(map, "StockCode", securityCode);
        map.put("Type", "4101");
        return map;
    }
}

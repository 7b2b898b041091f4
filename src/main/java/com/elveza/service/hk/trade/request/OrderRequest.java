package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 委托下单/改单(F4101)
 */
public class OrderRequest extends BaseRequest {

    private String accountId;//资金账号或买卖方向
    private String entrustNo;//委托编号
    private String price;//委托价格
    private String quantity;//委托数量
    private String entrustType;//委托类型
    private String orderType;//订单类型
    private String securityCode;//证券代码

    public OrderRequest(String accountId, String entrustNo, String price, String quantity, String entrustType, String orderType, String securityCode) {
        this.accountId = accountId;
        this.entrustNo = entrustNo;
        this.price = price;
        this.quantity = quantity;
        this.entrustType = entrustType;
        this.orderType = orderType;
        this.securityCode = securityCode;
    }

    public OrderRequest(String accountId, String entrustNo, String price, String quantity, String orderType, String securityCode) {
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
        putParam(map, "EntrustType", entrustType);
        putParam(map, "OrderType", orderType);
        putParam(map, "StockCode", securityCode);
        map.put("Type", "4101");
        return map;
    }
}

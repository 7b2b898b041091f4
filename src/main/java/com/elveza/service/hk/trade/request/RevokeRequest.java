package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 撤单(F4102)
 */
public class RevokeRequest extends BaseRequest {

    private String fundId;//资金账号
    private String entrustNo;//委托编号
    private String price;//委托价格
    private String quantity;//委托数量
    private String entrustType;//委托类型
    private String securityCode;//证券代码

    public RevokeRequest(String fundId, String entrustNo, String price, String quantity, String entrustType, String securityCode) {
        this.fundId = fundId;
        this.entrustNo = entrustNo;
        this.price = price;
        this.quantity = quantity;
        this.entrustType = entrustType;
        this.securityCode = securityCode;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "EntrustNo", entrustNo);
        putParam(map, "Price", price);
        putParam(map, "Quantity", quantity);
        putParam(map, "EntrustType", entrustType);
        putParam(map, "StockCode", securityCode);
        map.put("Type", "4102");
        return map;
    }
}

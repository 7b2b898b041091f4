package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 证券信息查询(F4214)
 */
public class StockInfoRequest extends BaseRequest {

    private String securityMarket;//市场
    private String securityCode;//证券代码

    public StockInfoRequest(String securityMarket, String securityCode) {
        this.securityMarket = securityMarket;
        this.securityCode = securityCode;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "Market", securityMarket);
        putParam(map, "StockCode", securityCode);
        map.put("Type", "4214");
        return map;
    }
}

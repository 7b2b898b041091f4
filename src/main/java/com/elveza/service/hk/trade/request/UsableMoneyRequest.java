package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 可用资金查询(F4302A)
 */
public class UsableMoneyRequest extends BaseRequest {

    private String fundId;//资金账号
    private String securityCode;//证券代码

    public UsableMoneyRequest(String fundId, String securityCode) {
        this.fundId = fundId;
        this.securityCode = securityCode;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "StockCode", securityCode);
        map.put("Type", "4302");
        return map;
    }
}

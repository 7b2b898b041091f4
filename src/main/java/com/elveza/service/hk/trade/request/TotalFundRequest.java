package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 总资产查询(H4303), 按币种
 */
public class TotalFundRequest extends BaseRequest {

    private String fundId;//资金账号
    private String currencyId;//币种

    public TotalFundRequest(String fundId, String currencyId) {
        this.fundId = fundId;
        this.currencyId = currencyId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "CurrencyId", currencyId);
        map.put("Type", "4303");
        return map;
    }
}

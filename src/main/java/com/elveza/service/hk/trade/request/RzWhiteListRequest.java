package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 融资白名单查询(M900)
 */
public class RzWhiteListRequest extends BaseRequest {

    private String fundId;//资金账号

    public RzWhiteListRequest(String fundId) {
        this.fundId = fundId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        map.put("Type", "900");
        return map;
    }
}

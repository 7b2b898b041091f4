package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 总资产与盈亏信息查询(H4303)
 */
public class AccountInfoRequest extends BaseRequest {

    private String fundId;//资金账号
    private String navigatorId;//导航页标识

    public AccountInfoRequest(String fundId, String navigatorId) {
        this.fundId = fundId;
        this.navigatorId = navigatorId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "NavigatorId", navigatorId);
        map.put("Type", "4303");
        return map;
    }
}

package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 当日委托查询(F4201C)
 */
public class DailyEntrustRequest extends BaseRequest {

    private String queryType;//查询类别
    private String securityCode;//证券代码
    private String fundId;//资金账号
    private String accountId;//交易账号
    private String pageSize;//每页条数
    private String pageIndex;//页码

    public DailyEntrustRequest(String queryType, String securityCode, String fundId, String accountId, String pageSize, String pageIndex) {
        this.queryType = queryType;
        this.securityCode = securityCode;
        this.fundId = fundId;
        this.accountId = accountId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "QueryType", queryType);
        putParam(map, "StockCode", securityCode);
        putParam(map, "FundId", fundId);
        putParam(map, "AccountId", accountId);
        putParam(map, "PageSize", pageSize);
        putParam(map, "PageIndex", pageIndex);
        map.put("Type", "4201");
        return map;
    }
}

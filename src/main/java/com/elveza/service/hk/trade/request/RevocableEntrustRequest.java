package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 可撤委托查询(F4205)
 */
public class RevocableEntrustRequest extends BaseRequest {

    private String fundId;//资金账号
    private String accountId;//交易账号
    private String securityCode;//证券代码
    private String queryType;//查询类别
    private String pageSize;//每页条数
    private String pageIndex;//页码

    public RevocableEntrustRequest(String fundId, String accountId, String securityCode, String queryType, String pageSize, String pageIndex) {
        this.fundId = fundId;
        this.accountId = accountId;
        this.securityCode = securityCode;
        this.queryType = queryType;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "AccountId", accountId);
        putParam(map, "StockCode", securityCode);
        putParam(map, "QueryType", queryType);
        putParam(map, "PageSize", pageSize);
        putParam(map, "PageIndex", pageIndex);
        map.put("Type", "4205");
        return map;
    }
}

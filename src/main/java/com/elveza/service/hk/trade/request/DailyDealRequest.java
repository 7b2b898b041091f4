package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 当日成交查询(F4209)
 */
public class DailyDealRequest extends BaseRequest {

    private String fundId;//资金账号
    private String securityCode;//证券代码
    private String queryType;//查询类别
    private String pageSize;//每页条数
    private String pageIndex;//页码

    public DailyDealRequest(String fundId, String securityCode, String queryType, String pageSize, String pageIndex) {
        this.fundId = fundId;
        this.securityCode = securityCode;
        this.queryType = queryType;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "StockCode", securityCode);
        putParam(map, "QueryType", queryType);
        putParam(map, "PageSize", pageSize);
        putParam(map, "PageIndex", pageIndex);
        map.put("Type", "4209");
        return map;
    }
}

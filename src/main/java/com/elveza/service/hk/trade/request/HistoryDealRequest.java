package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 历史成交查询(F4208)
 */
public class HistoryDealRequest extends BaseRequest {

    private String fundId;//资金账号
    private String queryType;//查询类别
    private String pageSize;//每页条数
    private String position;//定位串
    private String startDate;//起始日期
    private String endDate;//终止日期
    private String sortType;//排序方式

    public HistoryDealRequest(String fundId, String queryType, String pageSize, String position, String startDate, String endDate, String sortType) {
        this.fundId = fundId;
        this.queryType = queryType;
        this.pageSize = pageSize;
        this.position = position;
        this.startDate = startDate;
        this.endDate = endDate;
        this.sortType = sortType;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "QueryType", queryType);
        putParam(map, "PageSize", pageSize);
        putParam(map, "Position", position);
        putParam(map, "StartDate", startDate);
        putParam(map, "EndDate", endDate);
        putParam(map, "SortType", sortType);
        map.put("Type", "4208");
        return map;
    }
}

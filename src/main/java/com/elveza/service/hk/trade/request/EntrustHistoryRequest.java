package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 历史委托查询(F4202)
 */
public class EntrustHistoryRequest extends BaseRequest {

    private String queryType;//查询类别
    private String pageSize;//每页条数
    private String position;//定位串
    private String startDate;//起始日期
    private String endDate;//终止日期

    public EntrustHistoryRequest(String queryType, String pageSize, String position, String startDate, String endDate) {
        this.queryType = queryType;
        this.pageSize = pageSize;
        this.position = position;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "QueryType", queryType);
        putParam(map, "PageSize", pageSize);
        putParam(map, "Position", position);
        putParam(map, "StartDate", startDate);
        putParam(map, "EndDate", endDate);
        map.put("Type", "4202");
        return map;
    }
}

package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 持仓查询(F4204)
 */
public class PositionRequest extends BaseRequest {

    private String fundId;//资金账号
    private String pageSize;//每页条数
    private String pageIndex;//页码

    public PositionRequest() {
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "FundId", fundId);
        putParam(map, "PageSize", pageSize);
        putParam(map, "PageIndex", pageIndex);
        map.put("Type", "4204");
        return map;
    }
}

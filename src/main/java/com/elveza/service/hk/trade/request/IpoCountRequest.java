package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 新股认购数量查询(F4501B)
 */
public class IpoCountRequest extends BaseRequest {

    public IpoCountRequest() {
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        map.put("Type", "4501");
        return map;
    }
}

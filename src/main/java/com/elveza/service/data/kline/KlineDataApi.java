package com.elveza.service.data.kline;

import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.bean.QuanXiResp;
import com.elveza.service.bean.RZRQHistoryResp;

import java.util.Map;

/**
 * K线页面的 http 接口: 权息、融资融券历史、多空投票. Each caller passes the full URL from config.
 */
public interface KlineDataApi {

    @c.b.f(a = "{http}")
    c.b_2<QuanXiResp> getQuanXi(@c.b.s(a = "http", b = true) String http, @c.b.u Map<String, String> params);

    @c.b.f(a = "{http}")
    c.b_2<RZRQHistoryResp> getRzrqHistory(@c.b.s(a = "http", b = true) String http, @c.b.u Map<String, String> params);

    @c.b.f(a = "{http}")
    c.b_2<BullishBearishResp> getBullishBearish(@c.b.s(a = "http", b = true) String http, @c.b.u Map<String, String> params);

    @c.b.f(a = "{http}")
    c.b_2<BullishBearishWriteResp> setBullishBearish(@c.b.s(a = "http", b = true) String http, @c.b.u Map<String, String> params);
}

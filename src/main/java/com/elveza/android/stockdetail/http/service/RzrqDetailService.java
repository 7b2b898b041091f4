package com.elveza.android.stockdetail.http.service;

import c.b.f;
import c.b.s;
import c.b.u;

import com.elveza.android.stockdetail.http.bean.HKUSRzrqDetailResp;
import com.elveza.android.stockdetail.http.bean.RzrqDetailResp;

import java.util.Map;

/**
 * <融资融券Service定义类>
 */
public interface RzrqDetailService {
    @f(a = "{baseUrl}/api/Stock/RzrqDetail")
    c.b_2<RzrqDetailResp> getRzrqDetail(@s(a = "baseUrl", b = true) String baseUrl,
                                        @u Map<String, String> params);

    @f(a = "{baseUrl}/api/Stock/HKRzrqCodeList")
    c.b_2<HKUSRzrqDetailResp> getHkRzrqCodeList(@s(a = "baseUrl", b = true) String baseUrl,
                                                @u Map<String, String> params);
}

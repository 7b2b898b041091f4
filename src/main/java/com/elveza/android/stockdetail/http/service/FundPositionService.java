package com.elveza.android.stockdetail.http.service;

import c.b.f;
import c.b.s;
import c.b.u;

import com.elveza.android.stockdetail.http.bean.PositionResp;

import java.util.Map;

/**
 * <基金持仓Service>
 */
public interface FundPositionService {
    @f(a = "{url}")
    c.b_2<PositionResp> getByUrl(@s(a = "url", b = true) String url,
                                 @u Map<String, String> params);
}

package com.elveza.android.stockdetail.http.api;

import c.b.o;
import c.b.s;

import com.elveza.android.stockdetail.http.bean.BaseListResp;
import com.elveza.android.stockdetail.http.bean.HttpBaseResponse;
import com.elveza.android.stockdetail.http.bean.NewSanBanDealInfo;

import java.util.Map;

/**
 * <交易数据服务api>
 *
 */

public interface DealInfoService {

    @o(a = "{baseUrl}/infoService")
    c.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> postInfo(@s(a = "baseUrl", b = true) String baseUrl, @c.b.a_2 Map<String, Object> params);
}

package com.elveza.service.trade.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 交易页的证券代码搜索 (行情切换地址 + "search"), 回复为 JSON 数组文本
 */
public interface TradeSearchService {

    @GET
    Call<String> search(@Url String url, @QueryMap Map<String, Object> params);
}

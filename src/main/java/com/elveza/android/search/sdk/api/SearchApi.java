package com.elveza.android.search.sdk.api;

import android.support.annotation.NonNull;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.search.sdk.bean.CustomSearchParams;
import com.elveza.android.search.sdk.bean.OperationType;
import com.elveza.android.search.sdk.bean.PassportSearchParams;
import com.elveza.android.search.sdk.bean.SearchParams;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.sdk.bean.StockSearchParams;

import java.util.Map;

/**
 * 搜索接口 (/search, /hot/search, /operation)
 */

public interface SearchApi {

    /**
     * 首页搜索历史与热门
     */
    EMRequest searchWithParams(String keyword, Map<SearchType, SearchParams> params, @NonNull SearchCallback callback);

    /**
     * 首页搜索 - 指定类型
     */
    EMRequest searchWithStockParams(String keyword, SearchType type, StockSearchParams params, @NonNull SearchCallback callback);

    /**
     * 首页搜索 - 通行证
     */
    EMRequest searchPassport(String keyword, PassportSearchParams params, @NonNull SearchCallback callback);

    /**
     * 首页搜索 - 自定义参数
     */
    EMRequest searchWithCustom(String keyword, SearchType type, CustomSearchParams params, @NonNull SearchCallback callback);

    /**
     * 搜索操作
     */
    EMRequest operate(Map<OperationType, SearchParams> params, @NonNull SearchCallback callback);

}

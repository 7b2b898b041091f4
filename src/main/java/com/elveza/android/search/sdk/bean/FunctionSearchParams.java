package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Page of the feature (function) search; sent as the value for its SearchType key.
 */
public class FunctionSearchParams implements SearchParams {

    /**
     * 页码
     */
    @SerializedName("pageIndex")
    private int pageIndex;

    /**
     * 每个页面的条数
     */
    @SerializedName("pageSize")
    private int pageSize;

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

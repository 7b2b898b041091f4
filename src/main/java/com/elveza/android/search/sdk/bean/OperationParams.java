package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Page of one search-home list (hot words, hot spots, hot stocks, funds); sent as the value for
 * its OperationType key.
 */
public class OperationParams implements SearchParams {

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

package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Page of the mixed finance search (funds and wealth products); sent as the value for its
 * SearchType key.
 */
public class FinanceMixSearchParams implements SearchParams {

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

    @SerializedName("flag")
    private boolean flag;

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

/*
 * Paging and highlight options for one search type, sent inside the request's param map. There are
 * no getters, so the values reach the server only by Gson serialization under their SerializedName
 * keys.
 */
package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class NewsSearchParams implements SearchParams {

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

    /**
     * 关键词的前置标记
     */
    @SerializedName("preTag")
    private String preTag;

    /**
     * 关键词的后置标记
     */
    @SerializedName("postTag")
    private String postTag;

    /**
     * If never set, pageIndex and pageSize are serialized as 0.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPreTag(String preTag) {
        this.preTag = preTag;
    }

    public void setPostTag(String postTag) {
        this.postTag = postTag;
    }

}

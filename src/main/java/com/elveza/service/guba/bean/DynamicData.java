/*
 * Gson target for one response body that groups a single recent-position record with four lists,
 * and each list element is decoded through its own bean class. Nothing here fetches or combines
 * data; callers read the parts through the getters.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.service.guba.bean.qa.HotList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicData implements Serializable {
    /**
     * A single object, not a list, even though the JSON key is plural.
     */
    @SerializedName("recentPositions")
    private DynamicRecentPosition recentPosition;
    /**
     * Gson leaves any list whose key is absent or null as null rather than an empty list, so each
     * getter here can return null.
     */
    @SerializedName("hisSelfSelectedStockInfoList")
    private List<DynamicSelfStock> selfStockList;
    @SerializedName("hisHotPostInfoList")
    private List<PostArticle> hotPostList;
    @SerializedName("hisQAInfoList")
    private List<HotList> qaList;
    @SerializedName("hisCfhInfoList")
    private List<DynamicCFH> cfhList;

    public DynamicRecentPosition getRecentPosition() {
        return recentPosition;
    }

    public void setRecentPosition(DynamicRecentPosition recentPosition) {
        this.recentPosition = recentPosition;
    }

    public List<DynamicSelfStock> getSelfStockList() {
        return selfStockList;
    }

    public void setSelfStockList(List<DynamicSelfStock> selfStockList) {
        this.selfStockList = selfStockList;
    }

    public List<PostArticle> getHotPostList() {
        return hotPostList;
    }

    public void setHotPostList(List<PostArticle> hotPostList) {
        this.hotPostList = hotPostList;
    }

    public List<HotList> getQaList() {
        return qaList;
    }

    public void setQaList(List<HotList> qaList) {
        this.qaList = qaList;
    }

    public List<DynamicCFH> getCfhList() {
        return cfhList;
    }

    public void setCfhList(List<DynamicCFH> cfhList) {
        this.cfhList = cfhList;
    }
}

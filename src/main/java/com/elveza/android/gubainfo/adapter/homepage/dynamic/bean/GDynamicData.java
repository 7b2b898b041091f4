/*
 * Holds the sections of a user's dynamic feed: one recent-position record and lists of
 * self-selected stocks, hot posts, QA entries and CFH articles. Its element types are the classes
 * that UserHomeDynamicHomeAdapter.getViewType maps to row types. Its accessors only store and
 * return the references, and any field may be null.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.service.guba.bean.DynamicCFH;
import com.elveza.service.guba.bean.DynamicRecentPosition;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.qa.HotList;

import java.util.List;

public class GDynamicData {

    /**
     * Unlike the other sections, this one is a single object rather than a list.
     */
    private DynamicRecentPosition recentPosition;
    private List<DynamicSelfStock> selfStockList;
    private List<GInfoData> hotPostList;
    private List<HotList> qaList;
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

    public List<GInfoData> getHotPostList() {
        return hotPostList;
    }

    public void setHotPostList(List<GInfoData> hotPostList) {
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

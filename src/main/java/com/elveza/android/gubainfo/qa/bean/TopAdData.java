package com.elveza.android.gubainfo.qa.bean;

import com.elveza.android.ad.AdEntry;

import java.util.List;

/**
 * 问答列表顶部的轮播广告
 */
public class TopAdData {

    private final List<AdEntry> adList;

    public TopAdData(List<AdEntry> adList) {
        this.adList = adList;
    }

    public List<AdEntry> getAdList() {
        return adList;
    }
}

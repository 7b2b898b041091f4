package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 热门问答的数据部分: 问答列表(键 "HotList") 和分页
 */
public class QAHotData implements Serializable {
    @SerializedName("HotList")
    private List<HotList> hotLists;
    @SerializedName("Page")
    private Page page;

    public List<HotList> getHotLists() {
        return hotLists;
    }

    public Page getPage() {
        return page;
    }
}

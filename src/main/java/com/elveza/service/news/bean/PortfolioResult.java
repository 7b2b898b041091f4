package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 组合动态消息列表：info 为 "succeed" 表示成功
 */
public class PortfolioResult implements Serializable {
    @SerializedName("info")
    private String info;
    @SerializedName("pageCount")
    private int pageCount;
    @SerializedName("datas")
    private List<PortfolioData> datas;

    public String getInfo() {
        return info;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<PortfolioData> getDatas() {
        return datas;
    }
}

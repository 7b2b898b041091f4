package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 组合动态的内容：组合、调仓类型（style）、成交时间和股票
 */
public class PortfolioMessage implements Serializable {
    @SerializedName("portfolioId")
    private String portfolioId;
    @SerializedName("portfolioName")
    private String portfolioName;
    @SerializedName("zhUID")
    private String zhUID;
    @SerializedName("style")
    private String style;
    @SerializedName("dealTime")
    private String dealTime;
    @SerializedName("stockName")
    private String stockName;
    @SerializedName("stockCode")
    private String stockCode;
    @SerializedName("price")
    private String price;
    /** 操作(买入、卖出等) */
    private String operate;

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getZhUID() {
        return zhUID;
    }

    public String getStyle() {
        return style;
    }

    public String getDealTime() {
        return dealTime;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getPrice() {
        return price;
    }

    public String getOperate() {
        return operate;
    }
}

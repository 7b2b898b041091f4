package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 股吧列表中的一项
 */
public class GubaListData implements Serializable {

    public String stockType;
    public String stockCode;
    public String stockName;
    public String stockMarket;
    public String stockbarQuote;
    public String stockbarExchange;
    public int stockbarCategory;
    public String fansCount;
    public String postCount;
    public String soDescription;
    public boolean isStockFollowing;
}

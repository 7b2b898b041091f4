package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 股吧热门股票榜：rc 为 1 表示成功，stockList 为上榜股票。
 */
public class GbHotStock implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("stock_list")
    private List<HotStock> stockList;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<HotStock> getStockList() {
        return stockList;
    }
}

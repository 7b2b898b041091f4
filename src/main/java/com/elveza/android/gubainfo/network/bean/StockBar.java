package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 吧搜索结果中的一个吧
 */
public class StockBar implements Serializable {

    private String code;
    private String name;
    private int type;
    private String fansCount;
    private String postCount;
    private String stockbaSearchType;

    public static StockBar parseData(JSONObject json) {
        StockBar bar = new StockBar();
        bar.code = json.optString("stockbar_code");
        bar.name = json.optString("stockbar_name");
        bar.type = json.optInt("stockbar_type");
        bar.fansCount = json.optString("stockbar_fans_count");
        bar.postCount = json.optString("stockbar_post_count");
        bar.stockbaSearchType = json.optString("stockbar_search_type");
        return bar;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getPostCount() {
        return postCount;
    }

    /**
     * 吧的分类名称，如 "公司"、"主题"、"沪市"
     */
    public String getStockbaSearchType() {
        return stockbaSearchType;
    }
}

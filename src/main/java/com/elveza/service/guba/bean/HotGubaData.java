package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 热门股吧列表中的一个吧：类型、代码、名称、市场、是否可加自选（quote 1）、交易所和帖子数
 */
public class HotGubaData implements Serializable {
    @SerializedName("stockbar_type")
    private String type;
    @SerializedName("stockbar_code")
    private String code;
    @SerializedName("stockbar_name")
    private String name;
    @SerializedName("stockbar_market")
    private String market;
    @SerializedName("stockbar_quote")
    private int quote;
    @SerializedName("stockbar_exchange")
    private int exchange;
    @SerializedName("stockbar_postcount")
    private int postCount;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMarket() {
        return market;
    }

    public int getQuote() {
        return quote;
    }

    public int getExchange() {
        return exchange;
    }

    public int getPostCount() {
        return postCount;
    }
}

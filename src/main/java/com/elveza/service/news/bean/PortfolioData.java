package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 一条组合动态：时间和消息内容
 */
public class PortfolioData implements Serializable {
    @SerializedName("time")
    private String time;
    @SerializedName("message")
    private PortfolioMessage message;

    public String getTime() {
        return time;
    }

    public PortfolioMessage getMessage() {
        return message;
    }
}

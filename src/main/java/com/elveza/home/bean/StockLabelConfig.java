package com.elveza.home.bean;

/**
 * 个股行情页的标签配置：标签名、显示内容（"TIME" 表示显示时间）与跳转地址
 */
public class StockLabelConfig {
    private String title;
    private String content;
    private String jumpurl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getJumpurl() {
        return jumpurl;
    }
}

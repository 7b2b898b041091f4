package com.elveza.service.mynews.bean.selfmsg;

import java.io.Serializable;

/**
 * 自选股消息的内容
 */
public class SelfMsgValue implements Serializable {
    private String stockCode;
    private String stockName;
    private String stockBarId;
    private String infoCode;
    private String showTime;
    private String content;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockBarId() {
        return stockBarId;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getContent() {
        return content;
    }
}

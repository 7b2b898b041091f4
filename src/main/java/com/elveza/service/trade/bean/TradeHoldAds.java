package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 持仓页广告的返回：Status 为 0 表示成功，Result 为广告内容。
 */
public class TradeHoldAds implements Serializable {
    public int Status;
    public String Message;
    public TradeHoldAdsBean Result;
}

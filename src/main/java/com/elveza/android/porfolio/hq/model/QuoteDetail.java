package com.elveza.android.porfolio.hq.model;

/**
 * 五档盘口：买一至买五、卖一至卖五的价格和量，0 表示没有该档。
 */
public class QuoteDetail {
    public long buyPrice1;
    public long buyVolume1;
    public long buyPrice2;
    public long buyVolume2;
    public long buyPrice3;
    public long buyVolume3;
    public long buyPrice4;
    public long buyVolume4;
    public long buyPrice5;
    public long buyVolume5;
    public long sellPrice1;
    public long sellVolume1;
    public long sellPrice2;
    public long sellVolume2;
    public long sellPrice3;
    public long sellVolume3;
    public long sellPrice4;
    public long sellVolume4;
    public long sellPrice5;
    public long sellVolume5;
}

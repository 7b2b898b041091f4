package com.elveza.service.trade.bean.quote;

/**
 * 买卖十档行情：买/卖价与量（价格为放大后的整数），以及前收盘价（用于涨跌着色）
 */
public class BuySellFiveRespData {
    public long buy1;        // 买1价
    public long buy1_count;  // 买1量
    public long buy2;        // 买2价
    public long buy2_count;  // 买2量
    public long buy3;        // 买3价
    public long buy3_count;  // 买3量
    public long buy4;        // 买4价
    public long buy4_count;  // 买4量
    public long buy5;        // 买5价
    public long buy5_count;  // 买5量
    public long buy6;        // 买6价
    public long buy6_count;  // 买6量
    public long buy7;        // 买7价
    public long buy7_count;  // 买7量
    public long buy8;        // 买8价
    public long buy8_count;  // 买8量
    public long buy9;        // 买9价
    public long buy9_count;  // 买9量
    public long buy10;        // 买10价
    public long buy10_count;  // 买10量
    public long sale1;        // 卖1价
    public long sale1_count;  // 卖1量
    public long sale2;        // 卖2价
    public long sale2_count;  // 卖2量
    public long sale3;        // 卖3价
    public long sale3_count;  // 卖3量
    public long sale4;        // 卖4价
    public long sale4_count;  // 卖4量
    public long sale5;        // 卖5价
    public long sale5_count;  // 卖5量
    public long sale6;        // 卖6价
    public long sale6_count;  // 卖6量
    public long sale7;        // 卖7价
    public long sale7_count;  // 卖7量
    public long sale8;        // 卖8价
    public long sale8_count;  // 卖8量
    public long sale9;        // 卖9价
    public long sale9_count;  // 卖9量
    public long sale10;        // 卖10价
    public long sale10_count;  // 卖10量
    public long yesClosePrice;  // 前收盘
}

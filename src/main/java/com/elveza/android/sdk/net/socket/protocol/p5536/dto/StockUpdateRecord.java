package com.elveza.android.sdk.net.socket.protocol.p5536.dto;

/**
 * 一条码表(股票代码, 名称, 市场, 类型)的增量记录
 */
public class StockUpdateRecord {
    public String code;
    public String pinyin;
    public String name;
    public String noBlankName;
    public int market;
    public short type;
    public RecordFlag recordFlag;
    public long incrementId;
}

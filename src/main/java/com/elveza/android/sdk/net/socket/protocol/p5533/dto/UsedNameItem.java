package com.elveza.android.sdk.net.socket.protocol.p5533.dto;

/**
 * 一条股票曾用名的增量记录
 */
public class UsedNameItem {
    public String primaryId;
    public String code;
    public String market;
    public String pinyin;
    public String name;
    public String noBlankName;
    public int nameType;
    public RecordFlag recordFlag;
    public long incrementId;
}

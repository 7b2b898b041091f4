package com.elveza.android.trade.socket.protocol.option.model;

/**
 * 期权报文
 */
public class OptionRecord {
    public String field01;
    public String field02;
    public String field03;
    public String field04;
    public String field05;
    public String field06;
    public String field07;
    public String field08;
    public String field09;
    public String field10;
    public String field11;
    public String field12;
    public String field13;
    public String field14;
    public String field15;
    public String field16;


    // Named reads of the reserve hold reply (option7.OptionProtocol, 30046) by the columns it shares with the request.
    /** 定位串: the request's paging column, read back first */
    public String getPositionKey() {
        return field01;
    }

    /** 证券代码: the request's code filter column */
    public String getItemKey() {
        return field11;
    }

    /** 证券名称, after the code */
    public String getItemValue() {
        return field12;
    }

    /** 市场: the request's 4-character market column */
    public String getItemExtra() {
        return field05;
    }

    @Override
    public String toString() {
        return "" + field01 + "" + field02 + "" + field03 + "" + field04 + "" + field05 + ""
                + field06 + "" + field07 + "" + field08 + "" + field09 + ""
                + field10 + "" + field11 + "" + field12 + "" + field13 + "" + field14 + ""
                + field15 + "" + field16 + "";
    }
}

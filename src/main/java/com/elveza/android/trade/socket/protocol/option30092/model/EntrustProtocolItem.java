package com.elveza.android.trade.socket.protocol.option30092.model;

/**
 * 临近到期合约查询(30092)的一行, 各字段依次取自 Option30092Protocol.bodySpecs 的 7 列(AdResponseParser 填入).
 */
public class EntrustProtocolItem {
    public String valueC;
    public String valueD3;
    public String valueE3;
    public String valueF3;
    public String valueG;
    public String valueH;
    public String valueI;
}

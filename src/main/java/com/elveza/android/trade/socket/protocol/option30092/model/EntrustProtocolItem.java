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

    // Named reads of the columns the near-due list shows, by the columns' widths and order: the second
    // 32-character column is the contract name (the first the code), the first 4-character column the
    // type, the third the status, the last 32-character column the date.
    public String getContractName() {
        return valueD3;
    }

    public String getEntrustType() {
        return valueE3;
    }

    public String getStatus() {
        return valueG;
    }

    public String getEntrustDate() {
        return valueH;
    }
}

package com.elveza.android.trade.socket.protocol.fields;

/**
 * 期权委托记录(批量查询 30050 的一行). 字段名即 OptionBatchQueryProtocol 中的字段名; 与请求条件共用字段的三列
 * 以请求条件的名字称呼.
 */
public class AccountInfo2 {
    public String market;       // batchField2, 交易市场(与请求中的市场条件同一字段)
    public String batchField4;
    public String batchField5;
    public String batchField9;
    public String batchField10;
    public String batchField11;
    public String batchField12;
    public String batchField13;
    public String batchField14;
    public String batchField15;
    public String batchField16;
    public String batchField17;
    public String batchField18;
    public String batchField19;
    public String batchField20;
    public String batchField21;
    public String batchField22;
    public String batchField23;
    public String batchField24;
    public String batchField25;
    public String batchField26;
    public String batchField27;
    public String batchField28;
    public String entrustDate;  // batchField29, 委托日期(与请求中的起始日期条件同一字段)
    public String batchField30;
    public String batchField31;
    public String batchField32;
    public String batchField33;
    public String batchField34;
    public String batchField35;
    public String batchField36;
    public String batchField37;
    public String batchField38;
    public String batchField39;
    public String batchField40;
    public String batchField41;
    public String batchField42;
    public String batchField43;
    public String batchField44;
    public String batchField45;
    public String batchField46;
    public String batchField47;
    public String entrustNo;    // batchField48, 委托编号(与请求中的委托编号条件同一字段)
    public String batchField49;
    public String batchField50;
    public String batchField51;
    public String batchField52;
    public String batchField53;
    public String batchField54;
    public String batchField55;
    public String batchField56;
    public String batchField57;
    public String batchField58;
    public String batchField59;
}

package com.elveza.android.trade.socket.protocol.option2.model;

/**
 * One record of the option combo entrust reply (option2.OptionProtocol): each field holds, as
 * text, the reply column of the same name that HoldingInfoParser reads.
 */
public class ComboEntrustItem {
    public String rawField8;
    public String rawField9;
    public String rawField10;
    public String rawField6;
    public String rawField5;
    public String codeField3;
    public String codeField4;
    public String moneyField3;
    public String rawField11;
    public String rawField12;
    public String codeField5;
    public String codeField2;
    public String moneyField4;
    public String rawField13;
    public String rawField14;
    public String rawField15;
    public String moneyField1;
    public String moneyField2;
    public String gradeField1;
    public String rawField2;
    public String rawField16;
    public String rawField17;
    public String volumeField1;
    public String rawField4;
    public String rawField18;
    public String rawField19;
    public String rawField20;
    public String rawField21;
    public String rawField22;
    public String rawField23;
    public String rawField24;
    public String rawField25;
    public String rawField26;
    public String rawField27;
    public String rawField28;
    public String rawField29;
    public String rawField30;
    public String rawField31;
    public String rawField32;
    public String codeField6;
    public String codeField7;
    public String codeField8;
    public String rawField3;
    public String rawField33;
    public String rawField34;
    public String rawField35;
    public String rawField36;
    public String volumeField2;
    public String rawField37;
    public String rawField38;
    public String rawField39;
    public String rawField40;
    public String rawField7;
    public String codeField9;
    public String volumeField3;
    public String volumeField4;
    public String volumeField5;
    public String volumeField6;
    public String volumeField7;
}

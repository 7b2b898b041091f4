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

    // Named reads of the reply's columns. The reply names none of them: the columns it shares with the
    // request keep the request's meaning (rawField2 entrust number, codeField2 business type, gradeField1
    // the 8-character entrust date), the others are taken by width and order (rawField8, the first column,
    // the entrust date and time; codeField3 market, codeField5 status, codeField6 the cancel flag;
    // moneyField3/4 price and quantity; the 64-character columns the combined display texts).
    public String getEntrustTime() {
        return rawField8;
    }

    public String getDateTime() {
        return rawField8;
    }

    public String getEntrustNo() {
        return rawField2;
    }

    public String getEntrustDate() {
        return gradeField1;
    }

    public String getMarket() {
        return codeField3;
    }

    public String getBusinessType() {
        return codeField2;
    }

    public String getOrderStatus() {
        return codeField5;
    }

    public String getEntrustStatus() {
        return codeField5;
    }

    public String getOperable() {
        return codeField6;
    }

    public String getCancelFlag() {
        return codeField6;
    }

    public String getContractName() {
        return rawField11;
    }

    public String getSecurityName() {
        return rawField12;
    }

    public String getComboCode() {
        return rawField13;
    }

    public String getCombineStrategy() {
        return rawField13;
    }

    public String getComboName() {
        return rawField14;
    }

    public String getStrategyText() {
        return rawField14;
    }

    public String getEntrustTypeText() {
        return rawField15;
    }

    public String getExtraText() {
        return rawField16;
    }

    public String getPriceText() {
        return moneyField3;
    }

    public String getVolumeText() {
        return moneyField4;
    }

    public String getQuantity() {
        return moneyField4;
    }

    public String getEntrustQuantity() {
        return moneyField4;
    }

    public String getPriceVolumeText() {
        return volumeField1;
    }

    public String getCodeDateText() {
        return volumeField2;
    }
}

package com.elveza.android.trade.socket.protocol.optiongroup.model;

/**
 * One record of the option daily entrust reply (OptionGroupRequest.bodyFieldSet), filled by
 * OptionPacketCodec: each fieldNN holds the reply field fieldKeyNN as text.
 */
public class OptionGroupResult {
    public String field02;
    public String field04;
    public String field05;
    public String field06;
    public String field07;
    public String field08;
    public String field09;
    public String field10;
    public String field11;
    public String field13;
    public String field14;
    public String field15;
    public String field16;
    public String field17;
    public String field18;
    public String field19;
    public String field20;
    public String field21;
    public String field22;
    public String field23;
    public String field24;
    public String field25;
    public String field26;
    public String field27;
    public String field28;
    public String field29;
    public String field30;
    public String field31;
    public String field32;
    public String field33;
    public String field34;
    public String field35;
    public String field36;
    public String field37;
    public String field38;
    public String field39;
    public String field40;
    public String field41;
    public String field42;
    public String field43;
    public String field44;
    public String field45;
    public String field46;
    public String field47;
    public String field48;
    public String field49;
    public String field50;
    public String field51;
    public String field52;
    public String field53;
    public String field54;
    public String field55;
    public String field56;
    public String field57;
    public String field58;

    // Named reads of the reply's columns. The reply names none of them: the columns it shares with the
    // request keep the request's meaning (field02 market, field11 the 8-character date, field09/field10 the
    // 16-character amounts), the others are taken by width and order (field17/field18/field22 the 4-character
    // business type, state and action flag; field19/field23 the 16-character quantities).
    public String getMarket() {
        return field02;
    }

    public String getEntrustDate() {
        return field11;
    }

    public String getDateTime() {
        return field13;
    }

    public String getContractText() {
        return field14;
    }

    public String getBusinessType() {
        return field17;
    }

    public String getState() {
        return field18;
    }

    public String getHoldAmount() {
        return field19;
    }

    public String getFeeAmount() {
        return field20;
    }

    public String getActionEnabledFlag() {
        return field22;
    }

    public String getAvailableAmount() {
        return field23;
    }

    public String getEntrustNo() {
        return field24;
    }

    public String getGrossAmount() {
        return field09;
    }

    public String getCostAmount() {
        return field10;
    }
}

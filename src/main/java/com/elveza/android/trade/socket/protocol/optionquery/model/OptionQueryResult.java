package com.elveza.android.trade.socket.protocol.optionquery.model;

import java.io.Serializable;

/**
 * One reply row of the option queries. Two replies share this row type: the entrust query
 * (optionquery2.OptionQueryProtocol, read by OptionQueryCodec) fills the entrust fields, and the
 * fund query (optionquery3.OptionQueryRequest, read by OptionQueryResultParser) fills the fund
 * fields; the fields of the other reply stay null.
 */
public class OptionQueryResult implements Serializable {
    // entrust row
    public String entrustDate;
    public String entrustTime;
    public String fundAccount;
    public String holderAccount;
    public String contractCode;
    public String contractName;
    public String entrustNo;
    public String entrustSide;
    public String market;
    public String entrustPrice;
    public String entrustVolume;
    public String dealVolume;
    public String dealAmount;
    public String dealPrice;
    public String cancelVolume;
    public String frozenAmount;
    public String underlyingCode;
    public String status;
    public String openClose;
    public String statusName;
    public String message;
    public String currency;

    // fund row
    public String fund;
    public String available;
    public String frozen;
    public String margin;
    public String profit;
    public String cost;
    public String holding;
    public String position;
    public String stockCode;
    public String settle;
    public String clearing;
    public String netting;
    public String fee;
    public String tax;
    public String rate;
    public String limit;
    public String balance;
    public String date;
    public String pending;
    public String contract;

    // The entrust row's status and message, as the order screens read them.
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

package com.elveza.android.trade.socket.protocol.optionquery.model;

/**
 * One reply row of the option quantity query (30013, optionquery4.OptionQuery), filled by
 * OptionQueryItemParser. count is the largest quantity that can be entrusted.
 */
public class OptionQueryItem {
    public String code;
    public String exchange;
    public String name;
    public String direction;
    public String type;
    public String stockCode;
    public String stockName;
    public String date;
    public String time;
    public String orderNo;
    public String status;
    public String branch;
    public String remark;
    public String count;
    public String message;

    /** The largest quantity that can be entrusted (count). */
    public String getAmount() {
        return count;
    }
}

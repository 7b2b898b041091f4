/*
 * Plain holder of three public strings, key, value and extra, all null until assigned.
 */
package com.elveza.service.trade.event;

public class TradeInfo {

    public String key;
    public String value;
    public String extra;

}

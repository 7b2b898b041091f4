package com.elveza.service.bean;

import java.io.Serializable;

/**
 * 某个交易日的融资融券数据: 日期(yyyyMMdd, 与 K 线的日期列相同)和融资融券余额
 */
public class RZRQInfo implements Serializable {

    private int date;
    private double amount;

    public RZRQInfo(int date, double amount) {
        this.date = date;
        this.amount = amount;
    }

    public int getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }
}

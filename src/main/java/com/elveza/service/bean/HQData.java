package com.elveza.service.bean;

import java.io.Serializable;

/**
 * x
 */
public class HQData implements Serializable {
    private String change;
    private String decimal;
    private String latestPrice;

    public String getChange() {
        return change;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getLatestPrice() {
        return latestPrice;
    }
}

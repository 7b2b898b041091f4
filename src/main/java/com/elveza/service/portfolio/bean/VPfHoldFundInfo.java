package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 VPfHoldFundInfo
 */
public class VPfHoldFundInfo implements Serializable {
    private String kyye;
    private String mktValue;
    private String ykHold;
    private String ykToday;
    private String zzc;

    public String getKyye() {
        return kyye;
    }

    public String getMktValue() {
        return mktValue;
    }

    public String getYkHold() {
        return ykHold;
    }

    public String getYkToday() {
        return ykToday;
    }

    public String getZzc() {
        return zzc;
    }
}

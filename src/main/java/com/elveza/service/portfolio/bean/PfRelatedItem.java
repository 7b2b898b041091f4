package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfRelatedItem
 */
public class PfRelatedItem implements Serializable {
    private String cbj;
    private String holdRat;
    private String lastBuyDate;
    private String lastBuyTime;
    private String uidNick;
    private String ykRateYear;
    private String zhuheName;
    private String zjzh;

    public String getCbj() {
        return cbj;
    }

    public String getHoldRat() {
        return holdRat;
    }

    public String getLastBuyDate() {
        return lastBuyDate;
    }

    public String getLastBuyTime() {
        return lastBuyTime;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getYkRateYear() {
        return ykRateYear;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getZjzh() {
        return zjzh;
    }
}

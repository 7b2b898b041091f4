package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfSearchItem
 */
public class PfSearchItem implements Serializable {
    private String isConcern;
    private boolean realZuhe;
    private String uerName;
    private String zhuheName;
    private String zjzh;
    private String zuheflag;

    /**
     * isConcern is "1" when the user already follows this portfolio.
     */
    public boolean isConcern() {
        return "1".equals(isConcern);
    }

    public String getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(String isConcern) {
        this.isConcern = isConcern;
    }

    public boolean isRealZuhe() {
        return realZuhe;
    }

    public String getUerName() {
        return uerName;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheflag() {
        return zuheflag;
    }
}

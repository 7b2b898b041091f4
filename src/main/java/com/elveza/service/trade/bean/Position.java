package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * A股持仓的一只股票（证券代码、名称、市场、股东代码和持仓数据）。
 */
public class Position implements Serializable {
    /** 证券代码 */
    public String mZqdm;
    /** 证券名称 */
    public String mZqmc;
    /** 市场 */
    public String mMarket;
    /** 股东代码 */
    public String mGddm;

    private String zxsz;
    private String dryk;
    private String drykbl;
    private String ljyk;
    private String ykbl;
    private String zxjg;
    private String cbjg;
    private String ccbl;
    private String zqsl;
    private String kysl;
    private String zqlb;
    private String moneyType;
    private String marketDesc;

    public String getZxsz() {
        return zxsz;
    }

    public void setZxsz(String zxsz) {
        this.zxsz = zxsz;
    }

    public String getDryk() {
        return dryk;
    }

    public void setDryk(String dryk) {
        this.dryk = dryk;
    }

    public String getDrykbl() {
        return drykbl;
    }

    public void setDrykbl(String drykbl) {
        this.drykbl = drykbl;
    }

    public String getLjyk() {
        return ljyk;
    }

    public void setLjyk(String ljyk) {
        this.ljyk = ljyk;
    }

    public String getYkbl() {
        return ykbl;
    }

    public void setYkbl(String ykbl) {
        this.ykbl = ykbl;
    }

    public String getZxjg() {
        return zxjg;
    }

    public void setZxjg(String zxjg) {
        this.zxjg = zxjg;
    }

    public String getCbjg() {
        return cbjg;
    }

    public void setCbjg(String cbjg) {
        this.cbjg = cbjg;
    }

    public String getCcbl() {
        return ccbl;
    }

    public void setCcbl(String ccbl) {
        this.ccbl = ccbl;
    }

    public String getZqsl() {
        return zqsl;
    }

    public void setZqsl(String zqsl) {
        this.zqsl = zqsl;
    }

    public String getKysl() {
        return kysl;
    }

    public void setKysl(String kysl) {
        this.kysl = kysl;
    }

    public String getZqlb() {
        return zqlb;
    }

    public void setZqlb(String zqlb) {
        this.zqlb = zqlb;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getMarketDesc() {
        return marketDesc;
    }

    public void setMarketDesc(String marketDesc) {
        this.marketDesc = marketDesc;
    }
}

package com.elveza.service.trade.bean;

/**
 * 股东账户：客户名称、股东代码、市场、股东序号、单位、权限和币种
 */
public class StockHolder implements java.io.Serializable {
    private String khmc;
    private String gddm;
    private String market;
    private String gdxh;
    private String dwc;
    private String khqx;
    private String moneyType;

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public String getGddm() {
        return gddm;
    }

    public void setGddm(String gddm) {
        this.gddm = gddm;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getGdxh() {
        return gdxh;
    }

    public void setGdxh(String gdxh) {
        this.gdxh = gdxh;
    }

    public String getDwc() {
        return dwc;
    }

    public void setDwc(String dwc) {
        this.dwc = dwc;
    }

    public String getKhqx() {
        return khqx;
    }

    public void setKhqx(String khqx) {
        this.khqx = khqx;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    @Override
    public String toString() {
        return "StockHolder{khmc=" + khmc + ", gddm=" + gddm + ", market=" + market + ", gdxh=" + gdxh + "}";
    }
}

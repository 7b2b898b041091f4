package com.elveza.android.network.bean;

/**
 * 股票组合行情: one stock's prices (whole numbers scaled by 10^delLen) with their display texts
 * and colours, as the quote rows show them.
 */
public class StockGroupPriceData implements Cloneable {

    private int newPrice;
    private int yesterdayClosePrice;
    private int amount;
    private int delLen;
    private int delLen2;
    private int amountColor;
    private int highPriceColor;
    private int lowPriceColor;
    private int newPriceColor;
    private int openPriceColor;
    private String chenjiaoE;
    private String liutongshizhi;
    private String shiJin;
    private String shiyin;
    private String zongshizhi;
    private String strAmount;
    private String strChangeRate;
    private String strDeltaPrice;
    private String strDeltaRate;
    private String strHighPrice;
    private String strLowPrice;
    private String strNewPrice;
    private String strOpenPrice;
    private String strYesterdayClosePrice;
    private String high52;
    private String low52;

    public int getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }

    public int getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public void setYesterdayClosePrice(int yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDelLen() {
        return delLen;
    }

    public void setDelLen(int delLen) {
        this.delLen = delLen;
    }

    public int getDelLen2() {
        return delLen2;
    }

    public void setDelLen2(int delLen2) {
        this.delLen2 = delLen2;
    }

    public int getAmountColor() {
        return amountColor;
    }

    public void setAmountColor(int amountColor) {
        this.amountColor = amountColor;
    }

    public int getHighPriceColor() {
        return highPriceColor;
    }

    public void setHighPriceColor(int highPriceColor) {
        this.highPriceColor = highPriceColor;
    }

    public int getLowPriceColor() {
        return lowPriceColor;
    }

    public void setLowPriceColor(int lowPriceColor) {
        this.lowPriceColor = lowPriceColor;
    }

    public int getNewPriceColor() {
        return newPriceColor;
    }

    public void setNewPriceColor(int newPriceColor) {
        this.newPriceColor = newPriceColor;
    }

    public int getOpenPriceColor() {
        return openPriceColor;
    }

    public void setOpenPriceColor(int openPriceColor) {
        this.openPriceColor = openPriceColor;
    }

    public String getChenjiaoE() {
        return chenjiaoE;
    }

    public void setChenjiaoE(String chenjiaoE) {
        this.chenjiaoE = chenjiaoE;
    }

    public String getLiutongshizhi() {
        return liutongshizhi;
    }

    public void setLiutongshizhi(String liutongshizhi) {
        this.liutongshizhi = liutongshizhi;
    }

    public String getShiJin() {
        return shiJin;
    }

    public void setShiJin(String shiJin) {
        this.shiJin = shiJin;
    }

    public String getShiyin() {
        return shiyin;
    }

    public void setShiyin(String shiyin) {
        this.shiyin = shiyin;
    }

    public String getZongshizhi() {
        return zongshizhi;
    }

    public void setZongshizhi(String zongshizhi) {
        this.zongshizhi = zongshizhi;
    }

    public String getStrAmount() {
        return strAmount;
    }

    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }

    public String getStrChangeRate() {
        return strChangeRate;
    }

    public void setStrChangeRate(String strChangeRate) {
        this.strChangeRate = strChangeRate;
    }

    public String getStrDeltaPrice() {
        return strDeltaPrice;
    }

    public void setStrDeltaPrice(String strDeltaPrice) {
        this.strDeltaPrice = strDeltaPrice;
    }

    public String getStrDeltaRate() {
        return strDeltaRate;
    }

    public void setStrDeltaRate(String strDeltaRate) {
        this.strDeltaRate = strDeltaRate;
    }

    public String getStrHighPrice() {
        return strHighPrice;
    }

    public void setStrHighPrice(String strHighPrice) {
        this.strHighPrice = strHighPrice;
    }

    public String getStrLowPrice() {
        return strLowPrice;
    }

    public void setStrLowPrice(String strLowPrice) {
        this.strLowPrice = strLowPrice;
    }

    public String getStrNewPrice() {
        return strNewPrice;
    }

    public void setStrNewPrice(String strNewPrice) {
        this.strNewPrice = strNewPrice;
    }

    public String getStrOpenPrice() {
        return strOpenPrice;
    }

    public void setStrOpenPrice(String strOpenPrice) {
        this.strOpenPrice = strOpenPrice;
    }

    public String getStrYesterdayClosePrice() {
        return strYesterdayClosePrice;
    }

    public void setStrYesterdayClosePrice(String strYesterdayClosePrice) {
        this.strYesterdayClosePrice = strYesterdayClosePrice;
    }

    public String getHigh52() {
        return high52;
    }

    public void setHigh52(String high52) {
        this.high52 = high52;
    }

    public String getLow52() {
        return low52;
    }

    public void setLow52(String low52) {
        this.low52 = low52;
    }

    @Override
    public StockGroupPriceData clone() {
        try {
            return (StockGroupPriceData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

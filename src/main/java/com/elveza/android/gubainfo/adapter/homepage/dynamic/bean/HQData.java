package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * 一只股票的行情显示数据：代码、名称、融资融券标记、停牌标记、昨收价、现价及其颜色
 */
public class HQData {

    private final String displayStockCode;
    private final String stockName;
    private final boolean rongFlag;
    private final boolean halt;
    private final String displayYstClosePrice;
    private final String displayCurrentPrice;
    private final int currentPriceColor;

    public HQData(String displayStockCode, String stockName, boolean rongFlag, boolean halt,
                  String displayYstClosePrice, String displayCurrentPrice, int currentPriceColor) {
        this.displayStockCode = displayStockCode;
        this.stockName = stockName;
        this.rongFlag = rongFlag;
        this.halt = halt;
        this.displayYstClosePrice = displayYstClosePrice;
        this.displayCurrentPrice = displayCurrentPrice;
        this.currentPriceColor = currentPriceColor;
    }

    public String getDisplayStockCode() {
        return displayStockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public boolean isRongFlag() {
        return rongFlag;
    }

    public boolean isHalt() {
        return halt;
    }

    public String getDisplayYstClosePrice() {
        return displayYstClosePrice;
    }

    public String getDisplayCurrentPrice() {
        return displayCurrentPrice;
    }

    public int getCurrentPriceColor() {
        return currentPriceColor;
    }
}

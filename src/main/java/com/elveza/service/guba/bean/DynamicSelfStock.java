/*
 * Holds one followed security from hisSelfSelectedStockInfoList: three fields come from the JSON,
 * and the rest carry display values that start as placeholder text until a setter replaces them.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicSelfStock implements Serializable {
    @SerializedName("focusDays")
    private String focusDays;
    @SerializedName("focusTime")
    private String focusTime;
    @SerializedName("secuCode")
    private String secuCode;
    private String stockCode = "----";
    private String stockName = "----";
    private boolean isRong;
    private String currentPrice = "--";
    /**
     * Stays 0 until set.
     */
    private int currentPriceColor;

    public String getFocusDays() {
        return focusDays;
    }

    public void setFocusDays(String focusDays) {
        this.focusDays = focusDays;
    }

    public String getFocusTime() {
        return focusTime;
    }

    public void setFocusTime(String focusTime) {
        this.focusTime = focusTime;
    }

    public String getSecuCode() {
        return secuCode;
    }

    public void setSecuCode(String secuCode) {
        this.secuCode = secuCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public boolean isRong() {
        return isRong;
    }

    public void setRong(boolean rong) {
        isRong = rong;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getCurrentPriceColor() {
        return currentPriceColor;
    }

    public void setCurrentPriceColor(int currentPriceColor) {
        this.currentPriceColor = currentPriceColor;
    }
}

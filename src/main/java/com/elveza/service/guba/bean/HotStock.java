/*
 * Gson-filled record for one stock entry: ten fields take their values from stockbar_* JSON keys,
 * while stockRange has no annotation. All data travels through getters and setters with no logic.
 * Every field is a String or int, so the Serializable instance can pass through Java serialization
 * unchanged.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotStock implements Serializable {

    @SerializedName("stockbar_code")
    private String stockBarCode;
    @SerializedName("stockbar_inner_code")
    private String stockBarInnerCode;
    @SerializedName("stockbar_name")
    private String stockBarName;
    @SerializedName("stockbar_market")
    private String stockBarMarket;
    /**
     * Unlike the text fields, this field, stockBarExange and stockBarType are int, so a
     * non-numeric JSON value fails the parse instead of being kept as text.
     */
    @SerializedName("stockbar_quote")
    private int stockBarQuote;
    /**
     * The field and accessor names spell Exange while the JSON key is stockbar_exchange; the
     * annotation, not the field name, decides which key fills it.
     */
    @SerializedName("stockbar_exchange")
    private int stockBarExange;
    @SerializedName("stockbar_external_code")
    private String stockBarExternalCode;
    @SerializedName("stockbar_type")
    private int stockBarType;
    @SerializedName("stockbar_star")
    private String stockBarStar;
    @SerializedName("stockbar_icon")
    private String stockBarIcon;
    private String stockRange;

    public String getStockRange() {
        return stockRange;
    }

    public void setStockRange(String stockRange) {
        this.stockRange = stockRange;
    }

    public String getStockBarStar() {
        return stockBarStar;
    }

    public void setStockBarStar(String stockBarStar) {
        this.stockBarStar = stockBarStar;
    }

    public String getStockBarIcon() {
        return stockBarIcon;
    }

    public void setStockBarIcon(String stockBarIcon) {
        this.stockBarIcon = stockBarIcon;
    }

    public int getStockBarType() {
        return stockBarType;
    }

    public void setStockBarType(int stockBarType) {
        this.stockBarType = stockBarType;
    }

    public String getStockBarCode() {
        return stockBarCode;
    }

    public void setStockBarCode(String stockBarCode) {
        this.stockBarCode = stockBarCode;
    }

    public String getStockBarInnerCode() {
        return stockBarInnerCode;
    }

    public void setStockBarInnerCode(String stockBarInnerCode) {
        this.stockBarInnerCode = stockBarInnerCode;
    }

    public String getStockBarName() {
        return stockBarName;
    }

    public void setStockBarName(String stockBarName) {
        this.stockBarName = stockBarName;
    }

    public String getStockBarMarket() {
        return stockBarMarket;
    }

    public void setStockBarMarket(String stockBarMarket) {
        this.stockBarMarket = stockBarMarket;
    }

    public int getStockBarQuote() {
        return stockBarQuote;
    }

    public void setStockBarQuote(int stockBarQuote) {
        this.stockBarQuote = stockBarQuote;
    }

    public int getStockBarExange() {
        return stockBarExange;
    }

    public void setStockBarExange(int stockBarExange) {
        this.stockBarExange = stockBarExange;
    }

    public String getStockBarExternalCode() {
        return stockBarExternalCode;
    }

    public void setStockBarExternalCode(String stockBarExternalCode) {
        this.stockBarExternalCode = stockBarExternalCode;
    }

}

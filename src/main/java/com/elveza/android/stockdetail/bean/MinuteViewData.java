/*
 * Holds the state of a minute-chart view as a mutable bag of public fields and private fields with
 * getter and setter pairs: int prices, long series arrays, range bounds, row text and colors, and
 * drawing flags. Beyond plain storage, the only logic is the constructor, which seeds the range
 * bounds, and a shallow clone. It is both Serializable and Cloneable, so every field travels with
 * a copy.
 */
package com.elveza.android.stockdetail.bean;

import android.graphics.Color;

import com.elveza.android.data.DataFormatter;

import java.io.Serializable;

public class MinuteViewData implements Serializable, Cloneable {
    public int rightPriceDetailType = 0;
    public boolean isQuanqiu = false;
    public boolean isWaihui = false;
    public boolean hasGlobalMinTime = false;
    private int position = 0;
    private String centerRate = "0.00%";
    /**
     * -1 is the default until a price is set; other prices start at 0.
     */
    private int openPrice = -1;
    private int currentPrice;
    private int upPrice;
    private int downPrice;
    private int closePrice;
    private double gudong;
    public int decLen;
    public int decLen2;
    private int huGangTongFlag = 0;
    public boolean isFirstIn = true;
    /**
     * Both series arrays start null, and the length fields beside them start at 0 until filled.
     */
    public long[][] data = null;
    public long[][] dataWithJJ = null;
    public int length = 0;
    public int lengthWithJJ = 0;
    public int totalCntJJ = 0;
    public String startTime = "09:30";
    public String endTime = "15:00";
    @Deprecated
    public boolean isNotSymmetric = false;
    private int centerPrice;
    private int centerPriceColor = Color.GRAY;
    private int indexTypeLevel2 = 1;
    private String strAmount = "";//成交量字符串
    /**
     * Ten rows of two empty strings, matched one to one by the ten -1 entries in bynsale.
     */
    public String[][] iBuyAndSaleArray = {{"", ""}, {"", ""},
            {"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""},
            {"", ""}, {"", ""}};
    public int[] bynsale = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Nine rows of five columns: three dash placeholders and then "0", "0".
     */
    public String[][] detailData = {
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"},
            {DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, DataFormatter.SYMBOL_DASH, "0", "0"}};
    /**
     * Same nine rows as detailData, each with three -1 entries.
     */
    public int[][] detailColor = {{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1},
            {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1},
            {-1, -1, -1}, {-1, -1, -1}};
    public boolean needPaintMinute = true;
    public boolean isNeedPaintJinZhi = false;
    public boolean needPaintAvgLine = true;
    public boolean needPaintChiCangLine = false;
    public boolean checkAmountWhenDrawMinLine = false;
    public boolean isGcOrR = false;
    public long max1 = 0;
    public long min1 = 0;
    public long max2 = 0;
    public long min2 = 0;
    public long max3 = 0;
    public long min3 = 0;
    public int maxBuySellOrder = 0;
    public int minBuySellOrder = 0;
    public int type = 0;
    public boolean paintMoreButton = false;
    public boolean noDetailData = false;
    public int amountColor = 0;

    /**
     * upPrices, upRates and upPriceColors are parallel two-entry arrays, and the down arrays match
     * them the same way.
     */
    public String[] upPrices = {"0.00", "0.00"};
    public String[] upRates = {"1.00%", "0.50%"};

    public String[] downPrices = {"0.00", "0.00"};
    public String[] downRates = {"0.50%", "1.00%"};

    public int[] upPriceColors = {0xffc10101, 0xffc10101};
    public int[] downPriceColors = {0xff019801, 0xff019801};
    /**
     * About 0.667 as a float.
     */
    public float leftRate = 2f / 3f;

    public MinuteViewData() {
        // The initializers above set these to 0, but the constructor replaces them with the widest
        // int bounds, so each max starts below each min until real values are stored.
        max1 = Integer.MIN_VALUE;
        min1 = Integer.MAX_VALUE;
        max2 = Integer.MIN_VALUE;
        min2 = Integer.MAX_VALUE;
        max3 = Integer.MIN_VALUE;
        min3 = Integer.MAX_VALUE;
    }


    public int getCurrentPrice() {
        return currentPrice;
    }


    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }


    public int getUpPrice() {
        return upPrice;
    }


    public void setUpPrice(int upPrice) {
        this.upPrice = upPrice;
    }


    public int getDownPrice() {
        return downPrice;
    }


    public void setDownPrice(int downPrice) {
        this.downPrice = downPrice;
    }


    public int getClosePrice() {
        return closePrice;
    }


    public void setClosePrice(int closePrice) {
        this.closePrice = closePrice;
    }


    public double getGudong() {
        return gudong;
    }


    public void setGudong(double gudong) {
        this.gudong = gudong;
    }


    public int getOpenPrice() {
        return openPrice;
    }


    public void setOpenPrice(int openPrice) {
        this.openPrice = openPrice;
    }


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public int getHuGangTongFlag() {
        return huGangTongFlag;
    }

    public void setHuGangTongFlag(int huGangTongFlag) {
        this.huGangTongFlag = huGangTongFlag;
    }

    public int getCenterPrice() {
        return centerPrice;
    }

    public void setCenterPrice(int centerPrice) {
        this.centerPrice = centerPrice;
    }

    public String getCenterRate() {
        return centerRate;
    }

    public void setCenterRate(String centerRate) {
        this.centerRate = centerRate;
    }

    public int getCenterPriceColor() {
        return centerPriceColor;
    }

    public void setCenterPriceColor(int centerPriceColor) {
        this.centerPriceColor = centerPriceColor;
    }

    public int getIndexTypeLevel2() {
        return indexTypeLevel2;
    }

    public void setIndexTypeLevel2(int indexTypeLevel2) {
        this.indexTypeLevel2 = indexTypeLevel2;
    }

    public String getStrAmount() {
        return strAmount;
    }

    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 是否处于全屏状态
     * isFullScreen
     *
     * @return the isFullScreen
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * isFullScreen
     *
     * @param isFullScreen the isFullScreen to set
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    /**
     * Declared after the methods that use it, but field initializers run at construction no matter
     * where they appear, so it starts false.
     */
    private boolean isFullScreen = false;
}

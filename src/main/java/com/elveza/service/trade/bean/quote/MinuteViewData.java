/*
 * Holds the state for drawing a minute-by-minute price chart. This covers prices stored as long
 * values, two-dimensional long arrays of samples with their used row counts, "HH:mm" session
 * labels, paint and display flags, three max/min pairs, and two levels of formatted prices, rates
 * and int colours above and below. Most fields are public and read or written directly. The
 * private prices go through getters and setters that do no checks. An instance initializer
 * replaces the zero defaults of the max/min pairs before any constructor body runs.
 */
package com.elveza.service.trade.bean.quote;

import java.io.Serializable;

public class MinuteViewData implements Serializable
{
    public boolean isWaihui = false;

    private long currentPrice;

    private long upPrice;

    private long downPrice;

    private long closePrice;

    private double gudong;

    private int position = 0;

    private long centerPrice;

    /**
     * Defaults to the text "0.00%", so a read before any set returns that string rather than null.
     */
    private String centerRate = "0.00%";

    /**
     * Unlike the long prices, which default to 0, this int price starts at -1 until set.
     */
    private int openPrice = -1;

    private int centerPriceColor = -7829368;

    private int huGangTongFlag = 0;

    public boolean isFirstIn = true;

    private long limitPrice;

    private long topPrice;

    /**
     * Both arrays stay null until assigned. Nothing in this class keeps length or lengthWithJJ
     * equal to the arrays' own lengths, so the counts and the arrays must be updated together by
     * callers.
     */
    public long[][] data = null;

    public long[][] dataWithJJ = null;

    public int length = 0;

    public int lengthWithJJ = 0;

    public int totalCntJJ = 0;

    /**
     * The session labels are plain strings and are not parsed or validated here.
     */
    public String startTime = "09:30";

    public String middleTime = "13:00";

    public String endTime = "15:00";

    public boolean isNotSymmetric = false;

    public boolean needPaintMinute = true;

    public boolean needPaintAvgLine = true;

    public boolean needPaintTPFlag = false;

    public boolean checkAmountWhenDrawMinLine = false;

    public boolean needPaintSymmetry = false;

    public boolean isGcOrR = false;

    public boolean isKCB = false;

    public long max1 = 0;

    public long min1 = 0;

    public long max2 = 0;

    public long min2 = 0;

    public long max3 = 0;

    public long min3 = 0;

    public int type = 0;

    /**
     * Each label and colour array has two slots. upRates runs from 1.00% at index 0 down to 0.50%,
     * and downRates from -0.50% down to -1.00%. So index 0 of the up arrays and index 1 of the
     * down arrays hold the values farthest from zero.
     */
    public String[] upPrices = new String[]
    { "0.00", "0.00" };

    public String[] upRates = new String[]
    { "1.00%", "0.50%" };

    public String[] downPrices = new String[]
    { "0.00", "0.00" };

    public String[] downRates = new String[]
    { "-0.50%", "-1.00%" };

    public int[] upPriceColors = new int[]
    { -4128511, -4128511 };

    public int[] downPriceColors = new int[]
    { -16672767, -16672767 };
    
    public int decLen;
         
    public int decLen2;
    
    public float leftRate = 1.0f;

    { // 将最小值和最大值初始化
        // Java runs field initializers and instance initializer blocks in source order, so these
        // assignments overwrite the zeros given above. The bounds are int limits stored in long
        // fields: max1 starts at -2147483648, not at Long.MIN_VALUE.
        max1 = Integer.MIN_VALUE;
        min1 = Integer.MAX_VALUE;
        max2 = Integer.MIN_VALUE;
        min2 = Integer.MAX_VALUE;
        max3 = Integer.MIN_VALUE;
        min3 = Integer.MAX_VALUE;
    }

    public long getCurrentPrice()
    {
        return currentPrice;
    }

    public void setCurrentPrice(long currentPrice)
    {
        this.currentPrice = currentPrice;
    }

    public long getUpPrice()
    {
        return upPrice;
    }

    public void setUpPrice(long upPrice)
    {
        this.upPrice = upPrice;
    }

    public long getDownPrice()
    {
        return downPrice;
    }

    public void setDownPrice(long downPrice)
    {
        this.downPrice = downPrice;
    }

    public long getClosePrice()
    {
        return closePrice;
    }

    public void setClosePrice(long closePrice)
    {
        this.closePrice = closePrice;
    }

    public double getGudong()
    {
        return gudong;
    }

    public void setGudong(double gudong)
    {
        this.gudong = gudong;
    }

    public int getOpenPrice()
    {
        return openPrice;
    }

    public void setOpenPrice(int openPrice)
    {
        this.openPrice = openPrice;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getHuGangTongFlag()
    {
        return huGangTongFlag;
    }

    public void setHuGangTongFlag(int huGangTongFlag)
    {
        this.huGangTongFlag = huGangTongFlag;
    }

    public long getCenterPrice()
    {
        return centerPrice;
    }

    public void setCenterPrice(long centerPrice)
    {
        this.centerPrice = centerPrice;
    }

    public String getCenterRate()
    {
        return centerRate;
    }

    public void setCenterRate(String centerRate)
    {
        this.centerRate = centerRate;
    }

    public int getCenterPriceColor()
    {
        return centerPriceColor;
    }

    public void setCenterPriceColor(int centerPriceColor)
    {
        this.centerPriceColor = centerPriceColor;
    }

    public long getLimitPrice()
    {
        return limitPrice;
    }

    public void setLimitPrice(long limitPrice)
    {
        this.limitPrice = limitPrice;
    }

    public long getTopPrice()
    {
        return topPrice;
    }

    public void setTopPrice(long topPrice)
    {
        this.topPrice = topPrice;
    }
}

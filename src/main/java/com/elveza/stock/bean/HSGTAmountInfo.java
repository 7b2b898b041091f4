/*
 * Turns raw long amounts for four channels into text in units of 100,000,000 with two decimals:
 * SH, HK(SH), SZ and HK(SZ). Each channel holds daily remaining, daily available, total remaining
 * and total values, plus an availability flag. The three constructors fill different subsets, and
 * any field a constructor skips stays null. A status of 2 marks a channel available, and any other
 * status leaves it false. Only the 12-argument constructor fills the data array that getDataAt
 * reads.
 */
package com.elveza.stock.bean;

import java.text.DecimalFormat;

public class HSGTAmountInfo {

    private String SHRemain;         //沪股通当日可用
    private String SHTodayAvailable; //沪股通可用
    private String SHTotalRemain;    //沪股通总剩余
    private String HSTotal;          //沪股通总量

    private boolean isHSAvailable;   //沪股通是否可用

    private String HKSHRemain;         //港股通(沪)当日可用
    private String HKSHTodayAvailable; //港股通(沪)可用
    private String HKSHTotalRemain;    //港股通(沪)总剩余
    private String HKSHTotal;          //港股通(沪)总量
    private boolean isHKSHAvailable;   //港股通(沪)是否可用

    private String SZRemain;            //深股通当日可用
    private String SZTodayAvailable;    //深股通可用
    private String SZTotalRemain;       //深股通总剩余
    private String SZTotal;             //深股通总量
    private boolean isSZAvailable;      //深股通是否可用

    private String HKSZRemain;          //港股通(深)当日可用
    private String HKSZTodayAvailable;  //港股通(深)可用
    private String HKSZTotalRemain;     //港股通(深)总剩余
    private String HKSZTotal;           //港股通(深)总量
    private boolean isHKSZAvailable;    //港股通(深)是否可用

    /**
     * Daily remaining amounts in a fixed order: 0 SH, 1 HK(SH), 2 SZ, 3 HK(SZ).
     */
    private String[] data;

    public HSGTAmountInfo() {

    }

    /**
     * Covers only the SH and HK(SH) channels with totals. SZ and HK(SZ) fields stay null and data
     * stays null, so getDataAt returns null.
     */
    public HSGTAmountInfo(long SHRemain, long SHTodayAvailable, long SHTotalRemain, long HSTotal
            , long HKSHRemain, long HKSHTodayAvailable, long HKSHTotalRemain, long HKSHTotal, int HSStatus, int HKSHStatus) {
        this.SHRemain = formatMoney(SHRemain);
        this.SHTodayAvailable = formatMoney(SHTodayAvailable);
        this.SHTotalRemain = formatMoney(SHTotalRemain);
        this.HSTotal = formatMoney(HSTotal);

        this.HKSHRemain = formatMoney(HKSHRemain);
        this.HKSHTodayAvailable = formatMoney(HKSHTodayAvailable);
        this.HKSHTotalRemain = formatMoney(HKSHTotalRemain);
        this.HKSHTotal = formatMoney(HKSHTotal);

        // Flags start false, so any status other than 2, including 0, means unavailable.
        if (HSStatus == 2) {
            this.isHSAvailable = true;
        }

        if (HKSHStatus == 2) {
            this.isHKSHAvailable = true;
        }
    }

    /**
     * Fills only the remaining and available pairs for all four channels. Total-remaining and
     * total fields stay null.
     */
    public HSGTAmountInfo(long SHRemain, long SHTodayAvailable, int HSStatus
            , long HKSHRemain, long HKSHTodayAvailable, int HKSHStatus
            , long SZRemain, long SZTodayAvailable, int SZStatus
            , long HKSZRemain, long HKSZTodayAvailable, int HKSZStatus) {
        this.SHRemain = formatMoney(SHRemain);
        this.SHTodayAvailable = formatMoney(SHTodayAvailable);

        this.HKSHRemain = formatMoney(HKSHRemain);
        this.HKSHTodayAvailable = formatMoney(HKSHTodayAvailable);

        this.SZRemain = formatMoney(SZRemain);
        this.SZTodayAvailable = formatMoney(SZTodayAvailable);

        this.HKSZRemain = formatMoney(HKSZRemain);
        this.HKSZTodayAvailable = formatMoney(HKSZTodayAvailable);

        if (HSStatus == 2) {
            this.isHSAvailable = true;
        }

        if (HKSHStatus == 2) {
            this.isHKSHAvailable = true;
        }

        if (SZStatus == 2) {
            this.isSZAvailable = true;
        }

        if (HKSZStatus == 2) {
            this.isHKSZAvailable = true;
        }

        // The array holds the same String references as the fields. A later setter replaces the
        // field but not the entry here.
        data = new String[4];
        data[0] = this.SHRemain;
        data[1] = this.HKSHRemain;
        data[2] = this.SZRemain;
        data[3] = this.HKSZRemain;
    }

    /**
     * Fills every string and flag but not data, so getDataAt returns null for objects built this
     * way.
     */
    public HSGTAmountInfo(long SHRemain, long SHTodayAvailable, long SHTotalRemain, long HSTotal, int HSStatus
            , long HKSHRemain, long HKSHTodayAvailable, long HKSHTotalRemain, long HKSHTotal, int HKSHStatus
            , long SZRemain, long SZTodayAvailable, long SZTotalRemain, long SZTotal, int SZStatus
            , long HKSZRemain, long HKSZTodayAvailable, long HKSZTotalRemain, long HKSZTotal, int HKSZStatus) {
        this.SHRemain = formatMoney(SHRemain);
        this.SHTodayAvailable = formatMoney(SHTodayAvailable);
        this.SHTotalRemain = formatMoney(SHTotalRemain);
        this.HSTotal = formatMoney(HSTotal);

        this.HKSHRemain = formatMoney(HKSHRemain);
        this.HKSHTodayAvailable = formatMoney(HKSHTodayAvailable);
        this.HKSHTotalRemain = formatMoney(HKSHTotalRemain);
        this.HKSHTotal = formatMoney(HKSHTotal);

        this.SZRemain = formatMoney(SZRemain);
        this.SZTodayAvailable = formatMoney(SZTodayAvailable);
        this.SZTotalRemain = formatMoney(SZTotalRemain);
        this.SZTotal = formatMoney(SZTotal);

        this.HKSZRemain = formatMoney(HKSZRemain);
        this.HKSZTodayAvailable = formatMoney(HKSZTodayAvailable);
        this.HKSZTotalRemain = formatMoney(HKSZTotalRemain);
        this.HKSZTotal = formatMoney(HKSZTotal);

        if (HSStatus == 2) {
            this.isHSAvailable = true;
        }

        if (HKSHStatus == 2) {
            this.isHKSHAvailable = true;
        }

        if (SZStatus == 2) {
            this.isSZAvailable = true;
        }

        if (HKSZStatus == 2) {
            this.isHKSZAvailable = true;
        }
    }

    /**
     * Divides by 100,000,000 and prints two decimals: 1234567890 gives "12.35" and -50000000 gives
     * "-0.50".
     */
    private String formatMoney(long value) {
        String strValue = String.valueOf(value);
        int length = 0;
        if (value >= 0) {
            length = strValue.length();
        }

        // The pattern keeps at least one integer digit and exactly two decimals, so 5000000 prints
        // "0.05". DecimalFormat uses HALF_EVEN rounding and the default locale's symbols.
        java.text.DecimalFormat format = new java.text.DecimalFormat("0.00");
        return format.format(value / 100000000d);
    }

    public String getSHRemain() {
        return SHRemain;
    }

    /**
     * Every setter here stores the given text as is, without formatMoney, so callers must pass
     * already formatted values.
     */
    public void setSHRemain(String SHRemain) {
        this.SHRemain = SHRemain;
    }

    public String getSHTodayAvailable() {
        return SHTodayAvailable;
    }

    public void setSHTodayAvailable(String SHTodayAvailable) {
        this.SHTodayAvailable = SHTodayAvailable;
    }

    public String getSHTotalRemain() {
        return SHTotalRemain;
    }

    public void setSHTotalRemain(String SHTotalRemain) {
        this.SHTotalRemain = SHTotalRemain;
    }

    public String getHSTotal() {
        return HSTotal;
    }

    public void setHSTotal(String HSTotal) {
        this.HSTotal = HSTotal;
    }

    public boolean isHSAvailable() {
        return isHSAvailable;
    }

    public void setHSAvailable(boolean HSAvailable) {
        isHSAvailable = HSAvailable;
    }

    public String getHKSHRemain() {
        return HKSHRemain;
    }

    public void setHKSHRemain(String HKSHRemain) {
        this.HKSHRemain = HKSHRemain;
    }

    public String getHKSHTodayAvailable() {
        return HKSHTodayAvailable;
    }

    public void setHKSHTodayAvailable(String HKSHTodayAvailable) {
        this.HKSHTodayAvailable = HKSHTodayAvailable;
    }

    public String getHKSHTotalRemain() {
        return HKSHTotalRemain;
    }

    public void setHKSHTotalRemain(String HKSHTotalRemain) {
        this.HKSHTotalRemain = HKSHTotalRemain;
    }

    public String getHKSHTotal() {
        return HKSHTotal;
    }

    public void setHKSHTotal(String HKSHTotal) {
        this.HKSHTotal = HKSHTotal;
    }

    public boolean isHKSHAvailable() {
        return isHKSHAvailable;
    }

    public void setHKSHAvailable(boolean HKSHAvailable) {
        isHKSHAvailable = HKSHAvailable;
    }

    public String getSZRemain() {
        return SZRemain;
    }

    public void setSZRemain(String SZRemain) {
        this.SZRemain = SZRemain;
    }

    public String getSZTodayAvailable() {
        return SZTodayAvailable;
    }

    public void setSZTodayAvailable(String SZTodayAvailable) {
        this.SZTodayAvailable = SZTodayAvailable;
    }

    public String getSZTotalRemain() {
        return SZTotalRemain;
    }

    public void setSZTotalRemain(String SZTotalRemain) {
        this.SZTotalRemain = SZTotalRemain;
    }

    public String getSZTotal() {
        return SZTotal;
    }

    public void setSZTotal(String SZTotal) {
        this.SZTotal = SZTotal;
    }

    public boolean isSZAvailable() {
        return isSZAvailable;
    }

    public void setSZAvailable(boolean SZAvailable) {
        isSZAvailable = SZAvailable;
    }

    public String getHKSZRemain() {
        return HKSZRemain;
    }

    public void setHKSZRemain(String HKSZRemain) {
        this.HKSZRemain = HKSZRemain;
    }

    public String getHKSZTodayAvailable() {
        return HKSZTodayAvailable;
    }

    public void setHKSZTodayAvailable(String HKSZTodayAvailable) {
        this.HKSZTodayAvailable = HKSZTodayAvailable;
    }

    public String getHKSZTotalRemain() {
        return HKSZTotalRemain;
    }

    public void setHKSZTotalRemain(String HKSZTotalRemain) {
        this.HKSZTotalRemain = HKSZTotalRemain;
    }

    public String getHKSZTotal() {
        return HKSZTotal;
    }

    public void setHKSZTotal(String HKSZTotal) {
        this.HKSZTotal = HKSZTotal;
    }

    public boolean isHKSZAvailable() {
        return isHKSZAvailable;
    }

    public void setHKSZAvailable(boolean HKSZAvailable) {
        isHKSZAvailable = HKSZAvailable;
    }

    /**
     * Returns null when the array is unset or the index lies outside its bounds.
     */
    public String getDataAt(int index) {
        if (data == null) {
            return null;
        }

        if (index < 0 || index >= data.length) {
            return null;
        } else {
            return data[index];
        }
    }

    /**
     * Skipped fields print as "null", such as the SZ values of an object built by the 10-argument
     * constructor.
     */
    @Override
    public String toString() {
        return "沪当日:" + SHRemain + "/" + SHTodayAvailable
                + ",沪累积:" + SHTotalRemain + "/" + HSTotal
                + "，港(沪)当日:" + HKSHRemain + "/" + HKSHTodayAvailable
                + ",港(沪)累积:" + HKSHTotalRemain + "/" + HKSHTotal
                + ",深当日:" + SZRemain + "/" + SZTodayAvailable
                + ",深累积:" + SZTotalRemain + "/" + SZTotal
                + "，港(深)当日:" + HKSZRemain + "/" + HKSZTodayAvailable
                + ",港(深)累积:" + HKSZTotalRemain + "/" + HKSZTotal;
    }
}

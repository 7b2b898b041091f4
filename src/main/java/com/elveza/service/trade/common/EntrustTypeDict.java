/*
 * Each constant is an order type holding a buy code, a sell code, a full label and a short label,
 * all read through getters. Several constants share the same code pair (SH_ZYWDSYCX, SZ_ZYWDSYCX
 * and STIBOARD_ZYWDSYCX all use "0d"/"0i"), so a code alone does not identify one constant.
 */
package com.elveza.service.trade.common;

public enum EntrustTypeDict {
    ALL_XJWT("B", "S", "限价委托"),//限价委托
    SH_ZYWDSYCX("0d", "0i", "最优五档剩余撤销"),//最优五档剩余撤销
    SH_ZYWDSYZX("0q", "0r", "最优五档剩余转限"),//最优五档剩余转限
    SZ_DFZYJ("0a", "0f", "对方最优价"),//对方最优价
    SZ_BFZYJ("0b", "0g", "本方最优价"),//本方最优价
    SZ_JSCJSYCX("0c", "0h", "即时成交剩余撤销"),//即时成交剩余撤销
    SZ_ZYWDSYCX("0d", "0i", "最优五档剩余撤销"),//最优五档剩余撤销
    SZ_QECJHCX("0e", "0j", "全额成交或撤销"),//全额成交或撤销
    STIBOARD_DFZYJ("0a", "0f", "对方最优价", "对手最优"),//对方最优价
    STIBOARD_BFZYJ("0b", "0g", "本方最优价", "本方最优"),//本方最优价
    STIBOARD_ZYWDSYCX("0d", "0i", "最优五档剩余撤销", "五档余撤"),//最优五档剩余撤销
    STIBOARD_ZYWDSYZX("0q", "0r", "最优五档剩余转限", "五档转限"),//最优五档剩余转限
    STIBOARD_PHDJ("3m", "3n", "盘后定价"),//盘后定价
    ;

    /**
     * Used by the four STIBOARD_ constants that carry a separate shorter label.
     */
    EntrustTypeDict(String buyCode, String sellCode, String label, String labelSimplified) {
        mBuyCode = buyCode;
        mSellCode = sellCode;
        mLabel = label;
        mLabelSimplified = labelSimplified;
    }

    /**
     * The short label falls back to the full label, so getmLabelSimplified returns the same text
     * as getmLabel for these constants.
     */
    EntrustTypeDict(String buyCode, String sellCode, String label) {
        mBuyCode = buyCode;
        mSellCode = sellCode;
        mLabel = label;
        mLabelSimplified = label;
    }

    public String getmBuyCode() {
        return mBuyCode;
    }

    public String getmSellCode() {
        return mSellCode;
    }

    public String getmLabel() {
        return mLabel;
    }

    public String getmLabelSimplified() {
        return mLabelSimplified;
    }

    /**
     * Set only in the constructors, with no setters, so each constant's values stay fixed.
     */
    private String mBuyCode;
    private String mSellCode;
    private String mLabel;
    private String mLabelSimplified;
}

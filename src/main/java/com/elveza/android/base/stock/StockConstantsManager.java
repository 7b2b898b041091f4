/*
 * Anchor constants for the stock fragments; Anchor.BOTTOM lists the bottom section anchors, and
 * declaration order fixes each value's ordinal.
 */
package com.elveza.android.base.stock;

import java.io.Serializable;

/**
 * 股票系列fragment的常量锚点定义
 */
public class StockConstantsManager {
    /**
     * 锚点
     */
    public static class Anchor {
        public enum BOTTOM implements Serializable{

            STOCK_BAR,
            INFO_NEWS,//咨询
            INFO_NOTICE,
            INFO_REPORT,
            QUOTEHK, //港股个股行情
            QUOTE,   //沪深个股行情
            ESTIMATE,
            F10,     //沪深个股F10
            FINANCE,
            GROUP,
            POSITION,
            CONTRIBUTION
        }
    }
}

/*
 * Base class for credit-trade list adapters. It adds to BaseTradeAdapter one OnCreditTradeListener
 * slot, which subclasses read through the protected field to report buy, sell and repay actions
 * for a row. It also defines a SourceType enum of fragment identifiers.
 */
package com.elveza.android.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * 信用交易列表Adapter基类
 */
public abstract class CreditTradeListBaseAdapter<T> extends BaseTradeAdapter<T> {
    /**
     * Null until setItemListener is called, so subclasses must check it before calling.
     */
    protected OnCreditTradeListener listener;
    
    public CreditTradeListBaseAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void setItemListener(OnCreditTradeListener listener) {
        this.listener = listener;
    }

    public static enum SourceType {
        positionFragment, buyFragment, sellFragment, rzbuyFragment, repaybuyFragment, rqsellFragment, repaysellFragment
    }

    /**
     * Extends the base item callback with trade actions keyed by the zqdm and zqmc strings. The
     * WithCode variants also carry jgms and wtsl values.
     */
    public static interface OnCreditTradeListener<T> extends BaseTradeAdapter.ItemActionListener<T> {
        /**
         * 买入相关操作
         */
        public void onBuyAction(String zqdm, String zqmc);
        /**
         * 买入相关操作(带有默认值)
         */
        public void onBuyActionWithCode(String zqdm, String zqmc, String jgms, String wtsl);
        /**
         * 卖出相关操作
         */
        public void onSellAction(String zqdm, String zqmc);
        /**
         * 卖出相关操作(带有默认值)
         */
        public void onSellActionWithCode(String zqdm, String zqmc, String jgms, String wtsl);
        /**
         * 还款
         */
        public void onRepayAction(String zqdm, String zqmc);
    }
}

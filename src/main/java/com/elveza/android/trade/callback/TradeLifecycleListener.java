/*
 * Paired show and hide notifications for the trade module.
 */
package com.elveza.android.trade.callback;

/**
 * 功能：交易模块的生命周期
 */
public interface TradeLifecycleListener {

    void onShow();

    void onHide();
}

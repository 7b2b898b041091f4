/*
 * Back-key handler that also accepts a StockCallback, a no-argument run hook.
 */
package com.elveza.android.base.stock;

/**
 * 事件接收基类
 *
 */
public interface StockPageListener extends StockBackHandler {

    void setCallback(StockCallback callback);

    public interface StockCallback {
        public void run();
    }
}

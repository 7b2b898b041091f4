/*
 * Back-key handler that also receives event results by id and run id, plus plain event messages.
 */
package com.elveza.android.base.stock;

/**
 * 事件接收基类
 *
 */
public interface StockEventListener extends StockBackHandler {

    public void onEventResult(int id, String message, String runID);

    /**
     * 统一处理所有事件的消息
     */
    public void onEventMessage(String message);
}

package com.elveza.service.hk.trade.event;

/**
 * 港股交易会话超时的广播; message 为服务端的提示(可为空)。
 */
public class HkTradeTimeoutEvent {

    public String message;

    public HkTradeTimeoutEvent(String message) {
        this.message = message;
    }
}

package com.elveza.service.hk.trade.event;

/**
 * 港股交易会话超时的广播(接口返回会话失效类状态时由 TradeApiImpl 发出, 即 RequestParam);
 * value 与 message 都是服务端的提示。
 */
public class SessionTimeoutEvent extends HkTradeTimeoutEvent {

    public String value;

    public SessionTimeoutEvent(String value) {
        super(value);
        this.value = value;
    }
}

package com.elveza.service.hk.trade.param;

import com.elveza.service.hk.trade.event.HkTradeResultEvent;

/**
 * 港美股（及部分 A 股）交易请求的结果事件；status 为 0 表示成功。
 */
public class HkTradeEvent extends HkTradeResultEvent {

    public HkTradeEvent() {
    }

    public HkTradeEvent(int requestId, int type, int code, String msg) {
        super(requestId, type, code, msg, null, null);
    }

    public HkTradeEvent(int requestId, int type, int code, String msg, Object data) {
        super(requestId, type, code, msg, data, null);
    }
}

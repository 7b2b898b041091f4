package com.elveza.service.hk.trade.event;

import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.service.trade.event.TradeEvent2;

/**
 * 港股交易请求的结果事件(TradeApiImpl 发出的 HkTradeEvent 即此类型); message 同 msg。
 */
public class HkTradeResultEvent extends TradeEvent2 {

    public String message;

    public HkTradeResultEvent() {
    }

    public HkTradeResultEvent(int requestId, int type, int code, String msg, Object data, Object ext) {
        super(requestId, type, code, msg, data, ext);
        this.message = msg;
    }

    @Override
    public NetworkResponse msg(String msg) {
        this.message = msg;
        return super.msg(msg);
    }
}

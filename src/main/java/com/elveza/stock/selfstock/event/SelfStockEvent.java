package com.elveza.stock.selfstock.event;

/**
 * 自选股请求的结果事件, posted on the default EventBus: type is the request kind (901 a stock's
 * warning settings, 902 the result of saving them), data what the server answered.
 */
public class SelfStockEvent {
    private final int requestId;
    private final int type;
    private final Object data;
    private final boolean error;

    public SelfStockEvent(int requestId, int type, Object data, boolean error) {
        this.requestId = requestId;
        this.type = type;
        this.data = data;
        this.error = error;
    }

    public SelfStockEvent(int type, Object data) {
        this(0, type, data, false);
    }

    /**
     * A request that failed (network or server error).
     */
    public static SelfStockEvent error(int type) {
        return new SelfStockEvent(0, type, null, true);
    }

    public int getRequestId() {
        return requestId;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }
}

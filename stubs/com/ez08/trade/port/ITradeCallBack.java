// Stand-in for the ez08 broker-trading SDK's ITradeCallBack (not served by any registry).
package com.ez08.trade.port;

public interface ITradeCallBack {
    void setData(int type, Object data);
}

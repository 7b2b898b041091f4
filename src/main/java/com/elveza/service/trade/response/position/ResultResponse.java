package com.elveza.service.trade.response.position;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 修改持仓成本价(279)的回复: 结果只在报文头的状态和提示信息里
 */
public class ResultResponse extends FieldResponse {

    public ResultResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        // the reply has no body after the header
    }

    /**
     * 超时已由报文头处理(发出超时广播), 页面不再提示
     */
    public boolean isErrorHandled() {
        return isTimeout();
    }

    public String getErrorMessage() {
        return getMessage();
    }
}

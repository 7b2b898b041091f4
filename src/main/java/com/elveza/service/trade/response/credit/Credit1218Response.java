package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

/**
 * 信用查询(1218)的回复, 同 TradeResponse.Checker: 读报文头(状态、错误信息, 超时时发出超时广播); 调用方只建不读, 不解析记录
 */
public class Credit1218Response extends TradeResponse.Checker {

    public Credit1218Response(TradeResponseParser parser) {
        super(parser);
    }
}

package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

/**
 * 融资融券标的证券查询(1215)的回复, 同 TradeResponse.Checker: 读报文头(状态、错误信息, 超时时发出超时广播); 调用方只建不读, 不解析记录
 */
public class CreditSubjectResponse extends TradeResponse.Checker {

    public CreditSubjectResponse(TradeResponseParser parser) {
        super(parser);
    }
}

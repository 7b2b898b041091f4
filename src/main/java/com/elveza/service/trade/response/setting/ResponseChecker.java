package com.elveza.service.trade.response.setting;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

/**
 * 只看报文头结果的回复 (同 TradeResponse.Checker), 如修改在线时长(114)
 */
public class ResponseChecker extends TradeResponse.Checker {

    public ResponseChecker(TradeResponseParser parser) {
        super(parser);
    }
}

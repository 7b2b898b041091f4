package com.elveza.service.trade.response.login;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 快速登录(164)的回复, 与交易登录的回复同样布局
 */
public class RapidLoginResponse extends LoginMergeResponse {

    public RapidLoginResponse(TradeResponseParser parser) {
        super(parser);
    }
}

package com.elveza.service.trade.response.login;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 开通快速登录(163)的回复, 与交易登录的回复同样布局
 */
public class OpenRapidLoginResponse extends LoginMergeResponse {

    public OpenRapidLoginResponse(TradeResponseParser parser) {
        super(parser);
    }
}

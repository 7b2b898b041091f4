package com.elveza.service.trade.response.position;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 资产与持仓查询(2016)的回复, 持仓详情页用的名字; 读法同 response.query.Msg2016Response
 */
public class Msg2016Response extends com.elveza.service.trade.response.query.Msg2016Response {

    public Msg2016Response(TradeResponseParser parser) {
        super(parser);
    }
}

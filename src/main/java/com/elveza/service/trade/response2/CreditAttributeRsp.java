package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditTradeAttribute;

/**
 * 信用交易属性(1263)的回复: 维护状态、信用等级、产品维护状态与当日信用状况
 */
public class CreditAttributeRsp extends FieldListResponse<CreditTradeAttribute> {

    public CreditAttributeRsp(TradeResponseParser parser) {
        super(parser, CreditTradeAttribute.class);
    }

    @Override
    protected void readRecord(CreditTradeAttribute attr, ByteReader reader) {
        attr.limitflag = text(reader, 4);
        attr.crdtlevel = text(reader, 32);
        attr.tradeflag = text(reader, 4);
        attr.positionid_stk = text(reader, 32);
        attr.positionid_fund = text(reader, 32);
    }
}

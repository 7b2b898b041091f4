package com.elveza.service.trade.response.bond;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 国债逆回购出借参数查询(366)的回复: 年化利率、占款天数、出借上限, 各 32 字节文本
 */
public class LendConfigResponse extends FieldResponse {

    private String lendRate;
    private String lendDays;
    private String lendLimit;

    public LendConfigResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        lendRate = text(in, 32);
        lendDays = text(in, 32);
        lendLimit = text(in, 32);
    }

    public String getLendRate() {
        return lendRate;
    }

    public String getLendDays() {
        return lendDays;
    }

    public String getLendLimit() {
        return lendLimit;
    }
}

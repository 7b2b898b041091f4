package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 委托类型/系统状态查询(180)的回复: 维护标志(4, "1" 表示系统维护中)
 */
public class EntrustTypeResponse extends FieldResponse {

    private String maintenanceFlag;

    public EntrustTypeResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        maintenanceFlag = text(in, 4);
    }

    public String getMaintenanceFlag() {
        return maintenanceFlag;
    }
}

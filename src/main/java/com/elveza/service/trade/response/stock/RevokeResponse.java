package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 撤单(2020)的回复: 撤单笔数; 失败时笔数大于 0 表示可以重试
 */
public class RevokeResponse extends FieldResponse {

    private int count;

    public RevokeResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        count = in.readInt();
    }

    public int getCount() {
        return count;
    }
}

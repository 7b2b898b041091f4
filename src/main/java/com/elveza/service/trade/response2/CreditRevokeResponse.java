package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;

import java.util.ArrayList;

/**
 * 融资融券撤单(1202)的回复: 每笔委托一条撤单结果
 */
public class CreditRevokeResponse extends FieldListResponse<CreditRevokeResult> {

    public CreditRevokeResponse(TradeResponseParser parser) {
        super(parser, CreditRevokeResult.class);
    }

    @Override
    protected void readRecord(CreditRevokeResult result, ByteReader reader) {
        result.mWtbh = text(reader, 32);
        result.mStatus = reader.readInt();
        result.mCdsm = text(reader, 255);
        result.mMessage = text(reader, 255);
    }

    public ArrayList<CreditRevokeResult> getRevokeResults() {
        return getList();
    }

    public int getResultCode() {
        return getStatus();
    }

    public String getResultMessage() {
        return getMessage();
    }

    public boolean isLoginTimeout() {
        return isTimeout();
    }
}

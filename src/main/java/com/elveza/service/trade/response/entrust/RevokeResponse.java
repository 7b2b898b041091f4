package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 撤单(202)的回复: 每笔委托一条撤单结果
 */
public class RevokeResponse extends FieldListResponse<RevokeResult> {

    public RevokeResponse(TradeResponseParser parser) {
        super(parser, RevokeResult.class);
    }

    @Override
    protected void readRecord(RevokeResult result, ByteReader reader) {
        result.mWtbh = text(reader, 32);
        result.mStatus = reader.readInt();
        result.mCdsm = text(reader, 255);
        result.mMessage = text(reader, 255);
    }

    public ArrayList<RevokeResult> getResults() {
        return getList();
    }

    public ArrayList<RevokeResult> getResultList() {
        return getList();
    }

    public ArrayList<RevokeResult> getRevokeResults() {
        return getList();
    }

    /**
     * The header status, 0 on success.
     */
    public int getErrorCode() {
        return getStatus();
    }

    public boolean hasError() {
        return !isSuccess();
    }

    /**
     * A failed reply that is not a session timeout.
     */
    public boolean isFailed() {
        return !isSuccess() && !isTimeout();
    }

    public boolean isLoginTimeout() {
        return isTimeout();
    }

    public int getResultCode() {
        return getStatus();
    }

    public String getResultMessage() {
        return getMessage();
    }
}

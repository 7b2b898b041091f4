package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditRepayResult;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.List;

/**
 * 直接还款(1203)的回复: 每条为实际还款金额
 */
public class CreditRepayParser extends FieldListResponse<CreditRepayResult> {

    public CreditRepayParser(TradeResponseParser parser) {
        super(parser, CreditRepayResult.class);
    }

    @Override
    protected void readRecord(CreditRepayResult result, ByteReader reader) {
        result.mSjhkje = text(reader, 32); // 实际还款金额
    }

    public List<CreditRepayResult> getDataList() {
        return getList();
    }

    public String getErrorMessage() {
        return getMessage();
    }
}

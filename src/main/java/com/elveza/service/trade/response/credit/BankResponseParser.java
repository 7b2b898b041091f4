package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.response2.BankQueryResponse;

import java.util.List;

/**
 * 信用账户银证业务(1225-1229)的回复, 同 BankQueryResponse
 */
public class BankResponseParser extends BankQueryResponse {

    public BankResponseParser(TradeResponseParser parser) {
        super(parser);
    }

    public List<CreditBank> getBankList() {
        return getCreditBanks();
    }
}

package com.elveza.service.trade.response.bank;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;

import java.util.List;

/**
 * 银证转账页用到的银行回复, 读取同 BankTransferResponse: 276 可转账的银行(含余额), 405 绑定的银行,
 * 2011/403 资金流水, 413 转账时间状态
 */
public class BankResponse extends BankTransferResponse {

    public BankResponse(TradeResponseParser parser) {
        super(parser);
    }

    public List<Bank> getBankList() {
        return getAvailableBanks();
    }

    public List<Bank> getBindBankList() {
        return getBanks();
    }

    public List<BankDayAccount> getDayAccountList() {
        return getDayAccounts();
    }

    public String getTimeStatus() {
        return getStatusCode();
    }

    public String getResultInfo() {
        return getMessage();
    }
}

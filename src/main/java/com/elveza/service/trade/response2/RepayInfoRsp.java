package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 还款/还券下单前的配置查询(1302)的回复: 确认时用的合约账号与股东、委托说明、限价、业务标志、
 * 授权标志与链接, 以及还券时的可还数量与证券名称
 */
public class RepayInfoRsp extends FieldResponse {

    /**
     * 委托状态说明(文本), 与报文头的状态字节不同; 成功与否仍看 isSuccess
     */
    public String status;
    public String stockName;     // 证券名称
    private String accountNo;    // 合约账号
    private String code;         // 证券代码
    private String secAccount;   // 证券账户
    private String stockHolder;  // 股东代码
    private String repayableCount; // 可还数量
    private String orderInfo;    // 委托说明
    private String limitPrice;   // 限价
    private String bizFlag;      // 业务标志
    private String memo;         // 备注
    private String authFlag;     // 授权标志
    private String authUrl;      // 授权链接
    private String entrustNo;    // 委托编号
    private String extraBalance;
    private String extraAmount;
    private String extraRate;
    private String extraInfo;

    public RepayInfoRsp(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        status = text(in, 32);
        accountNo = text(in, 32);
        code = text(in, 32);
        stockName = text(in, 32);
        secAccount = text(in, 32);
        stockHolder = text(in, 16);
        repayableCount = text(in, 32);
        orderInfo = text(in, 255);
        limitPrice = text(in, 32);
        bizFlag = text(in, 4);
        memo = text(in, 255);
        authFlag = text(in, 4);
        authUrl = text(in, 255);
        entrustNo = text(in, 32);
        extraBalance = text(in, 32);
        extraAmount = text(in, 32);
        extraRate = text(in, 32);
        extraInfo = text(in, 255);
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getAccountNo() { return accountNo; }
    public String getCode() { return code; }
    public String getSecAccount() { return secAccount; }
    public String getStockHolder() { return stockHolder; }
    public String getRepayableCount() { return repayableCount; }
    public String getOrderInfo() { return orderInfo; }
    public String getLimitPrice() { return limitPrice; }
    public String getBizFlag() { return bizFlag; }
    public String getMemo() { return memo; }
    public String getAuthFlag() { return authFlag; }
    public String getAuthUrl() { return authUrl; }
    public String getEntrustNo() { return entrustNo; }
    public String getExtraBalance() { return extraBalance; }
    public String getExtraAmount() { return extraAmount; }
    public String getExtraRate() { return extraRate; }
    public String getExtraInfo() { return extraInfo; }
}

package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 下单前的股东与可买/可卖信息(2003)的回复: 市场、股东、可委托数量、特殊证券与风险提示、拆单参数
 */
public class AccountInfoResponse extends FieldResponse {

    private String market;            // 市场代码
    private String code;              // 股东代码
    private String holderInfo;        // 股东信息
    private String accountType;       // 账户类型
    private String accountWarning;    // 账户提示
    private String availableQuantity; // 可委托数量
    private String quantity;          // 数量
    private String totalQuantity;     // 总数量
    private String stockUnit;         // 证券单位
    private String amountMode;        // 可买数量模式
    private String holderLimit;       // 股东限制
    private String tszqType;          // 特殊证券类型
    private String tszqInfo;          // 特殊证券信息
    private String extraCode;
    private String extraInfo;
    private String yjlx;              // 佣金利息
    private String entrustFlag;       // 佣金利息标示
    private String riskTitle;
    private String riskContent;
    private String riskUrl;
    private String riskLevel;         // 风险等级
    private String riskBuyTips;
    private String riskBuyContent;
    private String riskBuyLimit;
    private String splitFlag;         // 拆单标志
    private String splitCount;        // 拆单笔数
    private String splitMinQuantity;  // 拆单最小数量

    public AccountInfoResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        market = text(in, 4);
        code = text(in, 16);
        holderInfo = text(in, 64);
        accountType = text(in, 4);
        accountWarning = text(in, 255);
        availableQuantity = text(in, 32);
        quantity = text(in, 32);
        totalQuantity = text(in, 32);
        stockUnit = text(in, 8);
        amountMode = text(in, 4);
        holderLimit = text(in, 32);
        tszqType = text(in, 4);
        tszqInfo = text(in, 255);
        extraCode = text(in, 4);
        extraInfo = text(in, 255);
        yjlx = text(in, 32);
        entrustFlag = text(in, 4);
        riskTitle = text(in, 64);
        riskContent = text(in, 255);
        riskUrl = text(in, 255);
        riskLevel = text(in, 4);
        riskBuyTips = text(in, 64);
        riskBuyContent = text(in, 255);
        riskBuyLimit = text(in, 4);
        splitFlag = text(in, 4);
        splitCount = text(in, 32);
        splitMinQuantity = text(in, 32);
    }

    public String getMarket() { return market; }
    public String getCode() { return code; }
    public String getHolderInfo() { return holderInfo; }
    public String getAccountType() { return accountType; }
    public String getAccountWarning() { return accountWarning; }
    public String getAvailableQuantity() { return availableQuantity; }
    public String getQuantity() { return quantity; }
    public String getTotalQuantity() { return totalQuantity; }
    public String getStockUnit() { return stockUnit; }
    public String getAmountMode() { return amountMode; }
    public String getHolderLimit() { return holderLimit; }
    public String getTszqType() { return tszqType; }
    public String getTszqInfo() { return tszqInfo; }
    public String getExtraCode() { return extraCode; }
    public String getExtraInfo() { return extraInfo; }
    public String getYjlx() { return yjlx; }
    public String getEntrustFlag() { return entrustFlag; }
    public String getRiskTitle() { return riskTitle; }
    public String getRiskContent() { return riskContent; }
    public String getRiskUrl() { return riskUrl; }
    public String getRiskLevel() { return riskLevel; }
    public String getRiskBuyTips() { return riskBuyTips; }
    public String getRiskBuyContent() { return riskBuyContent; }
    public String getRiskBuyLimit() { return riskBuyLimit; }
    public String getSplitFlag() { return splitFlag; }
    public String getSplitCount() { return splitCount; }
    public String getSplitMinQuantity() { return splitMinQuantity; }
}

/*
 * Holds one position row of an option account query reply, filled by OptionHoldItemParser from a
 * single decoded field group. OptionAccountInfoParser collects these rows into the parent
 * OptionAccountInfo's items list. The class extends OptionAccountInfo, yet the shown parser sets
 * only the fields declared here. Every field except index is a string taken unchanged from the
 * decoded map. toString renders the declared fields for logging.
 */
package com.elveza.android.trade.socket.protocol.ag.model;

/**
 * 帐户持有明细的一项数据结构
 *
 */
public class OptionHoldItem extends OptionAccountInfo {
    /**
     * The fields below are public and OptionHoldItemParser assigns them straight from the decoded
     * row map with no validation or conversion, so readers must parse quantities, prices and
     * profits themselves.
     */
    public String institutionCode;//!< 内部机构
    /**
     * The only int field; the parser fills it from the row's countKey entry via intValue rather
     * than from its position in the list, so it holds whatever number the message carries.
     */
    public int index;//!< 客户序号
    public String exchangeMarket;//!< 交易市场
    public String tradeBoard;//!< 交易板块
    public String tradeUnit;//!< 交易单元
    public String securitiesAccount;//!< 证券账户
    public String securitiesAccountCode;//!< 证券账户主码
    public String optionAccount;//!< 期权账户
    public String currencyCode;//!< 货币代码
    public String contractNumber;//!< 合约编码
    public String contractCode;//!< 合约代码
    public String contractName;//!< 合约简称
    public String contractType;//!< 合约类型
    public String positionDirection;//!< 持仓方向
    public String changeFlag;//!< 变动标志
    /**
     * The balance and quantity fields from here down to settlePendingQuantity are text, so any sum
     * or comparison across them needs explicit numeric parsing first.
     */
    public String contractPrevBalance;//!< 合约昨日余额
    public String contractBalance;//!< 合约余额
    public String availableQuantity;//!< 合约可用数量
    public String frozenQuantity;//!< 合约冻结数量
    public String contractLockedQuantity;//!< 合约锁定数量
    public String tradeFrozenQuantity;//!< 合约交易冻结数量
    public String tradeUnfrozenQuantity;//!< 合约交易解冻数量
    public String tradePendingQuantity;//!< 合约交易在途数量
    public String tradePositionQuantity;//!< 合约交易占仓数量
    public String settleFrozenQuantity;//!< 合约清算冻结数量
    public String settleUnfrozenQuantity;//!< 合约清算解冻数量
    public String settlePendingQuantity;//!< 合约清算在途数量
    /**
     * Cost, margin, market value and profit figures are also strings, so they keep the decimal
     * form the decoded map returns instead of passing through a float.
     */
    public String buyAverageCost;//!< 合约买入均价
    public String buyCostRealtime;//!< 合约买入成本实时
    public String marginAmount;//!< 合约已用额度
    public String marginAmountRealtime;//!< 合约已用额度实时
    public String contractMarketValue;//!< 合约市值
    public String premium;//!< 期利金
    public String marginDeposit;//!< 保证金
    public String changeFrozenQuantity;//!< 变动冻结数量
    public String todayPositionProfit;//!< 当日仓盈亏
    public String accumulatedPositionProfit;//!< 累计仓盈亏
    public String floatingProfit;//!< 浮动盈亏
    public String totalProfit;//!< 总盈亏
    public String contractRealPosition;//!< 合约实际仓
    public String contractInventoryQuantity;//!< 合约在途/库存数量
    public String todayAvailableQuantity;//!< 当日累计可用数量
    public String yesterdayNetQuantity;//!< 昨日净划入解约数量
    public String differenceValue;//!< 差额
    public String clientCode;//!< 客户代码
    public String subAccount;//!< 资金子账户
    /**
     * The two dates and the remaining-day count are separate raw strings; nothing in this class
     * derives remainingDays from the dates.
     */
    public String expiryDate;//!< 行权交割日
    public String settlementDate;//!< 清算交收日
    public String remainingDays;//!< 剩余天数
    public String contractUnit;//!< 合约单位

    /**
     * Prints only the fields declared in this class, not those inherited from OptionAccountInfo,
     * each under a short label that differs from its Java name.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes, and a null one prints as 'null'; index is an
        // int and appears unquoted, e.g. index=3.
        return "OptionHoldItem{" +
                "nbjg='" + institutionCode + '\'' +
                ", index=" + index +
                ", jysc='" + exchangeMarket + '\'' +
                ", jybk='" + tradeBoard + '\'' +
                ", jydy='" + tradeUnit + '\'' +
                ", zqzh='" + securitiesAccount + '\'' +
                ", zqzhzbm='" + securitiesAccountCode + '\'' +
                ", qqhyzh='" + optionAccount + '\'' +
                ", hbdm='" + currencyCode + '\'' +
                ", hybm='" + contractNumber + '\'' +
                ", hydm='" + contractCode + '\'' +
                ", hyjc='" + contractName + '\'' +
                ", hylx='" + contractType + '\'' +
                ", ccfx='" + positionDirection + '\'' +
                ", bdbz='" + changeFlag + '\'' +
                ", hyzrye='" + contractPrevBalance + '\'' +
                ", hyye='" + contractBalance + '\'' +
                ", hykysl='" + availableQuantity + '\'' +
                ", hydjsl='" + frozenQuantity + '\'' +
                ", hyjdsl='" + contractLockedQuantity + '\'' +
                ", hyjydjsl='" + tradeFrozenQuantity + '\'' +
                ", hyjyjdsl='" + tradeUnfrozenQuantity + '\'' +
                ", hyjyztsl='" + tradePendingQuantity + '\'' +
                ", hyjyzcsl='" + tradePositionQuantity + '\'' +
                ", hyqsdjsl='" + settleFrozenQuantity + '\'' +
                ", hyqsjdsl='" + settleUnfrozenQuantity + '\'' +
                ", hyqsztsl='" + settlePendingQuantity + '\'' +
                ", hymrcb='" + buyAverageCost + '\'' +
                ", hymrcbss='" + buyCostRealtime + '\'' +
                ", hyykje='" + marginAmount + '\'' +
                ", hyykjess='" + marginAmountRealtime + '\'' +
                ", hysz='" + contractMarketValue + '\'' +
                ", qlj='" + premium + '\'' +
                ", bzj='" + marginDeposit + '\'' +
                ", bdgfsl='" + changeFrozenQuantity + '\'' +
                ", drpcyk='" + todayPositionProfit + '\'' +
                ", ljpcyk='" + accumulatedPositionProfit + '\'' +
                ", fdyk='" + floatingProfit + '\'' +
                ", zyk='" + totalProfit + '\'' +
                ", hysjcc='" + contractRealPosition + '\'' +
                ", hypcgdsl='" + contractInventoryQuantity + '\'' +
                ", drljkqsl='" + todayAvailableQuantity + '\'' +
                ", yzhhysl='" + yesterdayNetQuantity + '\'' +
                ", dwc='" + differenceValue + '\'' +
                ", khdm='" + clientCode + '\'' +
                ", zczh='" + subAccount + '\'' +
                ", xqj='" + expiryDate + '\'' +
                ", qqxqr='" + settlementDate + '\'' +
                ", syts='" + remainingDays + '\'' +
                ", hydw='" + contractUnit + '\'' +
                '}';
    }

}

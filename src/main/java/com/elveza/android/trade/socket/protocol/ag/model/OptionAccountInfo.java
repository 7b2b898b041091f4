package com.elveza.android.trade.socket.protocol.ag.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * The option account reply of 30095 (OptionAccountInfoParser): the account fields and the
 * holding records that follow them. Position value and position profit are the sums over the
 * records. The fund figures stay empty (shown as "-") while the reply carries none: the account
 * fields that OptionAccountInfoParser reads hold no fund amounts. The reply's message and session
 * id are copied onto the packet by OptionProtocol.
 */
public class OptionAccountInfo {
    public String pendingName;
    public String accountType;
    public byte status;
    public String message;
    public String sessionId;
    public String entrustType;
    public String fundAccount;
    public String currency;
    public String market;
    public String board;
    public String unit;
    public int count;
    public List<OptionHoldItem> items;

    public String totalAssets = "";//!< 总资产
    public String riskRatio = "";//!< 风险度
    public String availableFunds = "";//!< 可用资金
    public String withdrawableFunds = "";//!< 可取资金

    public String getTotalAssets() {
        return totalAssets;
    }

    public String getRiskRatio() {
        return riskRatio;
    }

    public String getAvailableFunds() {
        return availableFunds;
    }

    public String getWithdrawableFunds() {
        return withdrawableFunds;
    }

    /** Sum of the records' contract market value (hysz); null without records. */
    public String getPositionValue() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (OptionHoldItem item : items) {
            sum = sum.add(toDecimal(item.contractMarketValue));
        }
        return sum.toPlainString();
    }

    /** Sum of the records' floating profit (fdyk); null without records. */
    public String getPositionProfit() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (OptionHoldItem item : items) {
            sum = sum.add(toDecimal(item.floatingProfit));
        }
        return sum.toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        try {
            return value == null ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}

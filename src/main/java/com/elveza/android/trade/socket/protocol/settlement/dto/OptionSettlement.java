/*
 * Holds one option settlement reply record as public string fields that OptionSettlementParser
 * fills key by key, and adds getters named for the settlement screen over those fields. Every
 * value stays the string the parser stored; nothing is converted or checked, so a getter returns
 * null when its field was never set. Several getters read the numbered Part fields rather than the
 * field their label suggests. Two pairs of getters share one field. The getter, not the field
 * name, is the dependable way to read a given figure.
 */
package com.elveza.android.trade.socket.protocol.settlement.dto;

/**
 * <p>Description:[期权结算查询使用的Bean类]</p>
 */
public class OptionSettlement {
    //交易日期
    public String trdDate;
    //机构编码
    public String intOrg;
    //客户代码
    public String custCode;
    //客户名称
    public String custName;
    //资金账号
    public String cuacctCode;
    //币种
    public String currency;
    //前结存
    public String fundPrebln;
    /**
     * Despite the fundPrebln prefix, getClosingBalance reads this field. The parser fills it from
     * OptionFundQuery.fundPreblnPart2, so that key mapping, not this name, decides what it holds.
     */
    public String fundPreblnPart2;
    /**
     * getAvailableFunds reads this field.
     */
    public String fundPreblnPart3;
    /**
     * The parser fills this field, but no getter reads it; it only shows up in toString.
     */
    public String fundPreblnPart4;
    //行权保证金
    public String fundExeMargin;
    //期权仓位占用资金
    public String fundUsedMargin;
    //滞纳金
    public String paylater;
    //预计计息手续费
    public String expectPnint;
    //本日偿还滞纳金
    public String repayPaylater;
    //本日偿还计息手续费
    public String repayPnint;
    //客户存入滞纳金与计息手续费
    public String remitPnint;
    //利息收入
    public String interstIncome;
    //利息收入税
    public String interstIncomeTax;
    /**
     * getBankIn reads this field and getBankOut reads Part3, so neither is used as interest tax by
     * the getters.
     */
    public String interstIncomeTaxPart2;
    public String interstIncomeTaxPart3;
    //权利金支付
    public String premiumPay;
    //行权支付
    public String execPay;
    /**
     * execPayPart2 through Part8 feed the fee getters. Part2, Part3 and Part5 back one getter
     * each, and Part4 backs two, getSettlementFee and getTransactionFeePartThree. Part6 to Part8
     * back the three exercise fee getters.
     */
    public String execPayPart2;
    public String execPayPart3;
    public String execPayPart4;
    public String execPayPart5;
    public String execPayPart6;
    public String execPayPart7;
    public String execPayPart8;
    //期权浮动盈亏
    public String optFloatProfit;
    //已用额度
    public String quotaValUsed;
    //额度
    public String quotaVal;
    //权利仓市值
    public String rightMktVal;
    //义务仓市值
    public String duteMktVal;
    //保证金风险度
    public String marginRiskRate;
    //建议追加保证金
    public String addMarginAmt;
    //需追加保证金提示
    public String addMarginNotice;
    //是否确认
    public String confirmFlag;
    //最后确认时间
    public String confirmTime;



    // The settlement screen's names for the reply columns (see OptionFundQuery for the column keys).
    /** 交易日期 */
    public String getTradeDate() {
        return trdDate;
    }

    /** 期初余额: 前结存 */
    public String getOpeningBalance() {
        return fundPrebln;
    }

    /** 期末余额: 资金余额 fund_bln */
    public String getClosingBalance() {
        return fundPreblnPart2;
    }

    /** 可用资金 fund_avl */
    public String getAvailableFunds() {
        return fundPreblnPart3;
    }

    /** 保证金余额: 期权仓位占用资金 */
    public String getMarginBalance() {
        return fundUsedMargin;
    }

    /** 期权多仓市值: 权利仓市值 */
    public String getLongPositionValue() {
        return rightMktVal;
    }

    /** 期权空仓市值: 义务仓市值 */
    public String getShortPositionValue() {
        return duteMktVal;
    }

    /** 期权结算费 jsf_fee */
    public String getSettlementFee() {
        // Returns the same field as getTransactionFeePartThree, so both always show one value.
        return execPayPart4;
    }

    /** 银行存入 in_amt */
    public String getBankIn() {
        return interstIncomeTaxPart2;
    }

    /** 银行转出 out_amt */
    public String getBankOut() {
        return interstIncomeTaxPart3;
    }

    /** 行权过户费 xqgh_fee */
    public String getExerciseFeePartOne() {
        return execPayPart6;
    }

    /** 行权结算费 xqjsf_fee */
    public String getExerciseFeePartTwo() {
        return execPayPart7;
    }

    /** 行权手续费 xqsxf_fee */
    public String getExerciseFeePartThree() {
        return execPayPart8;
    }

    /** 手续费 sxf_fee */
    public String getTransactionFeePartOne() {
        return execPayPart2;
    }

    /** 清算费 qsf_fee */
    public String getTransactionFeePartTwo() {
        return execPayPart3;
    }

    /** 结算费 jsf_fee */
    public String getTransactionFeePartThree() {
        return execPayPart4;
    }

    /** 交易所结算费 jys_jsf_fee */
    public String getTransactionFeePartFour() {
        return execPayPart5;
    }

    /** 行权交收: 行权支付 exec_pay */
    public String getDeliveryValue() {
        return execPay;
    }

    /** 风险度 */
    public String getRisk() {
        return marginRiskRate;
    }

    /** 保证金比例: the same margin risk rate */
    public String getMarginRatio() {
        // Shares marginRiskRate with getRisk; changing the source of one getter does not change
        // the other.
        return marginRiskRate;
    }

    /** 利息收入 */
    public String getInterest() {
        return interstIncome;
    }

    /**
     * Each Part field is appended straight after its base field inside one quoted value, with no
     * separator. With fund_prebln parts '1.00', '2.00', '3.00' and '4.00' it prints
     * fund_prebln='1.002.003.004.00'. Unset fields print as null through string concatenation.
     */
    @Override
    public String toString() {
        return "OptionSettlement{" +
                "trd_date='" + trdDate + '\'' +
                ", int_org='" + intOrg + '\'' +
                ", cust_code='" + custCode + '\'' +
                ", cust_name='" + custName + '\'' +
                ", cuacct_code='" + cuacctCode + '\'' +
                ", currency='" + currency + '\'' +
                ", fund_prebln='" + fundPrebln +
                "" + fundPreblnPart2 +
                "" + fundPreblnPart3 +
                "" + fundPreblnPart4 + '\'' +
                ", fund_exe_margin='" + fundExeMargin + '\'' +
                ", fund_used_margin='" + fundUsedMargin + '\'' +
                ", paylater='" + paylater + '\'' +
                ", expect_pnint='" + expectPnint + '\'' +
                ", repay_paylater='" + repayPaylater + '\'' +
                ", repay_pnint='" + repayPnint + '\'' +
                ", remit_pnint='" + remitPnint + '\'' +
                ", interst_income='" + interstIncome + '\'' +
                ", interst_income_tax='" + interstIncomeTax +
                "" + interstIncomeTaxPart2 +
                "" + interstIncomeTaxPart3 + '\'' +
                ", premium_pay='" + premiumPay + '\'' +
                ", exec_pay='" + execPay +
                "" + execPayPart2 +
                "" + execPayPart3 +
                "" + execPayPart4 +
                "" + execPayPart5 +
                "" + execPayPart6 +
                "" + execPayPart7 +
                "" + execPayPart8 + '\'' +
                ", opt_float_profit='" + optFloatProfit + '\'' +
                ", quota_val_used='" + quotaValUsed + '\'' +
                ", quota_val='" + quotaVal + '\'' +
                ", right_mkt_val='" + rightMktVal + '\'' +
                ", dute_mkt_val='" + duteMktVal + '\'' +
                ", margin_risk_rate='" + marginRiskRate + '\'' +
                ", add_margin_amt='" + addMarginAmt + '\'' +
                ", add_margin_notice='" + addMarginNotice + '\'' +
                ", confirm_flag='" + confirmFlag + '\'' +
                ", confirm_time='" + confirmTime + '\'' +
                '}';
    }
}

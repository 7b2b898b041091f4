package com.elveza.android.trade.socket.protocol.fields;

/**
 * 用户账户字段
 */
public interface AccountFields {

    /**
     * 营业部代码
     *
     * @return String
     */
    String getBranchCode();

    /**
     * 业务日期
     *
     * @return String
     */
    String getTradeDate();

    /**
     * 币种
     *
     * @return String
     */
    String getCurrency();

    /**
     * 客户资金帐户
     *
     * @return String
     */
    String getAccountCode();

}

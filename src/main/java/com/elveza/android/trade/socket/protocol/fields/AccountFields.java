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

    /**
     * 名称(合约或证券名称, 代码与名称以标记字符相连)
     *
     * @return String
     */
    String getName();

    /**
     * 业务类型代码(400 买入开仓 ... 441 证券交收)
     *
     * @return String
     */
    String getBusinessType();

    /**
     * 证券名称(证券锁定/解锁记录显示它)
     *
     * @return String
     */
    String getSecurityName();

    /**
     * 组合策略代码(构建/解除组合记录显示它的名称)
     *
     * @return String
     */
    String getCombinationCode();

}

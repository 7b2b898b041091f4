package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 还款/还券列表的一行, 由合约(CreditHyProduct)整理而来; type 0 融资合约, 1 融券合约, 2 汇总行
 */
public class CreditCashRepayHy implements Serializable {
    public int type;
    public String name;    // 证券名称
    public String code;    // 证券代码
    public String wtrq;    // 委托(合约)日期
    public String hybh;    // 合约编号
    public String rzrqfx;  // 融资融券方向 0 融资 1 融券
    public String dqrq;    // 到期日期
    public String rzje;    // 融资金额
    public String rzsl;    // 融资数量
    public String rqsl;    // 融券数量
    public String yhzqsl;  // 应还证券数量
    public String whbj;    // 未还本金
    public String whxf;    // 未还费用
    public String whze;    // 未还总额
}

package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 融资融券交割单（CreditBillListResponse 的一行）
 */
public class CreditBill implements Serializable {
    public String wtrq;  // 委托日期 C 委托日期
    public String ywsm;  // 业务说明 C 业务说明
    public String qsrq;  // 清算日期 C 清算日期
    public String ywrq;  // 业务日期 C 业务日期
    public String zqdm;  // 证券代码 C 证券代码
    public String zqmc;  // 证券名称 C 证券名称
    public String ywdm;  // 业务代码 C 业务代码
    public String cjsl;  // 成交数量 C 成交数量
    public String cjjg;  // 成交价格 C 成交价格
    public String cjje;  // 成交金额 C 成交金额
    public String sxf;  // 手续费 C 手续费
    public String yhs;  // 印花税 C 印花税
    public String ghf;  // 过户费 C 过户费
    public String gfye;  // 股份余额 C 股份余额
    public String zjye;  // 资金余额 C 资金余额
    public String cjbh;  // 成交编号 C 成交编号
    public String gddm;  // 股东代码 C 股东代码
    public String htbh;  // 合同编号 C 合同编号
    public String market;  // 市场代码 C 市场代码
    public String dwc;  // 单位、个人 C 单位、个人
    public String fsje;  // 发生金额 C 发生金额
    public String wtsj;  // 委托时间 C 委托时间
    public String jsxf;  // 结算费 C 结算费
    public String jygf;  // 交易规费 C 交易规费
    public String hbdm;  // 货币代码 C 货币代码
    public String cjsj;  // 成交时间 C 成交时间
    public String mmlb;  // 买卖类别 C 买卖类别
}

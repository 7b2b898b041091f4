package com.elveza.service.trade.bean.credit;

/**
 * 资产总计
 */
public class CreditCustomerCapital {
    //资金ID
    public String fundid;

    //资金余额
    public String fundbal;

    //现金资产
    public String fund;

    //可用资金
    public String fundavl;

    //币种
    public String moneytype;

    //机构号
    public String orgid;

    //资金序号
    public String fundseq;

    //信用金额
    public String creditbal;

    //可用信用金额
    public String creditavl;

    //客户 id
    public String custid;

    //市值
    public String marketvalue;

    //证券参考市值
    public String stkvalue;

}

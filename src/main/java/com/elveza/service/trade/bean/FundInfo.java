package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 资金信息(601)的一条: 币种与可转出的资金余额
 */
public class FundInfo implements Serializable {
    public String mBz;//币种
    public String mJjye;//可转资金余额
}

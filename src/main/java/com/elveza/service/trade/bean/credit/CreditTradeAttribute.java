package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 信用交易限制
 */
public class CreditTradeAttribute implements Serializable {
    /**
     * 融资融券维护状态 0.无状态 1.维保 2.禁融资融券 3.禁融券
     */
    public String limitflag;
    /**
     * 信用等级
     */
    public String crdtlevel;
    /**
     * 信用产品维护状态 0.无状态 1.禁融资 2.禁融券 3.禁融资融券 9.维保
     */
    public String tradeflag;
    /**
     * 信用状况-股票 （当日维护状态查询返回）
     */
    public String positionid_stk;
    /**
     * 信用状况-基金 （当日维护状态查询返回）
     */
    public String positionid_fund;
}

package com.elveza.android.trade.socket.protocol.tp30060.dto;

import java.io.Serializable;

/**
 * All values, including the quantity ORDER_QTY, are kept as received strings; nothing is parsed or
 * checked here, so callers convert them.
 */
public class OptionsCombineStrategyEntrust implements Serializable {
    public String ORDER_ID;    //委托编号
    public String STK_BIZ;  //业务名称
    public String STK_BIZ_ACTION;   //操作码
    public String CUACCT_CODE;   //客户代码
    public String STKPBU;   //交易单元
    public String STKBD;    //市场
    public String TRDACCT;  //股东帐号
    public String COMB_STRA_CODE;   //组合策略代码
    public String COMB_NUM;
    public String ORDER_BSN;   //委托捆绑号
    public String ORDER_ID_EX;   //外部委托编号
    public String SUBACCT_CODE;   //子账号
    public String OPT_TRDACCT;   //期权交易账号
    public String ORDER_QTY;   //委托数量
    public String LEG1_NUM;   //第一腿证券代码
    public String LEG2_NUM;   //第二腿证券代码
    public String LEG3_NUM;   //第三腿证券代码
    public String LEG4_NUM;   //第四腿证券代码
}

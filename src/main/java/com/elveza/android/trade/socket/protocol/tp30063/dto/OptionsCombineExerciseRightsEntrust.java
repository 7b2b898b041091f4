package com.elveza.android.trade.socket.protocol.tp30063.dto;

import java.io.Serializable;

/**
 * One reply record of the combined exercise entrust (30063). All values are kept as the received
 * strings.
 */
public class OptionsCombineExerciseRightsEntrust implements Serializable {
    public String ORDER_BSN;   //委托捆绑号
    public String ORDER_ID;    //委托编号
    public String CUACCT_CODE;   //客户代码
    public String ORDER_QTY;   //委托数量
    public String STKPBU;   //交易单元
    public String STKBD;    //市场
    public String TRDACCT;  //股东帐号
    public String SUBACCT_CODE;   //子账号
    public String OPT_TRDACCT;   //期权交易账号
    public String LEG1_NUM;   //第一腿合约代码
    public String LEG2_NUM;   //第二腿合约代码
    public String STK_BIZ;  //业务名称
    public String STK_BIZ_ACTION;   //操作码
    public String ORDER_ID_EX;   //外部委托编号
}

/*
 * Holds one parsed options contract row: client account, market, shareholder account, option code
 * and option name.
 */
package com.elveza.android.trade.socket.protocol.tp30062.dto;

import java.io.Serializable;

public class OptionsContractItem implements Serializable {
    public String CUACCT_CODE;  //客户代码
    public String STKBD;    //市场
    public String TRDACCT;  //股东帐户
    public String OPT_NUM;  //期权证券代码
    public String OPT_NAME; //期权证券名称
}

/*
 * Serializable row of public String fields with no accessors, holding trading state, market,
 * remark, amounts and an update date; unset fields stay null.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

public class F264Response implements Serializable {
    public String Jyzt;//交易状态
    public String Jyzt_ex;//交易状态
    public String Edzt;
    public String Edzt_ex;

    public String Market;//市场编号
    public String Remark;//备注
    public String Csed;//出金额度
    public String Gxrq;//更新日期
    public String Syed;//剩余金额
}

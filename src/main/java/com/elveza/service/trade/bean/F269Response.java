package com.elveza.service.trade.bean;

import java.io.Serializable;

public class F269Response implements Serializable {
    public String Wlrq;
    /**
     * These flags are strings, so compare with "1", not the number 1.
     */
    public String Weekend;//周末   1为周末  0 非周末
    public String Jyrbs;//交易日标识   0  非交易日    1：交易日      2:半天交易
    public String Jsrbs;//结算日标识
    public String Dwc;
    public String Bz;
    public String Market;//0 深圳  1 上海

}

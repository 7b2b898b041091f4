/*
 * Holds one option position as a serializable record whose fields are all kept as the raw strings
 * read from a trade response, with no numeric conversion, so quantities, costs and margin stay
 * text. OptionHoldParser creates each instance and assigns every field from a decoded data map.
 * Apart from toString, the record has no behaviour.
 */
package com.elveza.android.trade.socket.protocol.tp30039.dto;

import java.io.Serializable;

/**
 * [期权]期权持仓
 */
public class OptionHold implements Serializable {

    /**
     * Fields are public and mutable with no defaults, so a field stays null until something
     * assigns it.
     */
    public String nbjg;//内部机构号
    public String jysc;//交易市场
    public String jybk;//交易板块
    public String jydy;//交易单元
    public String zqzh;//证券账号
    public String zqzhzbm;//证券账号子编码
    public String qqhyzh;
    public String hbdm;//货币代码
    public String hybm;//合约编码
    public String hydm;//合约代码
    public String hyjc;//合约简称
    public String hylx;//合约类型
    public String ccfx;//持仓方向
    public String bdbz;
    public String hyzrye;
    public String hyye;
    public String hykysl;//合约可用数量
    public String hydjsl;//合约冻结数量
    public String hyjdsl;
    public String hyjydjsl;//交易冻结数量
    public String hyjyjdsl;//交易解冻数量
    public String hyjyztsl;//交易在途数量
    public String hyjyzcsl;
    public String hyqsdjsl;
    public String hyqsjdsl;
    public String hyqsztsl;
    public String hymrcb;//买入成本
    public String hymrcbss;
    public String hyykje;
    public String hyykjess;
    public String hysz;
    public String qlj;
    public String bzj;//保证金
    public String bdgfsl;//备兑股份数量
    public String drpcyk;
    public String ljpcyk;
    public String fdyk;
    public String zyk;
    public String hysjcc;
    public String hypcgdsl;
    public String drljkqsl;
    public String yzhhysl;
    public String dwc;
    public String khdm;
    public String zczh;
    public String xqj;
    public String qqxqr;
    public String syts;//剩余天数
    public String hydw;

	@Override
	public String toString() {
		// Joins every field in declaration order with empty strings between them, so the values
		// sit directly side by side. A null field appears as the text null, as Java string
		// concatenation renders it.
		return "" + nbjg + "" + jysc + "" + jybk + "" + jydy + "" + zqzh + "" + zqzhzbm + ""
				+ qqhyzh + "" + hbdm + "" + hybm + "" + hydm + "" + hyjc + "" + hylx + ""
				+ ccfx + "" + bdbz + "" + hyzrye + "" + hyye + "" + hykysl + "" + hydjsl + ""
				+ hyjdsl + "" + hyjydjsl + "" + hyjyjdsl + "" + hyjyztsl + "" + hyjyzcsl + ""
				+ hyqsdjsl + "" + hyqsjdsl + "" + hyqsztsl + "" + hymrcb + "" + hymrcbss + ""
				+ hyykje + "" + hyykjess + "" + hysz + "" + qlj + "" + bzj + "" + bdgfsl + ""
				+ drpcyk + "" + ljpcyk + "" + fdyk + "" + zyk + "" + hysjcc + "" + hypcgdsl + ""
				+ drljkqsl + "" + yzhhysl + "" + dwc + "" + khdm + "" + zczh + "" + xqj + ""
				+ qqxqr + "" + syts + "" + hydw + "";
	}

}

/*
 * Holds one bank record as plain text values so it can be kept or passed around as a serializable
 * object; every field is a public String set directly by whoever builds the record, and toString
 * joins all the values into one string.
 */
package com.elveza.android.trade.socket.protocol.tp30021.dto;

import java.io.Serializable;

public class OptionBankRecord implements Serializable {

    /**
     * Fields are declared in alphabetical order, but the parser fills them and toString prints
     * them in the protocol's field order, so the declaration order has no meaning.
     */
    public String bzxx;
    public String cgzh;
    public String cxbz;
    public String czjg;
    public String czqd;
    public String czyh;
    public String czyhjs;
    public String czyhxm;
    public String czzd;
    public String fsrq;
    public String fssj;
    public String hbdm;
    public String jzlsxh;
    public String khdm;
    public String khxm;
    public String lsxlh;
    public String nbdylsxh;
    public String nbdyqqsj;
    public String nbdyxxdm;
    public String nbdyxxnr;
    public String nbdyydsj;
    public String nbjg;
    public String rzsj;
    public String wbdylsxh;
    public String wbdyqqsj;
    public String wbdyxxdm;
    public String wbdyxxnr;
    public String wbdyydsj;
    public String wbjg;
    public String ycxcs;
    public String yhlx;
    public String yhzh;
    public String ylsxh;
    public String ywje;
    public String yyywbs;
    public String yyywzt;
    public String zczh;
    public String zczhsx;
    public String zhcxsj;
    public String zjdqye;
    public String zjhm;
    public String zjlx;
    public String zxt;

    @Override
    public String toString() {
        // Values are joined with empty separators, so neighbouring fields run together, and a
        // field left null appears as the text null; for example lsxlh 7 and hbdm null start the
        // result with 7null.
        return "" + this.lsxlh + "" + this.hbdm + "" + this.fsrq + "" + this.fssj + "" + this.wbjg + "" + this.nbjg + "" + this.khdm + "" + this.yhlx + "" + this.khxm + "" + this.zczh + "" + this.zczhsx + "" + this.yhzh + "" + this.cgzh + "" + this.zjlx + "" + this.zjhm + "" + this.yyywbs + "" + this.ywje + "" + this.zjdqye + "" + this.rzsj + "" + this.yyywzt + "" + this.cxbz + "" + this.ylsxh + "" + this.jzlsxh + "" + this.zxt + "" + this.nbdyxxdm + "" + this.nbdyxxnr + "" + this.nbdylsxh + "" + this.nbdyqqsj + "" + this.nbdyydsj + "" + this.wbdyxxdm + "" + this.wbdyxxnr + "" + this.wbdylsxh + "" + this.wbdyqqsj + "" + this.wbdyydsj + "" + this.ycxcs + "" + this.zhcxsj + "" + this.czyh + "" + this.czyhjs + "" + this.czyhxm + "" + this.czjg + "" + this.czzd + "" + this.czqd + "" + this.bzxx + "";
    }
}

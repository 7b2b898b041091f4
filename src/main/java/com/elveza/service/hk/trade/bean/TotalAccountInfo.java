/*
 * Holds an account's funds summary as sixteen String fields with plain getters and setters and a
 * toString for logging. No value is parsed or validated, so callers convert amounts themselves and
 * must expect null for anything never set.
 */
package com.elveza.service.hk.trade.bean;

/**
 * 资金接口返回
 */
public class TotalAccountInfo {
    private String Zzc;   //总资产
    private String Sz;    //市值
    private String Zhgml; //账户购买力
    private String Kyje;  //可用金额
    private String Djje;  //冻结金额
    private String Kqje;  //可取金额
    private String Ccyk;  //持仓盈亏
    /**
     * Gains and losses are strings too and may carry a sign; parse them before summing, because
     * joining Ccyk "12.5" and Dryk "-3" with + gives the text "12.5-3" rather than 9.5.
     */
    private String Dryk;  //日盈亏
    private String Fxxs;  //风险系数
    private String Fxxswz;
    private String Zjbzj;
    private String Rzlx;  //融资利息
    private String Dysz;  //抵押市值
    private String Zjye;  //资金余额
    private String Zjkq;  //资金可取
    private String Fz;

    public String getZzc() {
        return Zzc;
    }

    /**
     * The parameter is lower-case and the field capitalized, so the bare assignment reaches the
     * field without this; the same holds for every setter below.
     */
    public void setZzc(String zzc) {
        Zzc = zzc;
    }

    public String getSz() {
        return Sz;
    }

    public void setSz(String sz) {
        Sz = sz;
    }

    public String getZhgml() {
        return Zhgml;
    }

    public void setZhgml(String zhgml) {
        Zhgml = zhgml;
    }

    public String getKyje() {
        return Kyje;
    }

    public void setKyje(String kyje) {
        Kyje = kyje;
    }

    public String getDjje() {
        return Djje;
    }

    public void setDjje(String djje) {
        Djje = djje;
    }

    public String getKqje() {
        return Kqje;
    }

    public void setKqje(String kqje) {
        Kqje = kqje;
    }

    public String getCcyk() {
        return Ccyk;
    }

    public void setCcyk(String ccyk) {
        Ccyk = ccyk;
    }

    public String getDryk() {
        return Dryk;
    }

    public void setDryk(String dryk) {
        Dryk = dryk;
    }

    public String getFxxs() {
        return Fxxs;
    }

    public void setFxxs(String fxxs) {
        Fxxs = fxxs;
    }

    public String getFxxswz() {
        return Fxxswz;
    }

    public void setFxxswz(String fxxswz) {
        Fxxswz = fxxswz;
    }

    public String getZjbzj() {
        return Zjbzj;
    }

    public void setZjbzj(String zjbzj) {
        Zjbzj = zjbzj;
    }

    public String getRzlx() {
        return Rzlx;
    }

    public void setRzlx(String rzlx) {
        Rzlx = rzlx;
    }

    public String getDysz() {
        return Dysz;
    }

    public void setDysz(String dysz) {
        Dysz = dysz;
    }

    public String getZjye() {
        return Zjye;
    }

    public void setZjye(String zjye) {
        Zjye = zjye;
    }

    public String getZjkq() {
        return Zjkq;
    }

    public void setZjkq(String zjkq) {
        Zjkq = zjkq;
    }

    public String getFz() {
        return Fz;
    }

    public void setFz(String fz) {
        Fz = fz;
    }

    /**
     * Zjkq and Fz are not part of this string, so read them through their getters when logging.
     */
    @Override
    public String toString() {
        return "TotalAccountInfo{" +
                "Zzc='" + Zzc + "" +
                Sz + "" +
                Zhgml + "" +
                Kyje + "" +
                Djje + "" +
                Kqje + "" +
                Ccyk + '\'' +
                ", Dryk='" + Dryk + "" +
                Fxxs + "" +
                Fxxswz + "" +
                Zjbzj + "" +
                Rzlx + "" +
                Dysz + "" +
                Zjye + '\'' +
                '}';
    }
}

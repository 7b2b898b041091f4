/*
 * Extends CommonQueryEntity with one Hong Kong connect holding: quantities, prices, cost, profit
 * and ratio figures plus account and type codes, all private Strings. Every getter and setter just
 * reads or overwrites its field, so values leave as the text they were set with, and null is
 * allowed throughout. toString appends ten of the fields to the parent's own string and leaves the
 * rest out, including every field marked 不显示. The class implements Serializable, so these String
 * fields take part in Java serialization.
 */
package com.elveza.service.trade.bean.ggt;

import com.elveza.service.trade.bean.CommonQueryEntity;

import java.io.Serializable;

/**
 * 港股通持仓
 */
public class GGTPosition  extends CommonQueryEntity implements Serializable {

    /**
     * Quantities, prices and ratios are stored as text, so callers must parse them and handle
     * null, empty or non-numeric values. Nothing here checks that kysl plus djsl matches zqsl, or
     * that zxsz equals a quantity times zxjg.
     */
    private String scmc;//（不显示）市场名称
    private String zqlxsm;//（不显示）证券类型说明
    private String moneyType;//币种 港股
    private String zqsl;//证券数量
    private String kysl;//可用数量
    private String djsl;//冻结数量
    private String cbjg;//成本价格
    private String zxjg;//最新价格
    private String ykbl;//盈亏比例
    private String ljyk;//累计盈亏
    private String zxsz;//最新市值
    private String ccbl;//持仓比例
    private String khdm;//客户代码
    private String zjzh;//资金账号
    private String jgbm;//机构编码
    private String gfye; //股份余额
    private String dqcb;//当前成本
    private String zqlx;//证券类型
    /**
     * This field and the twelve after it are marked 不显示. Apart from being left out of toString,
     * they are handled exactly like the others, so that mark is not enforced anywhere in this
     * class.
     */
    private String ckyk; // 参考盈亏（不显示）
    private String szjsbs; //（不显示）
    private String ckcb;    // 参考成本（不显示）
    private String ckcbj; //参考成本价（不显示）
    private String gfmrjd; //股份买入均保（不显示）
    private String gfmcdj; //股份卖出金额（不显示）
    private String ksssl; //可申赎数量（不显示）
    private String mrssc; //买入申赎差（不显示）
    private String sssl; //申赎数量（不显示）
    private String gfssmmce; //股份申赎买卖差额（不显示）
    private String ztmr; //涨停买入（不显示）
    private String ztmc; //涨停卖出（不显示）
    private String cbjgex; //成本价格（不显示）

    /**
     * Each accessor pair below is a plain read or overwrite with no copying or validation. Setting
     * a field to null clears it, and toString then prints null for it if it is among the ten
     * printed fields.
     */
    public String getScmc() {
        return scmc;
    }

    public void setScmc(String scmc) {
        this.scmc = scmc;
    }

    public String getZqlxsm() {
        return zqlxsm;
    }

    public void setZqlxsm(String zqlxsm) {
        this.zqlxsm = zqlxsm;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getZqsl() {
        return zqsl;
    }

    public void setZqsl(String zqsl) {
        this.zqsl = zqsl;
    }

    public String getKysl() {
        return kysl;
    }

    public void setKysl(String kysl) {
        this.kysl = kysl;
    }

    public String getDjsl() {
        return djsl;
    }

    public void setDjsl(String djsl) {
        this.djsl = djsl;
    }

    /**
     * cbjg is the cost price that toString prints. cbjgex, also labelled cost price, has its own
     * separate accessors further down and never appears in the output.
     */
    public String getCbjg() {
        return cbjg;
    }

    public void setCbjg(String cbjg) {
        this.cbjg = cbjg;
    }

    public String getZxjg() {
        return zxjg;
    }

    public void setZxjg(String zxjg) {
        this.zxjg = zxjg;
    }

    public String getYkbl() {
        return ykbl;
    }

    public void setYkbl(String ykbl) {
        this.ykbl = ykbl;
    }

    public String getLjyk() {
        return ljyk;
    }

    public void setLjyk(String ljyk) {
        this.ljyk = ljyk;
    }

    public String getZxsz() {
        return zxsz;
    }

    public void setZxsz(String zxsz) {
        this.zxsz = zxsz;
    }

    public String getCcbl() {
        return ccbl;
    }

    public void setCcbl(String ccbl) {
        this.ccbl = ccbl;
    }

    public String getKhdm() {
        return khdm;
    }

    public void setKhdm(String khdm) {
        this.khdm = khdm;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getJgbm() {
        return jgbm;
    }

    public void setJgbm(String jgbm) {
        this.jgbm = jgbm;
    }

    public String getGfye() {
        return gfye;
    }

    public void setGfye(String gfye) {
        this.gfye = gfye;
    }

    public String getDqcb() {
        return dqcb;
    }

    public void setDqcb(String dqcb) {
        this.dqcb = dqcb;
    }

    public String getZqlx() {
        return zqlx;
    }

    public void setZqlx(String zqlx) {
        this.zqlx = zqlx;
    }

    public String getCkyk() {
        return ckyk;
    }

    public void setCkyk(String ckyk) {
        this.ckyk = ckyk;
    }

    public String getSzjsbs() {
        return szjsbs;
    }

    public void setSzjsbs(String szjsbs) {
        this.szjsbs = szjsbs;
    }

    public String getCkcb() {
        return ckcb;
    }

    public void setCkcb(String ckcb) {
        this.ckcb = ckcb;
    }

    public String getCkcbj() {
        return ckcbj;
    }

    public void setCkcbj(String ckcbj) {
        this.ckcbj = ckcbj;
    }

    public String getGfmrjd() {
        return gfmrjd;
    }

    public void setGfmrjd(String gfmrjd) {
        this.gfmrjd = gfmrjd;
    }

    public String getGfmcdj() {
        return gfmcdj;
    }

    public void setGfmcdj(String gfmcdj) {
        this.gfmcdj = gfmcdj;
    }

    public String getKsssl() {
        return ksssl;
    }

    public void setKsssl(String ksssl) {
        this.ksssl = ksssl;
    }

    public String getMrssc() {
        return mrssc;
    }

    public void setMrssc(String mrssc) {
        this.mrssc = mrssc;
    }

    public String getSssl() {
        return sssl;
    }

    public void setSssl(String sssl) {
        this.sssl = sssl;
    }

    public String getGfssmmce() {
        return gfssmmce;
    }

    public void setGfssmmce(String gfssmmce) {
        this.gfssmmce = gfssmmce;
    }

    public String getZtmr() {
        return ztmr;
    }

    public void setZtmr(String ztmr) {
        this.ztmr = ztmr;
    }

    public String getZtmc() {
        return ztmc;
    }

    public void setZtmc(String ztmc) {
        this.ztmc = ztmc;
    }

    public String getCbjgex() {
        return cbjgex;
    }

    public void setCbjgex(String cbjgex) {
        this.cbjgex = cbjgex;
    }

    @Override
    public String toString() {
        // The parent's string comes first, and each field is appended as ,name=value with no
        // quotes. For example, zqsl "500", cbjg "3.2" and moneyType "HKD" with the rest null give
        // "...,zqsl=500,kysl=null,djsl=null,cbjg=3.2,...,moneyType=HKD". moneyType is printed last
        // though it is declared third.
        return super.toString()+
                ",zqsl="+zqsl+
                ",kysl="+kysl+
                ",djsl="+djsl+
                ",cbjg="+cbjg+
                ",zxjg="+zxjg+
                ",ykbl="+ykbl+
                ",ljyk="+ljyk+
                ",zxsz="+zxsz+
                ",ccbl="+ccbl+
                ",moneyType="+moneyType;
    }
}

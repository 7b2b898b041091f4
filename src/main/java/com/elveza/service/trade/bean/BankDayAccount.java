/*
 * Serializable record of one row of account activity, carrying deal details, fee items, balances,
 * order and contract numbers, and bank transfer fields, with a QueryType that marks a row as daily
 * or history. A row fills only the fields its source supplies; every other String field stays null
 * and the two int fields stay 0. Most fields are package-private, so classes in this package can
 * read and write them without the accessors. The last block is private and reachable only through
 * getters and setters, and queryType is public with no accessor at all.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping any field changes it, and older serialized rows then fail to read back.
 */
public class BankDayAccount implements Serializable {
    String wbyh;
    String wbzh;
    /**
     * Date and time are two separate strings, so ordering rows by moment means combining fsrq with
     * fssj yourself.
     */
    String fsrq; // 成交日期
    String fssj; // 成交时间
    String zqdm; // 证券代码
    String zqmc; // 证券名称
    String ywsm; // 业务说明
    /**
     * Quantity, price and amount are kept as text, so no rounding happens here; any sum or
     * comparison needs parsing first and a null check.
     */
    String cjsl; // 成交数量
    String cjjg; // 成交价格
    String cjje; // 成交金额
    /**
     * Fee fields are independent strings; nothing here adds them up or checks them against cjje.
     */
    String sxf;  // 佣金
    String yhs;  // 印花税
    String ghf;  // 过户费
    String gfye; // 股份余额
    String zjye; // 资金余额
    String cjbh; // 成交编号
    String gddm; // 股东代码
    String htbh; // 合同编号
    String market;
    /**
     * An int, so it reads 0 before being set, and an unset value cannot be told apart from a real
     * 0, unlike the String fields that stay null.
     */
    int dwc;
    /**
     * Private while its neighbours are package-private, so only getMoney_type and setMoney_type
     * reach it; the accessor names keep the underscore.
     */
    private String money_type; // 币种
    /**
     * Also an int defaulting to 0, with the same ambiguity between unset and zero as dwc.
     */
    int qqhs;
    String fsje;
    String qsrq;
    String ywrq; // 业务日期
    String ywdm; // 业务代码
    String jsxf;
    String jygf;
    /**
     * hbdm and money_type are separate fields with separate accessors; nothing here keeps them in
     * agreement.
     */
    String hbdm;
    String cjsj;
    String zjzh;
    String khxm;
    String mmlb;
    String cjbs;
    String qsf;
    String qtfy;
    String jsf;
    String zgf;
    String gpye;
    String wtsl;
    String wtjg;
    /**
     * The yj-prefixed fields that follow are stored apart from the unprefixed ones with the same
     * stem, such as yjyhs beside yhs; setting one never touches the other.
     */
    String fqf;
    String yjyhs;
    String yjghf;
    String yjqsf;
    String yjjygf;
    String yjjsf;
    String yjzgf;
    String yjqtf;
    String yjfxj;
    /**
     * From here on the fields are private, so same-package code must go through the accessors.
     */
    private String jyzt;
    private String yhdm;
    private String yhmc;
    private String zzrq;
    private String zzsj;
    private String zzje;
    private String ywmc;         //业务名称

    private String fshye;
    private String qrxx;
    private String sqh;
    private String wtbh;
    private String cljg;//处理结果
    private String jyztsm;        //交易状态描述
    private String zzlb;      //转账类别

    /**
     * Getters and setters pass the reference straight through with no trimming, defaulting or
     * validation.
     */
    public String getJyzt() {
        return jyzt;
    }

    public void setJyzt(String jyzt) {
        this.jyzt = jyzt;
    }

    public String getFsrq() {
        return fsrq;
    }

    public void setFsrq(String fsrq) {
        this.fsrq = fsrq;
    }

    public String getFssj() {
        return fssj;
    }

    public void setFssj(String fssj) {
        this.fssj = fssj;
    }

    public String getZqdm() {
        return zqdm;
    }

    public void setZqdm(String zqdm) {
        this.zqdm = zqdm;
    }

    public String getZqmc() {
        return zqmc;
    }

    public void setZqmc(String zqmc) {
        this.zqmc = zqmc;
    }

    public String getYwsm() {
        return ywsm;
    }

    public void setYwsm(String ywsm) {
        this.ywsm = ywsm;
    }

    public String getCjsl() {
        return cjsl;
    }

    public void setCjsl(String cjsl) {
        this.cjsl = cjsl;
    }

    public String getCjjg() {
        return cjjg;
    }

    public void setCjjg(String cjjg) {
        this.cjjg = cjjg;
    }

    public String getCjje() {
        return cjje;
    }

    public void setCjje(String cjje) {
        this.cjje = cjje;
    }

    public String getSxf() {
        return sxf;
    }

    public void setSxf(String sxf) {
        this.sxf = sxf;
    }

    public String getYhs() {
        return yhs;
    }

    public void setYhs(String yhs) {
        this.yhs = yhs;
    }

    public String getGhf() {
        return ghf;
    }

    public void setGhf(String ghf) {
        this.ghf = ghf;
    }

    public String getGfye() {
        return gfye;
    }

    public void setGfye(String gfye) {
        this.gfye = gfye;
    }

    public String getZjye() {
        return zjye;
    }

    public void setZjye(String zjye) {
        this.zjye = zjye;
    }

    public String getCjbh() {
        return cjbh;
    }

    public void setCjbh(String cjbh) {
        this.cjbh = cjbh;
    }

    public String getGddm() {
        return gddm;
    }

    public void setGddm(String gddm) {
        this.gddm = gddm;
    }

    public String getHtbh() {
        return htbh;
    }

    public void setHtbh(String htbh) {
        this.htbh = htbh;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * Returns 0 when dwc was never set.
     */
    public int getDwc() {
        return dwc;
    }

    public void setDwc(int dwc) {
        this.dwc = dwc;
    }

    public int getQqhs() {
        return qqhs;
    }

    public void setQqhs(int qqhs) {
        this.qqhs = qqhs;
    }

    public String getFsje() {
        return fsje;
    }

    public void setFsje(String fsje) {
        this.fsje = fsje;
    }

    public String getQsrq() {
        return qsrq;
    }

    public void setQsrq(String qsrq) {
        this.qsrq = qsrq;
    }

    public String getYwrq() {
        return ywrq;
    }

    public void setYwrq(String ywrq) {
        this.ywrq = ywrq;
    }

    public String getYwdm() {
        return ywdm;
    }

    public void setYwdm(String ywdm) {
        this.ywdm = ywdm;
    }

    public String getJsxf() {
        return jsxf;
    }

    public void setJsxf(String jsxf) {
        this.jsxf = jsxf;
    }

    public String getJygf() {
        return jygf;
    }

    public void setJygf(String jygf) {
        this.jygf = jygf;
    }

    public String getHbdm() {
        return hbdm;
    }

    public void setHbdm(String hbdm) {
        this.hbdm = hbdm;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getKhxm() {
        return khxm;
    }

    public void setKhxm(String khxm) {
        this.khxm = khxm;
    }

    public String getMmlb() {
        return mmlb;
    }

    public void setMmlb(String mmlb) {
        this.mmlb = mmlb;
    }

    public String getCjbs() {
        return cjbs;
    }

    public void setCjbs(String cjbs) {
        this.cjbs = cjbs;
    }

    public String getQsf() {
        return qsf;
    }

    public void setQsf(String qsf) {
        this.qsf = qsf;
    }

    public String getQtfy() {
        return qtfy;
    }

    public void setQtfy(String qtfy) {
        this.qtfy = qtfy;
    }

    public String getJsf() {
        return jsf;
    }

    public void setJsf(String jsf) {
        this.jsf = jsf;
    }

    public String getZgf() {
        return zgf;
    }

    public void setZgf(String zgf) {
        this.zgf = zgf;
    }

    public String getGpye() {
        return gpye;
    }

    public void setGpye(String gpye) {
        this.gpye = gpye;
    }

    public String getWtsl() {
        return wtsl;
    }

    public void setWtsl(String wtsl) {
        this.wtsl = wtsl;
    }

    public String getWtjg() {
        return wtjg;
    }

    public void setWtjg(String wtjg) {
        this.wtjg = wtjg;
    }

    public String getFqf() {
        return fqf;
    }

    public void setFqf(String fqf) {
        this.fqf = fqf;
    }

    public String getWbyh() {
        return wbyh;
    }

    public void setWbyh(String wbyh) {
        this.wbyh = wbyh;
    }

    public String getWbzh() {
        return wbzh;
    }

    public void setWbzh(String wbzh) {
        this.wbzh = wbzh;
    }

    public String getYjyhs() {
        return yjyhs;
    }

    public void setYjyhs(String yjyhs) {
        this.yjyhs = yjyhs;
    }

    public String getYjghf() {
        return yjghf;
    }

    public void setYjghf(String yjghf) {
        this.yjghf = yjghf;
    }

    public String getYjqsf() {
        return yjqsf;
    }

    public void setYjqsf(String yjqsf) {
        this.yjqsf = yjqsf;
    }

    public String getYjjygf() {
        return yjjygf;
    }

    public void setYjjygf(String yjjygf) {
        this.yjjygf = yjjygf;
    }

    public String getYjjsf() {
        return yjjsf;
    }

    public void setYjjsf(String yjjsf) {
        this.yjjsf = yjjsf;
    }

    public String getYjzgf() {
        return yjzgf;
    }

    public void setYjzgf(String yjzgf) {
        this.yjzgf = yjzgf;
    }

    public String getYjqtf() {
        return yjqtf;
    }

    public void setYjqtf(String yjqtf) {
        this.yjqtf = yjqtf;
    }

    public String getYjfxj() {
        return yjfxj;
    }

    public void setYjfxj(String yjfxj) {
        this.yjfxj = yjfxj;
    }

    /**
     * zzrq and zzsj each have a plain accessor pair; nothing links them to fsrq or fssj, so
     * setting one pair leaves the other null.
     */
    public String getZzrq() {
        return zzrq;
    }

    public void setZzrq(String zzrq) {
        this.zzrq = zzrq;
    }

    public String getZzsj() {
        return zzsj;
    }

    public void setZzsj(String zzsj) {
        this.zzsj = zzsj;
    }

    public String getYhdm() {
        return yhdm;
    }

    public void setYhdm(String yhdm) {
        this.yhdm = yhdm;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getZzje() {
        return zzje;
    }

    public void setZzje(String zzje) {
        this.zzje = zzje;
    }

    public String getYwmc() {
        return ywmc;
    }

    public void setYwmc(String ywmc) {
        this.ywmc = ywmc;
    }

    public String getFshye() {
        return fshye;
    }

    public void setFshye(String fshye) {
        this.fshye = fshye;
    }

    public String getQrxx() {
        return qrxx;
    }

    public void setQrxx(String qrxx) {
        this.qrxx = qrxx;
    }

    public String getSqh() {
        return sqh;
    }

    public void setSqh(String sqh) {
        this.sqh = sqh;
    }

    public String getWtbh() {
        return wtbh;
    }

    public void setWtbh(String wtbh) {
        this.wtbh = wtbh;
    }

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    /**
     * jyzt and jyztsm are independent fields; setting one does not fill or check the other.
     */
    public String getJyztsm() {
        return jyztsm;
    }

    public void setJyztsm(String jyztsm) {
        this.jyztsm = jyztsm;
    }

    public String getZzlb() {
        return zzlb;
    }

    public void setZzlb(String zzlb) {
        this.zzlb = zzlb;
    }

    /**
     * Public and without an accessor; it is null until assigned, and a switch over a null enum
     * throws NullPointerException, so callers must check before switching.
     */
    public QueryType queryType;

    /**
     * Two constants, with ordinal 0 for daily and 1 for history. valueOf is case-sensitive, so
     * QueryType.valueOf("daily") returns daily while valueOf("DAILY") throws
     * IllegalArgumentException. Java serializes enum constants by name, so renaming one breaks
     * reading rows serialized earlier.
     */
    public enum QueryType {
        daily, history;
    }
}

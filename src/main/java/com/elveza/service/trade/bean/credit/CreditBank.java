package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 融资融券银行（BankQueryResponse 的一行）
 */
public class CreditBank implements Serializable {
    private String yhdm;
    private String bz;
    private String y_z_zjmm;
    private String z_y_zjmm;
    private String y_z_yhmm;
    private String z_y_yhmm;
    private String yhye_yhmm;
    private String yhye_zjmm;
    private String yhmc;
    private String yhzh;
    private String khdm;
    private String jgbm;
    private String hbdm;
    private String zjzh;
    private String zzbs;
    private String fqfx;
    private String yysj;

    public String getYhdm() {
        return yhdm;
    }

    public void setYhdm(String yhdm) {
        this.yhdm = yhdm;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getY_z_zjmm() {
        return y_z_zjmm;
    }

    public void setY_z_zjmm(String y_z_zjmm) {
        this.y_z_zjmm = y_z_zjmm;
    }

    public String getZ_y_zjmm() {
        return z_y_zjmm;
    }

    public void setZ_y_zjmm(String z_y_zjmm) {
        this.z_y_zjmm = z_y_zjmm;
    }

    public String getY_z_yhmm() {
        return y_z_yhmm;
    }

    public void setY_z_yhmm(String y_z_yhmm) {
        this.y_z_yhmm = y_z_yhmm;
    }

    public String getZ_y_yhmm() {
        return z_y_yhmm;
    }

    public void setZ_y_yhmm(String z_y_yhmm) {
        this.z_y_yhmm = z_y_yhmm;
    }

    public String getYhye_yhmm() {
        return yhye_yhmm;
    }

    public void setYhye_yhmm(String yhye_yhmm) {
        this.yhye_yhmm = yhye_yhmm;
    }

    public String getYhye_zjmm() {
        return yhye_zjmm;
    }

    public void setYhye_zjmm(String yhye_zjmm) {
        this.yhye_zjmm = yhye_zjmm;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getKhdm() {
        return khdm;
    }

    public void setKhdm(String khdm) {
        this.khdm = khdm;
    }

    public String getJgbm() {
        return jgbm;
    }

    public void setJgbm(String jgbm) {
        this.jgbm = jgbm;
    }

    public String getHbdm() {
        return hbdm;
    }

    public void setHbdm(String hbdm) {
        this.hbdm = hbdm;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZzbs() {
        return zzbs;
    }

    public void setZzbs(String zzbs) {
        this.zzbs = zzbs;
    }

    public String getFqfx() {
        return fqfx;
    }

    public void setFqfx(String fqfx) {
        this.fqfx = fqfx;
    }

    public String getYysj() {
        return yysj;
    }

    public void setYysj(String yysj) {
        this.yysj = yysj;
    }
}

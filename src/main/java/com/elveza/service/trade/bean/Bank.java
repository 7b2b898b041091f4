/*
 * Serializable holder for one bank-linked account record used in transfers between bank and
 * securities accounts. It holds the institution and fund account, currency, balance and available
 * amount, bank code and name, bank account and card numbers, a serial number, business time, a key
 * and several password fields. Every field is a String with a getter and setter pair that neither
 * converts nor checks its value, so an unset field reads back as null.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
 * removing a field changes it and breaks reading instances serialized before the change.
 */
public class Bank implements Serializable {

	private String jgdm;//机构代码

	private String zjzh;//资金账户

	private String zhlb;//账户类别

	private String hbdm;//货币代码

	/**
	 * Amounts stay as the text received; callers parse ye and ky themselves and must expect null.
	 */
	private String ye;//余额

	private String ky;//可用

	private String sfcgyhdm;//是否存管银行代码

	private String bankmc;//银行名称

	private String yhjysj;//银行交易时间

	private String yhdm;//银行代码

	private String yhmc;//账号名称

	private String bz; //币种

	/**
	 * These four fields and the two after them are plain Strings, stored and returned exactly as
	 * set.
	 */
	private String y_z_zjmm;

	private String z_y_zjmm;

	private String y_z_yhmm;

	private String z_y_yhmm;

	private String yhye_yhmm;//银行余额、银行密码

	private String yhye_zjmm;//银行余额、资金密码

	private String yhzh;	//银行账号

	private String yhls;   //流水号  银行流水

	private String yysj;   //  营业时间

	private String kq;  //密钥

	private String yhzzbz;//  空（第一次发） 1:重新拉去密钥

	private String yhkh;		//银行卡号

	/**
	 * Accessors map one-to-one onto fields by name, underscored ones included, such as
	 * getY_z_zjmm. Renaming a field here means renaming its accessor pair too.
	 */
	public String getJgdm() {
		return jgdm;
	}

	public void setJgdm(String jgdm) {
		this.jgdm = jgdm;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getZhlb() {
		return zhlb;
	}

	public void setZhlb(String zhlb) {
		this.zhlb = zhlb;
	}

	public String getHbdm() {
		return hbdm;
	}

	public void setHbdm(String hbdm) {
		this.hbdm = hbdm;
	}

	public String getYe() {
		return ye;
	}

	public void setYe(String ye) {
		this.ye = ye;
	}

	public String getKy() {
		return ky;
	}

	public void setKy(String ky) {
		this.ky = ky;
	}

	public String getSfcgyhdm() {
		return sfcgyhdm;
	}

	public void setSfcgyhdm(String sfcgyhdm) {
		this.sfcgyhdm = sfcgyhdm;
	}

	public String getBankmc() {
		return bankmc;
	}

	public void setBankmc(String bankmc) {
		this.bankmc = bankmc;
	}

	public String getYhjysj() {
		return yhjysj;
	}

	public void setYhjysj(String yhjysj) {
		this.yhjysj = yhjysj;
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

	public String getYhzh() {
		return yhzh;
	}

	public void setYhzh(String yhzh) {
		this.yhzh = yhzh;
	}

	public String getYhls() {
		return yhls;
	}

	public void setYhls(String yhls) {
		this.yhls = yhls;
	}

	public String getYysj() {
		return yysj;
	}

	public void setYysj(String yysj) {
		this.yysj = yysj;
	}

	public String getKq() {
		return kq;
	}

	public void setKq(String kq) {
		this.kq = kq;
	}

	public String getYhzzbz() {
		return yhzzbz;
	}

	public void setYhzzbz(String yhzzbz) {
		this.yhzzbz = yhzzbz;
	}

	public String getYhkh() {
		return yhkh;
	}

	public void setYhkh(String yhkh) {
		this.yhkh = yhkh;
	}
}

/*
 * Holds one credit position row as public String fields that callers set and read directly;
 * nothing is parsed, checked or derived inside the class. It implements Serializable, and since
 * every field is a String, all its state goes through default Java serialization. toString gives a
 * one-line dump of every field.
 */
package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 信用产品持仓
 */
public class CreditProduct implements Serializable {

    /**
     * 成本价格
     */
    public String cbjg;
    /**
     * 市场
     */
    public String market;
    /**
     * 证券代码
     */
    public String zqdm;
    /**
     * 证券名称
     */
    public String zqmc;
    /**
     * 待完成数量
     */
    public String dwc;
    /**
     * 资金账户
     */
    public String zjzh;
    /**
     * 股东代码
     */
    public String gddm;
    /**
     * 股份余额
     */
    public String gfye;
    /**
     * 股份可用
     */
    public String gfky;
    /**
     * 盈亏
     */
    public String yk;
    /**
     * 浮动盈亏
     */
    public String fdyk;
    /**
     * 最新价格
     */
    public String zxjg;
    /**
     * 市值
     */
    public String sz;
    /**
     * 盈亏比例
     */
    public String ykbl;
    /**
     * 占用数量
     */
    public String zqsl;
    /**
     * 融资买入股份余额
     */
    public String rzmrgfye;
    /**
     * 融资买入股份可用
     */
    public String rzmrgfky;
    /**
     * 卖出转入
     */
    public String rqmckzy;
    /**
     * 客户异券
     */
    public String khyq;
    /**
     * 是否需要担保品
     */
    public String sfwdbp;
    /**
     * 证券类型
     */
    public String zqlx;
    /**
     * 证券类型说明
     */
    public String zqlxsm;

    @Override
    public String toString() {
        // All 22 fields appear, each wrapped in single quotes, with rqmckzy moved to the end
        // instead of its declared place. A null field prints as 'null' inside the quotes, so it
        // reads the same as the text null.
        return "CreditProduct{" +
                "cbjg='" + cbjg + '\'' +
                ", market='" + market + '\'' +
                ", zqdm='" + zqdm + '\'' +
                ", zqmc='" + zqmc + '\'' +
                ", dwc='" + dwc + '\'' +
                ", zjzh='" + zjzh + '\'' +
                ", gddm='" + gddm + '\'' +
                ", gfye='" + gfye + '\'' +
                ", gfky='" + gfky + '\'' +
                ", yk='" + yk + '\'' +
                ", fdyk='" + fdyk + '\'' +
                ", zxjg='" + zxjg + '\'' +
                ", sz='" + sz + '\'' +
                ", ykbl='" + ykbl + '\'' +
                ", zqsl='" + zqsl + '\'' +
                ", rzmrgfye='" + rzmrgfye + '\'' +
                ", rzmrgfky='" + rzmrgfky + '\'' +
                ", khyq='" + khyq + '\'' +
                ", sfwdbp='" + sfwdbp + '\'' +
                ", zqlx='" + zqlx + '\'' +
                ", zqlxsm='" + zqlxsm + '\'' +
                ", rqmckzy='" + rqmckzy + '\'' +
                '}';
    }
}

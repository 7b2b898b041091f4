package com.elveza.service.trade.bean.credit;

/**
 * 信用货币基金持仓
 */
public class CreditMoneyFundPosition {
    /**
     * 证券代码
     */
    public String zqdm;
    /**
     * 证券名称
     */
    public String zqmc;
    /**
     * 账户
     */
    public String zjzh;
    /**
     * 股东代码
     */
    public String gddm;
    /**
     * 【股份余额】
     */
    public String gfye;
    /**
     * 【可卖数量】
     */
    public String gfky;
    /**
     * 【盈亏】
     */
    public String yk;
    /**
     * 【浮动盈亏】
     */
    public String fdyk;
    /**
     * 【最新金额】
     */
    public String zxjg;
    /**
     * 【市值】
     */
    public String sz;
    /**
     * 【盈亏比例】
     */
    public String ykbl;

    /**
     * 【占用数量】
     */
    public String zqsl;
    /**
     * 【成本价格】
     */
    public String cbjg;
    /**
     * 融资买入股份余额
     */
    public String rzmrgfye;
    /**
     * 融资买入股份可用
     */
    public String rzmrgfky;
    /**
     * 沪深融入证券
     */
    public String khyq;
    /**
     * 是否需要担保品
     */
    public String sfwdbp;
    /**
     * 市场
     */
    public String market;

}

/*
 * Holds one portfolio rebalancing record. It is filled in a single constructor call and read
 * through getters only, because the class has no setters.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * 调仓建议
 */
public class PfOperateItem
{
	
	/**
	 * Arguments are stored unchanged, with no null or format checks. hold1 and hold2 stay strings,
	 * isReal is an int and isOwned is a boolean.
	 */
	public PfOperateItem(String pfName, String mFunAcc, int isReal, String operateTime, String stockName, String stkMktCode,
			String hold1, String hold2, boolean isOwned)
	{
		super();
		this.pfName = pfName;
		this.mFunAcc = mFunAcc;
		this.isReal = isReal;
		this.operateTime = operateTime;
		this.stockName = stockName;
		this.stkMktCode = stkMktCode;
		this.hold1 = hold1;
		this.hold2 = hold2;
		this.isOwned = isOwned;
		// This never runs, since Boolean.FALSE unboxes to false. It only makes the constructor
		// reference Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	private String pfName; // 组合名称
	
	public String getPfName()
	{
		return pfName;
	}

	public String getmFunAcc()
	{
		return mFunAcc;
	}

	public int getIsReal()
	{
		return isReal;
	}

	public String getOperateTime()
	{
		return operateTime;
	}

	public String getStockName()
	{
		return stockName;
	}

	public String getStkMktCode()
	{
		return stkMktCode;
	}

	public String getHold1()
	{
		return hold1;
	}

	public String getHold2()
	{
		return hold2;
	}

	public boolean isOwned()
	{
		return isOwned;
	}

	private String mFunAcc; // 账号
	private int isReal; // 是否真实交易
	private String operateTime; // 调仓时间
	private String stockName; // 股票名称
	private String stkMktCode; // 股票代码
	private String hold1; // 调仓前持仓比例
	private String hold2; // 调仓后持仓比例
	private boolean isOwned; // 我的持仓
}

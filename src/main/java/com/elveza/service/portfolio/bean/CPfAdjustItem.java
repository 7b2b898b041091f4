/*
 * Plain mutable holder for one adjustment record: a stock's full code, name and market code, a
 * tzrq value, and three more values, each kept in an _mr and an _mc variant. Every value is a
 * String that is set and read unchanged, with no parsing, validation or default, so a null passed
 * to a setter comes back as null from the getter.
 */
package com.elveza.service.portfolio.bean;

public class CPfAdjustItem
{
	private String fullcode;

	private String stkName;

	private String stkMktCode;

	private String tzrq;

	/**
	 * lshj, cwhj and cjjg each appear twice, with _mr and _mc suffixes; these three _mr fields
	 * come first and their three _mc counterparts follow.
	 */
	private String lshj_mr;

	private String cwhj_mr;

	private String cjjg_mr;

	private String lshj_mc;

	private String cwhj_mc;

	private String cjjg_mc;

	public String getFullcode()
	{
		return fullcode;
	}

	public String getStkName()
	{
		return stkName;
	}

	public String getStkMktCode()
	{
		return stkMktCode;
	}

	public String getTzrq()
	{
		return tzrq;
	}

	public String getLshj_mr()
	{
		return lshj_mr;
	}

	public String getCwhj_mr()
	{
		return cwhj_mr;
	}

	public String getCjjg_mr()
	{
		return cjjg_mr;
	}

	public String getLshj_mc()
	{
		return lshj_mc;
	}

	public String getCwhj_mc()
	{
		return cwhj_mc;
	}

	public String getCjjg_mc()
	{
		return cjjg_mc;
	}

	public void setFullcode(String fullcode)
	{
		this.fullcode = fullcode;
	}

	public void setStkName(String stkName)
	{
		this.stkName = stkName;
	}

	public void setStkMktCode(String stkMktCode)
	{
		this.stkMktCode = stkMktCode;
	}

	public void setTzrq(String tzrq)
	{
		this.tzrq = tzrq;
	}

	public void setLshj_mr(String lshj_mr)
	{
		this.lshj_mr = lshj_mr;
	}

	public void setCwhj_mr(String cwhj_mr)
	{
		this.cwhj_mr = cwhj_mr;
	}

	public void setCjjg_mr(String cjjg_mr)
	{
		this.cjjg_mr = cjjg_mr;
	}

	public void setLshj_mc(String lshj_mc)
	{
		this.lshj_mc = lshj_mc;
	}

	public void setCwhj_mc(String cwhj_mc)
	{
		this.cwhj_mc = cwhj_mc;
	}

	public void setCjjg_mc(String cjjg_mc)
	{
		this.cjjg_mc = cjjg_mc;
	}
}

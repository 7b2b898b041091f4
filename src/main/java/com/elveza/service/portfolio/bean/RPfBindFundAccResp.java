/*
 * Adds one private account string, txZjzh, to the PfDR base and exposes it read-only.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 绑定账户返回
 *
 */
public class RPfBindFundAccResp extends PfDR
{
	private String txZjzh;

	public RPfBindFundAccResp()
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns txZjzh unchanged, or null if it was never assigned.
	 */
	public String getAccount()
	{
		return txZjzh;
	}
}

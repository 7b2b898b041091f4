/*
 * Reads credit account records, each a 4-byte type and a 32-byte fund account, and after parsing
 * stores the list on the current user held by UserInfo.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.io.UnsupportedEncodingException;

public class CreditAccountParser extends ListResponse<CreditAccount> {

	public CreditAccountParser(TradeResponseParser p) {
		super(p, CreditAccount.class);
	}

	@Override
	void fillEntity(CreditAccount entry, ByteReader buff) {
		try {
			entry.setType(TradeRule.toGbkString(buff.readBytes(4)).trim());
			entry.setFuncid(TradeRule.toGbkString(buff.readBytes(32)).trim());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onParsed() {
		// Makes the parsed list reachable through the UserInfo singleton's user.
		UserInfo.getInstance().getUser().setCreditList(getList());
	}
}

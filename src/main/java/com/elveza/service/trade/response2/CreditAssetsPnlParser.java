/*
 * Parses credit position summaries into CreditAssets entries, filling only the market value and
 * floating profit fields, and exposes the list through getDataList.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class CreditAssetsPnlParser extends ListResponse<CreditAssets> {

	public CreditAssetsPnlParser(TradeResponseParser p) {
		super(p, CreditAssets.class);
	}

	@Override
	void fillEntity(CreditAssets entry, ByteReader buff) {
		/*
		 * 个32     sz         持仓市值
		 * 个32     fdyk       浮动盈亏
		 */
		try {
			// Each entry is 64 bytes: two 32-byte text fields read in this order. No other
			// CreditAssets field is set here.
			entry.sz = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.fdyk = TradeRule.toGbkString(buff.readBytes(32)).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public java.util.List<CreditAssets> getDataList() {
		return getList();
	}
}

package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class CreditCustomerCapitalParser extends ListResponse<CreditCustomerCapital> {

	public CreditCustomerCapitalParser(TradeResponseParser p) {
		super(p, CreditCustomerCapital.class);
	}

	/**
	 * A record is 334 bytes: 32+32+10+4, then eight 32-byte fields (78 + 256). The reads follow
	 * the layout above in order.
	 */
	@Override
	void fillEntity(CreditCustomerCapital entry, ByteReader buff) {
		/*
		            个32     custid       客户号
		            个32     fundid       资金帐号
		            个10     orgid        机构号
		            个4      moneytype    币种
		            个32     fundbal      资金余额
		            个32     fundavl      可用资金
		            个32     marketvalue  证券市值
		            个32     fund         总资产
		            个32     stkvalue     股票市值
		            个32     fundseq      客户资金序号
		            个32     creditbal    融资余额
		            个32     creditavl    融券余额
		 */
		
		try {
			entry.custid = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.fundid = TradeRule.toGbkString(buff.readBytes(32)).trim();
			// orgid is the only 10-byte field, and its width must stay exact for the later fields
			// to line up.
			entry.orgid = TradeRule.toGbkString(buff.readBytes(10)).trim();
			entry.moneytype = TradeRule.toGbkString(buff.readBytes(4)).trim();
			entry.fundbal = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.fundavl = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.marketvalue = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.fund = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.stkvalue = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.fundseq = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.creditbal = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.creditavl = TradeRule.toGbkString(buff.readBytes(32)).trim();
		} catch (UnsupportedEncodingException e) {
			// On a decoding failure the trace is printed and the remaining fields stay unset.
			e.printStackTrace();
		}
	}

}

/*
 * Parses the records returned after an order is submitted. Each record carries the order number,
 * followed by display data: a style, error text, an optional parameter, a description, a title and
 * the message to show.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditEntrustResult;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * 委托提交返回结构
 *
 */
public class CreditEntrustResultParser extends ListResponse<CreditEntrustResult> {

	public CreditEntrustResultParser(TradeResponseParser p) {
		super(p, CreditEntrustResult.class);
	}

	@Override
	void fillEntity(CreditEntrustResult entry, ByteReader buff) {
		// One record is 32+4+255+255+32+32+32 = 642 bytes. A wrong width on any read shifts every
		// field after it, including the rest of the entries.
		try {
			// 委托编号 C
			entry.mWtbh = TradeRule.toGbkString(buff.readBytes(32)).trim();
			// 展示风格
			entry.style = TradeRule.toGbkString(buff.readBytes(4)).trim();
			// 错误信息
			entry.errmsg = TradeRule.toGbkString(buff.readBytes(255)).trim();
			// 可选参数
			entry.url = TradeRule.toGbkString(buff.readBytes(255)).trim();
			// 辅助描述
			entry.desc = TradeRule.toGbkString(buff.readBytes(32)).trim();
			// 信息标题
			entry.title = TradeRule.toGbkString(buff.readBytes(32)).trim();
			// 展示信息
			entry.left = TradeRule.toGbkString(buff.readBytes(32)).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the inherited getMessage instead of reading errmsg from any parsed entry.
	 */
	public String getErrorMessage() {
		return getMessage();
	}
}

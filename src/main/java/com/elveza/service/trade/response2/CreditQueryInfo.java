/*
 * Parses a credit-account query response and writes the results into the current user held by
 * UserInfo. The response carries one credit account (type and fund account), followed by a counted
 * list of shareholder accounts. The fields written are the account list, the holder list, whether
 * the header reported failure plus its message, and a flag that the query has run. Parsing starts
 * in the constructor. Read exceptions other than decoding errors are not caught here.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.credit.CreditAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CreditQueryInfo extends TradeResponse {

	// N 账户信息数量
	private int count;

	private List<StockHolder> holders = new ArrayList<StockHolder>();

	private List<CreditAccount> accounts = new ArrayList<CreditAccount>();

	public CreditQueryInfo(TradeResponseParser paser) {
		parse(paser);
	}

	@Override
	public void parseBody(ByteReader buff) {
		readHeader(buff);

		// Exactly one 36-byte account record (4 + 32) precedes the count. It is added to accounts
		// only when both of its fields decode.
		CreditAccount entry = new CreditAccount();
		try {
			// 账户类型
			entry.setType(TradeRule.toGbkString(buff.readBytes(4)).trim());
			// 资金账号
			entry.setFuncid(TradeRule.toGbkString(buff.readBytes(32)).trim());
			accounts.add(entry);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UserInfo.getInstance().getUser().setCreditList(this.accounts);

		count = buff.readInt();

		for (int i = 0; i < count; ++i) {
			// The holder is added before its fields are read, so a decode failure leaves a partly
			// filled entry in the list. Each record is 32+32+4+32+32+32 = 164 bytes.
			StockHolder item = new StockHolder();
			holders.add(item);

			try {
				// 客户名称
				item.setKhmc(TradeRule.toGbkString(buff.readBytes(32)).trim());
				// 股东代码
				item.setGddm(TradeRule.toGbkString(buff.readBytes(32)).trim());
				// 市场代码
				item.setMarket(TradeRule.toGbkString(buff.readBytes(4)).trim());
				// 股东席位
				item.setGdxh(TradeRule.toGbkString(buff.readBytes(32)).trim());
				// 单位、个人
				item.setDwc(TradeRule.toGbkString(buff.readBytes(32)).trim());
				// 客户权限
				item.setKhqx(TradeRule.toGbkString(buff.readBytes(32)).trim());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 将所有的都送过去
		UserInfo.getInstance().getUser().setmCreditHolderList(this.holders);
		// 失败原因
		UserInfo.getInstance().getUser().setmQueryCreditInfoBusinessException(!this.isSuccess());
		UserInfo.getInstance().getUser()
				.setmQueryCreditInfoBusinessExceptionMsg(this.message);
		// Set after the other user fields have been written.
		UserInfo.getInstance().getUser().setmHasQueryCreditInfo(true);

		logResponse();
	}
	
	@Override
	public String toDebugString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toDebugString());
		
		int size = this.accounts.size();
		if(size > 0){
			sb.append(",mListCreditAccount count=");
			sb.append(size);
			for(int i = 0 ; i < size ; ++i){
				sb.append("{");
				sb.append(accounts.get(i).toString());
				sb.append("}");
			}
		}
		
		sb.append(",mCount=");
		sb.append(count);
		
		// Loops on count instead of holders.size(). The two match because each pass of the parse
		// loop adds exactly one holder.
		for(int i = 0 ; i < count ; ++i){
			sb.append("{");
			sb.append(holders.get(i).toString());
			sb.append("}");
		}
		
		return sb.toString();
	}

}

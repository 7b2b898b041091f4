/*
 * Parses a credit shareholder-account response in three steps: the header, then an int count, then
 * that many fixed-width holder records. The whole list is then handed to the current user in
 * UserInfo. The constructor runs parse on the given parser. The holders field is already
 * initialized at that point, because field initializers run before the constructor body.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询信用账户信息
 */
public class CreditHolderListResponse extends TradeResponse {

	public CreditHolderListResponse(TradeResponseParser paser) {
		parse(paser);
	}

	private List<StockHolder> holders = new ArrayList<StockHolder>();

	@Override
	public void parseBody(ByteReader buff) {
		try{
			readHeader(buff);
			int count = buff.readInt();
			// Each record is 32+32+4+32+32 = 132 bytes. A count of zero or less skips the loop,
			// and the empty list is still handed to the user.
			for (int i = 0; i < count; ++i) {
				StockHolder entry = new StockHolder();
				entry.setKhmc(TradeRule.toGbkString(buff.readBytes(32)).trim()); // 客户名称
																					// C
				entry.setGddm(TradeRule.toGbkString(buff.readBytes(32)).trim()); // 股东代码
				entry.setMarket(TradeRule.toGbkString(buff.readBytes(4)).trim()); //市场代码
				entry.setGdxh(TradeRule.toGbkString(buff.readBytes(32)).trim()); //股东席位
				entry.setDwc(TradeRule.toGbkString(buff.readBytes(32)).trim()); //个、单位
				holders.add(entry);
			}
			
			// Logging and handing the list to the user happen only after every record is read. An
			// exception from any read jumps to the catch and skips both.
			logResponse();
			// 将所有的都送过去
			UserInfo.getInstance().getUser().setmCreditHolderList(holders);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public String toDebugString() {
		// Appends the holder count and each holder's text to the base debug text.
		String desc =  super.toDebugString();
		desc += ",mCount= " + holders.size();
		
		for(StockHolder entry : holders){
			desc += "----item:" + entry.toString();
		}
		
		return desc;
	}

}

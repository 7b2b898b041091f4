/*
 * Parses a list reply into MGC2RQueryEntity records. ListResponse reads the header and count and
 * creates each entity, then calls fillEntity to read one fixed-width record from the shared
 * reader.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGC2RQueryEntity;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class C2RQueryResponse extends ListResponse<MGC2RQueryEntity> {

	public C2RQueryResponse(TradeResponseParser parser) {
		super(parser, MGC2RQueryEntity.class);
	}

	@Override
	void fillEntity(MGC2RQueryEntity entity, ByteReader br) {
		try {
			entity.mWtrq = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mWtsj = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mZqdm = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mZqmc = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mMmsm = TradeRule.toGbkString(br.readBytes(255)).trim();
			entity.mWtsl = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mWtzt = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mWtjg = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mCjsl = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mCjje = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mMarket = TradeRule.toGbkString(br
					.readBytes(4)).trim();
			entity.mWtbh = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mGddm = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mXyjylx = TradeRule.toGbkString(br.readBytes(32)).trim(); //信用交易类型
			entity.mXyjylxbz = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mDwc = TradeRule.toGbkString(br.readBytes(32)).trim();
			entity.mCjjg = TradeRule.toGbkString(br.readBytes(32)).trim(); //成交价格
		} catch (UnsupportedEncodingException e) {
			// A decoding failure stops this record's reads early, so its later fields stay unset
			// while the entity is still added to the list.
			e.printStackTrace();
		}
	}
}

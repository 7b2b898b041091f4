package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * 可用融资融券金额和数量
 *
 */
public class CreditProductParser extends ListResponse<CreditProduct> {

	public CreditProductParser(TradeResponseParser p) {
		super(p, CreditProduct.class);
	}

	/**
	 * A record is 620 bytes. It has 22 fields: three of 4 bytes (market, sfwdbp, zqlx) and
	 * nineteen of 32 bytes (12 + 19×32).
	 */
	@Override
	void fillEntity(CreditProduct entry, ByteReader buff) {
		/*
		 *                内容:
			 个32     zjzh
			 个4      market     市场代码 C 
			 个32     gddm       股东代码
			 个32     zqmc       证券名称
			 个32     zqdm       证券代码
			 个32     gfye       股份余额
			 个32     gfky       股份可用
			 个32     cbjg       成本价格
			 个32     yk         盈亏
			 个32     fdyk       浮动盈亏
			 个32     zxjg       最新价格
			 个32     sz         市值
			 个32     ykbl       盈亏比例
			 个32     zqsl       证券数量
			 个32     rzmrgfye   融资买入股份金额
			 个32     rzmrgfky   融资买入股份可用
			 个32     khyq       客户要求
			 个4      sfwdbp     是否为低比价证券
			 个32     dwc        单位、个
			 个4      zqlx       证券类型
			 个32     zqlxsm     证券类型说明
			 个32     rqmckzy    融券卖出开仓中余额
		 */
		try {
			entry.zjzh = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.market = TradeRule.toGbkString(buff.readBytes(4)).trim();
			entry.gddm = TradeRule.toGbkString(buff.readBytes(32)).trim();
			// zqmc is read before zqdm here, the reverse of the other records. The layout listed
			// above has this order.
			entry.zqmc = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.zqdm = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.gfye = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.gfky = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.cbjg = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.yk = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.fdyk = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.zxjg = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.sz = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.ykbl = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.zqsl = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.rzmrgfye = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.rzmrgfky = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.khyq = TradeRule.toGbkString(buff.readBytes(32)).trim();
			// sfwdbp and zqlx are 4 bytes each and sit between 32-byte fields. A wrong width here
			// shifts every later field.
			entry.sfwdbp = TradeRule.toGbkString(buff.readBytes(4)).trim();
			entry.dwc = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.zqlx = TradeRule.toGbkString(buff.readBytes(4)).trim();
			entry.zqlxsm = TradeRule.toGbkString(buff.readBytes(32)).trim();
			entry.rqmckzy = TradeRule.toGbkString(buff.readBytes(32)).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}

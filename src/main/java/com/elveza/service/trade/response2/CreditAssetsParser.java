package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class CreditAssetsParser extends ListResponse<CreditAssets> {

	public CreditAssetsParser(TradeResponseParser p) {
		super(p, CreditAssets.class);
	}

	/**
	 * One record is 1096 bytes. It has 36 fields: bz and xyzt take 4 bytes each and the other 34
	 * take 32 (8 + 34×32).
	 */
	@Override
	void fillEntity(CreditAssets entry, ByteReader buff) {
		//资产信息
		try {
			entry.bz = TradeRule.toGbkString(buff.readBytes(4)).trim(); //  币种 C 资金币种
			entry.zjzh = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  资金账号 C
			// Fields marked N are numbers on the wire but are kept as trimmed text. Nothing here
			// parses them, so an empty field stays an empty string.
			entry.rzll = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资利率 N
			entry.rqll = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券利率 N
			entry.fxll = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  罚息利率 N
			// Only this field and bz are 4 bytes wide. Each read length must match the layout
			// exactly, or every later field shifts.
			entry.xyzt = TradeRule.toGbkString(buff.readBytes(4)).trim(); //  信用状态 C
			entry.wcdbbl = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  维持担保比例 N
			entry.ssdbbl = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  实时担保比例 N	
			entry.zzc = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  总资产 N	
			entry.zfz = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  总负债 N	
			entry.bzjkys = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  保证金可用余额 N	
			entry.zjye = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  资金余额 N	
			entry.zjkys = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  资金可用数 N	
			entry.rqmcsdzj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券卖出所得资金 N	
			entry.kzcdbzc = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  可作为担保物的资产 N	
			entry.dbzqsz = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  担保证券市值 N	
			entry.rzbj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资本金 N	
			entry.rzxf = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资息费 N	
			entry.rzfzhj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资合计 N	
			entry.yfrqsz = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  应付融券市值 N	
			entry.rqxf = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券息费 N	
			entry.rqfzhj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券合计 N	
			entry.rzsxed = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资授信额度 N		
			entry.rzkyed = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资可用额度 N	
			entry.rzeddj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融资额度冻结 N	
			entry.rqsxed = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券授信额度 N	
			entry.rqkyed = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券可用额度 N	
			entry.rqeddj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  融券额度冻结 N	
			entry.hlqy = TradeRule.toGbkString(buff.readBytes(32)).trim();  // 还利权益 N	
			// The status fields marked C use the same 32-byte width as the amounts around them.
			entry.hlqyzt = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  还利权益状态 C
			entry.hgqy = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  划股权益 N
			entry.hgqyzt = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  划股权益状态 C
			entry.zed = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  质押额度 N
			entry.zkyed = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  质押可用额度 N
			entry.kqzj = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  可取资金 N
			entry.zxfy = TradeRule.toGbkString(buff.readBytes(32)).trim(); //  最小费用 N	
		} catch (UnsupportedEncodingException e) {
			// On a decoding failure the stack trace is printed and the fields after the failing
			// one stay unset.
			e.printStackTrace();
		}
	}

	public java.util.List<CreditAssets> getDataList() {
		return getList();
	}
}

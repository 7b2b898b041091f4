package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 融资融券撤单(1202): 一次撤销多笔委托, 报文体为笔数加上每笔的委托日期、委托编号、市场和股东代码
 */
public class CreditRevokeRequest extends FieldTradeReq {

	public static final int MSG_ID = 1202;

	private final List<MGDailyEntrustC> entrusts;

	public CreditRevokeRequest(List<MGDailyEntrustC> entrusts) {
		super(MSG_ID);
		this.entrusts = entrusts;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		int count = entrusts == null ? 0 : entrusts.size();
		packet.writeInt(count);
		for (int i = 0; i < count; i++) {
			MGDailyEntrustC entrust = entrusts.get(i);
			text(packet, 16, entrust == null ? "" : entrust.mWtrq); //16 委托日期
			text(packet, 32, entrust == null ? "" : entrust.mWtbh); //32 委托编号
			text(packet, 4, entrust == null ? "" : entrust.mMarket); //4 市场代码
			text(packet, 16, entrust == null ? "" : entrust.mGddm); //16 股东代码
		}
	}
}

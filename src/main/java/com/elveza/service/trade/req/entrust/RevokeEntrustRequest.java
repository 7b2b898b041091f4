package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

/**
 * 撤单(202): 一次撤销一笔或多笔当日委托, 报文体为笔数加上每笔的委托日期、委托编号、市场和股东代码
 */
public class RevokeEntrustRequest extends FieldTradeReq {

	public static final int MSG_ID = 202;

	private final List<? extends CommonEntrust> entrusts;

	public RevokeEntrustRequest(List<? extends CommonEntrust> entrusts) {
		super(MSG_ID);
		this.entrusts = entrusts;
	}

	public RevokeEntrustRequest(CommonEntrust entrust) {
		this(entrust == null ? Collections.<CommonEntrust>emptyList() : Collections.singletonList(entrust));
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		int count = entrusts == null ? 0 : entrusts.size();
		packet.writeInt(count);
		for (int i = 0; i < count; i++) {
			CommonEntrust entrust = entrusts.get(i);
			text(packet, 16, entrust == null ? "" : entrust.mWtrq); //16 委托日期
			text(packet, 32, entrust == null ? "" : entrust.mWtbh); //32 委托编号
			text(packet, 4, entrust == null ? "" : entrust.mMarket); //4 市场代码
			text(packet, 16, entrust == null ? "" : entrust.mGddm); //16 股东代码
		}
	}
}

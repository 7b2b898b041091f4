package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 港股通撤单(202): 笔数, 然后每笔委托的市场、证券代码与委托序号; 回复见 entrust.RevokeResponse
 */
public class GGTRevokeRequest extends FieldTradeReq {

	public static final int MSG_ID = 202;

	private List<GGTDailyEntrust> entrusts;

	public GGTRevokeRequest(List<GGTDailyEntrust> entrusts) {
		super(MSG_ID);
		this.entrusts = entrusts;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		int count = entrusts == null ? 0 : entrusts.size();
		packet.writeInt(count);
		for (int i = 0; i < count; i++) {
			GGTDailyEntrust entrust = entrusts.get(i);
			text(packet, 4, entrust.mMarket4);
			text(packet, 9, entrust.mZqdm9);
			text(packet, 32, entrust.mWtxh32);
		}
	}
}

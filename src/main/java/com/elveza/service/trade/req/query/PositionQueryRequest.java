package com.elveza.service.trade.req.query;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 资产与持仓查询(2016): 证券代码、市场、币种, 都为空时查全部持仓; 回复见 Msg2016Response
 */
public class PositionQueryRequest extends FieldTradeReq {

	public static final int MSG_ID = 2016;

	private String zqdm = "";
	private String sczq = "";
	private String bz = "";

	public PositionQueryRequest(String zqdm, String sczq, String bz) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.bz = bz;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 4, bz);
	}
}

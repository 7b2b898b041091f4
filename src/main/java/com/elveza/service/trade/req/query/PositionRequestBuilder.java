package com.elveza.service.trade.req.query;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 持仓查询(报文类型由调用方给出, 如 303): 市场、资金账号、证券代码、请求笔数(0 为全部)、币种; 回复见 Msg303Response
 */
public class PositionRequestBuilder extends FieldTradeReq {

	private String sczq = "";
	private String zjzh = "";
	private String zqdm = "";
	private int count;
	private String bz = "";

	public PositionRequestBuilder(short type, String sczq, String zjzh, String zqdm, int count, String bz) {
		super(type);
		this.sczq = sczq;
		this.zjzh = zjzh;
		this.zqdm = zqdm;
		this.count = count;
		this.bz = bz;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, sczq);
		text(packet, 32, zjzh);
		text(packet, 32, zqdm);
		packet.writeInt(count);
		text(packet, 4, bz);
	}
}

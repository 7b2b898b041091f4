package com.elveza.service.trade.request.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 股东号查询(报文类型由调用方给出, 如 301): 市场、证券代码、请求笔数
 */
public class HolderQueryRequest extends FieldTradeReq {

	private String sczq = "";
	private String zqdm = "";
	private int count;

	public HolderQueryRequest(short type, String sczq, String zqdm, int count) {
		super(type);
		this.sczq = sczq;
		this.zqdm = zqdm;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, sczq);
		text(packet, 32, zqdm);
		packet.writeInt(count);
	}
}

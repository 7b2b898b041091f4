package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 资金查询(报文类型由调用方给出, 如 2001 可用资金), 按币种
 */
public class AssetsReq extends FieldTradeReq {

	private String bz = "";

	public AssetsReq(short type, String bz) {
		super(type);
		this.bz = bz;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
	}
}

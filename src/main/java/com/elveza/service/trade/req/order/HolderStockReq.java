package com.elveza.service.trade.req.order;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 组合内证券的可用数量查询(5006): 组合编号、股东账号、交易代码、证券代码、价格
 */
public class HolderStockReq extends FieldTradeReq {

	public static final int MSG_ID = 5006;

	private String groupId = "";
	private String gdzh = "";
	private String tradeCode = "";
	private String code = "";
	private String price = "";

	public HolderStockReq(String groupId, String gdzh, String tradeCode, String code, String price) {
		super(MSG_ID);
		this.groupId = groupId;
		this.gdzh = gdzh;
		this.tradeCode = tradeCode;
		this.code = code;
		this.price = price;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, groupId);
		text(packet, 16, gdzh);
		text(packet, 16, tradeCode);
		text(packet, 32, code);
		text(packet, 32, price);
	}
}

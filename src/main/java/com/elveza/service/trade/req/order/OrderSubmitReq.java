package com.elveza.service.trade.req.order;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 组合委托下单(5009): 市场、证券代码、股东账号、交易代码、组合编号、资金账号、组合名称; 回复给出委托编号
 */
public class OrderSubmitReq extends FieldTradeReq {

	public static final int MSG_ID = 5009;

	private String market = "";
	private String code = "";
	private String gdzh = "";
	private String tradeCode = "";
	private String groupId = "";
	private String accountId = "";
	private String label = "";

	public OrderSubmitReq(String market, String code, String gdzh, String tradeCode, String groupId, String accountId, String label) {
		super(MSG_ID);
		this.market = market;
		this.code = code;
		this.gdzh = gdzh;
		this.tradeCode = tradeCode;
		this.groupId = groupId;
		this.accountId = accountId;
		this.label = label;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, market);
		text(packet, 32, code);
		text(packet, 16, gdzh);
		text(packet, 16, tradeCode);
		text(packet, 32, groupId);
		text(packet, 16, accountId);
		text(packet, 64, label);
	}
}

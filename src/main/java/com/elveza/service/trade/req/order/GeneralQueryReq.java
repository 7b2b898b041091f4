package com.elveza.service.trade.req.order;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 资金托管(人民币与港币可用资金)查询(5033): 六个可选条件与请求笔数
 */
public class GeneralQueryReq extends FieldTradeReq {

	public static final int MSG_ID = 5033;

	private String p1 = "";
	private String p2 = "";
	private String p3 = "";
	private String p4 = "";
	private String p5 = "";
	private String p6 = "";
	private int count;

	public GeneralQueryReq(String p1, String p2, String p3, String p4, String p5, String p6, int count) {
		super(MSG_ID);
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.p6 = p6;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, p1);
		text(packet, 32, p2);
		text(packet, 32, p3);
		text(packet, 32, p4);
		text(packet, 32, p5);
		text(packet, 32, p6);
		packet.writeInt(count);
	}
}

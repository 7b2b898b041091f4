package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通未交收明细查询(5017): 三个可选条件、每页条数、定位串; 回复见 Msg5017Response
 */
public class UnsettledDetailReqBuilder extends FieldTradeReq {

	public static final int MSG_ID = 5017;

	private String p1;
	private String p2;
	private String p3;
	private int count;
	private String dwc;

	public UnsettledDetailReqBuilder(String p1, String p2, String p3, int count, String dwc) {
		super(MSG_ID);
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.count = count;
		this.dwc = dwc;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, p1);
		text(packet, 32, p2);
		text(packet, 32, p3);
		packet.writeInt(count);
		text(packet, 33, dwc);
	}
}

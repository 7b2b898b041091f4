package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 当日委托查询(304): 按委托编号查一笔, 或按证券代码、市场、定位串分页查询
 */
public class QueryEntrustRequest extends FieldTradeReq {

	public static final int MSG_ID = 304;

	private String wtbh = "";
	private String zqdm = "";
	private String sczq = "";
	private String dwc = "";
	private int count;

	public QueryEntrustRequest(String wtbh) {
		super(MSG_ID);
		this.wtbh = wtbh;
	}

	public QueryEntrustRequest(String zqdm, String sczq, String dwc, int count) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, wtbh);
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 32, dwc);
		packet.writeInt(count);
	}
}

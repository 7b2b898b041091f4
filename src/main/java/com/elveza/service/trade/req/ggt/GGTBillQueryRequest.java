package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通交割单查询(5015): 起始日期、终止日期、请求笔数、定位串; 回复见 Msg5015Response
 */
public class GGTBillQueryRequest extends FieldTradeReq {

	public static final int MSG_ID = 5015;

	private String qsrq;
	private String zzrq;
	private int count;
	private String dwc;

	public GGTBillQueryRequest(String qsrq, String zzrq, int count, String dwc) {
		super(MSG_ID);
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.count = count;
		this.dwc = dwc;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, qsrq);
		text(packet, 32, zzrq);
		packet.writeInt(count);
		text(packet, 33, dwc);
	}
}

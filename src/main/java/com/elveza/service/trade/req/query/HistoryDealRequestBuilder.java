package com.elveza.service.trade.req.query;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 历史成交查询(308): 起始日期、终止日期、定位串、资金账号与六个可选条件(空为不限); 回复见 Msg308Response
 */
public class HistoryDealRequestBuilder extends FieldTradeReq {

	public static final int MSG_ID = 308;

	private final String[] fields;

	public HistoryDealRequestBuilder(String qsrq, String zzrq, String dwc, String zjzh, String p1, String p2, String p3, String p4, String p5, String p6) {
		super(MSG_ID);
		this.fields = new String[]{qsrq, zzrq, dwc, zjzh, p1, p2, p3, p4, p5, p6};
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		for (String field : fields) {
			text(packet, 32, field);
		}
	}
}

package com.elveza.service.trade.req.position;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 修改持仓成本价(279): 市场、股东代码、证券代码、用户密钥、新成本价; 回复见 ResultResponse
 */
public class ModifyCostRequest extends FieldTradeReq {

	public static final int MSG_ID = 279;

	private String sczq = "";
	private String gddm = "";
	private String zqdm = "";
	private String key = "";
	private String cbj = "";

	public ModifyCostRequest(String sczq, String gddm, String zqdm, String key, String cbj) {
		this(MSG_ID, sczq, gddm, zqdm, key, cbj);
	}

	/** The same fields under another message id (the credit account's 1244). */
	protected ModifyCostRequest(int msgId, String sczq, String gddm, String zqdm, String key, String cbj) {
		super(msgId);
		this.sczq = sczq;
		this.gddm = gddm;
		this.zqdm = zqdm;
		this.key = key;
		this.cbj = cbj;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, sczq);
		text(packet, 32, gddm);
		text(packet, 32, zqdm);
		text(packet, 32, key);
		text(packet, 32, cbj);
	}
}

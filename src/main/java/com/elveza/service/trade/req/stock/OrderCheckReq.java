package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 下单前的股东与可买数量查询(2003): 证券代码、交易所代码、股东代码、带市场的代码、委托价格、是否港股(1 是 0 否)
 * 撤单后锁定时带上锁定的股东与价格; 回复为 AccountInfoResponse
 */
public class OrderCheckReq extends FieldTradeReq {

	public static final int MSG_ID = 2003;

	private String zqdm = "";
	private String sczq = "";
	private String gddm = "";
	private String code = "";
	private String wtjg = "";
	private int marketType;
	private String lockedAccount = "";
	private String lockedPrice = "";

	public OrderCheckReq(String zqdm, String sczq, String gddm, String code, String wtjg, int marketType) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.gddm = gddm;
		this.code = code;
		this.wtjg = wtjg;
		this.marketType = marketType;
	}

	public OrderCheckReq(String zqdm, String sczq, String gddm, String code, String wtjg, int marketType, String lockedAccount, String lockedPrice) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.gddm = gddm;
		this.code = code;
		this.wtjg = wtjg;
		this.marketType = marketType;
		this.lockedAccount = lockedAccount;
		this.lockedPrice = lockedPrice;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, code);
		text(packet, 32, wtjg);
		packet.writeInt(marketType);
		text(packet, 16, lockedAccount);
		text(packet, 32, lockedPrice);
	}
}

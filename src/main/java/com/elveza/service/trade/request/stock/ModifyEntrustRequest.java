package com.elveza.service.trade.request.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 改单(2012): 撤原委托并按新价格数量重新委托; 载体编号、原委托编号、原委托日期、买卖类别、市场、股东代码、证券代码、价格、数量、买卖处理选择、可改数量、业务类型
 */
public class ModifyEntrustRequest extends FieldTradeReq {

	public static final int MSG_ID = 2012;

	private String ztbh = "";
	private String ywbh = "";
	private String wtrq = "";
	private String mmlb = "";
	private String sczq = "";
	private String gddm = "";
	private String zqdm = "";
	private String wtjg = "";
	private String wtsl = "";
	private String myclxz = "";
	private String kgsl = "";
	private String ywlx = "";

	public ModifyEntrustRequest(String ztbh, String ywbh, String wtrq, String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtsl, String myclxz, String kgsl, String ywlx) {
		super(MSG_ID);
		this.ztbh = ztbh;
		this.ywbh = ywbh;
		this.wtrq = wtrq;
		this.mmlb = mmlb;
		this.sczq = sczq;
		this.gddm = gddm;
		this.zqdm = zqdm;
		this.wtjg = wtjg;
		this.wtsl = wtsl;
		this.myclxz = myclxz;
		this.kgsl = kgsl;
		this.ywlx = ywlx;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, ztbh);
		text(packet, 32, ywbh);
		text(packet, 16, wtrq);
		text(packet, 4, mmlb);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, zqdm);
		text(packet, 32, wtjg);
		text(packet, 32, wtsl);
		text(packet, 4, myclxz);
		text(packet, 32, kgsl);
		text(packet, 4, ywlx);
	}
}

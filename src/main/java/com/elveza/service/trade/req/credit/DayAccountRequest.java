package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用账户银证业务, 报文类型由调用方给出:
 * 1225 银行绑定信息, 1226 银证转账, 1227 转账结果查询, 1228 银行余额查询, 1229 已绑定银行列表,
 * 0x04CB(1227) 银证流水按日期分页查询, 0x04CD(1229) 银行列表
 */
public class DayAccountRequest extends FieldTradeReq {

	private String bz = "";      // 币种
	private String zzfx = "";    // 转账方向 0 银行转证券 1 证券转银行
	private String yhdm = "";    // 银行代码
	private String zzje = "";    // 转账金额
	private String zjmm = "";    // 资金密码
	private String yhmm = "";    // 银行密码
	private String wtbh = "";    // 委托编号
	private String qsrq = "";    // 起始日期
	private String zzrq = "";    // 终止日期
	private int dwc;             // 定位串
	private int count;           // 请求笔数

	public DayAccountRequest(short type) {
		super(type);
	}

	public DayAccountRequest(short type, String bz) {
		super(type);
		this.bz = bz;
	}

	/**
	 * 按委托编号查转账结果
	 */
	public DayAccountRequest(short type, String bz, String wtbh, int count) {
		super(type);
		this.bz = bz;
		this.wtbh = wtbh;
		this.count = count;
	}

	/**
	 * 银行余额查询
	 */
	public DayAccountRequest(short type, String yhdm, String bz, String zjmm, String yhmm) {
		super(type);
		this.yhdm = yhdm;
		this.bz = bz;
		this.zjmm = zjmm;
		this.yhmm = yhmm;
	}

	/**
	 * 银证转账
	 */
	public DayAccountRequest(short type, String zzfx, String yhdm, String bz, String zzje, String zjmm, String yhmm) {
		super(type);
		this.zzfx = zzfx;
		this.yhdm = yhdm;
		this.bz = bz;
		this.zzje = zzje;
		this.zjmm = zjmm;
		this.yhmm = yhmm;
	}

	/**
	 * 按日期分页的流水查询
	 */
	public DayAccountRequest(short type, String qsrq, String zzrq, String bz, int dwc, int count) {
		super(type);
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.bz = bz;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
		if (type == 1226) {
			text(packet, 4, zzfx);
			text(packet, 16, yhdm);
			text(packet, 32, zzje);
			text(packet, 32, zjmm);
			text(packet, 32, yhmm);
		} else if (type == 1228) {
			text(packet, 16, yhdm);
			text(packet, 32, zjmm);
			text(packet, 32, yhmm);
		} else if (type == 1227 && qsrq.length() + zzrq.length() > 0) {
			text(packet, 16, qsrq);
			text(packet, 16, zzrq);
			packet.writeInt(dwc);
			packet.writeInt(count);
		} else if (type == 1227) {
			text(packet, 32, wtbh);
			packet.writeInt(count);
		}
	}
}

package com.elveza.service.trade.req.bank;

/**
 * 信用账户银证业务(1225-1229), 同 req.credit.DayAccountRequest
 */
public class DayAccountRequest extends com.elveza.service.trade.req.credit.DayAccountRequest {

	public DayAccountRequest(short type) {
		super(type);
	}

	public DayAccountRequest(short type, String bz) {
		super(type, bz);
	}

	public DayAccountRequest(short type, String bz, String wtbh, int count) {
		super(type, bz, wtbh, count);
	}

	public DayAccountRequest(short type, String yhdm, String bz, String zjmm, String yhmm) {
		super(type, yhdm, bz, zjmm, yhmm);
	}

	public DayAccountRequest(short type, String zzfx, String yhdm, String bz, String zzje, String zjmm, String yhmm) {
		super(type, zzfx, yhdm, bz, zzje, zjmm, yhmm);
	}
}

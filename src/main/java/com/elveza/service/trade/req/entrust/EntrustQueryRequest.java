package com.elveza.service.trade.req.entrust;

/**
 * 当日可撤委托查询(305): 证券代码、定位串, 查全部, 报文体同 QueryEntrustRequest
 */
public class EntrustQueryRequest extends QueryEntrustRequest {

	public EntrustQueryRequest(String zqdm, String dwc) {
		super(zqdm, "", dwc, 0);
		type = 305;
	}
}

package com.elveza.service.trade.req.position;

/**
 * 资产与持仓查询(2016), 持仓详情页用的名字; 报文同 req.query.PositionQueryRequest
 */
public class PositionQueryRequest extends com.elveza.service.trade.req.query.PositionQueryRequest {

	public PositionQueryRequest(String zqdm, String sczq, String bz) {
		super(zqdm, sczq, bz);
	}
}

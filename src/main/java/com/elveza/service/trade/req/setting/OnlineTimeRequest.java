package com.elveza.service.trade.req.setting;

import com.elveza.service.trade.req.login.TimeoutUpdateRequest;

/**
 * 交易账户设置页修改在线时长 (同 TimeoutUpdateRequest, 114)
 */
public class OnlineTimeRequest extends TimeoutUpdateRequest {

	public OnlineTimeRequest(int newTimeout) {
		super(newTimeout);
	}
}

package com.elveza.service.trade.req.order;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 选择组合后查询其证券信息(5014): 组合编号、组合名称
 */
public class GroupSelectReq extends FieldTradeReq {

	public static final int MSG_ID = 5014;

	private String groupId = "";
	private String groupName = "";

	public GroupSelectReq(String groupId, String groupName) {
		super(MSG_ID);
		this.groupId = groupId;
		this.groupName = groupName;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, groupId);
		text(packet, 64, groupName);
	}
}

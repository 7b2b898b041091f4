package com.elveza.service.trade.bean.credit;

import com.elveza.service.trade.bean.RevokeResult;

/**
 * 融资融券撤单结果(1202 回复的一条), 字段同普通撤单结果
 */
public class CreditRevokeResult extends RevokeResult {
}

/*
 * Declares a contract for querying, paging, marking read, deleting, syncing, refreshing, pushing
 * and clearing trade messages, each driven by a parameter map. Callers get a concrete instance
 * from the static factory, which checks for null and then picks one of two subclasses by enum
 * constant.
 */
package com.elveza.android.message.messagecenetr.contents.apis;

import android.support.annotation.NonNull;

import com.elveza.service.trade.bean.Message;

import java.util.List;
import java.util.Map;

/**
 * @Description : 查询交易消息的api抽象类，在创建时由create来返回一个具体的实现。分A股和港股
 */
public abstract class AbstractTradeMessageApi {

	// 查询消息
	public abstract List<Message> queryMessages(Map<String, Object> params);

    // 分页查询
    public abstract List<Message> queryMessagesPage(Map<String, Object> params,int page);

	// 标记已读
	public abstract void markRead(Map<String, Object> params);

	// 删除消息
	public abstract void deleteMessages(Map<String, Object> params);

	// 同步
	public abstract void syncMessages(Map<String, Object> params);

	// 刷新
	public abstract void refreshMessages(Map<String, Object> params);

	// push
	public abstract void pushMessages(Map<String, Object> params);

	// 清除
	public abstract void clearMessages(Map<String, Object> params);

	// API type，分A股和港股
	public enum TradeMessageApiType {
		/** Constant used to indicate the hk trade api. */
		API_HK,

		/** Constant used to indicate the a trade api */
		API_A,
	}


    /**
     * Rejects null first, then maps API_HK to HkTradeMessageApi and API_A to ATradeMessageApi. Any
     * constant without a branch here would leave apiInstance null and return null.
     */
    public static AbstractTradeMessageApi create(@NonNull TradeMessageApiType apiType) {
		checkType(apiType);

		AbstractTradeMessageApi apiInstance = null;
		if (apiType == TradeMessageApiType.API_HK) {
			apiInstance = new HkTradeMessageApi();
		} else if (apiType == TradeMessageApiType.API_A) {
			apiInstance = new ATradeMessageApi();
		}
		return apiInstance;
	}

	private static void checkType(@NonNull TradeMessageApiType type) {
		if (type == null) {
			throw new NullPointerException();
		}
	}
}

/*
 * Adds to BaseMarketResp the "Data" array of a reply, deserialized by Gson into a list of T.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 返回格式：Status,Message,Data——List数据
 */
public class MarketDataListResp<T> extends BaseMarketResp {
	@SerializedName(value = "Data")
	private List<T> DataInfo;

	public List<T> getDataInfoList() {
		return DataInfo;
	}
}

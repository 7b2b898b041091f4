/*
 * Sends the red-packet requests. Each public method fills a fresh body map with the current
 * account's cToken and uToken plus its own fields, pairs it with the configured base URL and
 * passes both to the shared RedPacketService proxy. The call is enqueued at once with the caller's
 * callback and also returned, so results arrive asynchronously and the caller can still cancel.
 * Every method reads AccountManager.accountInfo, so it must be set before any request is made.
 */
package com.elveza.service.guba.redpacket;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.GubaReceiveRedPacketInfo;
import com.elveza.android.gubainfo.network.bean.GubaSendRedPacketInfo;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.config.RedPacketConfig;
import com.elveza.service.guba.bean.GbGrabData;
import com.elveza.service.guba.bean.GbGrabDetail;
import com.elveza.service.guba.bean.GbGrabStatus;

import java.util.HashMap;
import java.util.Map;

public class RedPacketApi extends RequestParams {
	/**
	 * Single proxy shared by every request method; getService creates it from ServiceFactory on
	 * first use and reuses it afterwards.
	 */
	private static RedPacketService service;

	private static RedPacketService getService() {
		if (service == null) {
			service = ServiceFactory.create(RedPacketService.class);
		}
		return service;
	}

	private static String getBaseUrl() {
		String baseUrl = RedPacketConfig.baseUrl.get();
		if (baseUrl != null && !baseUrl.startsWith("http")) {
			baseUrl = "http://" + baseUrl;
		}
		return baseUrl;
	}

	/**
	 * Gives each request its own empty map, so bodies never share entries; callers hold it as a
	 * raw Map so String and int values can go in together.
	 */
	public static HashMap<String, Object> newParams2() {
		return new HashMap<>();
	}

	public static Call<GubaReceiveRedPacketInfo> queryReceiveRecords(String queryYear, int pageIndex, int pageSize,
			Callback<GubaReceiveRedPacketInfo> callback) {
		Map params = newParams2();
		params.put("cToken", AccountManager.accountInfo.getCToken());
		params.put("uToken", AccountManager.accountInfo.getUToken());
		params.put("queryYear", queryYear);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		Call<GubaReceiveRedPacketInfo> call = getService().queryReceiveRecords(getBaseUrl(), params);
		// Enqueued before returning, so the request is already running when the caller receives
		// the Call.
		call.enqueue(callback);
		return call;
	}

	public static Call<GubaSendRedPacketInfo> querySendRecords(String queryYear, int pageIndex, int pageSize,
			Callback<GubaSendRedPacketInfo> callback) {
		Map params = newParams2();
		params.put("cToken", AccountManager.accountInfo.getCToken());
		params.put("uToken", AccountManager.accountInfo.getUToken());
		params.put("queryYear", queryYear);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		Call<GubaSendRedPacketInfo> call = getService().querySendRecords(getBaseUrl(), params);
		call.enqueue(callback);
		return call;
	}

	public static Call<GbGrabStatus> queryGrabStatus(String packetId, Callback<GbGrabStatus> callback) {
		Map params = newParams2();
		params.put("cToken", AccountManager.accountInfo.getCToken());
		params.put("uToken", AccountManager.accountInfo.getUToken());
		// The body key is packetID with a capital ID, here and in grabRedPacket and
		// queryGrabDetail.
		params.put("packetID", packetId);
		Call<GbGrabStatus> call = getService().queryGrabStatus(getBaseUrl(), params);
		call.enqueue(callback);
		return call;
	}

	public static Call<GbGrabData> grabRedPacket(String packetId, Callback<GbGrabData> callback) {
		Map params = newParams2();
		params.put("cToken", AccountManager.accountInfo.getCToken());
		params.put("uToken", AccountManager.accountInfo.getUToken());
		params.put("packetID", packetId);
		Call<GbGrabData> call = getService().grabRedPacket(getBaseUrl(), params);
		call.enqueue(callback);
		return call;
	}

	public static Call<GbGrabDetail> queryGrabDetail(String packetId, Callback<GbGrabDetail> callback) {
		Map params = newParams2();
		params.put("cToken", AccountManager.accountInfo.getCToken());
		params.put("uToken", AccountManager.accountInfo.getUToken());
		params.put("packetID", packetId);
		Call<GbGrabDetail> call = getService().queryGrabDetail(getBaseUrl(), params);
		call.enqueue(callback);
		return call;
	}

}

/*
 * Uploads and fetches the user's trade settings from a remote config service. A lazily built
 * singleton reads the base URL once from the global config. Each call builds a TradeSettingRequest
 * with a method name and an args map, signs it, and sends it through TradeSettingServiceLocator.
 * Results come back through TradeSettingCallback. When a response arrives, a null response or
 * body, a non-2xx status or a body code other than 0 counts as failure; on success the callback
 * gets the TradeSettingData inside the returned list, which may be null.
 */
package com.elveza.android.tradesetting.api;

import android.os.Build;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.tradesetting.bean.TradeSettingBaseResponse;
import com.elveza.android.tradesetting.bean.TradeSettingData;
import com.elveza.android.tradesetting.bean.TradeSettingList;
import com.elveza.android.tradesetting.bean.TradeSettingRequest;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;

import java.util.HashMap;

/**
 * Describe:接口请求
 */

public class TradeSettingApi {
	/**
	 * Volatile so the double-checked locking in getInstance cannot publish a half-built instance
	 * to another thread.
	 */
	private static volatile TradeSettingApi instance;

	public interface TradeSettingCallback {
		void onSuccess2(TradeSettingData tradeSettingData);

		void onFailure(String msg);
	}

	private String baseUrl;

	private TradeSettingApi() {

		baseUrl = TradeGlobalConfigManager.getInstance().settingStorageUrl;
		// The service path appends /configService to this value, so a trailing /configService is
		// cut off to avoid doubling it. For example "a/b/configService" becomes "a/b". indexOf
		// cuts at the first occurrence.
		if(!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith("/configService")){
			baseUrl = baseUrl.substring(0, baseUrl.indexOf("/configService"));
		}
	}

	public static TradeSettingApi getInstance() {
		if (instance == null) {
			synchronized (TradeSettingApi.class) {
				if (instance == null) {
					instance = new TradeSettingApi();
				}
			}
		}
		return instance;
	}


	/**
	 * 上传交易设置信息
	 */
	public void uploadConfig(final HashMap<String, Object> configMap, final TradeSettingApi.TradeSettingCallback callback) {
		EMRequest emRequest = new EMRequest();
		final TradeSettingRequest tradeSettingRequest = new TradeSettingRequest();
		// The method name tells the server which operation this is, since upload and query post to
		// the same path.
		tradeSettingRequest.method = "asset_upload";
		HashMap<String, Object> args = new HashMap<>();
		args.put("uid", TradeUtils.getEncryptedUserId());
		// Brand, model and OS release are joined with no separator.
		args.put("clientModel", Build.BRAND + Build.MODEL + Build.VERSION.RELEASE);
		args.put("config", configMap);
		tradeSettingRequest.args = args;
		// Signing must come after args is complete, because generateSign hashes the args and adds
		// the captcha entry to them.
		tradeSettingRequest.generateSign();
		Call<TradeSettingBaseResponse<TradeSettingList>> callCall = TradeSettingServiceLocator.uploadConfig(baseUrl, tradeSettingRequest);
		callCall.enqueue(new EMCallback<TradeSettingBaseResponse<TradeSettingList>>() {
			@Override
			public void onSuccess(Call<TradeSettingBaseResponse<TradeSettingList>> call, Response<TradeSettingBaseResponse<TradeSettingList>> response) {
				TradeLog.logDebug("TradeSettingApi", "上传交易设置返回数据------->" +  (response == null || response.body() == null ? "" : response.body().toString()));
				if (response == null || response.body() == null
						|| !response.isSuccessful() || response.body().code != 0) {
					TradeLog.logDebug("TradeSettingApi", "上传交易设置失败" + (configMap == null ? "" : configMap.toString()));
					if (callback != null) {
						// A null response gets a fixed message; otherwise the HTTP status message
						// from response.message() is passed, not the body's message field.
						callback.onFailure(response == null ? "上传交易设置失败" : response.message());
					}
				} else {
					TradeLog.logDebug("TradeSettingApi", "上传交易设置成功" + (configMap == null ? "" : configMap.toString()));
					if (callback != null) {
						callback.onSuccess2(response.body().data == null ? null : response.body().data.configList);
					}
				}
			}

			@Override
			public void onFail(Call<TradeSettingBaseResponse<TradeSettingList>> call, Throwable t) {
				TradeLog.logDebug("TradeSettingApi", "交易设置上传失败");
			}
		});
		// The call is bound to a new EMRequest only after it has been enqueued.
		emRequest.bindCall(callCall);
	}

	/**
	 * 查询交易设置信息
	 */
	public void fetchConfig(final TradeSettingApi.TradeSettingCallback callback) {
		EMRequest emRequest = new EMRequest();
		final TradeSettingRequest tradeSettingRequest = new TradeSettingRequest();
		// Query sends only the uid, so the signed string covers just timestamp and uid.
		tradeSettingRequest.method = "asset_info";

		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("uid", TradeUtils.getEncryptedUserId());
		tradeSettingRequest.args = hashMap;
		tradeSettingRequest.generateSign();
		Call<TradeSettingBaseResponse<TradeSettingList>> callCall = TradeSettingServiceLocator.queryConfig(baseUrl, tradeSettingRequest);
		callCall.enqueue(new EMCallback<TradeSettingBaseResponse<TradeSettingList>>() {
			@Override
			public void onSuccess(Call<TradeSettingBaseResponse<TradeSettingList>> call, Response<TradeSettingBaseResponse<TradeSettingList>> response) {
				if (response == null || response.body() == null
						|| !response.isSuccessful() || response.body().code != 0) {
					if (callback != null) {
						callback.onFailure(response == null ? "获取交易设置失败" : response.message());
					}
				} else {
					if (callback != null) {
						callback.onSuccess2(response.body().data == null ? null : response.body().data.configList);
					}
				}
			}

			@Override
			public void onFail(Call<TradeSettingBaseResponse<TradeSettingList>> call, Throwable t) {
				if (callback != null) {
					callback.onFailure("获取交易设置失败");
				}
			}
		});
		emRequest.bindCall(callCall);
	}
}

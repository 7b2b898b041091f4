/*
 * Fetches the ad positions for a trade page and, when the reply reports usable assets, follows up
 * with a fund query, passing results to the AdListener set with setListener. loadAd or
 * loadAdForMethod registers the instance on the default EventBus, records the market and sends a
 * request whose args carry that market's encrypted fund id and login flag. The returned requestId
 * is kept, and onEvent handles only replies with that id: type 130 is parsed into AdData, type 131
 * into FundInfo. Set the listener before loading, and call unregister when done so the bus stops
 * delivering events.
 */
package com.elveza.android.trade.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.config.ADConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.phoneauth.TradeAppType;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeQrqmAdController {
	private static final String TAG = TradeQrqmAdController.class.getCanonicalName();

	/**
	 * Exactly one of the two callbacks is made per ad load. onAdLoaded is called when no fund
	 * query follows; onAdAndFundLoaded is called after a fund query returns a parsable reply.
	 */
	public interface AdListener {
		public void onAdLoaded(AdData adData);
		public void onAdAndFundLoaded(AdData adData, FundInfo fundInfo);
	}

	/**
	 * Function ids for the ad query and the asset query. Both are read once in the constructor
	 * from static fields of TradeGlobalConfigManager.
	 */
	private String queryFuncId;
	private String tradeFuncId;

	private AdData adData;
	/**
	 * Holds the last parsed FundInfo. It is passed to the listener together with the AdData it
	 * followed.
	 */
	private FundInfo listener;

	private boolean forceLoad = false;

	/**
	 * The registered AdListener, or null. With null, parsed results are stored but no callback is
	 * made.
	 */
	private AdListener adCloseConfig = null;

	private Context context;

	/**
	 * Time of the last ad reply that parsed to AdData. shouldRequest compares it with
	 * refreshIntervalMs (300 * 1000 = 300000 ms, five minutes).
	 */
	private long lastRequestTime = 0L;
	private final int refreshIntervalMs = 300 * 1000;
	private boolean throttled = false;
	/**
	 * Concatenated fund id, page id and login flag of the last throttled request. A differing
	 * string always lets a request through.
	 */
	private String lastParams = "";
	/**
	 * Shared by the ad and fund requests, so only the most recent request's reply passes the
	 * filter in onEvent.
	 */
	private int requestId = -1;
	private Market market = Market.A;

	public enum Market {
		A, HKUSA
	}

	public TradeQrqmAdController(Context context) {
		TradeGlobalConfigManager.getInstance();
		queryFuncId = TradeGlobalConfigManager.qrqmAdUrl;
		TradeGlobalConfigManager.getInstance();
		tradeFuncId = TradeGlobalConfigManager.qrqmAssetUrl;
		this.context = context;
	}

	public void unregister() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	/**
	 * Registration is checked first because registering an already-registered subscriber with
	 * EventBus throws. An empty method makes sendAdRequest use the default "tradeHomepage".
	 */
	public void loadAd(String pageId, Market market) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.market = market;
		sendAdRequest(pageId, "") ;
	}
	
	public void loadAdForMethod(String pageId, Market market, String method) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.market = market;
		sendAdRequest(pageId, method) ;
	}
	
	/***********************************
	 * 请求参数设定
	 ************************************/
	private String getEncryptedFundId() throws UnsupportedEncodingException {
		// Returns "" when market is null, when no user or stored fund number is found, or when the
		// id is null. Otherwise the UTF-8 bytes are DES-encrypted under a fixed literal key and
		// Base64-encoded.
		String strFundId = "";
		if (market != null) {
			if (market == Market.A) {
				if (UserInfo.getInstance().isUserAvailable()) {
					String fundId = UserInfo.getInstance().getUser().getUserId();
					if (fundId != null) {
						byte[] encryptFundId = DesUtils.encrypt(fundId.getBytes("UTF-8"), "CHANGEME".getBytes("UTF-8"));
						strFundId = CryptoUtil.Base64Util.encode(encryptFundId);
					}
				} else {
					// With no logged-in A-share user, the first entry of the locally stored
					// fund-number array is used instead.
					String[] fundArray = TradeLocalManager.getTradeFuncNumberArray(context);
					if (fundArray != null && fundArray.length > 0 && fundArray[0] != null) {
						byte[] encryptFundId = DesUtils.encrypt(fundArray[0].getBytes("UTF-8"), "CHANGEME".getBytes("UTF-8"));
						strFundId = CryptoUtil.Base64Util.encode(encryptFundId);
					}
				}
			} else if (market == Market.HKUSA) {
				// The HKUSA branch mirrors the A branch but reads HkTradeAccountManager and
				// HkTradeLocalManager. It also null-checks the returned HkUser.
				if (HkTradeAccountManager.getInstance().isUserAvailable()) {
					HkUser hkUser = HkTradeAccountManager.getInstance().getUser();
					if (hkUser != null) {
						String fundId = hkUser.getUserId();
						if (fundId != null) {
							byte[] encryptFundId = DesUtils.encrypt(fundId.getBytes("UTF-8"), "CHANGEME".getBytes("UTF-8"));
							strFundId = CryptoUtil.Base64Util.encode(encryptFundId);
						}
					}
				} else {
					String[] fundArray = HkTradeLocalManager.getTradeFuncNumberArray(context);
					if (fundArray != null && fundArray.length > 0 && fundArray[0] != null) {
						byte[] encryptFundId = DesUtils.encrypt(fundArray[0].getBytes("UTF-8"), "CHANGEME".getBytes("UTF-8"));
						strFundId = CryptoUtil.Base64Util.encode(encryptFundId);
					}
				}
			}
		}
		return strFundId;
	}

	private boolean isLoggedIn() {
		// False when market is null. Each market checks its own account manager, so an A-share
		// login does not count for HKUSA.
		return market != null && ((market == Market.A && UserInfo.getInstance().isUserAvailable()) || (market == Market.HKUSA && HkTradeAccountManager.getInstance().isUserAvailable()));
	}

	private void sendAdRequest(String pageId, String method) {
		try {
			Map<String, Object> requestParams = new HashMap<String, Object>();
			// Top-level envelope. randomCode and timestamp change on every call.
			requestParams.put("method", TextUtils.isEmpty(method) ? "tradeHomepage" : method);
			requestParams.put("appKey", "");
			requestParams.put("client", "android");
			requestParams.put("clientVersion", AppUtil2.getVersionName());
			requestParams.put("clientType", TradeAppType.getAppConfigType());
			requestParams.put("randomCode", UUID.randomUUID());
			requestParams.put("reserve", "");
			requestParams.put("timestamp", System.currentTimeMillis());
			requestParams.put("deviceId", DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getAppContext()));

			Map<String, Object> argsInfo = new HashMap<String, Object>();
			boolean loginState = isLoggedIn();// 用户是否登录
			String loginStateParam = loginState ? "true" : "false";

			// The two markets use different arg keys (fundid/fundLogin vs hkFundId/hkFundLogin). A
			// non-empty fund id is written to the matching ADConfig value only when it differs
			// from the stored one.
			if (market == Market.A) {
				String fundId = getEncryptedFundId();
				argsInfo.put("fundid", fundId);
				argsInfo.put("fundLogin", loginStateParam);
				argsInfo.put("uid", AccountManager.AccountInfo2.getUID());
				if (!TextUtils.isEmpty(fundId) && !fundId.equals(ADConfig.fundId.get())) {
					ADConfig.fundId.update(fundId);
				}
			} else if (market == Market.HKUSA) {
				String fundId = getEncryptedFundId();
				argsInfo.put("hkFundId", fundId);
				argsInfo.put("hkFundLogin", loginStateParam);
				argsInfo.put("uid", AccountManager.AccountInfo2.getUID());
				if (!TextUtils.isEmpty(fundId) && !fundId.equals(ADConfig.hkFundId.get())) {
					ADConfig.hkFundId.update(fundId);
				}
			}
			argsInfo.put("pageid", pageId);
			requestParams.put("args", argsInfo);

			// The fund id is computed again here for the throttle key. The request is sent and
			// requestId replaced only if shouldRequest agrees. Any exception, including the
			// declared UnsupportedEncodingException, ends this method without a request or a
			// callback.
			if (shouldRequest(getEncryptedFundId(), pageId, loginStateParam)) {
				requestId = ((TradeApiImpl) TradeApiImpl.getInstance()).requestStringN(queryFuncId, requestParams).requestId;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the asset query only when an A-share user is logged in. Overwriting requestId makes
	 * onEvent drop any later reply to the ad request.
	 */
	public void queryFundInfo() {
		if (UserInfo.getInstance().isUserAvailable()) {
			requestId = ((TradeApiImpl) TradeApiImpl.getInstance()).requestStringO(tradeFuncId, TradeJumpUtils.buildCommonParamMap()).requestId;
		}
	}

	/**
	 * POSTING mode runs this handler on whatever thread posts the event, so listener callbacks run
	 * on that thread too.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(TradeEvent2 tradeEvent) {
		if (tradeEvent == null)
			return;

		// Filters out replies to other requests, including those made by other instances on the
		// same bus.
		if (requestId != tradeEvent.requestId)
			return;

		switch (tradeEvent.type) {
		case 130:// 交易广告
		{
			// Non-zero codes and empty messages are ignored without a callback. When the reply
			// does not parse, adData becomes null and nothing is reported. lastRequestTime
			// advances only after a successful parse.
			if (tradeEvent.code == 0) {
				String content = tradeEvent.msg;
				if(TextUtils.isEmpty(content)) return;
				TradeLog.logDebug(TAG, "Ad Request Data: " + content);
				adData = parseAdResponse(content);
				if(adData == null)
					break;
				lastRequestTime = System.currentTimeMillis();
				// With usable assets the listener waits for the fund reply (type 131) instead of
				// getting onAdLoaded now.
				if(adData.hasUsableAsset) {
					queryFundInfo();
				} else if(adCloseConfig != null){
					adCloseConfig.onAdLoaded(adData);
				}
			}
		}
		break;
		case 131:// 交易资金
		{
			if (tradeEvent.code == 0) {
				String content = tradeEvent.msg;
				if(TextUtils.isEmpty(content)) return;
				listener = parseFundResponse(content);
				// The AdData passed along is the one stored from the preceding type 130 reply.
				if(adCloseConfig != null && listener != null){
					adCloseConfig.onAdAndFundLoaded(adData,listener);
				}
			}
		}
		break;
		}
	}

	private FundInfo parseFundResponse(String responseText) {
		FundInfo fundInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(responseText);
			// optInt yields 0 for a missing key, so a reply without ResultStatus is parsed as
			// success. -2 triggers relogin. Any other status returns null.
			int resultStatus = jsonObject.optInt("ResultStatus");
			if (resultStatus == 0) {
				fundInfo = parseFundInfo(responseText);
			} else if (resultStatus == -2) {// 需要重登
				relogin();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fundInfo;
	}

	/**
	 * Only the first element of ResultObj is read. Missing keys become "". Null is returned when
	 * ResultObj is absent or empty, or when parsing fails.
	 */
	public static FundInfo parseFundInfo(String responseText) {
		FundInfo fundInfo = null;
		try {
			JSONObject jsonResult = new JSONObject(responseText);
			JSONArray resultObj = jsonResult.optJSONArray("ResultObj");
			if (resultObj != null && resultObj.length() > 0) {
				fundInfo = new FundInfo();
				JSONObject jsonObject = (JSONObject) resultObj.get(0);
				if (jsonObject != null) {
					fundInfo.fundId = jsonObject.optString("FundId", "");// 资金帐号
					fundInfo.fundAll = jsonObject.optString("FundAll", "");// 总资产
					fundInfo.fundMktVal = jsonObject.optString("FundMktVal", "");// 市值
					fundInfo.fundAvl = jsonObject.optString("FundAvl", "");// 可用资金
					fundInfo.fundBal = jsonObject.optString("FundBal", "");// 现金余额
					fundInfo.fundFrz = jsonObject.optString("FundFrz", "");// 资金冻结
					fundInfo.dayProfit = jsonObject.optString("DayProfit", "");// 当日盈亏
					fundInfo.moneyType = jsonObject.optString("MoneyType", "");// 币种
					fundInfo.maxDraw = jsonObject.optString("MaxDraw", "");// 可取资金
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fundInfo;
	}

	private AdData parseAdResponse(String json) {
		AdData adData = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.optInt("code");
			// A non-zero or missing-but-nonzero code gives null. Code 0 without a data object
			// gives an AdData with hasUsableAsset false and null maps.
			if (code == 0) {
				adData = new AdData();
				JSONObject jsonData = jsonObject.optJSONObject("data");
				if (jsonData != null) {
					adData.hasUsableAsset = jsonData.optBoolean("exist_usable_asset", false);

					JSONArray jsonAdList = jsonData.optJSONArray("adpositionidlist");
					Map<String, List<AdItem>> itemsList = new HashMap<String, List<AdItem>>();
					Map<String, AdCloseConfig> adCloseConfigs = new HashMap<String, AdCloseConfig>();
					for (int i = 0; jsonAdList != null && i < jsonAdList.length(); i++) {
						JSONObject itemAdList = jsonAdList.getJSONObject(i);
						if (itemAdList != null) {
							// A missing adpositioncode becomes the key "". When a code appears
							// twice, the later entry replaces the earlier one in both maps.
							String adpositioncode = itemAdList.optString("adpositioncode");
							// 广告位Code
							JSONArray jsonArray = itemAdList.optJSONArray("adlist");
							List<AdItem> items = new ArrayList<AdItem>();
							for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
								JSONObject jsonObjectItem = jsonArray.getJSONObject(j);
								if (jsonObjectItem != null) {
									AdItem adItem = new AdItem();
									adItem.templateCode = jsonObjectItem.optString("ad_template_code", "");// 模版ID
									adItem.positionEid = jsonObjectItem.optString("eid", "");// 广告位内ID
									adItem.title = jsonObjectItem.optString("title", "");// 标题
									adItem.label = jsonObjectItem.optString("label", "");// 描述
									adItem.imageUrl = jsonObjectItem.optString("imageurl", "");
									adItem.imageUrl2 = jsonObjectItem.optString("imageurl2", "");
									adItem.imageUrl3 = jsonObjectItem.optString("imageurl3", "");
									adItem.jumpUrl = jsonObjectItem.optString("jumpurl", "");// 跳转地址
									adItem.buriedPoint = jsonObjectItem.optString("buriedpoint", "");// 埋点标题
									items.add(adItem);
								}
							}
							itemsList.put(adpositioncode, items);
							AdCloseConfig adCloseConfig = new AdCloseConfig();
							// closetype defaults to 0 when absent. It is stored under the same
							// position code as that position's ad list.
							adCloseConfig.closeType = itemAdList.optInt("closetype", 0);
							adCloseConfigs.put(adpositioncode, adCloseConfig);
						}
					}
					adData.adLists = itemsList;
					adData.closeConfigs = adCloseConfigs;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adData;
	}

	public void setListener(AdListener adListener) {
		adCloseConfig = adListener;
	}
	
	// 资金信息
	public static class FundInfo {
		public String fundId; // 资金帐号
		public String fundAll; // 总资产
		public String fundMktVal; // 市值
		public String fundAvl; // 可用资金
		public String fundBal; // 现金余额
		public String fundFrz; // 资金冻结
		public String dayProfit; // 当日盈亏
		public String moneyType; // 币种
		public String maxDraw; // 最大可取金额
	}

	// 广告列表
	public static class AdItem {
		public String templateCode; // 当前广告位模板ID
		public String positionEid; // 广告位内ID
		public String title; // 广告标题
		public String label; // 广告说明
		public String imageUrl; // 图片链接 - 图片1
		public String imageUrl2; // 图片链接 - 图片2
		public String imageUrl3; // 图片链接 - 图片3
		public String jumpUrl; // 跳转链接
		public String buriedPoint; // 埋点内容
	}

	public static class AdCloseConfig {
		public int closeType; // 广告位关闭类型
	}

	// 接口结果
	public static class AdData {
		public boolean hasUsableAsset;
		/**
		 * Both maps are keyed by ad position code. A position with no adlist still maps to an
		 * empty list.
		 */
		public Map<String, List<AdItem>> adLists;
		public Map<String, AdCloseConfig> closeConfigs;
	}

	/**
	 * Marks the session as timed out and passes the A-share user id as login_funcid before logging
	 * out every function. It then opens the trade login entry. A failure anywhere, for instance no
	 * current user, is only printed.
	 */
	private void relogin() {
		try {
			Bundle bundle = new Bundle();
			bundle.putBoolean("istimeout", true);
			bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
			UserInfo.getInstance().loginOutAllFunc();
			new TradeFrameEntry().launch(context, false, null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * forceLoad, or throttled being false, lets every call through. Otherwise the params are
	 * concatenated and compared case-insensitively with lastParams. For example, the same key 120
	 * s after the last reply gives 120000 < 300000, so false; at 300 s it gives true. A new key is
	 * stored and lastRequestTime reset to 0, so it passes.
	 */
	private boolean shouldRequest(String... params) {
		if (forceLoad) {
			return true;
		}
		if (!throttled) {
			return true;
		}
		StringBuilder paramString = new StringBuilder();
		if (params != null) {
			for (String param : params) {
				paramString.append(param);
			}
		}
		String currentParam = paramString.toString();
		if (!TextUtils.isEmpty(lastParams) && lastParams.equalsIgnoreCase(currentParam)) {
			return System.currentTimeMillis() - lastRequestTime >= refreshIntervalMs;
		} else {
			lastParams = currentParam;
			lastRequestTime = 0L;
			return true;
		}
	}
	
	/**
	 * Compares year, month and day of month in the default Calendar time zone. Two instants a
	 * minute apart across local midnight are therefore different days.
	 */
	public static boolean isSameDay(long date1, long date2) {
		Date da = new Date(date1);
		Date db = new Date(date2);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(da);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(db);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

		return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Within one year this is the difference of day-of-year values. Across years, the lengths of
	 * the full years from the earlier year up to the later one are added: 366 for a year divisible
	 * by 4 but not 100, or by 400. For example, day 365 of a non-leap year to day 1 of the next
	 * gives 365 + (1 − 365) = 1. The result is always non-negative.
	 */
	public static int daysBetween(long date1, long date2) {
		Date da = new Date(date1);
		Date db = new Date(date2);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(da);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(db);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2) {// 不同年
			int timeDistance = 0;
			for (int i = Math.min(year1, year2); i < Math.max(year1, year2); i++)
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {// 闰年
					timeDistance += 366;
				} else {// 不是闰年
					timeDistance += 365;
				}

			return Math.abs(timeDistance + (year1 < year2 ? day2 - day1 : day1 - day2));
		} else {// 同年
			return Math.abs(day2 - day1);
		}
	}
}

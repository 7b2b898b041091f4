/*
 * Lazily built singleton that parses the ad JSON from AllAppConfig.adConfig into home-page ad
 * collections. The first getInstance opens a prefs file scoped to the app version and parses the
 * JSON current at that moment. After that, every getter calls refresh(false), which reparses only
 * when that JSON string differs from the last one seen. Each section under the "adconfig" object
 * feeds its own synchronized list or map. A missing combo, portfolio, commonAD or gubacomplexad
 * section leaves the earlier data in place.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.helper.HomePageDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置
 *
 *
 */
public class HomeAdConfig {

	private static HomeAdConfig instance;

	/**
	 * Updated through HomePageDataHelper.mergeList with the parsed "insert" items of the
	 * information section, instead of being cleared and refilled.
	 */
	private List<HomePageData> informationList = Collections.synchronizedList(new ArrayList<HomePageData>());

	/**
	 * After a parse, each combo list holds exactly three slots, one per position1 to position3,
	 * with null where a position is missing or fails to parse. The 3 only presizes the backing
	 * list.
	 */
	private List<HomePageData> simulationComboList = Collections.synchronizedList(new ArrayList<HomePageData>(3));

	private List<HomePageData> contestComboList = Collections.synchronizedList(new ArrayList<HomePageData>(3));

	private List<HomePageData> realtimeComboList = Collections.synchronizedList(new ArrayList<HomePageData>(3));

	/**
	 * Keyed by each entry's label, so a later entry with the same label replaces the earlier one.
	 */
	private Map<String, HomePageData> portfolioMap = Collections.synchronizedMap(new HashMap<String, HomePageData>());

	/**
	 * 底部直播浮层
	 */
	private List<HomePageData> zhiboList = Collections.synchronizedList(new ArrayList<HomePageData>());

	/**
	 * 涨停挂账、开户
	 */
	private Map<String, HomePageData> ztgzKhMap = Collections.synchronizedMap(new HashMap<String, HomePageData>());

	/**
	 * 评论复合广告
	 */
	private GubaComplexAd gubaComplexAd;

	// 用于存储的SharedPreferences
	protected SharedPreferences prefs;

	/**
	 * Including the version code gives each app version a separate prefs file.
	 */
	private final String prefsName = getClass().getSimpleName() + "_" + AppUtil2.getVersionCode();

	/**
	 * Last JSON string parsed. refresh(false) compares the current config with it to decide
	 * whether to reparse.
	 */
	private String adConfigJson;

	/**
	 * The class lock makes concurrent first calls build a single instance, and initPrefs finishes
	 * before any caller receives it.
	 */
	public static synchronized HomeAdConfig getInstance() {
		if (instance == null) {
			instance = new HomeAdConfig();
			instance.initPrefs();
		}
		return instance;
	}

	private void initPrefs() {
		prefs = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		adConfigJson = AllAppConfig.adConfig.get();
		// Parses the captured string without the change check, so the collections are filled
		// before the first getter runs.
		refresh(true);
	}

	/**
	 * 数据重置
	 */
	public void reset() {
		// Only clears the static reference. Callers still holding the old instance or its
		// collections keep them, and the next getInstance builds and parses afresh.
		instance = null;
	}

	public List<HomePageData> getLiveList() {
		// Each getter refreshes first and returns the live shared collection, which a later
		// refresh may clear and refill in place.
		refresh(false);
		return zhiboList;
	}

	public List<HomePageData> getSimulationComboList() {
		refresh(false);
		return simulationComboList;
	}

	public List<HomePageData> getRealtimeComboList() {
		refresh(false);
		return realtimeComboList;
	}

	public List<HomePageData> getContestComboList() {
		refresh(false);
		return contestComboList;
	}

	public Map<String, HomePageData> getPortfolioMap() {
		refresh(false);
		return portfolioMap;
	}

	public Map<String, HomePageData> getZtgzKhMap() {
		refresh(false);
		return ztgzKhMap;
	}

	public GubaComplexAd getGubaComplexAd() {
		refresh(false);
		return gubaComplexAd;
	}

	private synchronized void refresh(boolean isLocalConfig) {
		JSONObject config = null;
		try {
			if (isLocalConfig) {
				config = new JSONObject(adConfigJson);
			} else {
				String json = AllAppConfig.adConfig.get();
				// Unchanged text returns early. If new text fails to parse, adConfigJson is not
				// updated and config stays null, so each later getter retries it and every
				// collection stays as it was.
				if (adConfigJson.equals(json)) {
					return;
				}
				config = new JSONObject(json);
				adConfigJson = json;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (config != null) {
			// All sections sit under "adconfig"; without it the parse changes nothing.
			JSONObject adconfig = config.optJSONObject("adconfig");
			if (adconfig != null) {
				parseInformation(adconfig.optJSONObject("information"));
				parseSimulationCombo(adconfig.optJSONObject("simulationcombo"));
				parseRealtimeCombo(adconfig.optJSONObject("realtimecombo"));
				parseContestCombo(adconfig.optJSONObject("contestcombo"));
				parsePortfolio(adconfig.optJSONArray("portfolio"));
				parseCommonAd(adconfig.optJSONObject("commonAD"));
				parseGubaComplexAd(adconfig.optString("gubacomplexad"));
			}
		}
	}

	private void parseGubaComplexAd(String str) {
		// optString gives an empty string for a missing key, so an absent section keeps the
		// previous gubaComplexAd.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		gubaComplexAd = JsonUtil2.fromJson(str, GubaComplexAd.class);
	}

	/**
	 * 解析 资讯
	 *
	 * @param information
	 */
	private void parseInformation(JSONObject information) {
		HomePageDataHelper.mergeList(informationList, HomePageDataHelper.parseList(information, "insert", 11));
	}

	/**
	 * 解析 模拟组合
	 *
	 * @param simulationcombo
	 */
	private void parseSimulationCombo(JSONObject simulationcombo) {
		if (simulationcombo != null) {
			// Cleared only when the section exists, then refilled from scratch.
			simulationComboList.clear();
			for (int i = 1; i <= 3; i++) {
				HomePageData homePageData = null;
				try {
					// getJSONObject throws for a missing or non-object position. The catch leaves
					// that slot null, so later positions still load.
					JSONObject position = simulationcombo.getJSONObject("position" + i);
					if (position != null) {
						String json = position.toString();
						homePageData = HomePageData.parseData(json, 14);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Adding even null keeps index i-1 aligned with positionN: with only position1 and
				// position3 present, the list is [data1, null, data3].
				simulationComboList.add(homePageData);
			}
		}
	}

	/**
	 * 解析 实盘组合
	 *
	 * @param realtimecombo
	 */
	private void parseRealtimeCombo(JSONObject realtimecombo) {
		if (realtimecombo != null) {
			realtimeComboList.clear();
			for (int i = 1; i <= 3; i++) {
				HomePageData homePageData = null;
				try {
					JSONObject position = realtimecombo.getJSONObject("position" + i);
					if (position != null) {
						String json = position.toString();
						homePageData = HomePageData.parseData(json, 15);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				realtimeComboList.add(homePageData);
			}
		}
	}

	/**
	 * 解析 擂台组合
	 *
	 * @param contestcombo
	 */
	private void parseContestCombo(JSONObject contestcombo) {
		if (contestcombo != null) {
			contestComboList.clear();
			for (int i = 1; i <= 3; i++) {
				HomePageData homePageData = null;
				try {
					JSONObject position = contestcombo.getJSONObject("position" + i);
					if (position != null) {
						String json = position.toString();
						homePageData = HomePageData.parseData(json, 15);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				contestComboList.add(homePageData);
			}
		}
	}

	/**
	 * 分类展示投顾组合
	 *
	 * @param portfolio
	 */
	private void parsePortfolio(JSONArray portfolio) {
		if (portfolio != null) {
			// The map is replaced only when the array exists, and entries that fail to read are
			// skipped.
			portfolioMap.clear();
			for (int i = 0, size = portfolio.length(); i < size; i++) {
				HomePageData data = null;
				try {
					data = JsonUtil2.fromJson(portfolio.get(i).toString(), HomePageData.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (data != null) {
					portfolioMap.put(data.getLabel(), data);
				}
			}
		}
	}

	/**
	 * 底部直播浮层、涨停挂帐、开户
	 *
	 * @param commonAD
	 */
	private void parseCommonAd(JSONObject commonAD) {
		if (commonAD == null) {
			return;
		}
		//底部直播浮层
		JSONArray zhibo = commonAD.optJSONArray("app_zhibo");
		if (zhibo != null) {
			zhiboList.clear();
			for (int i = 0, size = zhibo.length(); i < size; i++) {
				// Results are added without a null filter, so the list length matches the array
				// length.
				HomePageData data = JsonUtil2.fromJson(zhibo.opt(i).toString(), HomePageData.class);
				zhiboList.add(data);
			}
		}
		//涨停挂帐、开户
		JSONArray ztgzkh = commonAD.optJSONArray("app_ztgz_kh");
		if (ztgzkh != null) {
			ztgzKhMap.clear();
			// Same rules as portfolioMap: keyed by label, the last duplicate wins, and unreadable
			// entries are skipped.
			for (int i = 0, size = ztgzkh.length(); i < size; i++) {
				HomePageData data = null;
				try {
					data = JsonUtil2.fromJson(ztgzkh.get(i).toString(), HomePageData.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (data != null) {
					ztgzKhMap.put(data.getLabel(), data);
				}
			}
		}

	}

}

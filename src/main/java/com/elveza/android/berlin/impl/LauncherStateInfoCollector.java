/*
 * Collects the launcher's current settings into a caller-supplied map of short keys to
 * "1"/"0"-style string values. onCollect runs six collectors in a fixed order: push switches
 * (which also add the trade-notification keys), display, skin, mode choice, a settings switch and
 * auto backup. Each collector only puts keys. A key written twice keeps the later value, though
 * the collectors shown use distinct keys. Values come from prefs, SharedPreferences, config
 * switches and manager singletons, read at call time.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.AccountManager;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.module.launcher.internal.push.LauncherPushManager;
import com.elveza.android.module.launcher.internal.settings.PushSettingItem;
import com.elveza.android.push.PushFlag;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.config.AllAppConfig;
import com.elveza.config.SystemSettingConfig;
import com.elveza.stock.util.TableTextSizeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 采集启动器相关的设置状态信息
 */
public enum LauncherStateInfoCollector implements CollectListener {

	/**
	 * Single enum constant, so the collector is one instance.
	 */
	INSTANCE;


	/**
	 * 交易通知配置在 SharedPreferences 中的键名
	 */
	private final String[] mTradeConfigNames = {
			"交易提醒",
			"资金变动",
			"打新提示",
			"系统通知",
			"市场提示",
			"其他消息",
			"条件单"
	};


	@Override
	public void onCollect(final Map<String, Object> map) {
		collectPushStateInfo(map);
		collectDisplayStateInfo(map);
		collectSkinStateInfo(map);
		collectNewOldModeStateInfo(map);
		collectSettingStateInfo(map);
		collectYunBackupStateInfo(map);
	}

	private void collectNewOldModeStateInfo(Map<String, Object> map) {
		map.put("xlms", getNewOldModeValue());
	}

	/**
	 * Gives "0" unless the choice flag is set. With it set, no_exp wins over has_exp: both true
	 * gives "1", only has_exp gives "2", neither gives "0".
	 */
	private String getNewOldModeValue(){
		boolean needReturn = PrefsHelper.getBoolean("jgg_has_checked_choice", false);
		if(needReturn){
			if(PrefsHelper.getBoolean("jgg_checked_no_exp", false))
				return "1";
			if(PrefsHelper.getBoolean("jgg_checked_has_exp", false))
				return "2";
		}
		return "0";
	}

	private void collectYunBackupStateInfo(Map<String, Object> map) {
		map.put("zdbf", CloudSyncManager.getInstance().isAutoBackup() ? "1" : "0");
	}


	private void collectSettingStateInfo(Map<String, Object> map) {
		map.put("dzzd", SystemSettingConfig.dzSwitch.get() ? "1" : "0" );
	}


	private void collectSkinStateInfo(Map<String, Object> map) {
		map.put("pfsz", getSkinValue());
	}

	/**
	 * A null theme and any theme other than BLACK or WHITE both report "1"; BLACK is "2" and WHITE
	 * is "3".
	 */
	private String getSkinValue(){
		SkinTheme skinTheme = SkinManager.getTheme();
		if(skinTheme == null)
			return "1";
		else {
			switch (skinTheme) {
				case BLACK:
					return "2";
				case WHITE:
					return "3";
				default:
					return "1";
			}
		}

	}



	private void collectDisplayStateInfo(final Map<String, Object> map) {
		map.put("plcl", ScreenKeepManager.getInstance().isKeepScreenOn() ? "1" : "0");
		map.put("hqzt", TableTextSizeUtil.getTextSizeMode() == 0 ? "1" : "2");
	}

	/**
	 * 收集推送开关配置
	 */
	private void collectPushStateInfo(final Map<String, Object> map) {
		boolean isLogin = AccountManager.isLoggedIn();
		String uid = AccountManager.accountInfo.getUID();
		// The push setting list is parsed from the JSON config string on every collection.
		List<PushSettingItem> data = JsonUtil2.fromJson(AllAppConfig.pushSettingConfig.get(), new TypeToken<List<PushSettingItem>>() {});
		for (PushSettingItem item : data) {
			// Only items of type 0 are reported; other types are skipped.
			if(item.getType() == 0) {
				String key = item.getKey();
				String ret = null;
				String retKey = null;
				if("xsjj".equalsIgnoreCase(key)) {
					retKey = "xsjj";
					// xsjj reads the pref stored under UID plus key, defaulting to true, rather
					// than PushFlag. It reports "0" when the item requires login and the user is
					// logged out.
					ret = !item.getNeedLogin() || isLogin ? (PrefsHelper.getBoolean(uid + key, true) ? "1" : "0") : "0";
				} else {
					// Despite its name, this is true when the item may be reported as set: it
					// needs no login, or the user is logged in.
					boolean needLogin = !item.getNeedLogin() || isLogin;
					if("notification_warning_status".equalsIgnoreCase(key)) {
						retKey = "zxts";
						ret = getPushBooleanValue(needLogin, uid, key);
					} else if("push_cixingu_on".equalsIgnoreCase(key)) {
						retKey = "cxgzt";
						ret = getPushBooleanValue(needLogin, uid, key);
					} else if("dpyd".equalsIgnoreCase(key)) {
						retKey = "dpyd";
						ret = getPushBooleanValue(needLogin, uid, key);
					} else if("push_rpf_combination_on".equalsIgnoreCase(key)) {
						retKey = "spzhts";
						ret = getPushBooleanValue(needLogin, uid, key);
					} else if("push_combination_on".equalsIgnoreCase(key)) {
						retKey = "mnzhts";
						ret = getPushBooleanValue(needLogin, uid, key);
					} else if("notification_all_status".equalsIgnoreCase(key)) {
						retKey = "ywts";
						ret = getPushBooleanValue(needLogin, uid, key);
					}
				}
				// Keys not matched above leave retKey null and put nothing.
				if(retKey != null)
					map.put(retKey, ret);

			}
		}

		// Trade settings are collected whether or not the config list had any type 0 items.
		collectTradeConfig(map);
	}


	private String getPushBooleanValue(boolean needLogin, String uid, String key){
		// Gives "0" when the item is not allowed; otherwise "1" or "0" from PushFlag for this UID
		// and key.
		return needLogin ? (PushFlag.isFlagEnabled(uid, key) ? "1" : "0") : "0";
	}


	/**
	 * 收集交易通知的配置
	 */
	private void collectTradeConfig(final Map<String, Object> map) {
		Context context = AppContextHolder.getContext();
		final boolean enabled = LauncherPushManager.isNotificationEnabled();
		// With system notifications off, all eight trade keys report "0" no matter what is stored.
		if (enabled) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
			// xgsgtx comes from PrefsHelper, while the other seven keys read the named
			// SharedPreferences file by mTradeConfigNames index 0 to 6 in order; each defaults to
			// "1" when unset.
			map.put("xgsgtx", PrefsHelper.getBoolean("notification_ipo", true) ?"1" : "0");
			map.put("zytx", sharedPreferences.getBoolean(mTradeConfigNames[0], true) ? "1" : "0");
			map.put("zjbd", sharedPreferences.getBoolean(mTradeConfigNames[1], true) ? "1" : "0");
			map.put("dxts", sharedPreferences.getBoolean(mTradeConfigNames[2], true) ? "1" : "0");
			map.put("xttz", sharedPreferences.getBoolean(mTradeConfigNames[3], true) ? "1" : "0");
			map.put("scts", sharedPreferences.getBoolean(mTradeConfigNames[4], true) ? "1" : "0");
			map.put("qtxx", sharedPreferences.getBoolean(mTradeConfigNames[5], true) ? "1" : "0");
			map.put("tjd", sharedPreferences.getBoolean(mTradeConfigNames[6], true) ? "1" : "0");
		} else {
			map.put("xgsgtx", "0");
			map.put("zytx", "0");
			map.put("zjbd", "0");
			map.put("dxts", "0");
			map.put("xttz", "0");
			map.put("scts", "0");
			map.put("qtxx", "0");
			map.put("tjd", "0");
		}
	}
}

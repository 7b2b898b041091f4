/*
 * Moves display and push settings to and from a cloud-sync map as string flags. onCollect reads
 * screen-keep, table text size and ten push flags into the map under SettingKeys keys. onRecovery
 * writes back only entries that are present and parse, so missing or bad values keep the local
 * setting. It then pushes the result to the push service for the current account. The one shared
 * instance is handed out by LauncherFactoryImpl.getCloudItems.
 */
package com.elveza.android.berlin.impl;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.module.launcher.internal.push.LauncherPushHelper;
import com.elveza.cloudsync.SettingKeys;
import com.elveza.cloudsync.SyncListener;
import com.elveza.stock.util.TableTextSizeUtil;

public class CloudSyncConfigImpl implements SyncListener {
	/**
	 * Eagerly created at class load, so getInstance needs no locking and always returns the same
	 * object.
	 */
	private static CloudSyncConfigImpl instance = new CloudSyncConfigImpl();
	public static CloudSyncConfigImpl getInstance() {
		return instance;
	}

	@Override
	public void onCollect(TypedDataMap source) {
		source.put2(SettingKeys.plclKey, SettingKeys.toFlagString(ScreenKeepManager.getInstance().isKeepScreenOn()));
		// Text-size mode 0 is written as "1" and any other mode as "2"; parseHqztValue maps these
		// back when restoring.
		source.put2(SettingKeys.hqztKey, TableTextSizeUtil.getTextSizeMode() == 0 ? "1" : "2");
		source.put2(SettingKeys.zxtsKey, SettingKeys.toFlagString(PushHelper.isFlagSet("notification_warning_status")));
		source.put2(SettingKeys.cxgztKey, SettingKeys.toFlagString(PushHelper.isFlagSet("push_cixingu_on")));
		source.put2(SettingKeys.xgsgtxKey, SettingKeys.toFlagString(PushHelper.isFlagSet("notification_ipo")));
		source.put2(SettingKeys.mnzhtsKey, SettingKeys.toFlagString(PushHelper.isFlagSet("push_combination_on")));
		source.put2(SettingKeys.spzhtsKey, SettingKeys.toFlagString(PushHelper.isFlagSet("push_rpf_combination_on")));
		source.put2(SettingKeys.xsjjKey, SettingKeys.toFlagString(PushHelper.isFlagSet("xsjj")));
		source.put2(SettingKeys.ywtsKey, SettingKeys.toFlagString(PushHelper.isFlagSet("notification_all_status")));
		source.put2(SettingKeys.wdtsKey, SettingKeys.toFlagString(PushHelper.isFlagSet("push_qa")));
		source.put2(SettingKeys.dpydKey, SettingKeys.toFlagString(PushHelper.isFlagSet("dpyd")));
	}

	@Override
	public void onRecovery(TypedDataMap source) {
		// Each block skips null or empty values, and skips the write when parsing yields -999, so
		// only entries that parse change local state.
		if(!TextUtils.isEmpty(source.get(SettingKeys.plclKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.plclKey));
			if(flag != -999) ScreenKeepManager.getInstance().setKeepScreenOn(SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.hqztKey))){
			int flag = parseHqztValue(source.get(SettingKeys.hqztKey));
			if(flag != -999) TableTextSizeUtil.setTextSizeMode(flag);
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.zxtsKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.zxtsKey));
			if(flag != -999) PushHelper.setFlag("notification_warning_status", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.cxgztKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.cxgztKey));
			if(flag != -999) PushHelper.setFlag("push_cixingu_on", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.xgsgtxKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.xgsgtxKey));
			if(flag != -999) PushHelper.setFlag("notification_ipo", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.mnzhtsKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.mnzhtsKey));
			if(flag != -999) PushHelper.setFlag("push_combination_on", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.spzhtsKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.spzhtsKey));
			if(flag != -999) PushHelper.setFlag("push_rpf_combination_on", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.xsjjKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.xsjjKey));
			if(flag != -999) PushHelper.setFlag("xsjj", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.ywtsKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.ywtsKey));
			if(flag != -999) PushHelper.setFlag("notification_all_status", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.wdtsKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.wdtsKey));
			if(flag != -999) PushHelper.setFlag("push_qa", SettingKeys.isFlagSet(flag));
		}
		if(!TextUtils.isEmpty(source.get(SettingKeys.dpydKey))){
			int flag = SettingKeys.parseBoolFlag(source.get(SettingKeys.dpydKey));
			if(flag != -999) PushHelper.setFlag("dpyd", SettingKeys.isFlagSet(flag));
		}
		// Runs after every flag block, even when the map restored nothing, re-registering push
		// with the current account and binding by UID; the boolean passed is whether that UID is
		// non-empty.
		PushManager.updateRegistration(LauncherPushHelper.buildPushInfo(AccountManager.accountInfo));
		LauncherPushHelper.bindUser(SystemUtils.isNotEmpty(AccountManager.accountInfo.getUID()),
									AccountManager.accountInfo.getUID());
	}

	/**
	 * Inverse of the hqzt encoding in onCollect: "1" gives mode 0, "2" gives mode 1, anything else
	 * gives -999. So a mode such as 2 is collected as "2" and restored as 1.
	 */
	private int parseHqztValue(String svalue) {
		switch (svalue) {
			case "1":
				return 0;

			case "2":
				return 1;
		}
		return -999;
	}

}

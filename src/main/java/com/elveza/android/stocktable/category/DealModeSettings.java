/*
 * Stores deal-mode settings and a few UI flags in PrefsHelper, with each getter and setter pair
 * sharing one fixed key. Two getters, isInDealMode and getDealModeHs, move a legacy key on read.
 * When the old key exists, its value is written to the new key through the setter and the old key
 * is removed, so later reads go straight to the new key.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.util.PrefsHelper;

/**
 * 交易模式设置入口
 */
public class DealModeSettings {

	public static boolean isInDealMode() {
		// Example: legacy "isInDealMode" holds true and the new key is absent. This branch writes
		// true to the new key and removes the legacy one, and the final read then returns true.
		if (PrefsHelper.containsKey("isInDealMode")) {
			// 将旧数据同步到新的key中
			setInDealMode(PrefsHelper.getBoolean("isInDealMode", false));
			// 清除旧key
			PrefsHelper.removeKey("isInDealMode");
		}
		return PrefsHelper.getBoolean("key_is_stock_in_deal_mode", false);
	}

	public static void setInDealMode(boolean inDealMode) {
		PrefsHelper.putBoolean("key_is_stock_in_deal_mode", inDealMode);
	}

	public static int getDealModeHs() {
		if (PrefsHelper.containsKey("dealModeType")) {
			// 将旧数据同步到新的key中
			setDealModeHs(PrefsHelper.getInt("dealModeType", 0));
			// 清除旧key
			PrefsHelper.removeKey("dealModeType");
		}
		return PrefsHelper.getInt("key_stock_sub_deal_mode_hs", 0);
	}

	public static void setDealModeHs(int type) {
		PrefsHelper.putInt("key_stock_sub_deal_mode_hs", type);
	}

	public static int getDealModeHk() {
		return PrefsHelper.getInt("key_stock_sub_deal_mode_hk", 0);
	}

	public static void setDealModeHk(int type) {
		PrefsHelper.putInt("key_stock_sub_deal_mode_hk", type);
	}

	/**
	 * Flags default to true, so an unset key reads true until clearFlag writes false for it.
	 */
	public static boolean getBooleanFlag(String key) {
		return PrefsHelper.getBoolean(key, true);
	}

	public static void clearFlag(String key) {
		PrefsHelper.putBoolean(key, false);
	}

	public static boolean isStockNavigationOpen() {
		return PrefsHelper.getBoolean("sp_key_is_open_stock_navigation", false);
	}

	public static void setStockNavigationOpen(boolean isOpen) {
		PrefsHelper.putBoolean("sp_key_is_open_stock_navigation", isOpen);
	}

	/**
	 * 十字线的滑动的sticky状态
	 */
	public static boolean isCrossLineSticky() {
		return PrefsHelper.getBoolean("sp_key_cross_line_sticky", false);
	}

	public static void setCrossLineSticky(boolean isSticky) {
		PrefsHelper.putBoolean("sp_key_cross_line_sticky", isSticky);
	}

	/**
	 * 是否打开了场外基金估值页面
	 */
	public static boolean isOtcEstimateOpen() {
		return PrefsHelper.getBoolean("sp_key_otc_estimate_open", false);
	}

	/**
	 * Only sets true; nothing in this class sets it back to false.
	 */
	public static void markOtcEstimateOpen() {
		PrefsHelper.putBoolean("sp_key_otc_estimate_open", true);
	}

}

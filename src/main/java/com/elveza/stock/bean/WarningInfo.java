/*
 * Parses pipe-separated stock warning records into public string fields and filters lists of them
 * for display. getList splits text into lines and parses each one with getWarningInfo. It keeps
 * only records whose status is "1" and whose flag was not cleared by the "nothing set up" check.
 */
package com.elveza.stock.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class WarningInfo {
	public String userUId = "";
	public String stockName = "";
	public String marketCode = "";
	public String gonggao = "";
	public String yanbao = "";
	public String jiaoyi = "";
	public String maxPrice = "";
	public String minPrice = "";
	public String range = "";
	public String maxDate = "";
	public String minDate = "";
	public String status = "";
	public String delta = "";
	public boolean flag = true;

	// 未设置预警和预警条件都未开启的数据不显示
	public static WarningInfo getWarningInfo(String s) {
		WarningInfo warningInfo = null;
		try {

			// A null or empty record yields null.
			if (s == null || s.equals(""))
				return warningInfo;

			// split keeps trailing empty strings, so a record whose last fields are empty, such as
			// "…|1|" with an empty delta, still has 12 parts.
			String warningArray[] = s.split("\\|", -1);

			// Records with fewer than 12 fields give null, and fields past the twelfth are
			// ignored.
			if (warningArray.length >= 12) {
				warningInfo = new WarningInfo();
				warningInfo.userUId = warningArray[0];
				warningInfo.marketCode = warningArray[1];
				warningInfo.gonggao = warningArray[2];
				warningInfo.yanbao = warningArray[3];
				warningInfo.jiaoyi = warningArray[4];
				warningInfo.maxPrice = warningArray[5];
				warningInfo.minPrice = warningArray[6];
				warningInfo.range = warningArray[7];
				warningInfo.maxDate = warningArray[8];
				warningInfo.minDate = warningArray[9];
				warningInfo.status = warningArray[10];
				warningInfo.delta = warningArray[11];
				// 未设置预警和预警条件都未开启的数据不显示
				if ("2".equals(warningArray[2]) && "2".equals(warningArray[3])
						&& "2".equals(warningArray[4])
						&& (TextUtils.isEmpty(warningArray[5]) || warningArray[5].contains("*"))
						&& (TextUtils.isEmpty(warningArray[6]) || warningArray[6].contains("*"))
						&& TextUtils.isEmpty(warningArray[7])) {
					warningInfo.flag = false;
				} else {
					warningInfo.flag = true;
				}
			}
		} catch (Exception e) {
			// Any parse exception makes the whole record count as absent.
			warningInfo = null;
		}

		return warningInfo;
	}

	public static ArrayList<WarningInfo> getList(String s) {
		ArrayList<WarningInfo> warningInfoList = new ArrayList<WarningInfo>();
		if (s != null) {

			// Each line is parsed independently. Empty lines, short lines and lines that fail to
			// parse are skipped without stopping the rest.
			String[] items = s.split("\n");

			for (String item : items) {
				WarningInfo warningInfo = WarningInfo.getWarningInfo(item);
				if (warningInfo != null && warningInfo.isWarning() && warningInfo.flag) {
					warningInfoList.add(warningInfo);
				}
			}

		}
		return warningInfoList;
	}

	/**
	 * 是否已经预警
	 */
	public boolean isWarning() {
		// Only the exact string "1" counts.
		return status.equals("1") ? true : false;
	}

	/**
	 * 是否交易预警
	 */
	public boolean isJiaoyi() {
		return jiaoyi.equals("1") ? true : false;
	}

	/**
	 * 取股票代码
	 */
	public String getStockCode() {
		int index = marketCode.indexOf(",");
		// "116,00700" gives "00700"; a string without a comma, or one starting with a comma, gives
		// "".
		return index > 0 ? marketCode.substring(index + 1) : "";
	}

}

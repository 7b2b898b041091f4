/*
 * String-based decimal helpers for portfolio figures, where arithmetic goes through BigDecimal.
 * Failures are swallowed, so each method returns a fallback instead of throwing, except compare,
 * which lets parse errors out. formatPercent combines compare, multiply2 and truncate.
 */
package com.elveza.android.porfolio.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 组合相关数字处理工具
 */
public final class PortfolioNumbers {

	/**
	 * Any parse failure, including null or a value outside int range, gives 0.
	 */
	public static int parseIntSafe(String num) {
		try {
			return Integer.parseInt(num);
		} catch (Exception e) {
			//ignore
		}
		return 0;
	}

	/**
	 * 格式化百分比
	 */
	public static String formatPercent(String value, boolean mul100) {
		String str = "0.00%";
		try {
			// The sign comes from the original value, so a tiny positive value still prints
			// +0.00%, while zero or an unparsable value gives 0.00%; e.g. "0.12345" with mul100
			// gives "+12.34%".
			int cp = compare(value, "0");
			str = truncate(mul100 ? multiply2(value, "100") : value, 2);
			if (cp > 0) {
				str = "+" + str + "%";
			} else if (cp < 0) {
				str = str + "%";
			} else {
				str = "0.00%";
			}
		} catch (Exception e) {
			//ignore
		}
		return str;
	}

	public static String formatTenThousand(String value) {
		try {
			int intValue = Integer.parseInt(value);
			// Values below ten thousand are returned as is; e.g. 12345 gives 1.2345, formatted
			// "1.2万". Non-integers fall through, and empty or null gives "0".
			if (intValue < 10000) {
				return value;
			}
			DecimalFormat df = new DecimalFormat("#.0");
			return df.format((double) intValue / (double) 10000) + "万";
		} catch (Exception e) {
			//ignore
		}
		if (TextUtils.isEmpty(value)) {
			return "0";
		}
		return value;
	}

	public static String multiply2(String v1, String v2) {
		String result = "";
		try {
			BigDecimal bd1 = new BigDecimal(v1);
			BigDecimal bd2 = new BigDecimal(v2);
			result = bd1.multiply(bd2).toString();
		} catch (Exception e) {
			//ignore
		}
		return result;
	}
	
	public static String subtract2(String v1, String v2) {
		String result = "";
		try {
			BigDecimal bd1 = new BigDecimal(v1);
			BigDecimal bd2 = new BigDecimal(v2);
			result = bd1.subtract(bd2).toString();
		} catch (Exception e) {
			//ignore
		}
		return result;
	}

	public static String add2(String v1, String v2) {
		String result = "";
		try {
			BigDecimal bd1 = new BigDecimal(v1);
			BigDecimal bd2 = new BigDecimal(v2);
			result = bd1.add(bd2).toString();
		} catch (Exception e) {
			//ignore
		}
		return result;
	}

	public static String truncate(String vs, int s) {
		String result = "";
		try {
			// Rounds toward zero, e.g. "-1.239" at scale 2 gives "-1.23"; round below uses half-up
			// instead.
			result = new BigDecimal(vs).setScale(s, BigDecimal.ROUND_DOWN).toString();
		} catch (Exception e) {
			//ignore
		}
		return result;
	}

	public static String round(String vs, int s) {
		String result = "";
		try {
			result = new BigDecimal(vs).setScale(s, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			//ignore
		}
		return result;
	}

	public static int compare(String v1, String v2) {
		BigDecimal bd1 = new BigDecimal(v1);
		BigDecimal bd2 = new BigDecimal(v2);
		return bd1.compareTo(bd2);
	}

}

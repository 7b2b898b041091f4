/*
 * Provides string helpers for counts, HTML and URLs. Count formatting parses text into a long and
 * shortens values of ten thousand and up, with 万 or 亿 and one decimal place. Several public
 * methods only forward to the count, HTML-stripping and URL helpers under other names. isEmpty is
 * stricter than TextUtils, because it also treats the text "null" and whitespace-only text as
 * empty.
 */
package com.elveza.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class StringUtils3 {

	/**
	 * 判断字符串是否为空或null
	 * @param str 字符串
	 * @return true: 为空或null
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0 || str.toString().equals("null") || str.toString().trim().equals("");
	}

	/**
	 * 将计数字符串转换成带单位格式字符串
	 * @param count 原字符串
	 * @return 如果小于10000则直接返回，否则则返回xxx万或者xxx亿
	 */
	public static String formatCountString(String count) {
		// Empty input, including null, is returned unchanged; text that is not a whole number logs
		// its stack trace and formats as 0.
		if (isEmpty(count)) {
            return count;
        }

		long c = 0;
		try {
			c = Long.valueOf(count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return formatCount(c);
	}

	/**
	 * Divides to one decimal place, rounding half up: 12345 gives 1.2万, 99999 gives 10.0万 and
	 * 123456789 gives 1.2亿. Values below 10000, negatives included, are printed plainly.
	 */
	public static String formatCount(long count) {
		String result = null;
		if (count >= 100000000) {
			result = new BigDecimal(count).divide(new BigDecimal(100000000), 1, BigDecimal.ROUND_HALF_UP).toString() + "亿";
		} else if (count >= 10000) {
			result = new BigDecimal(count).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP).toString() + "万";
		} else {
			result = Long.toString(count);
		}
		return result;
	}

	// The counts and texts under the names the forum screens call them by.
	public static String format(long count) {
		return formatCount(count);
	}

	public static String format(String count) {
		return formatCountString(count);
	}

	public static String formatCount(String count) {
		return formatCountString(count);
	}

	public static String formatNumber(String count) {
		return formatCountString(count);
	}

	public static String formatLargeNumber(String count) {
		return formatCountString(count);
	}

	public static String toPlainText(String html) {
		return stripHtml(html);
	}

	public static String toShareText(String html) {
		return stripHtml(html);
	}

	public static String formatUrl(String url) {
		return ensureHttpPrefix(url);
	}

	/**
	 * The color span covers the whole text.
	 */
	public static SpannableString colorize(String txt, int color) {
		SpannableString sp = new SpannableString(txt);
		sp.setSpan(new ForegroundColorSpan(color), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * 描述：从html文本到text文本
	 * 
	 * @param inputString
	 *            -要编码的html文本
	 * @return String （去掉了html字符串返回的是text）
	 */
	public static String stripHtml(String inputString) {
		// Script elements are removed together with their contents before generic tags are
		// stripped, so script code does not survive as text; entities such as &amp; are left
		// untouched. If anything throws, for example on null input, the message goes to stderr and
		// an empty string is returned.
		String htmlStr = inputString;
		String textStr = "";
		java.util.regex.Pattern p_script;
		java.util.regex.Matcher m_script;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;
		try {
			// 定义script的正则表达式
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			// 定义HTML标签的正则表达式
			String regEx_html = "<[^>]+>";
			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			//过滤script标签
			htmlStr = m_script.replaceAll("");

			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			//过滤html标签
			textStr = m_html.replaceAll("");
		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}
		//返回文本字符串
		return textStr;
	}

	public static String ensureHttpPrefix(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (!text.startsWith("http://") && !text.startsWith("https://")) {
				text = "http://" + text;
			}
		} else {
			text = "";
		}
		return text;
	}


	/**
	 * 如果字符串为null，返回空串，否则返回字符串本身。
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}

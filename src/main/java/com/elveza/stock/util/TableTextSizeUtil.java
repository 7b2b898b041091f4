/*
 * Stores the quote table's font-size mode in a private SharedPreferences file and converts it to
 * pixel sizes for table cells and column titles. Callers write the mode with setTextSizeMode and
 * read sizes through the getters. They can also register a change listener on the same file to
 * react when the mode changes.
 */
package com.elveza.stock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;

/**
 * 行情列表字体大小设置的工具类
 */  
public class TableTextSizeUtil {
	private static final String HQ_TABLE_TEXT_SIZE_KEY = "hq_table_text_size";

	private static final String SHARED_PREFERENCES_NAME = "HQTableTextSizeSP";

	/**
	 * Sizes are in sp; the small mode subtracts 2 sp, giving 15 sp for content and 17 sp for
	 * titles before conversion to pixels.
	 */
	private static final float NORMAL_TABLE_CONTENT_SIZE = 17f;
	private static final float NORMAL_TABLE_TITLE_SIZE = 19f;

	/**
	 * 标准
	 */
	public static final int TABLE_SIZE_MODE_NORMAL = 0;

	/**
	 * 稍小
	 */
	public static final int TABLE_SIZE_MODE_SMALL = 1;

	public static void setTextSizeMode(int sizeMode) {
		// Values other than 0 or 1 are ignored, and the stored mode is left unchanged.
		if (TABLE_SIZE_MODE_NORMAL != sizeMode && TABLE_SIZE_MODE_SMALL != sizeMode) {
			return;
		}

		// commit() writes synchronously on the calling thread, and
		// registered listeners are notified.
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(HQ_TABLE_TEXT_SIZE_KEY, sizeMode).commit();
	}

	public static int getTextSizeMode() {
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns the normal mode (0) when nothing has been stored yet.
		return sp.getInt(HQ_TABLE_TEXT_SIZE_KEY, 0);
	}

	public static void registerTextSizeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		if (listener == null) {
			return;
		}
		// Exceptions from getting the context or the preferences are caught, so a failed
		// registration does nothing.
		try {
			SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			sp.registerOnSharedPreferenceChangeListener(listener);
		} catch (Exception e) {
		}
	}

	public static void unregisterTextSizeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		if (listener == null) {
			return;
		}
		try {
			SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			sp.unregisterOnSharedPreferenceChangeListener(listener);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取行情全局的表格文本的字号
	 * 
	 * @return 表格文本的字号
	 */
	public static float getTableTextSize() {
		float textSize = ScreenUtils.spToPx(NORMAL_TABLE_CONTENT_SIZE);
		// Any stored mode other than SMALL yields the normal size.
		int textSizeMode = getTextSizeMode();
		if (textSizeMode == TABLE_SIZE_MODE_SMALL) {
			textSize = ScreenUtils.spToPx(NORMAL_TABLE_CONTENT_SIZE - 2);
		}
		return textSize;
	}

	/**
	 * 获取行情全局的表格列标题的字号
	 * 
	 * @return 表格列标题的字号
	 */
	public static float getTableTitleTextSize() {
		// Mirrors getTableTextSize but starts from 19 sp, so titles stay 2 sp larger than content
		// in either mode.
		float textSize = ScreenUtils.spToPx(NORMAL_TABLE_TITLE_SIZE);
		int textSizeMode = getTextSizeMode();
		if (textSizeMode == TABLE_SIZE_MODE_SMALL) {
			textSize = ScreenUtils.spToPx(NORMAL_TABLE_TITLE_SIZE - 2);
		}
		return textSize;
	}


	/** 表格内容字号 (同 getTableTextSize) */
	public static float getContentTextSize() {
		return getTableTextSize();
	}

	/** 表头字号 (同 getTableTitleTextSize) */
	public static float getHeaderTextSize() {
		return getTableTitleTextSize();
	}
}

/*
 * Builds the cell styles used by the tables from skin colors and the table text size setting, and
 * rebuilds them when that setting changes. The constructor builds them once and registers a
 * listener that reruns reloadStyles for the text size key. getStyle chooses the rise, fall or flat
 * style by the sign of change; the other getters return whichever objects the last rebuild made.
 */
package com.elveza.android.ui.tableview;

import android.content.SharedPreferences;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.TableTextSizeUtil;

/**
 * TableStyles.java 各种表格所要用到的单元格样式
 */
public class TableStyles {
	private CellStyle headerStyle, subHeaderStyle;
	private CellStyle flatStyle, highlightStyle, upStyle, downStyle, defaultStyle, alternateStyle;
	
	private CellStyle smallStyle;
	
	/**
	 * Field initializers run before this body, so the listener passed here is already non-null.
	 */
	TableStyles() {
		reloadStyles();
		
		//如果文字大小发生变化
		TableTextSizeUtil.registerTextSizeListener(preferenceListener);
	}
	
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			// Keys other than the table text size are ignored; the null check comes first because
			// key can be null.
			if(key != null && key.equals("hq_table_text_size")) {
				reloadStyles();
			}
		}
	};
	
	/**
	 * Each call creates new CellStyle objects, so cells that already hold an old style keep its
	 * old size and colors. Body sizes are pixel sizes converted to sp and truncated to int.
	 * Header, sub-header and small styles keep their fixed sizes.
	 */
	private void reloadStyles() {
		int tableTextSize = (int) ScreenUtils.pxToSp(TableTextSizeUtil.getTableTextSize());
		int tableTitleTextSize = (int) ScreenUtils.pxToSp(TableTextSizeUtil.getTableTitleTextSize());
		
		headerStyle = new CellStyle(14,
				SkinColors.getSkinColor(R.color.em_skin_color_16_1),
				SkinColors.getSkinColor(R.color.em_skin_color_5));
		subHeaderStyle = new CellStyle(14,
				SkinColors.getSkinColor(R.color.em_skin_color_3),
				SkinColors.getSkinColor(R.color.em_skin_color_5));
		flatStyle = new CellStyle(tableTitleTextSize,
				SkinColors.getSkinColor(R.color.em_skin_color_13),
				SkinColors.getSkinColor(R.color.em_skin_color_5),
				SkinColors.getSkinColor(R.color.em_skin_color_11));
		highlightStyle = new CellStyle(tableTextSize,
				SkinColors.getSkinColor(R.color.em_skin_color_28_2),
				SkinColors.getSkinColor(R.color.em_skin_color_5),
				SkinColors.getSkinColor(R.color.em_skin_color_11));
		upStyle = new CellStyle(tableTitleTextSize,
				SkinColors.getSkinColor(R.color.em_skin_color_20),
				SkinColors.getSkinColor(R.color.em_skin_color_5),
				SkinColors.getSkinColor(R.color.em_skin_color_11));
		downStyle = new CellStyle(tableTitleTextSize,
				SkinColors.getSkinColor(R.color.em_skin_color_19_1),
				SkinColors.getSkinColor(R.color.em_skin_color_5),
				SkinColors.getSkinColor(R.color.em_skin_color_11));
		// Flat and default share one object, so both getters stay in step after each rebuild.
		defaultStyle = flatStyle;
		
		alternateStyle = new CellStyle(tableTextSize,
				SkinColors.getSkinColor(R.color.em_skin_color_13),
				SkinColors.getSkinColor(R.color.em_skin_color_5),
				SkinColors.getSkinColor(R.color.em_skin_color_11));
		smallStyle = new CellStyle(11,
				SkinColors.getSkinColor(R.color.em_skin_color_16_1),
				SkinColors.getSkinColor(R.color.em_skin_color_5),
				SkinColors.getSkinColor(R.color.em_skin_color_11));
	}
	
	/**
	 * Only the sign matters: for example, 3 returns upStyle, 0 returns defaultStyle and -1 returns
	 * downStyle.
	 */
	public CellStyle getStyle(int change) {
		if (change > 0) {
			return upStyle;
		} else if (change == 0) {
			return defaultStyle;
		} else {
			return downStyle;
		}
	}

	public CellStyle getHighlightStyle() {
		return highlightStyle;
	}

	public CellStyle getHeaderStyle() {
		return headerStyle;
	}

	public CellStyle getSubHeaderStyle() {
		return subHeaderStyle;
	}
	
	public CellStyle getAlternateStyle() {
		return alternateStyle;
	}
	
	public CellStyle getSmallStyle() {
		return smallStyle;
	}
}

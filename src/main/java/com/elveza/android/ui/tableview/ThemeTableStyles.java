/*
 * Supplies themed cell styles by implementing StyleConfig's title, label and change-style getters,
 * and adds a small-text variant of the change styles. reloadStyles builds two header styles and
 * six text styles, rise, flat and fall each in large and small sizes. It then wraps each text
 * style in a DataCellStyle with the data background color. The constructor builds everything once
 * and registers a listener that rebuilds on the table text size key.
 */
package com.elveza.android.ui.tableview;

import android.content.SharedPreferences;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.TableTextSizeUtil;

/**
 * ThemeTableStyles.java 表格样式,表格文字大小变化时重新加载
 */
public class ThemeTableStyles extends StyleConfig {
	private CellStyle headerStyle, subHeaderStyle;
	private CellStyle flatLargeStyle, upLargeStyle, downLargeStyle,
			flatSmallStyle, upSmallStyle, downSmallStyle;

	ThemeTableStyles() {
		reloadStyles();

		// The listener field is already set here, because field initializers run before the
		// constructor body.
		TableTextSizeUtil.registerTextSizeListener(textSizeListener);
	}
	
	private SharedPreferences.OnSharedPreferenceChangeListener textSizeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			// Every size in reloadStyles is a fixed number, so a rebuild only picks up the current
			// skin colors.
			if(key != null && key.equals("hq_table_text_size")) {
				reloadStyles();
			}
		}
	};

	/**
	 * Each call replaces every style with new objects; cells that hold earlier styles keep them
	 * unchanged.
	 */
	private void reloadStyles() {
		// 表头
		headerStyle = new CellStyle(14,
				SkinColors.getSkinColor(R.color.em_skin_color_16_1),
				SkinColors.getSkinColor(R.color.em_skin_color_7_1));
		// 次表头
		subHeaderStyle = new CellStyle(14,
				SkinColors.getSkinColor(R.color.em_skin_color_3),
				SkinColors.getSkinColor(R.color.em_skin_color_7_1));
		
		// 行情列表文字——大
		CellStyle flatLargeTextStyle = new CellStyle(17,
				SkinColors.getSkinColor(R.color.em_skin_color_12),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		CellStyle upLargeTextStyle = new CellStyle(17,
				SkinColors.getSkinColor(R.color.em_skin_color_20),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		CellStyle downLargeTextStyle = new CellStyle(17,
				SkinColors.getSkinColor(R.color.em_skin_color_19),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));

		// The small styles reuse the large styles' colors at size 11.
		CellStyle flatSmallTextStyle = new CellStyle(11,
				SkinColors.getSkinColor(R.color.em_skin_color_12),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		CellStyle upSmallTextStyle = new CellStyle(11,
				SkinColors.getSkinColor(R.color.em_skin_color_20),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		CellStyle downSmallTextStyle = new CellStyle(11,
				SkinColors.getSkinColor(R.color.em_skin_color_19),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		
		// 数据单元格
		flatLargeStyle = new DataCellStyle(flatLargeTextStyle,
				SkinColors.getSkinColor(R.color.tableview_data_background_color));
		upLargeStyle = new DataCellStyle(upLargeTextStyle,
				SkinColors.getSkinColor(R.color.tableview_data_background_color));
		downLargeStyle = new DataCellStyle(downLargeTextStyle,
				SkinColors.getSkinColor(R.color.tableview_data_background_color));
		
		flatSmallStyle = new DataCellStyle(flatSmallTextStyle,
				SkinColors.getSkinColor(R.color.tableview_data_background_color));
		upSmallStyle = new DataCellStyle(upSmallTextStyle,
				SkinColors.getSkinColor(R.color.tableview_data_background_color));
		downSmallStyle = new DataCellStyle(downSmallTextStyle,
				SkinColors.getSkinColor(R.color.tableview_data_background_color));
	}

	/**
	 * The sign of change chooses the large rise, flat or fall style: for example, 5 gives
	 * upLargeStyle and -2 gives downLargeStyle.
	 */
	@Override
	public CellStyle getChangeStyle(int change) {
		if (change > 0) {
			return upLargeStyle;
		} else if (change == 0) {
			return flatLargeStyle;
		} else {
			return downLargeStyle;
		}
	}
	
	/**
	 * Makes the same choice by sign as getChangeStyle, but from the size-11 styles.
	 */
	public CellStyle getSmallStyle(int change) {
		if (change > 0) {
			return upSmallStyle;
		} else if (change == 0) {
			return flatSmallStyle;
		} else {
			return downSmallStyle;
		}
	}

	@Override
	public CellStyle getTitleStyle() {
		return headerStyle;
	}

	@Override
	public CellStyle getLabelStyle() {
		return subHeaderStyle;
	}
}

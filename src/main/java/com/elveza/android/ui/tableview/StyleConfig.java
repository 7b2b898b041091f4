/*
 * Builds the CellStyles for quote tables from the current skin colours and the configured table
 * text sizes. It rebuilds all of them when the "hq_table_text_size" preference changes. The
 * constructor loads the styles first and then registers the preference listener. The change
 * getters map a value's sign to the up, flat or down style, and every other getter returns one of
 * the nine shared instances. reloadStyles assigns new objects, so a CellStyle fetched earlier
 * keeps its old size and colours; fetch the style again after a change.
 */
package com.elveza.android.ui.tableview;

import android.content.SharedPreferences;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.TableTextSizeUtil;

/**
 * 行情表格样式管理类
 * 
 */
public class StyleConfig {
	private CellStyle titleStyle;
	private CellStyle labelStyle;

	private CellStyle flatStyle;
	private CellStyle upStyle;
	private CellStyle downStyle;
	private CellStyle highlightStyle;
	private CellStyle highlightSmallStyle;

	private CellStyle smallFlatStyle;
	private CellStyle tinyStyle;

	/**
	 * Created by the field initializer before the constructor body runs, so it already exists when
	 * the constructor registers it.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {//如果表格字体变化，则重读Style
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Ignores notifications that carry no key and changes to any other preference.
			if (key != null && key.equals("hq_table_text_size")) {
				reloadStyles();
			}
		}
	};

	StyleConfig() {
		reloadStyles();
		TableTextSizeUtil.registerTextSizeListener(prefListener);
	}

	/**
	 * Title and label are fixed at size 14, and tiny is fixed at 11. flat, up, down and smallFlat
	 * use labeltextSize, taken from the table title text size. highlight and highlightSmall use
	 * valueTextSize, taken from the table text size. Both sizes are pixels converted to sp and
	 * then cut to an int, so 15.7 sp becomes 15.
	 */
	private void reloadStyles() {
		final int valueTextSize = (int) ScreenUtils.pxToSp(TableTextSizeUtil
				.getTableTextSize());
		final int labeltextSize = (int) ScreenUtils.pxToSp(TableTextSizeUtil
				.getTableTitleTextSize());

		// Title and label use the three-argument constructor, so their click colour comes from
		// CellStyle's skin default. Every other style shares one background and one click colour
		// and differs only in text colour and size.
		titleStyle = new CellStyle(14, SkinColors.getSkinColor(R.color.em_skin_color_16_1),
				SkinColors.getSkinColor(R.color.em_skin_color_7_1));//(14,16_1,7_1)
		labelStyle = new CellStyle(14, SkinColors.getSkinColor(R.color.em_skin_color_3),
				SkinColors.getSkinColor(R.color.em_skin_color_7_1));//(14,3,7_1)

		flatStyle = new CellStyle(labeltextSize, SkinColors.getSkinColor(R.color.em_skin_color_12),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));//(,12,5_1,11_1)
		upStyle = new CellStyle(labeltextSize, SkinColors.getSkinColor(R.color.em_skin_color_20),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));//(,20,5_1,11_1)
		downStyle = new CellStyle(labeltextSize, SkinColors.getSkinColor(R.color.em_skin_color_19),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));//(,19,5_1,11_1)

		highlightStyle = new CellStyle(valueTextSize, SkinColors.getSkinColor(R.color.em_skin_color_12),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));//(,12,5_1,11_1)
		// tinyStyle stays at size 11 whatever the text-size preference is.
		tinyStyle = new CellStyle(11, SkinColors.getSkinColor(R.color.em_skin_color_16_1),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		smallFlatStyle = new CellStyle(labeltextSize, SkinColors.getSkinColor(R.color.em_skin_color_28_2),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
		highlightSmallStyle = new CellStyle(valueTextSize, SkinColors.getSkinColor(R.color.em_skin_color_28_2),
				SkinColors.getSkinColor(R.color.em_skin_color_5_1),
				SkinColors.getSkinColor(R.color.em_skin_color_11_1));
	}

	/**
	 * 按增减获取对应的样式
	 * 
	 * @param changeInt 数值
	 * @return 对应文本的{@link CellStyle}
	 */
	public CellStyle getChangeStyle(int changeInt) {
		// For example, 3 gives upStyle, 0 gives flatStyle and -2 gives downStyle. Once the
		// constructor has run, the result is never null.
		CellStyle style = null;
		if (changeInt > 0) {
			style = upStyle;
		} else if (changeInt == 0) {
			style = flatStyle;
		} else {
			style = downStyle;
		}
		return style;
	}

	/**
	 * 按增减获取对应的样式
	 * 
	 * @param changeInt 数值
	 * @return 对应文本的{@link CellStyle}
	 */
	public CellStyle getValueStyle(int changeInt) {
		// Same sign mapping as getChangeStyle; every rise and fall alias below delegates to this
		// method.
		CellStyle style = null;
		if (changeInt > 0) {
			style = upStyle;
		} else if (changeInt == 0) {
			style = flatStyle;
		} else {
			style = downStyle;
		}
		return style;
	}

	/**
	 * 获取平盘价样式
	 * 
	 */
	public CellStyle getFlatStyle() {
		return flatStyle;
	}

	/**
	 * 获取热点价格样式
	 * 
	 */
	public CellStyle getHighlightStyle() {
		return highlightStyle;
	}
	
	/**
	 * 返回与highlightStyle字号相同、颜色不同的样式
	 * @return
	 */
	public CellStyle getHighlightSmallStyle(){
		return highlightSmallStyle;
	}

	/**
	 * 获取标题样式
	 * 
	 */
	public CellStyle getTitleStyle() {
		return titleStyle;
	}

	/**
	 * 获取标签样式
	 * 
	 */
	public CellStyle getLabelStyle() {
		return labelStyle;
	}

	/**
	 * 获取小号平盘样式
	 * 
	 */
	public CellStyle getSmallFlatStyle() {
		return smallFlatStyle;
	}

	/**
	 * 获取默认小样式
	 * 
	 * @return
	 */
	public CellStyle getTinyStyle() {
		return tinyStyle;
	}

	/**
	 * Rise/fall style by the sign of a change; the names the table screens call it by.
	 */
	public CellStyle getChangeColor(int change) {
		return getValueStyle(change);
	}

	public CellStyle getRiseFallColor(int change) {
		return getValueStyle(change);
	}

	public CellStyle colorOf(int change) {
		return getValueStyle(change);
	}

	public CellStyle getUpDownColor(int change) {
		return getValueStyle(change);
	}

	public CellStyle changeStyle(int change) {
		return getValueStyle(change);
	}

	public CellStyle valueStyle(int change) {
		return getValueStyle(change);
	}

	public CellStyle signStyle(int change) {
		return getValueStyle(change);
	}

	public CellStyle getHighLowColor(int change) {
		return getValueStyle(change);
	}

	public CellStyle getRateStyle(int change) {
		return getValueStyle(change);
	}

	public CellStyle priceStyle(int change) {
		return getValueStyle(change);
	}

	public CellStyle getQuoteColor(int change) {
		return getValueStyle(change);
	}

	public CellStyle getPriceColor(int change) {
		return getValueStyle(change);
	}

	public CellStyle getPriceStyle(int change) {
		return getValueStyle(change);
	}

	public CellStyle getCompareStyle(int change) {
		return getValueStyle(change);
	}

	/**
	 * Plain value style (flat colour).
	 */
	public CellStyle getNormalColor() {
		// This getter and the flat aliases below it return the whole flatStyle object, not a
		// colour int.
		return flatStyle;
	}

	public CellStyle getTextColor() {
		return flatStyle;
	}

	public CellStyle normalColor() {
		return flatStyle;
	}

	public CellStyle getDefaultStyle() {
		return flatStyle;
	}

	public CellStyle getDefaultColor() {
		return flatStyle;
	}

	public CellStyle getNeutralColor() {
		return flatStyle;
	}

	public CellStyle neutralColor() {
		return flatStyle;
	}

	public CellStyle defaultStyle() {
		return flatStyle;
	}

	public CellStyle cellStyle() {
		return flatStyle;
	}

	/**
	 * Column header style.
	 */
	public CellStyle getHeaderStyle() {
		return titleStyle;
	}

	public CellStyle headerStyle() {
		return titleStyle;
	}

	public CellStyle getHeaderColor() {
		return titleStyle;
	}

	/**
	 * Header style of the sorted column.
	 */
	public CellStyle getHeaderSortStyle() {
		// labelStyle differs from titleStyle only in text colour; both are size 14 on the same
		// background.
		return labelStyle;
	}

	public CellStyle headerSortStyle() {
		return labelStyle;
	}

	public CellStyle getSortStyle() {
		return labelStyle;
	}

	public CellStyle sortHeaderStyle() {
		return labelStyle;
	}

	public CellStyle getSortedHeaderStyle() {
		return labelStyle;
	}

	public CellStyle getSortHeaderStyle() {
		return labelStyle;
	}

	public CellStyle getHeaderSortColor() {
		return labelStyle;
	}

	/**
	 * Stock name of a stock in the user's own list.
	 */
	public CellStyle getSelfStockNameColor() {
		// highlightSmallStyle uses the table text size. The name aliases further down use
		// smallFlatStyle, which has the same text colour but the title text size.
		return highlightSmallStyle;
	}

	public CellStyle selfStockNameStyle() {
		return highlightSmallStyle;
	}

	public CellStyle selfStockNameColor() {
		return highlightSmallStyle;
	}

	public CellStyle getSelfStockColor() {
		return highlightSmallStyle;
	}

	public CellStyle getSelfStockTitleColor() {
		return highlightSmallStyle;
	}

	public CellStyle getSelfStockNameStyle() {
		return highlightSmallStyle;
	}

	/**
	 * getIndexTextColor returns the same style as the self-stock name getters.
	 */
	public CellStyle getIndexTextColor() {
		return highlightSmallStyle;
	}

	/**
	 * Stock name of any other stock.
	 */
	public CellStyle getNameColor() {
		return smallFlatStyle;
	}

	public CellStyle nameStyle() {
		return smallFlatStyle;
	}

	public CellStyle nameColor() {
		return smallFlatStyle;
	}

	public CellStyle getStockNameColor() {
		return smallFlatStyle;
	}

	public CellStyle getStockNameStyle() {
		return smallFlatStyle;
	}

	public CellStyle getNameStyle() {
		return smallFlatStyle;
	}

	public CellStyle normalNameStyle() {
		return smallFlatStyle;
	}

	/**
	 * getTitleColor returns smallFlatStyle, not titleStyle. getTitleStyle and the header getters
	 * return the header style.
	 */
	public CellStyle getTitleColor() {
		return smallFlatStyle;
	}

	public CellStyle getNormalTextColor() {
		return smallFlatStyle;
	}

	/**
	 * Code line under a stock name.
	 */
	public CellStyle getCodeColor() {
		// The code style is fixed at size 11, so code lines ignore the text-size preference.
		return tinyStyle;
	}

	public CellStyle codeStyle() {
		return tinyStyle;
	}

	public CellStyle codeColor() {
		return tinyStyle;
	}

	public CellStyle getStockCodeColor() {
		return tinyStyle;
	}

	public CellStyle getStockCodeStyle() {
		return tinyStyle;
	}

	public CellStyle getCodeStyle() {
		return tinyStyle;
	}

	public CellStyle getSelfStockCodeColor() {
		return tinyStyle;
	}

	public CellStyle getSubTextColor() {
		return tinyStyle;
	}

	public CellStyle getSubtitleColor() {
		return tinyStyle;
	}

	public CellStyle subNameStyle() {
		return tinyStyle;
	}

	public CellStyle getTagTextColor() {
		return tinyStyle;
	}

	/**
	 * Rise and fall styles.
	 */
	public CellStyle getUpStyle() {
		// Gives direct access to the rise and fall styles when no change value is at hand.
		return upStyle;
	}

	public CellStyle getDownStyle() {
		return downStyle;
	}
}

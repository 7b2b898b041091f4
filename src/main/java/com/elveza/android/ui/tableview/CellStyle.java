/*
 * Holds a cell's text size, text colour and background colour. The text size is read as sp by the
 * cells that draw it. Whether a click background is taken from the current skin depends on which
 * constructor is used.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Color;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

/**
 * {@link Cell}的样式设置
 * 
 */
public class CellStyle {
	/**
	 * Shared default with size 16, white text and a background of 0; the drawing cells paint no
	 * fill for a background of 0.
	 */
	public static final CellStyle DEFAULT = new CellStyle(16, Color.WHITE, 0);
	final int textSize;
	final int bgColor;
	/**
	 * Read from the skin when the instance is created, so later skin switches do not change
	 * existing styles. The four-argument constructor overwrites it.
	 */
	private int clickBgColor = SkinColors.getSkinColor(R.color.table_view_click_bg);
	protected final int textColor;

	public CellStyle(int textSize, int textColor, int bgColor) {
		this.textSize = textSize;
		this.textColor = textColor;
		this.bgColor = bgColor;
	}

	public CellStyle(int textSize, int textColor, int bgColor, int clickBgColor) {
		this.textSize = textSize;
		this.textColor = textColor;
		this.bgColor = bgColor;
		this.clickBgColor = clickBgColor;
	}

	int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	int getBgColor() {
		return bgColor;
	}

	int getClickBgColor() {
		return clickBgColor;
	}
}

/*
 * Measures and draws a legend: a label followed by coloured item texts, on one line or wrapped
 * into rows. Callers reset, then call setLabel and addItem per entry, then layout. addItem keeps
 * the longest visible text, with digits turned to '0', as a width template. layout uses that
 * template to pick the text size, column and row counts, and per-item positions when wrapping, and
 * writes the measured bounds. onDraw reads those fields and the bounds set through setBounds,
 * drawing with this class's own TextPaint rather than the supplied provider.
 */
package com.elveza.android.stockdetail.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.util.ScreenUtils;

/**
 * 图例模块
 */
public class LegendElement extends ChartElement {

	/**
	 * Vertical space above each wrapped row, plus one more below the last row.
	 */
	private static final int GAP = ScreenUtils.dpToPx(2.0F);
	private final TextPaint textPaint = new TextPaint();
	private String label;
	private int labelWidth;
	private int itemCount;
	/**
	 * Entries keyed by position 0..itemCount-1. Entries beyond itemCount survive reset so addItem
	 * can reuse them, but they are ignored by layout and onDraw.
	 */
	private final SparseArray<LegendEntry> items;
	private String widthTemplate;
	/**
	 * Step by which the font size grows while searching for the largest size that still fits.
	 */
	private final int textGap = ScreenUtils.dpToPx(1.0F);
	private final int defaultTextSize = ScreenUtils.dpToPx(12.0F);
	private final int baseTextSize = ScreenUtils.dpToPx(10.0F);
	private final int smallTextSize = ScreenUtils.dpToPx(8.0F);
	/** 计算后的数据文本字号 */
	private float textSize = baseTextSize;
	/** 数据文本的最小字号 */
	private int textSizeComputed = baseTextSize;
	/**
	 * Scratch builder shared by addItem (to build the template) and layout (to join visible
	 * texts); it is cleared before each use.
	 */
	private final StringBuilder buffer = new StringBuilder();

	public LegendElement() {
		items = new SparseArray<LegendEntry>();
		itemCount = 0;
		widthTemplate = "";
		this.label = "";
		labelWidth = 0;
	}

	public static class LegendEntry {
		private String text;
		private boolean visible;
		private int color;
		private float x;
		private float y;

		public void clear() {
			text = "";
			visible = false;
			color = 0;
			x = 0;
			y = 0;
		}
	}

	public void layout(int left, int top, int right, int bottom) {
		Rect bounds = getMeasuredBounds();
		bounds.setEmpty();
		// A rectangle with negative origin or inverted edges leaves the measured bounds empty.
		if (left < 0 || top < 0 || right < left || bottom < top) {
			return;
		}
		String markString = this.widthTemplate;
		// The template is only set by a visible item with text, so an empty template means there
		// is nothing to measure.
		if (TextUtils.isEmpty(markString)) {
			return;
		}

		// 单位大小要重置
		textSizeComputed = baseTextSize;

		// 计算总宽高
		int totalWidth = 0;
		int totalHeight = 0;
		// 图例名称---宽
		textPaint.reset();
		textPaint.setTextSize(defaultTextSize);

		// The label is measured with its leading space at the default size; +0.5f rounds to the
		// nearest pixel.
		labelWidth = TextUtils.isEmpty(this.label) ? 0 : (int) (textPaint
				.measureText(" " + this.label) + 0.5f);
		// 宽度模板的宽度
		int charWidth = (int) (textPaint.measureText(markString) + 0.5f);
		// Width extends past right when label plus template would not fit. For example, left 0,
		// right 300, label 40, template 80 gives 120 ≤ 300, so the width stays 300.
		totalWidth = Math.max(left, right);
		int maxLabelRightWidth = left + labelWidth + charWidth;

		if (maxLabelRightWidth > totalWidth) {
			totalWidth = maxLabelRightWidth;
		}

		buffer.delete(0, buffer.length());
		// 计算内容总宽度，检查是否要多行显示
		int size = 0;
		// Joins the visible texts to test whether they fit on one line; size counts the visible
		// items.
		for (int i = 0; i < itemCount; i++) {
			LegendEntry item = items.get(i);
			if (item.visible) {
				++size;
				buffer.append(item.text);
			}
		}
		if (size == 0) {
			return;
		}
		textPaint.setTextSize(textSizeComputed);
		// 字符串总长度
		String computeText = buffer.toString();

		float computeTextWidth = textPaint.measureText(computeText);

		int availableWidth = (totalWidth - left);

		int line;
		int columns = 1;
		// Single-line case: the size grows by textGap until the next step would overflow, and the
		// last fitting size is kept. For example, with a base of 30 px and a step of 3, if 33 fits
		// and 36 does not, textSize is 33.
		if (computeTextWidth <= availableWidth - labelWidth) {
			// 允许放在单行
			line = 1;
			int size2 = textSizeComputed;
			while (true) {
				textPaint.setTextSize(size2 + textGap);
				float computeTextWidth2 = textPaint.measureText(computeText);
				if (computeTextWidth2 > availableWidth - labelWidth) {
					textSize = size2;
					break;
				}
				size2 += textGap;
			}
			// A single line always gets the fixed height from ChartMetrics.
			totalHeight = ChartMetrics.getDp21();
		} else {

			int availableWidth2 = availableWidth - labelWidth;

			// 按宽度模板计算每行能放下的条目数
			columns = availableWidth2
					/ (int) (textPaint.measureText(widthTemplate) + 0.5f);
			// Template columns at the default size; used below to decide whether the current size
			// leaves room to grow.
			int fitInCount2 = (availableWidth2 / charWidth);

			// If the items would fill at least three full rows (for example 10 items in 3 columns
			// gives 3), switch to the small size and recount columns.
			if (columns > 0 && this.itemCount / columns >= 3) {// 行数不少于3时改用小字号
				textSizeComputed = smallTextSize;
				textPaint.setTextSize(textSizeComputed);
				columns = availableWidth2
						/ (int) (textPaint.measureText(widthTemplate) + 0.5f);
			}

			// If more columns fit at the current size than at the default size, grow the size
			// until the column count would drop. Otherwise use the default size.
			if (columns > fitInCount2) {

				int size3 = textSizeComputed;
				while (true) {
					textPaint.setTextSize(size3 + textGap);
					if (columns > availableWidth2
							/ (int) textPaint.measureText(widthTemplate)) {
						textSize = size3;
						break;
					}
					size3 += textGap;
				}
			} else {
				textSize = defaultTextSize;
			}
			// 文本和间隔的高度
			textPaint.setTextSize(textSize);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float lineHeight = (float) Math.ceil(fontMetrics.descent
					- fontMetrics.ascent);

			textPaint.setTextSize(defaultTextSize);
			// 条目宽度
			float itemWidth = columns > 0 ? availableWidth2 / columns : 0;
			line = 1; // 行的下标

			Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
			float lineHeight2 = (float) Math.ceil(fontMetrics2.descent
					- fontMetrics2.ascent);
			// Baseline of the current row: the gaps and default-size row heights above it, plus
			// half the default row height, plus half the data text height, minus the data descent.
			// It is relative to the top of the bounds.
			float y2 = line * GAP + (line - 1) * lineHeight2 + lineHeight2 / 2
					+ lineHeight / 2 - fontMetrics.descent;

			// 当前行中的列序号
			int column = 1;
			int placed = 0;
			for (int i = 0; i < this.itemCount; ++i) {
				LegendEntry item = items.get(i);
				if (!item.visible) {
					continue;
				}
				++placed;
				// 记录条目要绘制的坐标（右对齐）
				item.x = column * itemWidth;
				item.y = y2;
				// After columns entries the row wraps; line only advances while visible items
				// remain, so rows counts rows actually used.
				if (++column <= columns) {
					continue;
				}
				// 需要换行
				if (placed < size) {
					++line;
					y2 = line * GAP + (line - 1) * lineHeight2
							+ lineHeight2 / 2 + lineHeight / 2
							- fontMetrics.descent;
				}
				column = 1;
			}
			// 总高度
			totalHeight = (int) (GAP * (line + 1) + line * lineHeight2 + 0.5f);
		}

		// Width is the full available width whatever the content.
		bounds.set(left, top, availableWidth + left, totalHeight + top);

		// Saved for onDraw, which reads these values.
		this.columns = columns;
		this.rows = line;
	}

	private int rows = 1;

	private int columns = 0;

	@Override
	public void onDraw(Canvas canvas, PaintProvider paintProvider) {

		Rect bounds = getBounds();

		if (this.itemCount < 1) {
			return;
		}
		float textSize = this.textSize;
		// Clamps the computed size between the minimum (textSizeComputed) and the default size.
		textSize = textSize < textSizeComputed ? textSizeComputed : textSize;
		textSize = textSize > defaultTextSize ? defaultTextSize : textSize;
		final int left = bounds.left;
		final int right = bounds.right;
		final int top = bounds.top;
		final int bottom = bounds.bottom;
		final String markString = this.widthTemplate;
		final int charNum = columns;
		final int line = rows;
		final int totalHeight = bounds.height();
		textPaint.reset();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);

		textPaint.setTextSize(defaultTextSize);
		float x = left;
		float y = 0;
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float lineHeight = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent);

		// Centres a default-size line vertically in the bounds, nudged down one pixel.
		y = top + (lineHeight + totalHeight) / 2 - textPaint.descent() + 1;

		// 画标签
		// 此标签颜色取第一个值得颜色
		for (int i = 0; i < this.itemCount; i++) {
			LegendEntry item = items.get(i);
			if (!item.visible) {
				continue;
			}
			textPaint.setColor(item.color);
			break;
		}
		canvas.drawText(" " + this.label, x, y, textPaint);
		int labelWidth = (int) (textPaint.measureText(" " + this.label) + 0.5f);

		x += labelWidth;

		if (x > right) {
			return;
		}
		if (TextUtils.isEmpty(markString)) {
			return;
		}
		// columns stays 1 for a single line; it is 0 after reset, or when wrapping fits no
		// template width.
		if (charNum < 1) {
			return;
		}
		// 画数据
		// 文本和间隔的高度
		textPaint.setTextSize(textSize);

		Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
		float lineHeight2 = (float) Math.ceil(fontMetrics2.descent
				- fontMetrics2.ascent);
		// 单行显示
		if (line == 1) {

			// Single line: items follow the label left to right, each advancing x by its own
			// measured width.
			y = top + (totalHeight + lineHeight2) / 2 - textPaint.descent();
			for (int i = 0; i < this.itemCount; i++) {
				LegendEntry item = items.get(i);
				if (!item.visible) {
					continue;
				}
				textPaint.setColor(item.color);

				canvas.drawText(item.text, x, y, textPaint);
				float x2 = textPaint.measureText(item.text);
				x += x2;
			}
		} else {
			// 右对齐
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// 取每一个条目绘制的坐标画
			for (int i = 0; i < this.itemCount; i++) {
				LegendEntry item = items.get(i);
				if (!item.visible) {
					continue;
				}
				// Stored positions are relative to the label's end and to the top of the bounds,
				// so both offsets are added back here.
				x = left + labelWidth;
				x += item.x;
				y = item.y;
				y += top;
				textPaint.setColor(item.color);
				canvas.drawText(item.text, x, y, textPaint);

			}

		}

	}

	@Override
	public void reset() {
		// Unlike the base reset, bounds are left as they are; entries stay in items for addItem to
		// reuse.
		itemCount = 0;
		widthTemplate = "";
		this.label = "";
		labelWidth = 0;
		this.rows = 1;
		this.columns = 0;
	}

	public void setLabel(String name) {
		// A null name is ignored and the previous label is kept.
		if (name == null) {
			return;
		}

		label = name;

	}

	public void addItem(String text, boolean visible, int color) {
		// Reuses the entry at this index if one exists; otherwise it creates one.
		LegendEntry item = items.get(itemCount);
		if (item == null) {
			item = new LegendEntry();
			items.put(itemCount, item);
		}
		item.clear();
		item.visible = visible;
		item.color = color;
		if (text != null) {
			// The leading space matches the space drawn before the label and becomes part of every
			// measurement.
			item.text = " ".concat(text);
			// 记录最长的可见条目作为宽度模板
			if (visible && item.text.length() > widthTemplate.length()) {
				/**
				 * 把其中的数字都转换成0，用于估算最大宽度
				 */
				buffer.delete(0, buffer.length());

				for (int i = 0; i < item.text.length(); i++) {
					char c = item.text.charAt(i);
					if (c >= '0' && c <= '9') {
						buffer.append('0');
					} else {
						buffer.append(c);
					}
				}
				widthTemplate = buffer.toString();
			}
		}
		++itemCount;
	}
}

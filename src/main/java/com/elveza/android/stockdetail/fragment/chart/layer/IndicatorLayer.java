/*
 * Draws every sub-chart panel under an intraday price chart, dispatching each section to an
 * indicator painter chosen by that section's label in dayData.timeLabels. Each painter maps sample
 * indices to x through indexToX and values to y through valueToY or valueToYDouble, using the
 * section's second rect (get(1)) as the plot area. It then writes the max and min labels at that
 * rect's top and bottom. textAt runs the same mapping in reverse for a touch y, via yToValue or
 * yToValueDouble, to format the value under the finger. setDayData and setStock must run before
 * draw; both forward their value to the Level2MaskLayer overlay, which is painted after each
 * section.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataFormatter.FormatType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

/**
 * Each draw call paints all valid sections from the current dayData and stock. It keeps no
 * per-frame state apart from reusing textPaint.
 */
public class IndicatorLayer extends ChartView.Layer {

	/**
	 * Provides the section rectangles: a SparseArray keyed by section index, where element 1 of
	 * each list is the plot rect every mapping method reads.
	 */
	private GridLayer chartContext;
	/**
	 * Dereferenced without a null check in draw and in every painter, so setDayData must be called
	 * before the first draw.
	 */
	private OneDayData dayData;
	private Stock stock;
	private Paint textPaint;
	/**
	 * Created in the constructor and never replaced in the code shown, so the overlay != null
	 * checks below always pass once construction completes.
	 */
	private Level2MaskLayer overlay;

	/**
	 * Computed in setStock and passed to every formatVolume2Hand call, for both drawn labels and
	 * touch readouts.
	 */
	private boolean volumeUnit;
	/**
	 * When false, drawVolume skips its max label. No other painter reads it.
	 */
	private boolean showLabel = true;

	public IndicatorLayer(GridLayer chartContext) {
		this.chartContext = chartContext;
		// Shared by all painters for their max/min axis labels: 10sp, left-aligned.
		// drawUnsupported builds its own paint instead.
		textPaint = new Paint();
		textPaint.setTextSize(ScreenUtils.spToPx(10.0F));
		textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setAntiAlias(true);
		this.overlay = new Level2MaskLayer(chartContext);
	}

	@Override
	public void draw(Canvas canvas) {
		// A zero preClosePrice means no usable day data yet. drawVolume also uses preClosePrice to
		// colour its first bar.
		if (dayData.preClosePrice == 0 || chartContext.getSectionCount() == 0) {
			return;
		}
		int validSectionCount = chartContext.getSectionCount();
		// If the declared section count and the rect map disagree, only the smaller count is
		// drawn, so getSections().get(i) always has an entry for each i drawn.
		if (chartContext.getSectionCount() != chartContext.getSections().size()) {
			validSectionCount = Math.min(chartContext.getSectionCount(),
					chartContext.getSections().size());
		}
		for (int i = 0; i < validSectionCount; i++) {
			drawIndicator(canvas, i);
		}
	}

	/**
	 * The switch compares strings, so a label must match a case exactly; unknown labels draw
	 * nothing for that section. drawWithSize still runs for every section, so the overlay is
	 * painted once per drawn section.
	 */
	private void drawIndicator(Canvas canvas,int i) {
		String currentIndiator = dayData.timeLabels.get(i);

		switch (currentIndiator) {
		case "成交量":// 成交量
			// Trade marks are painted first so the volume bars land on top of them. drawTradeMarks
			// does nothing unless dayData.isSpecialDay.
			drawTradeMarks(canvas, i);
			drawVolume(canvas, i);
			break;
		case "买卖力道":// 买卖力道
			drawBuySellPower(canvas, i);
			break;
		case "买卖差":// 买卖差
			drawBuySellDiff(canvas, i);
			break;
		case "成交额":// 成交额
			drawVolume(canvas, i);
			break;
		case "量比":// 量比
			// The same three-way condition guards the touch readout in formatAt. When none holds,
			// a message replaces the chart.
			if (dayData.baseVolume != 0 || stock.isHuShenGeGu()
					|| StockDetailUtil.supportsVolumeRatio(stock)) {
				drawVolumeRatio(canvas, i);
			} else {
				drawUnsupported(canvas, currentIndiator, i);
			}
			break;
		case "MACD":// MACD
			drawMacd(canvas, i);
			break;
		case "RSI":// RSI
			drawRsi(canvas, i);
			break;
		case "分时DDX":// 分时DDX
			drawDdx(canvas, i);
			break;
		case "分时博弈":// 分时博弈
			drawTimeGame(canvas, i);
			break;
		case "跳动量":// 跳动量
			drawVolume(canvas, i);
			break;
		case "分时资金":// 分时资金
			drawTimeFunds(canvas, i);
			break;
		case "沪深股通净额":// 沪深股通净额
		case "港股通净额":// 港股通净额
			drawNorthFlow(canvas, i);
			break;
		case "主力意愿":// 主力意愿
			drawMainForce(canvas, i);
			break;
		case "散户线":// 散户线
			drawRetailLine(canvas, i);
			break;
		default:
			break;
		}
		drawWithSize(canvas);
	}

	/**
	 * Uses its own 12sp centred paint, so the shared textPaint alignment stays LEFT for the other
	 * painters.
	 */
	private void drawUnsupported(Canvas canvas, String indicator, int i) {
		Paint textPaint = new Paint();
		String text = indicator + "指标不适用于该证券";
		textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
		textPaint.setTextSize(ScreenUtils.spToPx(12.0F));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
		Rect r = chartContext.getSections().get(i).get(1);
		drawCenteredText(canvas, r.left + r.width() / 2.0F, r.bottom - r.height() / 2.0F, text,
				textPaint);
	}

	/**
	 * Converts a vertical centre into a baseline. Ascent is negative, so with ascent -10 and
	 * descent 3 the baseline is y + 6.5 - 3 = y + 3.5, and the glyph box spans y - 6.5 to y + 6.5.
	 */
	private void drawCenteredText(Canvas canvas, float x, float y, String text,
			Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		float textY = y + (fm.descent - fm.ascent) / 2 - fm.descent;
		canvas.drawText(text, x, textY, paint);
	}

	/**
	 * Draws dayData.turnoverRatios as one polyline scaled between minRatio and maxRatio, then
	 * labels both ends with two decimals.
	 */
	private void drawRetailLine(Canvas canvas, int i) {
		if (dayData.turnoverRatios == null
				|| dayData.turnoverRatios.length <= 0) {
			return;
		}
		// A near-zero range would make valueToYDouble divide by roughly zero, so the whole panel
		// is skipped.
		if (dayData.maxRatio - dayData.minRatio < 1E-4) {
			return;
		}
		int startIndex = 0;
		// startIndex shifts every x to the right, but only on a normal day. On a special day the
		// samples instead start after the reserved 3/13 left region inside indexToX.
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The previous point starts at the first sample itself, so the first segment has zero
		// length and the line begins cleanly at sample 0.
		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy = (float) valueToYDouble(dayData.turnoverRatios[0],
				dayData.maxRatio, dayData.minRatio, i);
		// Bounded by dayRows as well, so a series longer than the rows received is cut to the rows
		// already present.
		int len = Math.min(dayData.dayRows.length, dayData.turnoverRatios.length);
		for (int k = 0; k < len; k++) {
			float x = indexToX(startIndex + k, dayData.sampleCount, i);
			float y = (float) valueToYDouble(dayData.turnoverRatios[k],
					dayData.maxRatio, dayData.minRatio, i);
			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
			canvas.drawLine(upx, upy, x, y, paint);
			upx = x;
			upy = y;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		// Labels go at the rect's left edge, or just past the 3/13 region on a special day. The
		// max label's baseline is fontHeight - fm.bottom below the max's y, keeping it inside the
		// top. The min label's baseline is fm.bottom above the bottom, so descenders end at the
		// bottom edge.
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatNumber(dayData.maxRatio, 2),
				offsetX, fontHeight
						+ (float) valueToYDouble(dayData.maxRatio,
								dayData.maxRatio, dayData.minRatio, i)
						- fm.bottom, textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatNumber(dayData.minRatio, 2),
				offsetX,
				(float) valueToYDouble(dayData.minRatio, dayData.maxRatio,
						dayData.minRatio, i) - fm.bottom, textPaint);
	}
	
	/**
	 * Plots dayData.spreadSeries as one polyline whose colour changes per segment with the value
	 * at its end point.
	 */
	private void drawMainForce(Canvas canvas, int i) {
		if (dayData.spreadSeries == null
				|| dayData.spreadSeries.length <= 0) {
			return;
		}
		if (dayData.maxSpread - dayData.minSpread < 1E-4) {
			return;
		}
		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy = (float) valueToYDouble(dayData.spreadSeries[0],
				dayData.maxSpread, dayData.minSpread, i);
		paint.setStrokeWidth(1.3f);
		int len = Math.min(dayData.dayRows.length, dayData.spreadSeries.length);
		for (int k = 0; k < len; k++) {
			float x = indexToX(startIndex + k, dayData.sampleCount, i);
			float y = (float) valueToYDouble(dayData.spreadSeries[k],
					dayData.maxSpread, dayData.minSpread, i);

			// Values above 30 use colour 20 and values below -30 use colour 19; anything from -30
			// to 30 inclusive uses colour 14. For example, 31 gives colour 20 and -30 gives colour
			// 14.
			if (dayData.spreadSeries[k] > 30) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			} else if (dayData.spreadSeries[k] < -30) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			} else {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
			}
			canvas.drawLine(upx, upy, x, y, paint);
			upx = x;
			upy = y;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatNumber(dayData.maxSpread, 2),
				offsetX, fontHeight
						+ (float) valueToYDouble(dayData.maxSpread,
								dayData.maxSpread, dayData.minSpread, i)
						- fm.bottom, textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatNumber(dayData.minSpread, 2),
				offsetX,
				(float) valueToYDouble(dayData.minSpread, dayData.maxSpread,
						dayData.minSpread, i) - fm.bottom, textPaint);
	}

	/**
	 * Draws four polylines from columns 1 to 4 of each averageValues row, all on one shared
	 * averageMin..averageMax scale, with three-decimal labels.
	 */
	private void drawTimeGame(Canvas canvas, int i) {
		// At least two rows are required, not one as for some other series.
		if (dayData.averageValues == null || dayData.averageValues.length <= 1) {
			return;
		}
		if (dayData.averageMax - dayData.averageMin < 1E-4) {
			return;
		}
		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy2 = (float) valueToYDouble(dayData.averageValues[0][1],
				dayData.averageMax, dayData.averageMin, i);
		float upy3 = (float) valueToYDouble(dayData.averageValues[0][2],
				dayData.averageMax, dayData.averageMin, i);
		float upy4 = (float) valueToYDouble(dayData.averageValues[0][3],
				dayData.averageMax, dayData.averageMin, i);
		float upy5 = (float) valueToYDouble(dayData.averageValues[0][4],
				dayData.averageMax, dayData.averageMin, i);
		int len = Math.min(dayData.dayRows.length, dayData.averageValues.length);
		for (int k = 0; k < len; k++) {
			// Skipped rows leave the previous points unchanged, so the next drawn segment bridges
			// straight across the gap.
			if (dayData.averageValues[k] == null
					|| dayData.averageValues[k][0] == 0) {
				continue;
			}
			float x = indexToX(startIndex + k, dayData.sampleCount, i);
			float y2 = (float) valueToYDouble(dayData.averageValues[k][1],
					dayData.averageMax, dayData.averageMin, i);
			float y3 = (float) valueToYDouble(dayData.averageValues[k][2],
					dayData.averageMax, dayData.averageMin, i);
			float y4 = (float) valueToYDouble(dayData.averageValues[k][3],
					dayData.averageMax, dayData.averageMin, i);
			float y5 = (float) valueToYDouble(dayData.averageValues[k][4],
					dayData.averageMax, dayData.averageMin, i);

			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			canvas.drawLine(upx, upy2, x, y2, paint);
			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
			canvas.drawLine(upx, upy3, x, y3, paint);
			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_24));
			canvas.drawLine(upx, upy4, x, y4, paint);
			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			canvas.drawLine(upx, upy5, x, y5, paint);

			upx = x;
			upy2 = y2;
			upy3 = y3;
			upy4 = y4;
			upy5 = y5;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatNumber(dayData.averageMax, 3),
				offsetX, fontHeight
						+ (float) valueToYDouble(dayData.averageMax,
								dayData.averageMax, dayData.averageMin, i)
						- fm.bottom, textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatNumber(dayData.averageMin, 3),
				offsetX,
				(float) valueToYDouble(dayData.averageMin, dayData.averageMax,
						dayData.averageMin, i) - fm.bottom, textPaint);
	}

	/**
	 * Combines bars and a line on one scale: column 1 of each bucketRows row is a vertical bar
	 * from zero, and column 2 is a polyline.
	 */
	private void drawTimeFunds(Canvas canvas, int i) {
		if (dayData.bucketRows == null || dayData.bucketRows.length <= 1) {
			return;
		}
		if (dayData.maxTimestamp - dayData.minTimestamp < 1E-4) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy = valueToY(dayData.bucketRows[0][2], dayData.maxTimestamp,
				dayData.minTimestamp, i);
		// Y of the value 0, the baseline every bar grows from up or down. It can lie outside the
		// rect if zero is outside the min..max range.
		float zeroValue = valueToY(0, dayData.maxTimestamp,
				dayData.minTimestamp, i);
		int len = Math.min(dayData.dayRows.length, dayData.bucketRows.length);
		for (int k = 0; k < len; k++) {
			float x = indexToX(startIndex + k, dayData.sampleCount, i);
			float y = valueToY(dayData.bucketRows[k][2], dayData.maxTimestamp,
					dayData.minTimestamp, i);
			// A zero value maps directly to the baseline, giving a zero-length bar.
			float y2 = dayData.bucketRows[k][1] == 0 ? zeroValue
					: valueToY(dayData.bucketRows[k][1], dayData.maxTimestamp,
							dayData.minTimestamp, i);
			// Only strictly positive values get colour 20; zero and negatives use colour 19.
			if (dayData.bucketRows[k][1] > 0) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			} else {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			}
			paint.setStrokeWidth(1.0f);

			canvas.drawLine(x, zeroValue, x, y2, paint);

			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
			canvas.drawLine(upx, upy, x, y, paint);
			upx = x;
			upy = y;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatBigData(dayData.maxTimestamp),
				offsetX,
				fontHeight
						+ valueToY(dayData.maxTimestamp, dayData.maxTimestamp,
								dayData.minTimestamp, i) - fm.bottom, textPaint);

		// 最小值
		canvas.drawText(
				DataFormatter.formatBigData(dayData.minTimestamp),
				offsetX,
				valueToY(dayData.minTimestamp, dayData.maxTimestamp,
						dayData.minTimestamp, i) - fm.bottom, textPaint);
	}

	/**
	 * Unlike the other series painters, it has no range guard and no startIndex offset, so samples
	 * always start at index 0. Columns 0 and 1 are polylines; column 2 is bars from zero, coloured
	 * by sign.
	 */
	private void drawNorthFlow(Canvas canvas, int i) {
		if (dayData.combinedRows == null || dayData.combinedRows.length <= 1) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float upx = indexToX(0, dayData.sampleCount, i);
		float upy = valueToY(dayData.combinedRows[0][0], dayData.maxFlow,
				dayData.minFlow, i);
		float upy2 = valueToY(dayData.combinedRows[0][1], dayData.maxFlow,
				dayData.minFlow, i);
		// If maxFlow equals minFlow, valueToY returns the rect bottom for every value, so the
		// panel collapses onto the bottom edge rather than being skipped.
		float zeroValue = valueToY(0, dayData.maxFlow, dayData.minFlow, i);
		int len = Math.min(dayData.dayRows.length, dayData.combinedRows.length);
		for (int k = 0; k < len; k++) {
			float x = indexToX(k, dayData.sampleCount, i);
			float y = valueToY(dayData.combinedRows[k][0], dayData.maxFlow,
					dayData.minFlow, i);
			float y2 = valueToY(dayData.combinedRows[k][1], dayData.maxFlow,
					dayData.minFlow, i);
			float y3 = valueToY(dayData.combinedRows[k][2], dayData.maxFlow,
					dayData.minFlow, i);

			paint.setStrokeWidth(1.0f);
			if (dayData.combinedRows[k][2] > 0) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			} else {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			}
			canvas.drawLine(x, zeroValue, x, y3, paint);

			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
			canvas.drawLine(upx, upy, x, y, paint);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
			canvas.drawLine(upx, upy2, x, y2, paint);

			upx = x;
			upy = y;
			upy2 = y2;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatMoneyOuter2(dayData.maxFlow),
				offsetX,
				fontHeight
						+ valueToY(dayData.maxFlow, dayData.maxFlow,
								dayData.minFlow, i) - fm.bottom, textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatMoneyOuter2(dayData.minFlow),
				offsetX,
				valueToY(dayData.minFlow, dayData.maxFlow, dayData.minFlow, i)
						- fm.bottom, textPaint);
	}

	/**
	 * Reuses averageValues but reads column 5 as bars and column 6 as a line, scaled by the
	 * separate secondAverageMin..secondAverageMax range.
	 */
	private void drawDdx(Canvas canvas, int i) {
		if (dayData.averageValues == null || dayData.averageValues.length <= 1) {
			return;
		}
		if (dayData.secondAverageMax - dayData.secondAverageMin < 1E-4) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}

		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy = (float) valueToYDouble(dayData.averageValues[0][6],
				dayData.secondAverageMax, dayData.secondAverageMin, i);
		float zeroValue = (float) valueToYDouble(0, dayData.secondAverageMax,
				dayData.secondAverageMin, i);
		int len = Math.min(dayData.dayRows.length, dayData.averageValues.length);
		for (int k = 0; k < len; k++) {
			float x = indexToX(startIndex + k, dayData.sampleCount, i);
			float y = (float) valueToYDouble(dayData.averageValues[k][6],
					dayData.secondAverageMax, dayData.secondAverageMin, i);
			float y2 = dayData.averageValues[k][5] == 0 ? zeroValue
					: (float) valueToYDouble(dayData.averageValues[k][5],
							dayData.secondAverageMax,
							dayData.secondAverageMin, i);
			if (dayData.averageValues[k][5] > 0) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			} else {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			}
			paint.setStrokeWidth(1.0f);

			canvas.drawLine(x, zeroValue, x, y2, paint);

			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
			canvas.drawLine(upx, upy, x, y, paint);
			upx = x;
			upy = y;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatNumber(dayData.secondAverageMax, 3),
				offsetX, fontHeight
						+ (float) valueToYDouble(dayData.secondAverageMax,
								dayData.secondAverageMax,
								dayData.secondAverageMin, i)
						- fm.bottom, textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatNumber(dayData.secondAverageMin, 3),
				offsetX,
				(float) valueToYDouble(dayData.secondAverageMin,
						dayData.secondAverageMax, dayData.secondAverageMin, i)
						- fm.bottom, textPaint);
	}


	/**
	 * Iterates over absolute indices from startIndex to the series end, rather than offsetting a
	 * zero-based loop as the other painters do. amountSeries[i] therefore lines up with x position
	 * i directly.
	 */
	private void drawVolumeRatio(Canvas canvas, int index) {
		if (dayData.amountSeries == null || dayData.amountSeries.length == 0) {
			return;
		}
		if (dayData.maxAmountValue - dayData.minAmountValue < 1E-4) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		float upx = indexToX(startIndex, dayData.sampleCount, index);
		// The first point is read at startIndex, so the series must be longer than startIndex.
		float upy = (float) valueToYDouble(dayData.amountSeries[startIndex],
				dayData.maxAmountValue, dayData.minAmountValue, index);
		for (int i = startIndex; i < dayData.amountSeries.length; i++) {
			float x = indexToX(i, dayData.sampleCount, index);
			float y = (float) valueToYDouble(dayData.amountSeries[i],
					dayData.maxAmountValue, dayData.minAmountValue, index);

			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
			canvas.drawLine(upx, upy, x, y, paint);

			upx = x;
			upy = y;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(index).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(
				DataFormatter.formatNumber(dayData.maxAmountValue, 3),
				offsetX,
				fontHeight
						+ (float) valueToYDouble(dayData.maxAmountValue,
								dayData.maxAmountValue, dayData.minAmountValue,
								index) - fm.bottom, this.textPaint);

		// 最小值
		canvas.drawText(
				DataFormatter.formatNumber(dayData.minAmountValue, 3),
				offsetX,
				(float) valueToYDouble(dayData.minAmountValue,
						dayData.maxAmountValue, dayData.minAmountValue, index)
						- fm.bottom, this.textPaint);

	}

	/**
	 * Draws three RSI lines from rsiValues rows 0, 1 and 2, each sampled at the same absolute
	 * index k.
	 */
	private void drawRsi(Canvas canvas, int i) {
		if (dayData.rsiValues == null || dayData.rsiValues.length == 0) {
			return;
		}
		if (dayData.rsiMax - dayData.rsiMin < 1E-4) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy1 = (float) valueToYDouble(dayData.rsiValues[0][startIndex],
				dayData.rsiMax, dayData.rsiMin, i);
		float upy2 = (float) valueToYDouble(dayData.rsiValues[1][startIndex],
				dayData.rsiMax, dayData.rsiMin, i);
		float upy3 = (float) valueToYDouble(dayData.rsiValues[2][startIndex],
				dayData.rsiMax, dayData.rsiMin, i);
		// Length is taken from row 0 only; rows 1 and 2 are indexed by the same k.
		for (int k = startIndex; k < dayData.rsiValues[0].length; k++) {
			float x = indexToX(k, dayData.sampleCount, i);
			float y1 = (float) valueToYDouble(dayData.rsiValues[0][k],
					dayData.rsiMax, dayData.rsiMin, i);
			float y2 = (float) valueToYDouble(dayData.rsiValues[1][k],
					dayData.rsiMax, dayData.rsiMin, i);
			float y3 = (float) valueToYDouble(dayData.rsiValues[2][k],
					dayData.rsiMax, dayData.rsiMin, i);
			// Each line starts later: row 0 from startIndex + 6, row 1 from startIndex + 12, row 2
			// from startIndex + 24. The previous points are still updated every step, so each
			// first visible segment joins the point just before it.
			if (k > startIndex + 5) {
				paint.setStrokeWidth(1.3f);
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
				canvas.drawLine(upx, upy1, x, y1, paint);
			}
			if (k > startIndex + 11) {
				paint.setStrokeWidth(1.3f);
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
				canvas.drawLine(upx, upy2, x, y2, paint);
			}
			if (k > startIndex + 23) {
				paint.setStrokeWidth(1.3f);
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
				canvas.drawLine(upx, upy3, x, y3, paint);
			}
			upx = x;
			upy1 = y1;
			upy2 = y2;
			upy3 = y3;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatNumber(dayData.rsiMax, 3), offsetX,
				fontHeight
						+ (float) valueToYDouble(dayData.rsiMax,
								dayData.rsiMax, dayData.rsiMin, i) - fm.bottom,
				textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatNumber(dayData.rsiMin, 3), offsetX,
				(float) valueToYDouble(dayData.rsiMin, dayData.rsiMax,
						dayData.rsiMin, i) - fm.bottom, textPaint);
	}

	/**
	 * Draws macdValues rows 0 and 1 as lines and row 2 as bars from zero, coloured by sign. The
	 * bars are painted before the lines so the lines stay on top.
	 */
	private void drawMacd(Canvas canvas, int i) {
		if (dayData.macdValues == null || dayData.macdValues.length == 0) {
			return;
		}
		if (dayData.macdMax - dayData.macdMin < 1E-4) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int startIndex = 0;
		if (dayData.useStartIndex && !dayData.isSpecialDay) {
			startIndex = dayData.startIndex;
		}
		float upx = indexToX(startIndex, dayData.sampleCount, i);
		float upy1 = (float) valueToYDouble(dayData.macdValues[0][startIndex],
				dayData.macdMax, dayData.macdMin, i);
		float upy2 = (float) valueToYDouble(dayData.macdValues[1][startIndex],
				dayData.macdMax, dayData.macdMin, i);
		float zeroValue = (float) valueToYDouble(0, dayData.macdMax,
				dayData.macdMin, i);
		for (int k = startIndex; k < dayData.macdValues[0].length; k++) {
			float x = indexToX(k, dayData.sampleCount, i);
			float y1 = (float) valueToYDouble(dayData.macdValues[0][k],
					dayData.macdMax, dayData.macdMin, i);
			float y2 = (float) valueToYDouble(dayData.macdValues[1][k],
					dayData.macdMax, dayData.macdMin, i);
			float y3 = (float) valueToYDouble(dayData.macdValues[2][k],
					dayData.macdMax, dayData.macdMin, i);
			if (dayData.macdValues[2][k] > 0) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			} else {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			}
			paint.setStrokeWidth(1.0f);
			canvas.drawLine(x, zeroValue, x, y3, paint);

			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
			canvas.drawLine(upx, upy1, x, y1, paint);
			paint.setStrokeWidth(1.3f);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
			canvas.drawLine(upx, upy2, x, y2, paint);
			upx = x;
			upy1 = y1;
			upy2 = y2;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		Rect r = chartContext.getSections().get(i).get(1);
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(DataFormatter.formatNumber(dayData.macdMax, 3), offsetX,
				fontHeight
						+ (float) valueToYDouble(dayData.macdMax,
								dayData.macdMax, dayData.macdMin, i)
						- fm.bottom, textPaint);

		// 最小值
		canvas.drawText(DataFormatter.formatNumber(dayData.macdMin, 3), offsetX,
				(float) valueToYDouble(dayData.macdMin, dayData.macdMax,
						dayData.macdMin, i) - fm.bottom, textPaint);
	}

	/**
	 * Serves three labels. The volume labels draw column 3 against 0..totalTurnover, while the
	 * amount label draws column 4 against 0..totalAmount. Column 1 of each row drives bar colour.
	 */
	private void drawVolume(Canvas canvas, int i) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ScreenUtils.dpToPx(1.0F));

		Rect r = chartContext.getSections().get(i).get(1);
		int preVol = 0;
		String curLabel = dayData.timeLabels.get(i);

		// Index of the first row with nonzero volume or amount; it stays -1 until one is found.
		// Earlier rows compare against preVol = 0.
		int firstValidIndex = -1;

		float ux = 0;
		float uy = 0;

		for (int k = 0; k < dayData.dayRows.length; k++) {
			int kline = (int) dayData.dayRows[k][1];
			long vol = dayData.dayRows[k][3];
			long amount = dayData.dayRows[k][4];

			float x = indexToX(k, dayData.sampleCount, i);
			float volY = valueToY(vol, dayData.totalTurnover, 0, i);
			float amountY = valueToY(amount, dayData.totalAmount, 0, i);
			float bottom = r.bottom;
			// A last bar within one pixel of the right edge is pulled to right - 1, so its full
			// stroke stays inside the rect.
			if (k == dayData.dayRows.length - 1 && r.right - x < 1) {
				x = r.right - 1;
			}

			if (vol != 0 || amount != 0) {
				if (firstValidIndex == -1) {
					firstValidIndex = k;
				}
			}
			// 处理第一个坐标的颜色
			if (firstValidIndex == k) {
				// The first row with volume or amount is colored against preClosePrice. Later
				// rows are colored against the previous row that had volume or amount.
				if (kline >= dayData.preClosePrice) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
				} else {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
				}
			} else {
				// preVol holds column 1 of the last row that had volume or amount. For example,
				// with preClosePrice 1000 and rows whose column 1 is 1005 and then 1003, the first
				// bar gets colour 20 and the second gets colour 19.
				if (kline >= preVol) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
				} else {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
				}
			}
			if ("成交量".equals(curLabel) || "跳动量".equals(curLabel)) {
				// Forces a single colour for these stocks, ignoring the up/down comparison above.
				if (stock.isWaiHui()) {
					paint.setColor(SkinColors
							.getSkinColor(R.color.em_skin_color_28));
				}
				canvas.drawLine(x, volY, x, bottom, paint);
				// Overlays a polyline from column 7, scaled by minAmount..maxAmount. ux is 0 on
				// the first row, so drawing starts with the second row's segment.
				if (StockDetailUtil.hasOpenInterest(stock)) {
					float amountYTest = valueToY(dayData.dayRows[k][7],
							dayData.maxAmount, dayData.minAmount, i);
					if (ux != 0 && uy != 0) {
						paint.setColor(SkinColors
								.getSkinColor(R.color.em_skin_color_32));
						canvas.drawLine(ux, uy, x, amountYTest, paint);
					}
					uy = amountYTest;
				}
			} else if ("成交额".equals(curLabel)) {
				canvas.drawLine(x, amountY, x, bottom, paint);
			}

			// 更新上一个数值
			if (vol != 0 || amount != 0) {
				// Rows with neither volume nor amount do not update the comparison base, so they
				// do not affect later colours.
				preVol = kline;
			}
			ux = x;
		}
		if (!showLabel) {
			return;
		}

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F);
		}
		// 最大值
		if (("成交量".equals(curLabel) || "跳动量".equals(curLabel))
				&& dayData.totalTurnover > 0) {
			canvas.drawText(
					DataFormatter.formatVolume2Hand(dayData.totalTurnover,
							volumeUnit, FormatType.FORMAT_VOLUMN), offsetX,
					fontHeight
							+ valueToY(dayData.totalTurnover,
									dayData.totalTurnover, 0, i)
							- fm.bottom, textPaint);
		}

		if (("成交额".equals(curLabel)) && dayData.totalAmount > 0) {

			canvas.drawText(DataFormatter.formatMoneyOuter(dayData.totalAmount),
					offsetX,
					fontHeight
							+ valueToY(dayData.totalAmount,
									dayData.totalAmount, 0, i) - fm.bottom,
					textPaint);
		}

	}

	/**
	 * Draws bars of column 8 minus column 9 from zero in colour 17. Column 8 is drawn as a
	 * colour-20 line and column 9 as a colour-19 line, all on the powerMin..powerMax scale.
	 */
	private void drawBuySellPower(Canvas canvas, int index) {
		if (dayData.powerMax - dayData.powerMin < 1E-4) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		float zeroValue = valueToY(0, dayData.powerMax, dayData.powerMin, index);

		float upx = 0;
		float buyUpy = 0;
		float sellUpy = 0;

		for (int i = 0; i < dayData.dayRows.length; i++) {
			float buyY = valueToY(dayData.dayRows[i][8], dayData.powerMax,
					dayData.powerMin, index);
			float sellY = valueToY(dayData.dayRows[i][9], dayData.powerMax,
					dayData.powerMin, index);
			float x = indexToX(i, dayData.sampleCount, index);
			float diffY = valueToY(dayData.dayRows[i][8] - dayData.dayRows[i][9], dayData.powerMax,
					dayData.powerMin, index);

			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
			paint.setStrokeWidth(1.0f);
			canvas.drawLine(x, zeroValue, x, diffY, paint);

			paint.setStrokeWidth(1.3f);
			// upx is 0 before the first row, so no line segment is drawn into the first point.
			if (upx != 0 && buyUpy != 0) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
				canvas.drawLine(upx, buyUpy, x, buyY, paint);
			}

			if (upx != 0 && sellUpy != 0) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
				canvas.drawLine(upx, sellUpy, x, sellY, paint);
			}

			buyUpy = buyY;
			sellUpy = sellY;
			upx = x;
		}

		Rect r = chartContext.getSections().get(index).get(1);
		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(
				DataFormatter.formatVolume2Hand(dayData.powerMax, volumeUnit,
						FormatType.FORMAT_VOLUMWITHFUHAO2), offsetX, fontHeight
						+ valueToY(dayData.powerMax, dayData.powerMax,
								dayData.powerMin, index) - fm.bottom, textPaint);

		// 最小值
		canvas.drawText(
				DataFormatter.formatVolume2Hand(dayData.powerMin, volumeUnit,
						FormatType.FORMAT_VOLUMWITHFUHAO2), offsetX,
				valueToY(dayData.powerMin, dayData.powerMax, dayData.powerMin,
						index) - fm.bottom, textPaint);
	}

	/**
	 * Bars only: column 8 minus column 9 for each row, drawn from zero on the minValue..maxValue
	 * scale.
	 */
	private void drawBuySellDiff(Canvas canvas, int index) {

		if (dayData.maxValue - dayData.minValue < 1E-4) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0f);

		// 画买卖差
		float zeroValue = valueToY(0, dayData.maxValue, dayData.minValue, index);

		for (int i = 0; i < dayData.dayRows.length; i++) {
			float x = indexToX(i, dayData.sampleCount, index);
			float y = valueToY(dayData.dayRows[i][8] - dayData.dayRows[i][9],
					dayData.maxValue, dayData.minValue, index);

			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
			canvas.drawLine(x, zeroValue, x, y, paint);
		}

		Rect r = chartContext.getSections().get(index).get(1);

		FontMetrics fm = textPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		float offsetX = r.left;
		if(dayData.isSpecialDay) {
			offsetX = (float) (r.left + (int)(r.width() * (3f / 13)) + ScreenUtils.dpToPx(1.0F));
		}
		// 最大值
		canvas.drawText(
				DataFormatter.formatVolume2Hand(dayData.maxValue, volumeUnit,
						FormatType.FORMAT_VOLUMWITHFUHAO2), offsetX, fontHeight
						+ valueToY(dayData.maxValue, dayData.maxValue,
								dayData.minValue, index) - fm.bottom, textPaint);

		// 最小值
		canvas.drawText(
				DataFormatter.formatVolume2Hand(dayData.minValue, volumeUnit,
						FormatType.FORMAT_VOLUMWITHFUHAO2), offsetX,
				valueToY(dayData.minValue, dayData.maxValue, dayData.minValue,
						index) - fm.bottom, textPaint);
	}


	/**
	 * Only runs on special days. For each extraRows record it draws column 2 as a bar rising from
	 * the bottom and column 3 as a bar hanging from the top, both at the x given by column 0.
	 */
	private void drawTradeMarks(Canvas canvas, int index) {
		if (!dayData.isSpecialDay) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ScreenUtils.dpToPx(1.0F));

		Rect r = chartContext.getSections().get(index).get(1);

		for (int i = 0; i < dayData.extraRows.length; i++) {
			long[] aRecord = dayData.extraRows[i];
			long upValue = aRecord[2];
			long downValue = aRecord[3];

			float xValue = timeToX(aRecord[0]);
			float yUpValue = volumeToY(upValue, dayData.maxExtra, index, false);
			float yDownValue = volumeToY(downValue, dayData.maxExtra, index,
					true);

			// A flag of exactly -1 in column 4 selects colour 19; every other value selects colour
			// 20.
			if (aRecord[4] == -1) {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
			} else {
				paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
			}

			canvas.drawLine(xValue, yUpValue, xValue, r.bottom, paint);
			canvas.drawLine(xValue, yDownValue, xValue, r.top, paint);
		}
	}

	/**
	 * 压制图放在副图界面里面画
	 * 
	 * @param canvas
	 */
	private void drawWithSize(Canvas canvas) {
		// The overlay is only painted for stocks that StockDetailUtil reports as Level-2 capable.
		if (stock == null) {
			return;
		}
		if (!StockDetailUtil.isLevel2Supported(stock.getStockCodeWithMarket(),
				stock.getStockType())) {
			return;
		}
		if (overlay != null) {
			overlay.draw(canvas);
		}
	}

	/**
	 * Index i lands at fraction (i + 1) / sampleCount of the plot width, so the last sample sits
	 * on the right edge. On a special day the left 3/13 is reserved. For example, with left 0,
	 * width 130 and sampleCount 100, index 49 gives 65 on a normal day and 30 + 100 × 0.5 = 80 on
	 * a special day.
	 */
	private float indexToX(int index, int sampleCount, int section) {
		Rect r = chartContext.getSections().get(section).get(1);
		if (dayData.isSpecialDay) {
			return r.left + (int)(r.width() * (3f / 13))
					+ r.width() * (10f / 13) * ((index + 1) * 1f / sampleCount);
		}
		return r.left + r.width() * ((index + 1) * 1f / sampleCount);
	}

	/**
	 * Returns 0 on non-special days and for times before auctionStartTime. Unlike indexToX, it
	 * measures across the whole content rect, not a section rect.
	 */
	private float timeToX(long time) {
		float x = 0;
		if (!dayData.isSpecialDay) {
			return x;
		}

		if (time >= dayData.auctionStartTime) {
			Rect r = chartContext.getContentRect();
			// Times are HHmm numbers. For example, auction start 915 and time 925 give a
			// difference of 10, which is 0 hours × 60 + 10 = 10 minutes. That value is divided by
			// dayData.priceRange and scaled into the reserved 3/13 width.
			float average = r.width() * (3f / 13);
			// 时间为 HHmm 形式，换算成分钟数
			long diff = (int) ((time - dayData.auctionStartTime) / 100L) * 60
					+ (time - dayData.auctionStartTime) % 100L;
			x = r.left
					+ (average
							* (diff / dayData.priceRange));
		}

		return x;
	}

	/**
	 * Linear map of value onto height - 1 pixels up from the bottom. For example, with bottom 200,
	 * height 101, min 0 and max 1000, a value of 250 gives 25 pixels, so y = 175. An empty range
	 * puts every value at the bottom.
	 */
	private float valueToY(long value, long max, long min, int index) {
		Rect r = chartContext.getSections().get(index).get(1);//获取分隔线的坐标实列
		float y;

		String indicatorName = dayData.timeLabels.get(index);

		long diff = max - min;

		if (diff != 0) {
			y = (value - min) * ((float) (r.height() - 1)) / (1.0f * diff);
		} else {
			y = 0;
		}

		// For the three bar-volume labels, any nonzero value is raised to at least one dp, so tiny
		// volumes stay visible.
		if ("成交量".equals(indicatorName) || "跳动量".equals(indicatorName)
				|| "成交额".equals(indicatorName)) {
			int min_pix = ScreenUtils.dpToPx(1.0F);
			if (value != 0 && y < min_pix) {// 非零值至少保留1dp高度
				y = min_pix;
			}
		}

		y = r.bottom - y;

		return y;
	}

	private double valueToYDouble(double value, double max, double min, int index) {
		// Same map as valueToY but in double precision, with no empty-range guard and no minimum
		// height. Callers therefore check that max - min is at least 1E-4 first.
		Rect r = chartContext.getSections().get(index).get(1);

		double y = (float) (r.bottom)
				- (value - min) * (r.height() - 1) * 1.0 / (max - min);

		return y;
	}

	/**
	 * Scales against 1.3 × max, so the largest value reaches about 77% of (height - 1). When
	 * upDown is true the distance is measured down from the top; otherwise it is measured up from
	 * the bottom.
	 */
	private float volumeToY(long value, long max, int index, boolean upDown) {
		Rect r = chartContext.getSections().get(index).get(1);
		float y;

		y = value / (max * 1.3f) * (r.height() - 1);

		if (upDown) {
			y = r.top + y;
		} else {
			y = r.bottom - y;
		}
		return y;
	}

	/**
	 * Forwarding keeps the overlay drawing the same day data as this layer.
	 */
	public void setDayData(OneDayData dayData) {
		this.dayData = dayData;
		if (overlay != null) {
			overlay.setOneDayData(dayData);
		}
	}

	/**
	 * stock is dereferenced immediately, so it must not be null here.
	 */
	public void setStock(Stock stock) {
		this.stock = stock;
		volumeUnit = StockMarketUtil.isPlainCodeAType23(
				this.stock.getStockCodeWithMarket(), this.stock.getStockType());
		if (overlay != null) {
			overlay.setStock(stock);
		}
	}

	/**
	 * The flag is passed unchanged to the overlay's setNarrow.
	 */
	public void setOverlayVisible(boolean flag) {
		if (overlay != null) {
			overlay.setNarrow(flag);
		}
	}

	/**
	 * Only the overlay reacts to touches; this method reports whether it took the hit.
	 */
	public boolean handleTouch(int x, int y) {
		return overlay != null && overlay.hitTest(x, y);
	}

	/**
	 * Finds the first section with exactly two rects whose plot rect contains y. The last section
	 * also accepts any y below its bottom. Returns the dash symbol when no section matches.
	 */
	public String textAt(float y) {
		SparseArray<ArrayList<Rect>> sections = chartContext.getSections();
		String ret = DataFormatter.SYMBOL_DASH;
		for (int i = 0; i < sections.size(); i++) {
			ArrayList<Rect> list = sections.get(i);
			if (list == null || list.size() != 2) {
				continue;
			}
			if (y < list.get(1).top
					|| (y > list.get(1).bottom && i != sections.size() - 1)) {
				continue;
			}
			ret = formatAt(y, i);
			return ret;
		}
		return ret;
	}

	/**
	 * Inverse of valueToY over the full top-to-bottom span, clamped to min..max. For example, with
	 * top 100, bottom 200, min 0 and max 1000, y = 150 gives 1000 - 0.5 × 1000 = 500.
	 */
	private long yToValue(float y, long max, long min, int index) {

		Rect r = chartContext.getSections().get(index).get(1);

		// Float arithmetic, truncated toward zero on return, so fractional values are dropped.
		float value = max - (y - r.top) / (r.bottom - r.top) * (max - min);

		value = Math.max(value, min);
		value = Math.min(value, max);

		return (long) value;
	}

	private double yToValueDouble(float y, double max, double min, int index) {

		Rect r = chartContext.getSections().get(index).get(1);

		double value = max - ((y - r.top) / (r.bottom - r.top))
				* (max - min);

		value = Math.max(value, min);
		value = Math.min(value, max);

		return value;
	}

	/**
	 * Formats the value under y with the same scale and formatter that the section's painter uses
	 * for its labels. Any exception, such as a null label or a missing section, yields the dash
	 * symbol.
	 */
	private String formatAt(float y, int index) {
		try {
			String val = DataFormatter.SYMBOL_DASH;
			String indicatorName = dayData.timeLabels.get(index);
			switch (indicatorName) {
			case "成交量":
			case "跳动量":
				val = DataFormatter.formatVolume2Hand(yToValue(y,
						dayData.totalTurnover, 0, index), volumeUnit,
						DataFormatter.FormatType.FORMAT_VOLUMN);
				// With a positive total, a dash from the formatter is shown as "0", because the
				// touch is on a real scale.
				if (dayData.totalTurnover > 0) {
					val = dashToZero(val);
				}
				break;
			case "成交额":
				val = DataFormatter.formatMoneyOuter(yToValue(y,
						dayData.totalAmount, 0, index));
				if (dayData.totalAmount > 0) {
					val = dashToZero(val);
				}
				break;
			case "买卖力道":// 买卖力道
				val = DataFormatter.formatVolume2Hand(yToValue(y,
						dayData.powerMax, dayData.powerMin, index), volumeUnit,
						DataFormatter.FormatType.FORMAT_VOLUMWITHFUHAO2);
				break;
			case "买卖差":// 买卖差
				val = DataFormatter.formatVolume2Hand(yToValue(y,
						dayData.maxValue, dayData.minValue, index), volumeUnit,
						DataFormatter.FormatType.FORMAT_VOLUMWITHFUHAO2);
				break;
			case "量比":
				// When this condition fails, the readout stays a dash, matching the unsupported
				// message drawn for this label.
				if (dayData.baseVolume != 0 || stock.isHuShenGeGu()
						|| StockDetailUtil.supportsVolumeRatio(stock)) {
					val = DataFormatter.formatNumber(yToValueDouble(y,
							dayData.maxAmountValue, dayData.minAmountValue,
							index), 3);
				}
				break;
			case "MACD":
				val = DataFormatter.formatNumber(yToValueDouble(y,
						dayData.macdMax, dayData.macdMin, index), 3);
				break;
			case "RSI":
				val = DataFormatter.formatNumber(yToValueDouble(y,
						dayData.rsiMax, dayData.rsiMin, index), 3);
				break;
			case "分时DDX":
				val = DataFormatter.formatNumber(yToValueDouble(y,
						dayData.secondAverageMax, dayData.secondAverageMin,
						index), 3);
				break;
			case "分时博弈":
				val = DataFormatter.formatNumber(yToValueDouble(y,
						dayData.averageMax, dayData.averageMin, index), 3);
				break;
			case "分时资金":
				val = DataFormatter.formatBigData(yToValue(y,
						dayData.maxTimestamp, dayData.minTimestamp, index));
				break;
			case "沪深股通净额":
			case "港股通净额":
				val = DataFormatter.formatMoneyOuter2(yToValue(y,
						dayData.maxFlow, dayData.minFlow, index));
				break;
			case "主力意愿":
				val = DataFormatter.formatNumber(yToValueDouble(y,
						dayData.maxSpread, dayData.minSpread, index), 2);
				break;
			case "散户线":
				val = DataFormatter.formatNumber(yToValueDouble(y,
						dayData.maxRatio, dayData.minRatio, index), 2);
				break;
			default:
				break;
			}

			return val;
		} catch (Exception e) {
			return DataFormatter.SYMBOL_DASH;
		}
	}

	/**
	 * Only an exact match with the dash symbol is replaced; every other string is returned as-is.
	 */
	private String dashToZero(String val) {
		if (DataFormatter.SYMBOL_DASH.equals(val)) {
			return "0";
		}
		return val;
	}

}

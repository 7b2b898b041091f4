/*
 * Computes and draws the VR indicator. For each bar, the volumes over the last v[0] bars are split
 * into up, down and flat sums by comparing each close with the one before it. VR is 100 * (2 * up
 * + flat) / (2 * down + flat), and its moving average over v[1] bars forms the second line. draw2
 * zeroes warm-up entries, scales both lines to a joint max and min, draws them segment by segment
 * and adds labels after restoring the clip. buildLegend depends on the values and validRange set
 * by the last draw2.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * VR 成交量变异率指标
 */
public class VrIndicator extends ChartIndicator {

	/** 三种成交量: 上涨、下跌、持平 */
	double[][] rawSums;
	/** 数据: values[0] = VR, values[1] = VR均线 */
	double[][] values;
	/**
	 * Starts as {0, 0} on each draw. computeValues moves [0] to the first bar with down or flat
	 * volume and sets [1] = [0] + v[1] - 1. If no such bar exists, both stay 0.
	 */
	private int[] validRange;

	/**
	 * [0] is the window length for the volume sums and [1] is the averaging period.
	 */
	private int[] defaultPeriods = { 26, 6 };

	// 两根线的颜色
	int line1, line2;

	public VrIndicator(Rect clientRect) {
		this.bounds = clientRect;
		line1 = neutralColor;
		line2 = ma1Color;

	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		int[] para;
		canvas.save();
		canvas.clipRect(bounds);

		if (input.periods == null || input.periods.length != 2)
			para = defaultPeriods;
		else
			para = input.periods;

		values = new double[2][input.bars.length];
		rawSums = new double[3][input.bars.length];
		validRange = new int[2];
		computeValues(input.bars, input.bars.length, input.scale, para);

		// 在判断是否可画区域时，使用有效区域
		if (input.startIndex < validRange[1]) {
			// 若起始区域 < 有效区域起始时, 要将起始区域前的数据清零
			if (input.startIndex < validRange[0]) {
				for (int i = 0; i < Math.min(input.endIndex, validRange[0]); i++) {
					values[0][i] = 0.0;
				}
			}
			// Warm-up entries of each line before its valid start are set to 0.0, limited to
			// endIndex.
			for (int i = 0; i < Math.min(input.endIndex, validRange[1]); i++) {
				values[1][i] = 0.0;
			}
		}

		double[] s1 = DataFormatter.getMaxAndMin(values[0], input.endIndex, 0.0, 0.0,
				Math.max(input.startIndex, validRange[0] - 1));
		double[] s2 = DataFormatter.getMaxAndMin(values[1], input.endIndex, 0.0, 0.0,
				Math.max((input.startIndex), validRange[1] - 1));
		double tmpMax, tmpMin;

		// 取大值
		if (s1[0] > s2[0])
			tmpMax = s1[0];
		else
			tmpMax = s2[0];

		// 取小值
		if (s1[1] < s2[1])
			tmpMin = s1[1];
		else
			tmpMin = s2[1];

		// Falls back to 0..1 when the range is flat, so the y formula never divides by zero.
		if (tmpMax == tmpMin) {
			tmpMax = 1.0;
			tmpMin = 0.0;
		}

		maxValue = tmpMax;
		minValue = tmpMin;

		// 画线
		int x1, y1, x2, y2;
		int mx = bounds.left + 1;
		int my = bounds.top;
		int mh = bounds.height();
		int xStride = input.barWidth / 2 - 1;

		int delta = input.barWidth;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);

		for (int i = input.startIndex; i < input.endIndex - 1; i++) {
			x1 = mx + (i - input.startIndex) * (delta) + xStride;
			x2 = x1 + (delta);
			// 第一根线
			if (i >= validRange[0]) {
				// tmpMax maps to bounds.top and tmpMin to top + height, just as in the TRIX line.
				y1 = (int) (my - (mh * (values[0][i] - tmpMax) / (tmpMax - tmpMin)));
				y2 = (int) (my - (mh * (values[0][i + 1] - tmpMax) / (tmpMax - tmpMin)));
				p.setColor(line1);
				canvas.drawLine(x1, y1, x2, y2, p);
			}

			// 第二根线
			if (i >= validRange[1]) {
				y1 = (int) (my - (mh * (values[1][i] - tmpMax) / (tmpMax - tmpMin)));
				y2 = (int) (my - (mh * (values[1][i + 1] - tmpMax) / (tmpMax - tmpMin)));
				p.setColor(line2);
				canvas.drawLine(x1, y1, x2, y2, p);
			}

		}

		canvas.restore();

		String maxStr = formatValue(tmpMax);
		String midStr = formatValue((tmpMax + tmpMin) / 2.0);
		String minStr = formatValue(tmpMin);
		drawLabels(canvas, bounds, maxStr, midStr, minStr);
	}

	@Override
	public LegendItem[] buildLegend(int dataIndex) {
		// 生成提示需要显示的文本信息
		String s1, s3;
		s3 = "";

		// 1. VR信息
		if (dataIndex >= validRange[0]) {
			s1 = "VR:"+formatValue(values[0][dataIndex]);
		} else
			s1 = "";
		LegendItem item1 = new LegendItem();
		item1.color = line1;
		item1.text = s1;

		// 2. 均线信息
		if (dataIndex >= validRange[1]) {
			s1 = "MAVR:"+formatValue(values[1][dataIndex]);
		} else
			s1 = "";
		LegendItem item2 = new LegendItem();
		item2.color = line2;
		item2.text = s1;

		LegendItem item3 = new LegendItem();
		item3.color = lineColor;
		item3.text = s3;

		LegendItem[] items = { item1, item2, item3 };
		return items;
	}

	// === 数据计算 ===

	private void computeValues(KLineBar[] bars, int n, int scale, int[] v) {
		if (n < 1) {
			return;
		}
		int multFlag = 1;
		for (int i = 0; i < scale; i++) {
			multFlag *= 10;
		}
		accumulateVolumes(bars, rawSums, n, v[0], multFlag);

		// 以第一个出现下跌或持平成交量的位置作为有效起点
		for (int i = 0; i < rawSums[1].length; i++) {
			// Before this index the down and flat sums are both 0, so VR's denominator is 0. For
			// example, with v[1] = 6 and the first such bar at 3, validRange becomes {3, 8}.
			if (rawSums[1][i] > 0 || rawSums[2][i] > 0) {
				validRange[0] = i;
				validRange[1] = validRange[0] + v[1] - 1;
				break;
			}
		}

		for (int i = 0; i < n; i++) {
			// A zero denominator leaves the entry at 0.0. Otherwise, for example, up 300, down 100
			// and flat 50 give 100 * 650 / 250 = 260.
			if ((2 * rawSums[1][i] + rawSums[2][i]) != 0)
				values[0][i] = 100 * (2 * rawSums[0][i] + rawSums[2][i])
						/ (2 * rawSums[1][i] + rawSums[2][i]);
		}

		values[1] = StockIndicatorMath.movingAverage(values[0], v[1]);
	}

	private void accumulateVolumes(KLineBar[] bars, double[][] vols, int nCur, int n,
			int multFlag) {
		double[] avol = vols[0];
		double[] bvol = vols[1];
		// Index 0 has no previous close to compare with, so all three sums start at 0.
		vols[2][0] = 0;
		bvol[0] = 0;
		avol[0] = 0;
		for (int i = 1; i < nCur; i++) {
			int midX;

			long[] vl = { 0, 0, 0 };
			// The window covers the last n bars up to i but never starts before 1, since each bar
			// is compared with the bar before it. For example, n = 26 and i = 3 sums bars 1 to 3.
			// Each i rescans its whole window.
			for (midX = Math.max(i - n + 1, 1); midX <= i; midX++) {
				// A close equal to the previous close adds the volume to the flat sum.
				if (bars[midX].close > bars[midX - 1].close) {
					vl[0] += bars[midX].volume;
				} else if (bars[midX].close < bars[midX - 1].close) {
					vl[1] += bars[midX].volume;
				} else {
					vl[2] += bars[midX].volume;
				}
			}
			vols[0][i] = vl[0];
			vols[1][i] = vl[1];
			vols[2][i] = vl[2];
		}
	}

	@Override
	public String getName() {
		return "VR";
	}
}

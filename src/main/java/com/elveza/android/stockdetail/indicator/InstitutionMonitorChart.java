/*
 * Draws one computed series as thin vertical lines from a zero baseline, clipped to bounds, with a
 * dotted baseline and three value labels. draw2 fills data through loadData before drawing, and
 * buildLegend reads the selected value from it. drawHint clears data, so the legend falls back to
 * an empty item.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;

import java.math.BigDecimal;

/**
 * 机构监控
 * 
 * 
 */
public class InstitutionMonitorChart extends ChartIndicator {
	double[][] data;
	/**
	 * Colors for positive and negative values, copied from the inherited ma1Color and downColor
	 * when the chart is constructed.
	 */
	int upColor3;
	int downColor3;

	public InstitutionMonitorChart(Rect bounds) {
		this.bounds = bounds;
		upColor3 = this.ma1Color;
		downColor3 = downColor;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput params) {

		Canvas canvas2 = canvas;
		// restore undoes this save and clip before the labels are drawn, so the labels are not
		// clipped to bounds.
		canvas2.save();
		// 先做一个剪切裁切到指定区域
		Rect rc = bounds;
		canvas2.clipRect(rc);
		int scale = params.scale;
		for (int i = 0; i < scale; i++) {

		}
		int count = params.extraLongs.length;
		data = new double[1][count];
		Logger3.e("IndexJGJK", "calc start");
		loadData(params.extraLongs, params.stockCode, params.selectedIndex, params.type, params.endIndex);
		Logger3.e("IndexJGJK", "calc end");

		int endIndex = params.endIndex;
		// When KLineConfigData.checkMoneyIndexNeedHide is true, both the range scan and the
		// drawing stop getMoneyIndexHideCount bars earlier, so that many trailing bars are not
		// drawn.
		if (KLineConfigData.checkMoneyIndexNeedHide(params.stockCode, params.selectedIndex, getName(), params.type)) {
			int moneyGap = KLineConfigData.getMoneyIndexHideCount(params.type);
			endIndex -= moneyGap;
		}

		// 最大显示范围
		double[] maxAndMin = DataFormatter.getMaxAndMin(data[0], endIndex, 0, 0, Math.max(params.startIndex, 0));
		double smaxValue = maxAndMin[0];
		double sminValue = maxAndMin[1];
		// A flat range becomes 0 to 1, so the scaler below is never zero.
		if(smaxValue == sminValue){
			smaxValue = 1;
			sminValue = 0;
		}
		this.maxValue = smaxValue;
		this.minValue = sminValue;

		int startStroke = bounds.left + 1;
		int topStroke = bounds.top;
		int endStroke = bounds.width() + startStroke;

		int barHeight = bounds.height();
		int sheight = barHeight;

		int barW = params.barWidth / 2 - 1;
		int width = params.barWidth;
		double y1;
		int x;
		double y2;
		// The baseline sits smaxValue * height / scaler below the top, drawn as a point every 2
		// pixels: a range of 3 to -1 with height 100 gives a scaler of 4 and a baseline 75 pixels
		// down. Each value moves height / scaler pixels per unit from there.
		double scaler = Math.abs(smaxValue) + Math.abs(sminValue);
		y1 = smaxValue * (double) sheight / scaler;
		y2 = y1;
		double y3 = topStroke + y1;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		paint.setColor(neutralColor);

		for (int i = startStroke; i < endStroke; i += 2) {
			canvas2.drawPoint(i, (float) y3, paint);
		}
		for (int i1 = params.startIndex; i1 < endIndex; i1++) {
			x = (i1 - params.startIndex) * width + startStroke + barW;
			// Positive values rise from the baseline in upColor3 and negative ones drop in
			// downColor3. An exact zero, compared through BigDecimal, gets a zero-length line in
			// neutralColor.
			if (data[0][i1] > 0) {
				y2 = y3 - data[0][i1] * ((double) sheight / scaler);

				paint.setColor(upColor3);
			} else if(new BigDecimal(data[0][i1]).compareTo(new BigDecimal(0)) == 0) {
				y2 = y3 - data[0][i1] * ((double) sheight / scaler);
				paint.setColor(neutralColor);
			}  else {
				y2 = y3 + Math.abs(data[0][i1]) * ((double) sheight / scaler);
				paint.setColor(downColor3);
			}
			canvas2.drawLine(x, (int) y3, x, (int) y2, paint);
		}
		canvas2.restore();

		// 绘制Label标签,最大值/中间值/最小值
		drawLabels(canvas, bounds, formatDecimal(smaxValue, 3), formatDecimal((smaxValue + sminValue) / 2, 3), formatDecimal(sminValue, 3));
	}

	@Override
	public LegendItem[] buildLegend(int selectIndex) {
		// 构造标识..
		LegendItem[] legend = new LegendItem[1];
		LegendItem item = new LegendItem();
		item.color = lineColor;
		item.text = "";
		legend[0] = item;

		// Only with data and a non-negative index is the empty default replaced by JG with three
		// decimals, colored by sign.
		if (data != null && selectIndex >= 0) {
			item = new LegendItem();
			if (data[0][selectIndex] > 0) {
				item.color = upColor3;
			} else if(data[0][selectIndex] == 0){
				item.color = neutralColor;
			} else {
				item.color = downColor3;
			}
			item.text = "JG" + ":" + formatDecimal(data[0][selectIndex], 3);
			legend[0] = item;

		}
		return legend;
	}

	/**
	 * Replaces data with the result of DKIndex.computeDkDoubleResult for the given inputs; draw2
	 * passes params.type as scale.
	 */
	public void loadData(long[][] extraLong, String code, int index, int scale, int endIndex) {

		// 加载数据..
		data = DKIndex.computeDkDoubleResult(extraLong, code, index, scale, endIndex, 0);

		return;
	}

	/**
	 * Types 0 and 2 pick their own messages, and any other type picks the 15-minute-only message.
	 */
	public void drawHint(Canvas canvas, byte type) {
		data = null;
		String hint;
		if (type == 0) {
			hint = "该品种暂无机构监控数据";
		} else if (type == 2) {
			hint = "该指标不使用于新上市品种";
		} else {
			hint = "机构监控" + "仅适用于15分钟K线";
		}

		Paint paint = new Paint();
		paint.setColor(hintColor);
		paint.setAntiAlias(true);
		paint.setTextSize(AppContextHolder.get().getResources().getDimension(R.dimen.hint_textsize));
		paint.setTextAlign(Paint.Align.LEFT);

		// 计算文字的高度
		Paint.FontMetrics fm = paint.getFontMetrics();

		float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
		float textWidth = paint.measureText(hint);

		float x = (bounds.right - textWidth + bounds.left) / 2;
		float y = (bounds.bottom + textHeight + bounds.top) / 2 - paint.descent() + 1;
		canvas.drawText(hint, x, y, paint);
	}

    @Override public String getName() {
        return "机构监控";
    }
}

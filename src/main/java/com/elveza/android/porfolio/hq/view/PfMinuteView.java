/*
 * Draws an intraday price chart: a bordered grid, the price line with a translucent fill under it,
 * a dashed line at the last price, range labels at the right edge and time labels in a strip below
 * the grid. inValidateData stores the quote and its chart settings and caches the vertical price
 * range; onMeasure fixes the plotting height. onDraw renders the layers in order, each through
 * setPaintMode, which resets and configures the single shared Paint. Prices map to y by their
 * distance below maxValue, and point indexes map to x across the width.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.model.ChartConfig;
import com.elveza.android.porfolio.hq.model.PricePoint;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class PfMinuteView extends View {
	private StockQuote quote;
	private ChartConfig trend;// 分时
	private int viewWidth;// 宽
	private int viewHeight;// 高
	private final int textAreaHeight = ScreenUtils.dpToPx(130);// 预取最小折线图高度，点数据为空时图表也占址空
	private final int bottomPadding = ScreenUtils.dpToPx(20);// 底部反偏移量
	/**
	 * Height of the grid area: the measured height minus the bottom strip for time labels; all
	 * price-to-y mapping scales to it.
	 */
	private int drawHeight;
	/**
	 * Cached by inValidateData as maxValue - minValue and used as the divisor in both price-to-y
	 * mappings.
	 */
	private long priceRange;// 纵轴价格范围
	/**
	 * Number of x slots for a full session, set by drawMinuteLine before indexToX is used.
	 */
	private int totalCount;
	private int gridStep = ScreenUtils.dpToPx(6);// 虚线步长
	private int gridDash = ScreenUtils.dpToPx(4);// 虚线长度
	private Paint paint = new Paint();
	private Path linePath = new Path();
	private boolean isForeignMarket;// 是否是外盘股票

	private enum PaintMode {
		Border, // 矩形区域
		Line, // 网格
		YesterdayCloseLine, // 昨收线
		MinuteLine, // 分时线
		RateText, // 涨跌
		TimeText, // 时间
		Gradient, // 填充
	}

	public PfMinuteView(Context context) {
		super(context);
	}

	public PfMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PfMinuteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void inValidateData(StockQuote q, Stock stock) {
		// A null quote is ignored and keeps the previous data, and a null stock keeps the previous
		// market flag; a missing chart config becomes an empty one so onDraw can read its fields.
		if (q == null) {
			return;
		}
		Logger2.debug("PfTrade", "inValidateData...");
		this.quote = q;
		this.trend = quote.detail;
		if (trend == null) {
			trend = new ChartConfig();
		}
		this.priceRange = trend.maxValue - trend.minValue;
		if (stock != null) {
			isForeignMarket = StockMarketUtil.isOverseasStock(stock.getStockCodeWithMarket(), stock.getStockType());
		}
		this.postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = widthMeasureSpec;
		int h = measureHeight(heightMeasureSpec);
		setMeasuredDimension(w, h);

		this.viewWidth = getMeasuredWidth();
		this.viewHeight = getMeasuredHeight();
		drawHeight = viewHeight - bottomPadding;
	}

	private int measureHeight(int measureSpec) {
		// Wrap-content and unspecified sizes get the minimum height, and an exact size is raised
		// to it if smaller, so an exact 100dp spec still yields 130dp.
		int specMode = MeasureSpec.getMode(measureSpec);

		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
			return textAreaHeight;
		} else if (specMode == MeasureSpec.EXACTLY) {
			return Math.max(textAreaHeight, specSize);
		}

		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger2.debug("PfTrade", "draw minute view...");
		// The grid needs only the sizes and the market flag, so it is drawn before the empty
		// defaults are filled in; the line and fill then go under the dashed last-price line and
		// the labels.
		drawGrid(canvas);

		if (quote == null) {
			quote = new StockQuote();
		}
		if (trend == null) {
			trend = new ChartConfig();
		}
		drawMinuteLine(canvas);// 分时线
		drawYesterdayLine(canvas);
		drawRateLabels(canvas);// 上下涨幅文字标
		drawTimeLabels(canvas);// 底部时间文字标
	}

	private void drawTimeLabels(Canvas canvas) {
		setPaintMode(PaintMode.TimeText);
		// Left and right labels are centred half a "00:00" width plus one pixel in from the edges
		// so they stay inside the view; the middle label sits under the 4/9 grid line for foreign
		// markets and at the centre otherwise.
		final float wordWidth = paint.measureText("00:00");
		final float xLeft = 1 + wordWidth / 2.0f;
		final float xMiddle = viewWidth * (isForeignMarket ? 4.0f / 9.0f : 0.5f);
		final float xRight = viewWidth - 1 - wordWidth / 2.0f;
		// textHeight
		final Paint.FontMetrics fm = paint.getFontMetrics();
		final float textHeight = fm.bottom - fm.top;
		// The y-coordinate of the baseline to stroke the text.
		final float y = viewHeight - bottomPadding / 2 + (textHeight / 2 - fm.bottom);

		canvas.drawText(trend.openTime, xLeft, y, paint);
		canvas.drawText(trend.noonTime, xMiddle, y, paint);
		// Foreign markets label the right end with endTime, the others with closeTime.
		if (isForeignMarket) {
			canvas.drawText(trend.endTime, xRight, y, paint);
		} else {
			canvas.drawText(trend.closeTime, xRight, y, paint);
		}
	}

	private void drawRateLabels(Canvas canvas) {
		setPaintMode(PaintMode.RateText);
		final Paint.FontMetrics fm = paint.getFontMetrics();
		// Right-aligned 5px from the edge; a baseline of -fm.top puts the first label's top on the
		// grid's top, and drawHeight - fm.bottom puts the second label's bottom on the grid's
		// bottom edge.
		canvas.drawText(trend.leftLabel, viewWidth - 5, -fm.top, paint);
		canvas.drawText(trend.rightLabel, viewWidth - 5, drawHeight - fm.bottom, paint);
	}

	private void drawYesterdayLine(Canvas canvas) {
		setPaintMode(PaintMode.YesterdayCloseLine);
		int start;
		// Example: maxValue 1100, minValue 900, lastPrice 1000 and drawHeight 200 give y = 100 *
		// 200 / 200 = 100, the middle of the grid.
		float y = trend.maxValue - quote.lastPrice;// 纵坐标为高度 n*(val/size)
		y = y * drawHeight / priceRange;
		start = 1;
		// Dashes gridDash long start every gridStep from x 1, leaving gaps of gridStep - gridDash.
		for (int i = start; i < viewWidth - 1; i = i + gridStep) {
			canvas.drawLine(i, y, i + gridDash, y, paint);
		}
	}

	private void drawGrid(Canvas canvas) {
		setPaintMode(PaintMode.Border);
		canvas.drawRect(0, 0, viewWidth, drawHeight, paint);
		setPaintMode(PaintMode.Line);
		float[] pX;
		if (isForeignMarket) {
			// Foreign markets get four vertical lines at ninths, the others three at quarters;
			// each product is computed in int before it is stored as a float.
			pX = new float[] { viewWidth * 2 / 9, viewWidth * 4 / 9, viewWidth * 6 / 9, viewWidth * 8 / 9 };
		} else {
			pX = new float[] { viewWidth / 4, viewWidth / 2, viewWidth * 3 / 4 };
		}

		for (float x : pX) {
			canvas.drawLine(x, 0, x, drawHeight, paint);
		}
		int middleY = drawHeight / 2;
		canvas.drawLine(0, middleY, viewWidth, middleY, paint);
	}

	private void drawMinuteLine(Canvas canvas) {
		// Nothing is drawn without points or until the selected index reaches lineCount.
		if (trend.points == null || trend.selectedIndex < trend.lineCount) {
			return;
		}
		totalCount = trend.decimals - trend.lineCount;// 一天该产生的点数
		// Entries before lineCount are skipped: with lineCount 2 and selectedIndex 11, count is 10
		// and points[2..11] are copied. trend.points must hold at least selectedIndex + 1 entries
		// and the first copied entry must be non-null.
		int count = trend.selectedIndex + 1 - trend.lineCount;// 已经有的点数
		PricePoint[] points = new PricePoint[count];// 根据实际产生的点，取数
		// src: 原数组 srcPos: 起始位置 det: 目标数组 detPos: length: 复制长度
		System.arraycopy(trend.points, trend.lineCount, points, 0, count);

		Logger2.debug("PfTrade", "drawMinuteLine:mAllCount:" + totalCount);
		// 绘制分时线
		{
			linePath.reset();
			// The first point starts at x 0 and later ones use indexToX; the path ends at the
			// first null entry.
			linePath.moveTo(0, priceToY(points[0]));
			for (int index = 1, len = points.length; index < len; index++) {
				if (points[index] == null) {
					Logger2.debug("PfTrade", "drawMinuteLine->point index:" + index + " is null and break loop");
					break;
				}
				linePath.lineTo(indexToX(index), priceToY(points[index]));
			}
			setPaintMode(PaintMode.MinuteLine);
			canvas.drawPath(linePath, paint);
		}

		// 背景填充
		{
			// The same path is extended from the last slot's x down to the grid bottom and back to
			// x 0, then closed, so the fill covers the area under the line.
			linePath.lineTo(indexToX(points.length - 1), (drawHeight - 1));// 填充的区域
			linePath.lineTo(0, (drawHeight - 1));
			linePath.close();

			setPaintMode(PaintMode.Gradient);
			canvas.drawPath(linePath, paint);
		}

	}

	private float priceToY(PricePoint p) {
		PricePoint val = p;
		// A value equal to maxValue maps to y 0 and one equal to minValue maps to drawHeight, since
		// priceRange is maxValue - minValue.
		float y = trend.maxValue - val.value;// 纵坐标为高度boxHeight*(val/size)，越大越靠下，值为正
		return y * drawHeight / priceRange;
	}

	private float indexToX(int index) {
		// Spreads slots 0 to totalCount - 1 over x 1 to viewWidth - 1; with viewWidth 242 and
		// totalCount 241, index 120 maps to 240 * 120 / 240 + 1 = 121.
		return (float) ((viewWidth - 2) * index) / (totalCount - 1) + 1.0f;
	}

	private void setPaintMode(PaintMode mode) {
		// Each mode starts from a reset Paint, so no setting carries over from the previous layer;
		// the night theme draws the line and fill in white, other themes in a fixed blue.
		paint.reset();
		final boolean isNightSkin = SkinManager.getTheme() == SkinTheme.BLACK;
		
		switch (mode) {
		case Border:
			paint.setAntiAlias(false);
			paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
			paint.setStyle(Paint.Style.STROKE);
			break;
		case Line:
			paint.setAntiAlias(false);
			paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
			paint.setStyle(Paint.Style.FILL);
			break;
		case YesterdayCloseLine:
			paint.setAntiAlias(false);
			paint.setStrokeWidth(ScreenUtils.dpToPx(0.5f));
			paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_28));
			paint.setStyle(Paint.Style.FILL);
			break;
		case MinuteLine:
			paint.setStrokeWidth(ScreenUtils.dpToPx(1));
			paint.setAntiAlias(true);
			paint.setColor(isNightSkin ? Color.WHITE : 0xFF3074C2);
			paint.setStyle(Paint.Style.STROKE);
			break;
		case RateText:
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setTextSize(ScreenUtils.dpToPx(12));
			paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17));
			paint.setStyle(Paint.Style.FILL);
			break;
		case TimeText:
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(ScreenUtils.dpToPx(11));
			paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17));
			paint.setStyle(Paint.Style.FILL);
			break;
		case Gradient:
			paint.setColor(isNightSkin ? Color.WHITE : 0xFF3074C2);
			// setAlpha must follow setColor, because setColor replaces the alpha with the colour's
			// own opaque one.
			paint.setAlpha(40);
			paint.setStyle(Paint.Style.FILL);
			break;
		}
	}
}

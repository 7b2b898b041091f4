/*
 * Full-screen intraday chart that draws into an off-screen bitmap and copies it to the screen in
 * onDraw. paint() renders layers in a fixed order onto the shared canvas: background and grid,
 * price line with volume bars and a gradient-filled area, axis labels, the average-price curve, an
 * optional dashed line and status icon, then the session time labels. Vertically the view is split
 * into bands of height mHeight2: the price curve spans the top two, volume the third, and a strip
 * of height mHeight3 at the bottom holds the time labels. createBuffer allocates the bitmap and
 * triggers paint, and a size change rebuilds both.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.model.ChartConfig;
import com.elveza.android.util.log.Logger3;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 分时全屏走势图.
 * 
 */
public class MinuteFullView extends AbsBaseView {
	/**
	 * These are static, so all instances share them, and each construction overwrites them.
	 */
	public static float mHeight2;
	public static float mHeight3;
	private Shader gradientShader = null;
	private int backgroundColor = SkinManager.getSkinTheme()
			.getColor(R.color.em_skin_color_5);
	private int gradientStartColor = SkinManager.getSkinTheme().getColor(
			R.color.trade_skin_color_alpha_30);
	private int gradientEndColor = SkinManager.getSkinTheme().getColor(
			R.color.trade_skin_color_alpha_0);
	private int lineColor = SkinManager.getSkinTheme().getColor(
			R.color.em_skin_color_32_1);
	private Path areaPath;
	private Paint mainPaint;
	private Paint secondaryPaint;

	/**
	 * Before layout this comes from a dimension resource; onSizeChanged replaces it with the view
	 * height.
	 */
	private int topHeight;

	public MinuteFullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawWidth = width;
		/**
		 * 设置尺寸(高度)
		 */
		topHeight = (int) (getResources()
				.getDimension(R.dimen.dimen_trade_full_toptick_height));
		mHeight3 = (int) getResources().getDimension(
				R.dimen.dimen_trade_minline_height);
		// mHeight2 is set only here, from dimension resources, and is not recomputed on a size
		// change; for example, topHeight 300 and mHeight3 30 give bands of 90.
		mHeight2 = (topHeight - mHeight3) / 3;

		mainPaint = new Paint();
		mainPaint.setTextSize(getResources().getDimension(
				R.dimen.minline_textsize_big));
		secondaryPaint = new Paint();
		secondaryPaint.setTextSize(getResources().getDimension(
				R.dimen.minline_textsize_big));

		areaPath = new Path();

		statusBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_trade_status_tp);
	}

	public MinuteFullView(Context context, AttributeSet attrs, ChartConfig data) {
		this(context, attrs);
		// A null argument keeps the empty config from the base class.
		if (data != null) {
			quote = data;
		}
		reSkin(SkinManager.getSkinTheme());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		drawWidth = width;
		height = h;
		// topHeight follows the view height, so the time strip sits at the real bottom edge; the
		// new buffer is allocated and painted right away.
		topHeight = h;
		createBuffer();
	}

	@Override
	public void paint() {
		// A missing or recycled buffer is rebuilt first. A successful createBuffer already runs
		// paint() once, so the layers below are then drawn a second time; a failed one leaves
		// nothing to draw.
		if (canvas == null || buffer == null || buffer.isRecycled()) {
			createBuffer();
			if (buffer == null) {
				return;
			}
		}
		// drawWidth narrows the plotted area by quote.scale, e.g. width 1080 at scale 0.5 gives
		// 540, while the background still spans the full width.
		drawWidth = (int) (width * quote.scale);
		// The grid fills the background, so it must run before every other layer.
		drawGrid();
		drawPriceArea(canvas);
		drawPriceAxis(canvas);
		drawAvgCurve(canvas);
		if (quote.showLabels) {
			drawAverageLine();
		}
		if (quote.enableZoom) {
			drawStatusIcon();
		}
		// paint() writes only into the buffer; the caller has to invalidate the view to show the
		// result.
		drawTimeLabels();
	}

	private void drawStatusIcon() {
		if (quote == null || statusBitmap == null) {
			return;
		}

		canvas.drawBitmap(statusBitmap, 0, 0, null);
	}

	private void drawTimeLabels() {
		if (quote == null) {
			return;
		}
		{// 绘制开始时间、正午、结束时间。
			mainPaint = new Paint();
			mainPaint.setTextSize(getResources().getDimension(
					R.dimen.minline_textsize_time));
			mainPaint.setColor(SkinManager.getSkinTheme().getColor(
					R.color.em_skin_color_18_1));
			mainPaint.setAntiAlias(true);
			// Left, roughly centred and right-aligned x positions, each allowing for the measured
			// width of the sample text "00:00".
			int[] x_axis = { 1,
					(drawWidth - 1 - (int) mainPaint.measureText("00:00")) / 2,
					drawWidth - 1 - (int) mainPaint.measureText("00:00") };
			// All three labels are vertically centred in the bottom strip, mHeight3 / 2 above
			// topHeight.
			drawCenteredText(quote.openTime, x_axis[0], (int) (topHeight - mHeight3 / 2));
			drawCenteredText(quote.noonTime, x_axis[1], (int) (topHeight - mHeight3 / 2));
			drawCenteredText(quote.closeTime, x_axis[2], (int) (topHeight - mHeight3 / 2));
		}
	}

	/**
	 * 绘制分时横纵表格
	 */
	private void drawGrid() {
		try {
			mainPaint = new Paint();
			mainPaint.setColor(backgroundColor);
			mainPaint.setStyle(Paint.Style.FILL);
			// Fills the whole width plus one row, then outlines the chart area above the time
			// strip and marks the right end of the plot at drawWidth.
			canvas.drawRect(0, 0, width, topHeight + 1, mainPaint);
			mainPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9));
			mainPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(0, 0, width - 1, topHeight - mHeight3, mainPaint);
			canvas.drawLine(drawWidth, 0, drawWidth, topHeight, mainPaint);
			mainPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
			float[] pers = new float[]{mHeight2 * 0.5f, mHeight2 * 1, mHeight2 * 1.5f, mHeight2 * 2,
					mHeight2 * 2.5f, mHeight2 * 3};

			int count = pers.length;
			// Five lines are drawn, at 0.5 to 2.5 times mHeight2, so mHeight2 90 gives 45, 90,
			// 135, 180 and 225; the last one uses the border colour.
			for (int i = 0; i < count - 1; i++) {
				if (i == count - 2)
					mainPaint
							.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9));
				canvas.drawLine(0, pers[i], drawWidth, pers[i], mainPaint);
			}
			mainPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
			int[] points = { drawWidth / 4, drawWidth / 2,
					3 * drawWidth / 4};

			for (int p : points) {
				// Dotted verticals at the quarter points: a 1 px dash every 3 px, down to just
				// above the time strip.
				int y = (int) (height - 1 - mHeight3);
				for (int d = 0; d < y; d = d + 3) {
					canvas.drawLine(p, d, p, d + 1, mainPaint);
				}
			}
			mainPaint.setStyle(Paint.Style.FILL);
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制坐标标签
	 * 
	 * @param canvas
	 */
	private void drawPriceAxis(Canvas canvas) {
		if (quote.dataRows == null && quote.getMinHeight() < 0) {
			return;
		}
		// roundToTen divides by ten with half-up rounding, so a maxValue of 10457 becomes 1046.
		long higher = roundToTen(quote.maxValue);
		long lower = roundToTen(quote.minValue);
		drawLabelsForRange(canvas, higher, lower);
	}

	private void drawLabelsForRange(Canvas canvas, long higher, long lower) {
		// Without data the scale is fixed at ±0.5% and ±1% around the reference value from
		// getMinHeight().
		if (isDataEmpty()) {
			float i = quote.getMinHeight() * 1.005f;
			float j = quote.getMinHeight() * 1.01f;
			// 左侧价格
			quote.upperLabels[0] = DataFormatter.formatOuterPrice((int) j,
					quote.pointCount, quote.pointIndex, quote.showGrid);
			quote.upperLabels[1] = DataFormatter.formatOuterPrice((int) i,
					quote.pointCount, quote.pointIndex, quote.showGrid);

			// 右方百分比---上
			quote.upperRates[0] = "1.00%";
			quote.upperRates[1] = "0.50%";

			// 左侧价格
			i = quote.getMinHeight() * 0.995f;
			j = quote.getMinHeight() * 0.99f;
			quote.lowerLabels[0] = DataFormatter.formatOuterPrice(
					Math.round(i), quote.pointCount, quote.pointIndex,
					quote.showGrid);
			quote.lowerLabels[1] = DataFormatter.formatOuterPrice(
					Math.round(j), quote.pointCount, quote.pointIndex,
					quote.showGrid);

			// 右方百分比---下
			quote.lowerRates[0] = "0.50%";
			quote.lowerRates[1] = "1.00%";
			drawLabels(canvas);
		} else {
			if (quote.showLabels) {
				drawRange(higher, lower, canvas);
			} else {
				// Otherwise the side that strays farther from the reference sets a symmetric
				// scale, and equal bounds get the fixed ±1% scale.
				if (Math.abs(higher - quote.getMinHeight()) > Math.abs(lower
						- quote.getMinHeight())) {
					Logger3.log("MinView", "paint2Up");
					drawUpLabels(higher, canvas);
				} else if (higher == lower) {
					Logger3.log("MinView", "paintNormal");
					drawNormalLabels(canvas);
				} else {
					Logger3.log("MinView", "paint2Down");
					drawDownLabels(lower, canvas);
				}
			}
		}
	}

	private void drawUpLabels(long higher, Canvas canvas) {
		// deltaValue is half the gap above the reference, which gives a midpoint label. With
		// reference 1000 and higher 1100 the upper labels are 1100 and 1050, mirrored below to 950
		// and 900, because ref * |1 - p| equals 2 * ref - value.
		long deltaValue = (higher - quote.getMinHeight()) / 2;
		// 左侧价格
		quote.upperLabels[0] = DataFormatter.formatOuterPrice(higher,
				quote.pointCount, quote.pointIndex, quote.showGrid);
		String price2 = DataFormatter.formatOuterPrice(higher - deltaValue,
				quote.pointCount, quote.pointIndex, quote.showGrid);
		quote.upperLabels[1] = price2;
		// 右方百分比---上
		quote.upperRates[0] = DataFormatter.formatRate(higher,
				quote.getMinHeight());
		quote.upperRates[1] = DataFormatter.formatRate(higher - deltaValue,
				quote.getMinHeight());

		float lowerP1 = (float) higher / (float) quote.getMinHeight() - 1;
		float lowerP2 = (float) (higher - deltaValue)
				/ (float) quote.getMinHeight() - 1;
		// 右方百分比VALUE---下
		quote.lowerRates[0] = quote.upperRates[1];
		quote.lowerRates[1] = quote.upperRates[0];

		lowerP2 = quote.getMinHeight() * (Math.abs(1 - lowerP2));
		lowerP1 = quote.getMinHeight() * (Math.abs(1 - lowerP1));
		// 左侧价格
		quote.lowerLabels[0] = DataFormatter.formatOuterPrice(
				Math.round(lowerP2), quote.pointCount, quote.pointIndex,
				quote.showGrid);
		quote.lowerLabels[1] = DataFormatter.formatOuterPrice(
				Math.round(lowerP1), quote.pointCount, quote.pointIndex,
				quote.showGrid);
		drawLabels(canvas);
	}

	private void drawDownLabels(long lower, Canvas canvas) {

		// 以昨收为中心，把下限对称到上方
		long tempHigher = quote.getMinHeight() * 2 - lower;
		long deltaValue = (tempHigher - quote.getMinHeight()) / 2;

		// 左侧价格
		quote.upperLabels[0] = DataFormatter.formatOuterPrice(tempHigher,
				quote.pointCount, quote.pointIndex, quote.showGrid);
		quote.upperLabels[1] = DataFormatter.formatOuterPrice(tempHigher
				- deltaValue, quote.pointCount, quote.pointIndex,
				quote.showGrid);
		// 右方百分比---上
		quote.upperRates[0] = DataFormatter.formatRate(tempHigher,
				quote.getMinHeight());
		quote.upperRates[1] = DataFormatter.formatRate(tempHigher
				- deltaValue, quote.getMinHeight());

		float lowerP1 = (float) tempHigher / (float) quote.getMinHeight() - 1;
		float lowerP2 = (float) (tempHigher - deltaValue)
				/ (float) quote.getMinHeight() - 1;

		quote.lowerRates[0] = quote.upperRates[1];
		quote.lowerRates[1] = quote.upperRates[0];

		lowerP2 = quote.getMinHeight() * (Math.abs(1 - lowerP2));
		lowerP1 = quote.getMinHeight() * (Math.abs(1 - lowerP1));
		// 左侧价格
		quote.lowerLabels[0] = DataFormatter.formatOuterPrice(
				Math.round(lowerP2), quote.pointCount, quote.pointIndex,
				quote.showGrid);
		quote.lowerLabels[1] = DataFormatter.formatOuterPrice(
				Math.round(lowerP1), quote.pointCount, quote.pointIndex,
				quote.showGrid);
		drawLabels(canvas);
	}

	private void drawNormalLabels(Canvas canvas) {
		// Fixed ±0.5% and ±1% steps: reference 1000 gives 1010 and 1005 above (truncated) and 995
		// and 990 below (rounded).
		float i = quote.getMinHeight() * 1.005f;
		float j = quote.getMinHeight() * 1.01f;
		// 左侧价格
		quote.upperLabels[0] = DataFormatter.formatOuterPrice((int) j,
				quote.pointCount, quote.pointIndex, quote.showGrid);
		quote.upperLabels[1] = DataFormatter.formatOuterPrice((int) i,
				quote.pointCount, quote.pointIndex, quote.showGrid);

		// 右方百分比---上
		quote.upperRates[0] = "1.00%";
		quote.upperRates[1] = "0.50%";

		// 左侧价格
		i = quote.getMinHeight() * 0.995f;
		j = quote.getMinHeight() * 0.99f;
		quote.lowerLabels[0] = DataFormatter.formatOuterPrice(
				Math.round(i), quote.pointCount, quote.pointIndex,
				quote.showGrid);
		quote.lowerLabels[1] = DataFormatter.formatOuterPrice(
				Math.round(j), quote.pointCount, quote.pointIndex,
				quote.showGrid);

		// 右方百分比---下
		quote.lowerRates[0] = "0.50%";
		quote.lowerRates[1] = "1.00%";

		drawLabels(canvas);
	}

	@Override
	protected void drawLabels(Canvas canvas) {

		// Clears any gradient left on the paint by drawPriceArea, so the text draws in plain
		// colour.
		mainPaint.setShader(null);

		// 坐标文字
		mainPaint.setTextSize(getResources().getDimension(
				R.dimen.minline_textsize_left));
		mainPaint.setAntiAlias(true);
		// 上方
		// 右边涨跌幅
		mainPaint.setColor(quote.upColors[0]);
		mainPaint.setTextAlign(Paint.Align.RIGHT);
		// Top row, with its baseline one text height down: the upper rate on the right and the
		// upper price on the left.
		canvas.drawText(quote.upperRates[0], drawWidth - 5,
				(int) (mainPaint.getTextSize() + 0), mainPaint);
		// 左边价格
		mainPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(quote.upperLabels[0], 5,
				(int) (mainPaint.getTextSize() + 0), mainPaint);

		// 中间
		String precen = DataFormatter.formatOuterPrice(quote.getGridStep(),
				quote.pointCount, quote.pointIndex, quote.showGrid);

		// The middle-left label shows getGridStep() formatted as a price, near the first band
		// boundary.
		mainPaint.setColor(SkinManager.getSkinTheme()
				.getColor(R.color.em_skin_color_18_1));
		// 左边中间值
		canvas.drawText(precen, 5, (int) (mHeight2
				+ mainPaint.getTextSize() / 2) - 8, mainPaint);

		// 下方
		float i = mHeight2 * 2;
		// The lower row uses index 1 and sits 8 px above the bottom of the price band at 2 *
		// mHeight2.
		mainPaint.setColor(quote.downColors[1]);
		// 左边价格
		canvas.drawText(quote.lowerLabels[1], 5, (int) i - 8, mainPaint);
		// 右边涨跌幅
		mainPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(quote.lowerRates[1], drawWidth - 5,
				(int) i - 8, mainPaint);

		i = mHeight2 * 2 + mainPaint.getTextSize();
		mainPaint.setColor(SkinManager.getSkinTheme()
				.getColor(R.color.em_skin_color_18_1));
		// 底部右侧值
		if (quote.enableZoom || quote.dataRows == null
				|| quote.dataRows.length == 0 || quote.maxVolume < 0) {
			canvas.drawText("", drawWidth - 5, (int) (i), mainPaint);
		} else {
			if (quote.showLegend) {
				canvas.drawText(DataFormatter.formatVolume2Hand(
						quote.maxVolume, true,
						DataFormatter.FormatType.FORMAT_MONEYOUTER),
						drawWidth - 5, (int) (i), mainPaint);
			} else {
				canvas.drawText(String.valueOf(quote.maxVolume),
						drawWidth - 5, (int) (i), mainPaint);
			}
		}
		mainPaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * 数据有效性检测，无效返回false
	 * 
	 * @param data
	 * @return
	 */
	private boolean isValidPoint(long data) {
		// When showPrice is set, rows whose column 3 is zero are dropped; any other row is valid
		// only while showAverage is off.
		if (quote.showPrice && data == 0) {// 无效数据，不显示
			return false;
		}
		return !quote.showAverage;
	}

	/**
	 * 绘制均价线
	 * 
	 * @param canvas
	 */
	private void drawAvgCurve(Canvas canvas) {
		if (quote.dataRows == null || quote.maxVolume < 0
				|| quote.minVolume < 0 || quote.dataRows.length == 0) {
			return;
		}

		if (!quote.showBorder) {
			return;
		}

		mainPaint = new Paint();
		mainPaint.setAntiAlias(true);
		mainPaint.setStrokeWidth(2);
		// 均价
		int i = 0;
		float currentX, currentY, oldY;
		// The curve uses column 2 of each row, and oldX starting at 1 marks that no point has been
		// taken yet.
		oldY = (int) priceToY(
				quote.dataRows[0][2] - quote.minValue,
				quote.maxValue - quote.minValue);
		float oldX = 1;

		for (; i < quote.barCount; i++) {
			// Integer arithmetic spreads the rows across drawWidth, e.g. drawWidth 480 and 240
			// rows put row 10 at x 20; barCount must not exceed dataRows.length.
			currentX = drawWidth * 1 * i / quote.dataRows.length;
			currentY = (int) priceToY(
					quote.dataRows[i][2] - quote.minValue,
					quote.maxValue - quote.minValue);

			if (isValidPoint(quote.dataRows[i][3])) {
				// The first valid point only becomes the start. Later valid points are joined to
				// the previous one, bridging any skipped rows, and only when showCross is set.
				if ((int) oldX != 1 && quote.showCross) {
					mainPaint.setColor(SkinManager.getSkinTheme().getColor(
							R.color.em_skin_color_20));
					canvas.drawLine(oldX, oldY, currentX, currentY,
							mainPaint);
				}
				oldX = currentX;
				oldY = currentY;
			}
		}

	}

	/**
	 * 绘制走势曲线
	 * 
	 * @param canvas
	 */
	private void drawPriceArea(Canvas canvas) {
		if (quote.dataRows == null || quote.maxVolume < 0
				|| quote.minVolume < 0 || quote.dataRows.length <= 0) {
			return;
		}

		if (!quote.showBorder) {
			return;
		}

		mainPaint = new Paint();
		mainPaint.setAntiAlias(true);

		int i = 0;
		float currentX, currentY;
		// Price uses column 1 and volume uses column 3, each mapped against its own min..max
		// range.
		float oldY = (int) priceToY(quote.dataRows[0][1] - quote.minValue,
				quote.maxValue - quote.minValue);
		float perVerticalBlock = mHeight2;
		// topY is the bottom of the price band, where the filled area starts and ends.
		float topY = topHeight - mHeight3 - perVerticalBlock;
		// 成交量
		float volumeY;

		areaPath.reset();
		areaPath.moveTo(1, topY);
		float oldX = 1;

		for (; i < quote.barCount; i++) {
			currentX = drawWidth * 1 * i / quote.dataRows.length;
			currentY = (int) priceToY(quote.dataRows[i][1] - quote.minValue,
					quote.maxValue - quote.minValue);
			volumeY = (int) rateToY(quote.dataRows[i][3] - quote.minVolume,
					quote.maxVolume - quote.minVolume);

			// 绘制走势曲线
			mainPaint.setShader(null);
			mainPaint.setColor(lineColor);
			mainPaint.setStrokeWidth(3);
			canvas.drawLine((int) oldX, oldY, currentX, currentY, mainPaint);

			// 成交量柱，按涨跌着色
			if (i == 0) {

				// The first bar is coloured by comparing its price with getGridStep(); later bars
				// compare with the previous row, and an equal price counts as up.
				if (quote.dataRows[0][1] >= quote.getGridStep()) {
					mainPaint.setColor(SkinManager.getSkinTheme().getColor(
							R.color.em_skin_color_25));
				} else {
					mainPaint.setColor(SkinManager.getSkinTheme().getColor(
							R.color.em_skin_color_26));
				}
				// Each volume bar runs from its scaled height down to the top of the time strip, 1
				// px to the right of the price point.
				canvas.drawLine(currentX + 1, volumeY, currentX + 1, topHeight
						- mHeight3, mainPaint);

			} else {
				if (quote.dataRows[i][1] >= quote.dataRows[i - 1][1]) {
					mainPaint.setColor(SkinManager.getSkinTheme().getColor(
							R.color.em_skin_color_25));
				} else {
					mainPaint.setColor(SkinManager.getSkinTheme().getColor(
							R.color.em_skin_color_26));
				}
				canvas.drawLine(currentX + 1, volumeY, currentX + 1, topHeight
						- mHeight3, mainPaint);
			}
			// A new gradient is built on every step, so the area ends up filled with the one from
			// the last segment.
			gradientShader = new LinearGradient((int) oldX, 0, currentX, topY,
					gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
			mainPaint.setStrokeWidth(1);
			mainPaint.setShader(gradientShader);
			mainPaint.setStyle(Paint.Style.FILL);

			if (i == 0) {
				// After the first point the outline follows the price curve 3 px lower, then
				// closes back to topY at the last x.
				areaPath.lineTo(oldX, oldY);
			} else {
				areaPath.lineTo(currentX, currentY + 3);
			}

			oldX = currentX;
			oldY = currentY;
		}
		areaPath.lineTo(oldX, topY);
		areaPath.close();
		canvas.drawPath(areaPath, mainPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilding here covers a buffer released on detach, and it also repaints the buffer
		// before it is copied to the screen.
		if (buffer == null || buffer.isRecycled()) {
			createBuffer();
		}
		if (buffer != null) {
			canvas.drawBitmap(buffer, 0, 0, mainPaint);
		}
		super.onDraw(canvas);
	}

	private void createBuffer() {
		if (canvas == null) {
			canvas = new Canvas();
		}
		if (buffer != null) {
			buffer.recycle();
		}
		try {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			buffer = null;
			return;
		} catch (OutOfMemoryError e) {
			buffer = null;
			return;
		}
		canvas.setBitmap(buffer);
		// The canvas must be bound to the new bitmap before paint(), since every draw method
		// writes to it.
		paint();
	}

	@Override
	protected final float priceToY(long dataValue, long perHeight) {

		// minValue maps to 2 * mHeight2 and maxValue to 0, so with mHeight2 90 a value halfway up
		// gives 180 * 0.5 = 90. A zero range yields a non-finite float rather than an exception.
		return (2.0f * mHeight2)
				* (1.0f - (1.0f * dataValue / perHeight) * 1.0f);
	}

	protected final float rateToY(long dataValue, long perHeight) {

		// Volume maps into the third band: the minimum lands at 3 * mHeight2 and the maximum at 2
		// * mHeight2.
		return mHeight2 * (3.0f - (1.0f * dataValue / perHeight));
	}

	private long roundToTen(long value) {

		long returnValue;

		// Half-up rounding of value / 10 for non-negative values: 1234 gives 123 and 1235 gives
		// 124.
		if ((value % 10) >= 5) {
			returnValue = value / 10 + 1;
		} else {
			returnValue = value / 10;
		}

		return returnValue;
	}

	private void drawCenteredText(String text, int x, int y) {
		Paint.FontMetrics fm = mainPaint.getFontMetrics();
		// Shifts the baseline so the text's box is centred on y; x is used as the left edge.
		float dy = y + (fm.bottom - fm.top) / 2 - fm.bottom;
		canvas.drawText(text, x, dy, mainPaint);
	}

	/**
	 * 重新设置皮肤
	 * 
	 * @param skinTheme
	 */
	@Override
	public void reSkin(SkinTheme skinTheme) {
		// The background comes from the given theme and the other colours from SkinManager's
		// current theme; colours read inside the draw methods follow the theme at paint time.
		backgroundColor = skinTheme.getColor(R.color.em_skin_color_5);
		gradientStartColor = SkinManager.getSkinTheme().getColor(
				R.color.trade_skin_color_alpha_30);
		gradientEndColor = SkinManager.getSkinTheme().getColor(
				R.color.trade_skin_color_alpha_0);

		lineColor = SkinManager.getSkinTheme().getColor(
				R.color.em_skin_color_32_1);
	}
}

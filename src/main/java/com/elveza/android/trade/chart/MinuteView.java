/*
 * Draws an intraday price chart into an off-screen bitmap and copies that bitmap onto the view in
 * onDraw. A size change, or a missing or recycled bitmap, makes initBitmap allocate a new bitmap,
 * bind the shared canvas to it and call paint(). paint() layers the background grid, the price
 * line with its filled area, the price labels, the optional extras and the time labels, in that
 * order, so later layers draw over earlier ones. The price-axis helpers first write formatted
 * strings into viewData's up/down price and rate arrays, and drawRateLabels then reads them.
 * Several steps replace or restyle the shared paint field, so each step starts from whatever the
 * previous one left.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.quote.MinuteViewData;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class MinuteView extends AbsBaseView{
	
	//每个格子的高度
	public static float mHeight2;
	/**
	 * Height of the bottom strip that holds the time labels. It is static, like mHeight2, so every
	 * instance shares whatever the most recently built one computed.
	 */
	public static float mHeight3;
	private int backgroundColor;
	private int gradientColor;
	private int lineColor;
	private Shader gradientShader = null;
	
	private int topHeight;
	private Paint paint;
	private Paint textPaint;
	private Path path;
	
	public MinuteView(Context context, AttributeSet attrs,
			MinuteViewData viewData){
		this(context, attrs);
		if (viewData != null) {
			this.viewData = viewData;
		}
		reSkin(SkinManager.getSkinTheme());
	}
	
	public MinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		// Provisional value only; onSizeChanged and each paint() reset splitX, the latter from
		// viewData.leftRate.
		splitX = width;
		topHeight = (int) getResources().getDimension(R.dimen.dimen_trade_toptick_height);
		mHeight3 = (int) getResources().getDimension(R.dimen.dimen_trade_minline_height);
		// mHeight2 is half of the chart area above the time strip, and priceToY maps prices into
		// 0..2*mHeight2. For example, topHeight 200 and mHeight3 40 give mHeight2 80, so the chart
		// spans 160 px with its middle line at y 80.
		mHeight2 = (topHeight - mHeight3) / 2.0f;
		paint = new Paint();
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
		textPaint = new Paint();
		textPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
		path = new Path();
		backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trade_status_tp);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// topHeight becomes the full view height, so the time strip takes the bottom mHeight3
		// pixels; initBitmap then reallocates the cache and repaints at the new size.
		width = w;
		splitX = w;
		height = h;
		topHeight = h;
		initBitmap();
	}
	
	@Override
	public void paint() {
		// If allocation fails, for example at zero size, cacheBitmap stays null and nothing is
		// drawn. If it succeeds, initBitmap has already run a nested paint(), and this call draws
		// the same layers again.
		if (canvas == null
				|| cacheBitmap == null
				|| cacheBitmap.isRecycled()) {
			initBitmap();
			if (cacheBitmap == null) {
				return;
			}
		}
		// Left chart width. For example, width 400 and leftRate 0.75 give splitX 300; the line,
		// grid and labels are laid out within it.
		splitX = (int) (width * viewData.leftRate);
		drawGrid();
		drawMinuteLine(canvas);
		drawPriceLabels(canvas);
		if (viewData.isNotSymmetric) {
			paintNotSymmetric();
		}
		if (viewData.needPaintTPFlag) {
			drawTPFlag();
		}	
		drawTimeLabels();
	}

	private void drawTPFlag() {
		if (viewData != null) {
			if (null != backBitmap) {
				canvas.drawBitmap(backBitmap, 0, 0, null);
			}
		}
	}
	
	private void drawTimeLabels() {
		if (viewData != null) {
			int x1 = 1;
			paint = new Paint();
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
			paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_18_1));
			paint.setAntiAlias(true);
			// x2 centres a five-character time in the left area and x3 right-aligns it against the
			// split line. For example, splitX 301 and a text width of 40 give x2 = 130 and x3 =
			// 260.
			int x2 = (splitX - 1 - (int) paint.measureText("00:00")) / 2;
			int x3 = splitX - 1 - (int) paint.measureText("00:00");
			
			// The y value is the vertical middle of the time strip; drawTextCentered turns it into
			// a baseline using the time-sized paint set just above.
			drawTextCentered(viewData.startTime, x1, (int) (topHeight - MinuteView.mHeight3 / 2));
			drawTextCentered(viewData.middleTime, x2, (int) (topHeight - MinuteView.mHeight3 / 2));
			drawTextCentered(viewData.endTime, x3, (int) (topHeight - MinuteView.mHeight3 / 2));
		}
	}
	
	private void drawGrid() {
		try {
			paint = new Paint();
			paint.setColor(backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			// The fill reaches topHeight + 1 so that the whole view, including the bottom row, is
			// cleared before the layers are drawn.
			canvas.drawRect(0, 0, width, topHeight + 1, paint);
			     
			paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9));
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(0, 0, width - 1, topHeight - MinuteView.mHeight3, paint);
			canvas.drawLine(splitX, 0, splitX, topHeight, paint);
			
			paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
			float[] horizonal = new float[] {
					MinuteView.mHeight2, 
					MinuteView.mHeight2 * 2, 
					MinuteView.mHeight2 * 3
			};
			// With len = 2 the loop draws at mHeight2 in the grid colour and at 2 * mHeight2 in
			// the border colour.
			int len = horizonal.length - 1;
			for (int i = 0; i < len; i++) {
				if (i == len - 1) {
					paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9));
				}
				canvas.drawLine(0, horizonal[i], splitX, horizonal[i], paint);
			}
			
			paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
			// These are the quarter marks of the left area; for splitX 300 they fall at 75, 150
			// and 225.
			int[] vertical = new int[] { splitX/4, splitX/2, splitX*3/4 };
			for (int x : vertical) {
				int y = (int) (height - 1 - MinuteView.mHeight3); 
				// Each dashed line is made of 1 px dashes every 3 px, from the top down to the top
				// of the time strip.
				for (int i = 0; i < y; i += 3) {
					canvas.drawLine(x, i, x, i + 1, paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
		} catch (Error e) {
			// An Error thrown while drawing the grid is printed and the rest of the grid is
			// skipped, but paint() still goes on to draw the remaining layers.
			e.printStackTrace();
		}
	}
	
	private void drawPriceLabels(Canvas canvas) {
		// Labels are skipped only when there is no data and the centre price is also negative.
		if (viewData.data == null && viewData.getCenterPrice() < 0) {
			return;
		}
		drawPriceAxis(canvas, roundToTen(viewData.max1), roundToTen(viewData.min1));
	}
	
	private void drawPriceAxis(Canvas canvas, long max, long min) {
		// In the default scale the axis is ±0.5% and ±1% around the centre. With a centre of 10000
		// the up prices are 10100 and 10050 (truncated) and the down prices are 9950 and 9900
		// (rounded).
		if (useDefaultScale()) {
			float price1 = viewData.getCenterPrice() * 1.005f;
			float price2 = viewData.getCenterPrice() * 1.01f;
			viewData.upPrices[0] = DataFormatter.formatOuterPrice(
					(int)price2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upPrices[1] = DataFormatter.formatOuterPrice(
					(int)price1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";
			
			price1 = viewData.getCenterPrice() * 0.995f;
			price2 = viewData.getCenterPrice() * 0.99f;
			viewData.downPrices[0] = DataFormatter.formatOuterPrice(
					Math.round(price1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = DataFormatter.formatOuterPrice(
					Math.round(price2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";
			drawRateLabels(canvas);
		} else {
			if (viewData.isNotSymmetric) {
				drawPriceAxisNotSymmetric(max, min, canvas);
			} else {
				// The side that strays further from the centre sets the scale and the other side
				// mirrors it. When both sides stray equally and max differs from min, the down
				// branch is chosen.
				if (Math.abs(max - viewData.getCenterPrice()) > Math.abs(min - viewData.getCenterPrice())) {
					TradeLog.logWarn("MinView", "paint2Up");
					drawPriceAxisUp(max, canvas);
				} else if (max == min) {
					TradeLog.logWarn("MinView", "paintNormal");
					drawPriceAxisFixed(canvas);
				} else {
					TradeLog.logWarn("MinView", "paint2Down");
					drawPriceAxisDown(min, canvas);
				}
			}
		}
	}
		
	private void drawPriceAxisUp(long max, Canvas canvas) {
	    // v is half the distance from the centre to max. With centre 1000 and max 1040, v is 20,
	    // the up prices are 1040 and 1020, and the mirrored rates 0.04 and 0.02 give down prices
	    // 980 and 960.
	    long v = (max - viewData.getCenterPrice()) / 2;
	    viewData.upPrices[0] = DataFormatter.formatOuterPrice(max, viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    viewData.upPrices[1] = DataFormatter.formatOuterPrice(max - v, viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    viewData.upRates[0] = DataFormatter.formatRate(max, viewData.getCenterPrice());
	    viewData.upRates[1] = DataFormatter.formatRate(max - v, viewData.getCenterPrice());
	      
	    float rate1 = (float)max / viewData.getCenterPrice() - 1.0f;
	    float rate2 = (float)(max - v) / viewData.getCenterPrice() - 1.0f;
	    viewData.downRates[0] = viewData.upRates[1];
	    viewData.downRates[1] = viewData.upRates[0];
	    // The down side mirrors the up rates around the centre; Math.abs keeps the price
	    // non-negative if a rate exceeds 1.
	    float price1 = (viewData.getCenterPrice()) * (Math.abs(1.0f - rate2));
	    float price2 = (viewData.getCenterPrice()) * (Math.abs(1.0f - rate1));
	    viewData.downPrices[0] = DataFormatter.formatOuterPrice(Math.round(price1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    viewData.downPrices[1] = DataFormatter.formatOuterPrice(Math.round(price2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
	      
	    drawRateLabels(canvas);
	  }

	  private void drawPriceAxisDown(long min, Canvas canvas) {
	    // min is reflected above the centre as 2c - min. With c 1000 and min 960, the top is 1040
	    // and v is 20, so the up prices are 1040 and 1020 and the down prices are 980 and 960.
	    long v = (viewData.getCenterPrice() * 2L - min - viewData.getCenterPrice()) / 2L;
	    viewData.upPrices[0] = DataFormatter.formatOuterPrice(viewData.getCenterPrice() * 2L - min, viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    viewData.upPrices[1] = DataFormatter.formatOuterPrice(viewData.getCenterPrice() * 2L - min - v, viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    viewData.upRates[0] = DataFormatter.formatRate(viewData.getCenterPrice() * 2L - min, viewData.getCenterPrice());
	    viewData.upRates[1] = DataFormatter.formatRate(viewData.getCenterPrice() * 2L - min - v, viewData.getCenterPrice());

	    float rate1 = (float) (viewData.getCenterPrice() * 2L - min) / viewData.getCenterPrice() - 1.0F;
	    float rate2 = (float) (viewData.getCenterPrice() * 2L - min - v) / viewData.getCenterPrice() - 1.0F;
	    viewData.downRates[0] = viewData.upRates[1];
	    viewData.downRates[1] = viewData.upRates[0];

	    float price1 = viewData.getCenterPrice() * Math.abs(1.0F - rate2);
	    float price2 = viewData.getCenterPrice() * Math.abs(1.0F - rate1);
	    viewData.downPrices[0] = DataFormatter.formatOuterPrice(Math.round(price1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    viewData.downPrices[1] = DataFormatter.formatOuterPrice(Math.round(price2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
	    drawRateLabels(canvas);
	}
	
	/**
	 * Used when max equals min; the values match the default ±0.5%/±1% scale.
	 */
	private void drawPriceAxisFixed(Canvas canvas) {
		float price1 = viewData.getCenterPrice() * 1.005f;
		float price2 = viewData.getCenterPrice() * 1.01f;
		viewData.upPrices[0] = DataFormatter.formatOuterPrice(
				(int)price2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upPrices[1] = DataFormatter.formatOuterPrice(
				(int)price1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upRates[0] = "1.00%";
		viewData.upRates[1] = "0.50%";
		
		price1 = viewData.getCenterPrice() * 0.995f;
		price2 = viewData.getCenterPrice() * 0.99f;
		viewData.downPrices[0] = DataFormatter.formatOuterPrice(
				Math.round(price1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downPrices[1] = DataFormatter.formatOuterPrice(
				Math.round(price2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downRates[0] = "0.50%";
		viewData.downRates[1] = "1.00%";
		
		drawRateLabels(canvas);
	}

	@Override
	protected void drawRateLabels(Canvas canvas) {
		// The shader is cleared because drawMinuteLine leaves a gradient on the shared paint.
		paint.setShader(null);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setAntiAlias(true);
		paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_18_1));
		paint.setTextAlign(Align.RIGHT);
        // Only the top rate (upRates[0]) and the bottom rate (downRates[1]) are drawn,
        // right-aligned 5 px inside the split line; the bottom one sits 8 px above the chart floor
        // at 2 * mHeight2.
        canvas.drawText(viewData.upRates[0], splitX - 5, 0 + (int)paint.getTextSize(), paint);
        float y = mHeight2 * 2;
        canvas.drawText(viewData.downRates[1], splitX - 5, y - 8, paint);
		// Alignment is put back to LEFT so later text drawn with this paint is not right-aligned.
		paint.setTextAlign(Align.LEFT);
	}

	private void drawMinuteLine(Canvas canvas) {
		if (viewData.data == null
				|| (viewData.max2 < 0)
				|| (viewData.min2 < 0)
				|| viewData.data.length <= 0) {
			return;
		}
		if (!viewData.needPaintMinute) {
			return;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		int x = 1;
		// y offsets are taken from min1 over the range max1 - min1, so min1 maps to the chart
		// floor and max1 to the top.
		int y = (int) priceToY(viewData.data[0][1] - viewData.min1, viewData.max1 - viewData.min1);
		
		path.reset();
		// The fill path starts at the bottom-left of the chart area and is closed back down at the
		// last x, which encloses the area under the curve.
		path.moveTo(1, topHeight - mHeight3);
	    
		for (int i = 0; i < viewData.length; i++) {              
			// Points spread evenly over the left area by index. For example, splitX 300,
			// data.length 240 and i 120 give x 150.
			int signalX = splitX * 1 * i / viewData.data.length;
			int signalY = (int) priceToY(viewData.data[i][1] - viewData.min1, viewData.max1 - viewData.min1);                
	        // The shader is cleared before each segment so the 3 px line is drawn in the solid
	        // line colour; the gradient and FILL style set afterwards are what drawPath uses after
	        // the loop.
	        paint.setShader(null);
			paint.setColor(lineColor);
			paint.setStrokeWidth(3.0f);
			canvas.drawLine(x, y, signalX, signalY, paint);
			gradientShader = new LinearGradient(x, 0, signalX, topHeight - mHeight3, gradientColor, gradientColor, Shader.TileMode.CLAMP);
			paint.setStrokeWidth(1.0f);
			paint.setShader(gradientShader);
			paint.setStyle(Paint.Style.FILL);
			if (i==0) {
				path.lineTo(x, y);
			} else {
				// Points after the first are pushed 3 px down so the fill edge sits under the
				// thick stroke.
				path.lineTo(signalX, signalY + 3);		
			}

			x = signalX;
			y = signalY;
		}// end for
		path.lineTo(x, topHeight - mHeight3);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (cacheBitmap == null || cacheBitmap.isRecycled()) {
			initBitmap();
		}
		if (cacheBitmap != null) {
			// This only copies the cached rendering; the chart is redrawn only through paint() or
			// initBitmap.
			canvas.drawBitmap(cacheBitmap, 0, 0,paint);
		}
		super.onDraw(canvas);
	}
	
	private void initBitmap() {
		if (canvas == null) {
			canvas = new Canvas();
		}
		if (cacheBitmap != null) {
			// The old bitmap is recycled before a replacement is made, so after a failed
			// allocation no cached bitmap is left.
			cacheBitmap.recycle();
		}
		try {
			// Zero width or height makes createBitmap throw IllegalArgumentException, which the
			// Exception catch turns into a null cache.
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			cacheBitmap = null;
			return;
		} catch (OutOfMemoryError e) {
			cacheBitmap = null;
			return;
		}
		canvas.setBitmap(cacheBitmap);
		paint();
	}
	
	@Override
	protected final float priceToY(long price, long space) {
		// Maps a price offset to y, with 0 at 2*mHeight2 and space at 0. For example, mHeight2 80,
		// price 50 and space 200 give 160 * 0.75 = 120.
		return 1.0f * (2.0f * mHeight2) * (1.0f - ((1.0f * price) / (1.0f * space)));
	}
	
	private long roundToTen(long v) {
		// This divides by ten, rounding halves up: 1234 gives 123 and 1235 gives 124. A negative
		// input has a negative remainder, so it is truncated toward zero: -15 gives -1.
		if (v % 10L >= 5L) {
			return v / 10L + 1L;
		}
		return v / 10L;
	}
	
	private void drawTextCentered(String text, int x, int y){
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// Turns a vertical centre into a baseline. For example, top -30 and bottom 8 give a total
		// of 38, so the baseline is y + 19 - 8 = y + 11.
		float offY = y + fontTotalHeight / 2 - fontMetrics.bottom;
		canvas.drawText(text, x, offY, paint);
	}
	
	@Override
	public void reSkin(SkinTheme theme) {
		backgroundColor = theme.getColor(R.color.em_skin_color_5);
		// Only the background uses the theme argument; the gradient and line colours come from
		// SkinManager's current theme.
		gradientColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_41);
		lineColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_32_1);
	}
}

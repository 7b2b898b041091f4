/*
 * Draws a ten-row order book: five sell levels above five buy levels, each row with a fixed label
 * at the left, a price in the middle and a volume at the right. inValidateData stores the quote
 * and its level detail and schedules a redraw. onMeasure spreads the rows over the measured
 * height, and rowY supplies each row's baseline to both drawing and hit testing. A touch release
 * records the row under the finger, and the click that follows hands that row's formatted price to
 * the PriceClickListener.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.PriceCalculator;
import com.elveza.android.porfolio.hq.model.QuoteDetail;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

import skin.lib.SkinManager;

public class PfFivePriceView extends View implements View.OnClickListener {
	/**
	 * Levels per side; rows are numbered from 1 to twice this value.
	 */
	private final static int DEFAULT_PRICE_COUNT = 5;
	/**
	 * Font height (bottom minus top) and descent below the baseline, taken once in init; rowY and
	 * rowAt both rely on them matching the price text size used in drawContent.
	 */
	private int textHeight;
	private int textBottom;
	/**
	 * Set only by onMeasure and 0 until the view is measured.
	 */
	private int topOffset;
	private int rowGap;
	private int horizontalPadding;
	private int viewWidth;
	private int upColor;// 设置上涨颜色
	private int downColor;// 设置下跌颜色
	/**
	 * Row number from the last touch release, or -1 when it fell outside every row; read by
	 * onClick.
	 */
	private int selectedRow = -1;
	private StockQuote quote;
	private QuoteDetail levels;
	private Paint paint = new Paint();
	private PriceClickListener priceClickListener;
	private int flatColor;
	private int gridColor;
	private boolean isForeignMarket;// 是否是外盘股票

	public PfFivePriceView(Context context) {
		super(context);
		init();
	}

	public PfFivePriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PfFivePriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnPriceClickedListener(PriceClickListener listener) {
		this.priceClickListener = listener;
	}

	private void init() {
		// Skin colours are read once, when the view is built.
		upColor = SkinManager.getTheme().getColor(R.color.em_skin_color_20);
		downColor = SkinManager.getTheme().getColor(R.color.em_skin_color_19_1);
		flatColor = SkinManager.getTheme().getColor(R.color.em_skin_color_13);
		gridColor = SkinManager.getTheme().getColor(R.color.em_skin_color_10);

		horizontalPadding = (int) getResources().getDimension(R.dimen.pf_five_price_padding);
		// The font metrics below are measured at this text size, so it must stay the same as the
		// size drawContent draws prices with.
		paint.reset();
		paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		textHeight = metrics.bottom - metrics.top;
		textBottom = metrics.bottom;
		this.setOnClickListener(this);
	}

	/**
	 * A null stock leaves isForeignMarket as the previous call set it; postInvalidate allows this
	 * to be called off the UI thread.
	 */
	public void inValidateData(@NonNull StockQuote quote, Stock stock) {
		this.quote = quote;
		levels = quote.quoteDetail;
		if (stock != null) {
			isForeignMarket = StockMarketUtil.isOverseasStock(stock.getStockCodeWithMarket(), stock.getStockType());
		}
		this.postInvalidate();
	}

	@Override
	public void onClick(View view) {
		// Rows start at 1, so -1 (a touch between or outside rows) is ignored.
		if (selectedRow < 1) {
			return;
		}
		String text = priceText(selectedRow);
		// A dash means there is no price at that level, so nothing is reported.
		if (text.equals(PriceCalculator.DASH_PLACEHOLDER)) {
			return;// 点击的地方无数据
		}
		if (priceClickListener != null) {
			priceClickListener.onPriceClicked(text);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The row is captured before super.onTouchEvent so the click raised by this release reads
		// this touch's row and not an older one.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			selectedRow = rowAt((int) event.getY());
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Hit-tests y against each row's text box, from the rowY baseline plus descent up by
	 * textHeight. With topOffset 4, rowGap 9, textHeight 20 and textBottom 5, row 1 spans y 4 to
	 * 24 and row 2 spans 33 to 53; y in the gaps between returns -1.
	 */
	private int rowAt(int y) {
		for (int row = 1; row <= DEFAULT_PRICE_COUNT * 2; row++) {
			final int m = textBottom;
			final int n = textHeight;
			final int bottom = rowY(row) + m;
			final int top = bottom - n;
			if (y <= bottom && y >= top) {
				return row;
			}
		}

		return -1;
	}

	/**
	 * Rows 1 to 5 map to sell levels 5 down to 1 and rows 6 to 10 to buy levels 1 up to 5, the
	 * same top-to-bottom order drawContent uses; any other row, or no data yet, gives the dash
	 * placeholder.
	 */
	private String priceText(int row) {
		if (quote == null || levels == null) {
			return PriceCalculator.DASH_PLACEHOLDER;
		}
		switch (row) {
		case 1:
			return PriceCalculator.formatPrice(levels.sellPrice5, quote);
		case 2:
			return PriceCalculator.formatPrice(levels.sellPrice4, quote);
		case 3:
			return PriceCalculator.formatPrice(levels.sellPrice3, quote);
		case 4:
			return PriceCalculator.formatPrice(levels.sellPrice2, quote);
		case 5:
			return PriceCalculator.formatPrice(levels.sellPrice1, quote);

		case 6:
			return PriceCalculator.formatPrice(levels.buyPrice1, quote);
		case 7:
			return PriceCalculator.formatPrice(levels.buyPrice2, quote);
		case 8:
			return PriceCalculator.formatPrice(levels.buyPrice3, quote);
		case 9:
			return PriceCalculator.formatPrice(levels.buyPrice4, quote);
		case 10:
			return PriceCalculator.formatPrice(levels.buyPrice5, quote);
		}

		return PriceCalculator.DASH_PLACEHOLDER;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leftover height after ten text rows is split into eleven gaps: half above, nine between
		// rows, one extra between sell 1 and buy 1, and half below. For height 300 and textHeight
		// 20, diff is 100, rowGap is 100 / 11 = 9 and topOffset is 4. With under ten pixels spare,
		// rows sit flush and the remainder, possibly negative, is split above and below; a height
		// of 0 keeps the previous values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		int diff;
		int height = getMeasuredHeight();
		if (height > 0) {
			diff = height - textHeight * DEFAULT_PRICE_COUNT * 2;// 实际高度:实际-textview
			if (diff <= 0 || diff / (DEFAULT_PRICE_COUNT * 2) <= 0) {
				topOffset = diff / 2;// 剩余高度不足以分隔,只做上下偏移
				rowGap = 0;// 分隔:无
			} else {
				int mod = diff % (DEFAULT_PRICE_COUNT * 2);
				rowGap = diff / (DEFAULT_PRICE_COUNT * 2 + 1);
				topOffset = rowGap / 2 + mod / 2;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	private void drawContent(Canvas canvas) {
		// Empty objects stand in for missing data so colorOf and the level fields can be read;
		// they stay in the fields, so later priceText calls format these empty levels.
		if (quote == null) {
			quote = new StockQuote();
		}
		if (levels == null) {
			levels = new QuoteDetail();
		}

		paint.reset();
		paint.setColor(gridColor);
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		// The border frames the whole view, not only the rows.
		canvas.drawRect(0, 0, viewWidth, getMeasuredHeight(), paint);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		final int y1 = rowY(1);
		final int y2 = rowY(2);
		final int y3 = rowY(3);
		final int y4 = rowY(4);
		final int y5 = rowY(5);
		final int y6 = rowY(6);
		final int y7 = rowY(7);
		final int y8 = rowY(8);
		final int y9 = rowY(9);
		final int y10 = rowY(10);
		final int colMiddle = viewWidth / 2;
		final int setupColor = flatColor;

		// reset also clears the text size, so it is set again before the labels are drawn.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text));
		paint.setColor(setupColor);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("卖五", horizontalPadding, y1, paint);
		canvas.drawText("卖四", horizontalPadding, y2, paint);
		canvas.drawText("卖三", horizontalPadding, y3, paint);
		canvas.drawText("卖二", horizontalPadding, y4, paint);
		canvas.drawText("卖一", horizontalPadding, y5, paint);

		canvas.drawText("买一", horizontalPadding, y6, paint);
		canvas.drawText("买二", horizontalPadding, y7, paint);
		canvas.drawText("买三", horizontalPadding, y8, paint);
		canvas.drawText("买四", horizontalPadding, y9, paint);
		canvas.drawText("买五", horizontalPadding, y10, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		// Each price is tinted against the last price by colorOf.
		paint.setColor(colorOf(levels.sellPrice5));
		canvas.drawText(priceText(1), colMiddle, y1, paint);
		paint.setColor(colorOf(levels.sellPrice4));
		canvas.drawText(priceText(2), colMiddle, y2, paint);
		paint.setColor(colorOf(levels.sellPrice3));
		canvas.drawText(priceText(3), colMiddle, y3, paint);
		paint.setColor(colorOf(levels.sellPrice2));
		canvas.drawText(priceText(4), colMiddle, y4, paint);
		paint.setColor(colorOf(levels.sellPrice1));
		canvas.drawText(priceText(5), colMiddle, y5, paint);

		paint.setColor(colorOf(levels.buyPrice1));
		canvas.drawText(priceText(6), colMiddle, y6, paint);

		paint.setColor(colorOf(levels.buyPrice2));
		canvas.drawText(priceText(7), colMiddle, y7, paint);

		paint.setColor(colorOf(levels.buyPrice3));
		canvas.drawText(priceText(8), colMiddle, y8, paint);

		paint.setColor(colorOf(levels.buyPrice4));
		canvas.drawText(priceText(9), colMiddle, y9, paint);

		paint.setColor(colorOf(levels.buyPrice5));
		canvas.drawText(priceText(10), colMiddle, y10, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(setupColor);
		// Volumes end at the right padding; drawVolume may switch to a smaller size for decimals
		// and restores the normal size afterwards.
		drawVolume(canvas, levels.sellVolume5, y1);
		drawVolume(canvas, levels.sellVolume4, y2);
		drawVolume(canvas, levels.sellVolume3, y3);
		drawVolume(canvas, levels.sellVolume2, y4);
		drawVolume(canvas, levels.sellVolume1, y5);

		drawVolume(canvas, levels.buyVolume1, y6);
		drawVolume(canvas, levels.buyVolume2, y7);
		drawVolume(canvas, levels.buyVolume3, y8);
		drawVolume(canvas, levels.buyVolume4, y9);
		drawVolume(canvas, levels.buyVolume5, y10);

		// 画买卖的中间线条
		paint.reset();
		paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9));
		// The divider sits in the extra rowGap between sell 1 and buy 1: with the onMeasure
		// example and textBottom 5, sell 1's baseline is 135, so the line is at 135 + 5 + 9 = 149,
		// above buy 1's text top at 158.
		canvas.drawLine(horizontalPadding, y5 + textBottom + rowGap, viewWidth - horizontalPadding, y5 + textBottom
				+ rowGap, paint);
	}

	/**
	 * 将股数转为百股
	 */
	private String formatVolume(long vol) {
		// Zero shows the dash and non-foreign volumes show the raw count. Foreign volumes are
		// shown in hundreds: 1,234,567 becomes 12345.67 and then 1.2万 (half-up to one decimal);
		// 250,099 becomes 2500.99 and is cut to 2500; 12,345 stays 123.45 with two decimals.
		if (vol == 0) {
			return PriceCalculator.DASH_PLACEHOLDER;
		}

		if (isForeignMarket) {
			double hundredVol = vol / 100.0;
			if (hundredVol >= 1000) {
				if (hundredVol >= 10000) {
					BigDecimal tempVolume = new BigDecimal(hundredVol);
					BigDecimal tempWan = new BigDecimal(10000);
					BigDecimal resultVol = tempVolume.divide(tempWan, 1, BigDecimal.ROUND_HALF_UP);
					return resultVol.toString() + "万";
				} else {
					return formatDecimal(hundredVol, 0);
				}
			} else {
				return formatDecimal(hundredVol, 2);
			}
		} else {
			return String.valueOf(vol);
		}
	}

	private String formatDecimal(double value, int scale) {
		// Dividing by one only sets the scale; mode 3 is BigDecimal.ROUND_FLOOR, so 2500.99 at
		// scale 0 gives 2500 and 123.456 at scale 2 gives 123.45.
		BigDecimal data1 = BigDecimal.valueOf(value); // 因为上面算出来是浮点数，所以转成BigDecimal再相除
		BigDecimal data2 = new BigDecimal(1);
		int roundingMode = 3; // 取小数，参照BigDecimal.ROUND_***。
		BigDecimal data3 = data1.divide(data2, scale, roundingMode);

		return data3.toString();
	}

	/**
	 * 是否有分
	 */
	private boolean hasDecimalPart(long vol) {
		// True exactly when formatVolume takes its two-decimal branch, which is what lets
		// drawVolume expect a decimal point in the text.
		if (vol == 0) {
			return false;
		}
		if (isForeignMarket) {
			double hundredVol = vol / 100.0;
			if (hundredVol < 1000) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private void drawVolume(Canvas canvas, long vol, int y) {
		// The fraction is drawn first at the right edge in the smaller bold size and measured in
		// that size; the integer part with its point is then drawn in the normal size, ending
		// where the fraction begins. For 123.45, "45" is right-aligned at the edge and "123." sits
		// to its left.
		if (hasDecimalPart(vol)) {
			paint.setFakeBoldText(true);
			paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text_part));
			final String[] vols = formatVolume(vol).split("\\.");
			final String post = vols[1];
			canvas.drawText(post, viewWidth - horizontalPadding, y, paint);
			final float postWidth = paint.measureText(post);
			paint.setFakeBoldText(false);
			paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text));

			final String pre = vols[0] + ".";
			canvas.drawText(pre, viewWidth - horizontalPadding - postWidth, y, paint);
		} else {
			paint.setTextSize(getResources().getDimension(R.dimen.pf_five_price_text));
			canvas.drawText(formatVolume(vol), viewWidth - horizontalPadding, y, paint);

		}
	}

	private int colorOf(long price) {
		// A zero price, a zero last price or an equal price is flat; otherwise above the last
		// price is up and below is down, e.g. 1010 against 1000 is up. quote must be non-null,
		// which drawContent ensures before calling this.
		return price == 0 || quote.lastPrice == 0 || price == quote.lastPrice ? flatColor : price > quote.lastPrice ? upColor
				: downColor;
	}

	private int rowY(int row) {
		// Returns the text baseline. Row r's box top is topOffset + (textHeight + rowGap) * (r -
		// 1), plus one more rowGap for buy rows; adding textHeight and subtracting the descent
		// gives the baseline. With the onMeasure example and textBottom 5, row 1 is at 19, row 2
		// at 48 and row 6 at 173. Rows outside 1 to 10 give 0.
		int y = 0;
		switch (row) {
		case 1:
			y = topOffset + textHeight - textBottom;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			y = topOffset + textHeight + (textHeight + rowGap) * (row - 1) - textBottom;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			y = topOffset + textHeight + (textHeight + rowGap) * (row - 1) + rowGap - textBottom;
			break;
		}
		return y;
	}

	/**
	 * Receives the formatted price text of a tapped row.
	 */
	public interface PriceClickListener {
		void onPriceClicked(String price);
	}
}

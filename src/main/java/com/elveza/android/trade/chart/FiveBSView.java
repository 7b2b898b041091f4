/*
 * Abstract base for a quote ladder view that draws five sell levels, a middle row and five buy
 * levels into an off-screen bitmap, and lets the user press a row to pick its price. Subclasses
 * supply the header height, the row count, the header content, the starting baseline and the value
 * column. This class computes the row spacing, paints the background, border, selection highlight
 * and row labels, and maps touches to row indexes. Each paint() redraws the whole bitmap on the
 * shared canvas, and onDraw only copies that bitmap to the screen. Quote data comes in through
 * setMinuteController and is read when painting or when a row is released.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.MinuteChartUpdater;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * 五档报价基类
 */
public abstract class FiveBSView extends BaseView {
	/**
	 * 序号:: 0:涨停, 1:卖5,2:卖4, 3:卖3, 4:卖2,5:卖1, 6:最新价, 7:买1, 8:买2, 9:买3 10:买4, 11:买5, 12:跌停
	 */
	public static final int INDEX_LIMIT_UP = 0;
	public static final int INDEX_SALE5 = 1;
	public static final int INDEX_SALE4 = 2;
	public static final int INDEX_SALE3 = 3;
	public static final int INDEX_SALE2 = 4;
	public static final int INDEX_SALE1 = 5;
	public static final int INDEX_LATEST = 6;
	public static final int INDEX_BUY1 = 7;
	public static final int INDEX_BUY2 = 8;
	public static final int INDEX_BUY3 = 9;
	public static final int INDEX_BUY4 = 10;
	public static final int INDEX_BUY5 = 11;
	public static final int INDEX_LIMIT_DOWN = 12;


	/**
	 * Single paint reused for fills, strokes, lines and text. Each drawing step sets the colour,
	 * style, typeface and alignment it needs, because the step before it leaves them changed.
	 */
	protected Paint textPaint = null;
	protected int viewWidth = 0;
	private int viewHeight = 0;
	/* 文字高度 */
	protected int textHeight = 0;
	/* 文字笔的高度 */
	private float fontHeight;
	/* 头部高度 */
	protected int headerHeight = 0;
	/* 内容顶部高度 */
	protected float contentTop;
	/* 左边界 */
	protected int leftPadding = 5;
	/* 右边界 */
	protected int rightMargin = 5;
	/* 底部尾部间隔 */
	protected int bottomSpacing = 15;
	/* 前后头间隔 */
	protected int gapHeight = 15;
	/* 附加偏移量 */
	protected int extraOffset = 0;
	/* 矩形框border */
	protected int strokeInset = DensityUtil2.dp2px(3f);
	/* 矩形框右边留出的大小 */
	protected int rightInset = 0;

	/** 每行的高度 **/
	protected float rowHeight;
	/** 行数量 **/
	protected int rowCount;

	/**
	 * Source of the five-level quote data and the decimal length. It stays null until
	 * setMinuteController is called; getPriceText and getFivePriceData check for that first.
	 */
	protected MinuteChartUpdater quoteController;
	/**
	 * Price snapshot for the latest price, the rate and the limit prices. The getters below return
	 * -1 or an empty string while it is null.
	 */
	protected StockGroupPriceData priceData;
	private boolean initialized = true;
	protected String referenceRate = "";

	private boolean isKcb = false;///是否科创版，外部传进来设置科创版信息，默认false

	/**
	 * Receives the adjusted row index and its price text when a row is released. It may stay null,
	 * in which case the selection is dropped with no callback.
	 */
	protected BuySellValueListener valueListener;
	public interface BuySellValueListener {
		void onValueSelected(int itemIndex, String value);
	}

	public void setReferenceRate(String referenceRate) {
		this.referenceRate = referenceRate;
	}

	public String getReferenceRate() {
		return referenceRate;
	}

	/**
	 * The setup order matters. initDimensions, initHeight and initRowCount set the paddings,
	 * headerHeight and rowCount that computeLineHeight and computeRowHeight divide by. A subclass
	 * must therefore set rowCount to at least 2, or the integer division throws or the row height
	 * is not finite.
	 */
	public FiveBSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewWidth = width;
		viewHeight = height;


		textPaint = new Paint();
		textPaint.setTextSize(labelTextSize);

		initDimensions();
		initHeight();
		initRowCount();
		computeLineHeight();
		initialized = true;

		// contentTop is the baseline of the first content row: the header, then a gap, then one
		// full line of the label font.
		FontMetrics fm = textPaint.getFontMetrics();
		fontHeight = fm.descent - fm.ascent;
		contentTop = headerHeight + gapHeight + fontHeight;
		// Row height is computed again in onSizeChanged once the real view size is known.
		computeRowHeight();

		// Loads the starting colours; textColor and backgroundColor stay zero until this runs.
		reSkin(SkinManager.getSkinTheme());
	}

	public FiveBSView(Context context) {
		this(context, null);
	}

	private PriceClickListener priceClickListener;

	public void setPriceClickListener(PriceClickListener priceClickListener) {
		this.priceClickListener = priceClickListener;
	}

	/**
	 * 初始化尺寸
	 */
	protected void initDimensions() {
		bottomSpacing = DensityUtil2.dp2px(10f);
		gapHeight = DensityUtil2.dp2px(15);

		leftPadding = this.getPaddingLeft();
		rightMargin = DensityUtil2.dp2px(3f);
	}

	protected abstract void initHeight();

	protected abstract void initRowCount();

	/**
	 * textHeight starts as the font's full top-to-bottom height and is raised to an even share of
	 * the space below the header when that share is larger. For example, height 500, header 150
	 * and 11 rows give 350 / 11 = 31 by integer division, used only if it exceeds the font height.
	 */
	private void computeLineHeight() {
		FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

		if ((viewHeight - headerHeight) / rowCount > textHeight) {
			textHeight = (viewHeight - headerHeight) / rowCount;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both the base fields and this class's copies are updated before the bitmap is rebuilt,
		// since createBuffer sizes the bitmap from width and height.
		width = w;
		viewWidth = w;
		height = h;
		viewHeight = h;
		computeRowHeight();
		initialized = false;
		createBuffer();
	}

	/**
	 * 计算行高
	 */
	protected void computeRowHeight() {
		// rowCount baselines have rowCount - 1 gaps between the first and the last, spread over
		// the height left below contentTop and above bottomSpacing. For example, height 500,
		// contentTop 100, spacing 30 and 11 rows give 370 / 10 = 37 pixels per row.
		rowHeight = (viewHeight - contentTop - bottomSpacing) / (rowCount - 1);
	}

	/**
	 * 取文字笔高度
	 */
	protected void measureTextHeight() {
		// Uses the tight glyph bounds of the buy-1 label instead of the font metrics, and sets
		// contentTop two pixels above what that height alone would give.
		Rect bounds = new Rect();
		String test = getResources().getString(R.string.trade_quote_buy1);
		textPaint.getTextBounds(test, 0, test.length(), bounds);

		textHeight = bounds.height();

		contentTop = headerHeight + gapHeight + textHeight - 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap may have been recycled or never created, for example after a failed
		// allocation, so it is rebuilt here before being copied.
		if (cacheBitmap == null || cacheBitmap.isRecycled()) {
			createBuffer();
		}
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, textPaint);
		}
		super.onDraw(canvas);
	}

	private void createBuffer() {
		if (canvas == null) {
			canvas = new Canvas();
		}
		viewWidth = width;
		viewHeight = height;

		// The old bitmap is recycled before the new one replaces it, so any other reference to it
		// would point at a recycled bitmap after a resize.
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
		}

		// A zero or negative size makes createBitmap throw, and a large one may run out of memory.
		// Either way the cache is left null, onDraw draws nothing, and the next paint or draw
		// tries again.
		try {
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			cacheBitmap = null;
			return;
		} catch (OutOfMemoryError er) {
			cacheBitmap = null;
			return;
		}

		canvas.setBitmap(cacheBitmap);

		// The new bitmap is blank, so it is painted in full right away.
		paint();
	}

	@Override
	public void paint() {
		// Rebuilding the buffer already calls paint() on the new bitmap. The method returns only
		// when allocation failed; otherwise it goes on and paints once more.
		if (canvas == null || cacheBitmap == null || cacheBitmap.isRecycled()) {
			createBuffer();
			if (cacheBitmap == null) {
				return;
			}
		}

		viewWidth = width;
		viewHeight = height;
		/*填充背景颜色*/
		textPaint.setColor(backgroundColor);
		textPaint.setStyle(Style.FILL);
		canvas.drawRect(0, 0, width, viewHeight, textPaint);
		/*绘制外边框*/
		textPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9));
		textPaint.setStyle(Style.STROKE);
		canvas.drawRect(strokeInset, 0, width - 1 - rightInset, viewHeight - 1, textPaint);
		/*绘制实心字体*/
		textPaint.setStyle(Style.FILL);

		// The drawing order sets the layering: header, then the selection highlight, then the row
		// labels, then the subclass values. Text therefore lands on top of the highlight.
		paintHeadContent();
		paintDrawLineMask(canvas);
		paintBuySale5Frame(canvas);
		paintBuySale5(canvas);
	};

	public abstract void paintHeadContent();

	protected void paintBuySale5(Canvas canvas) {
	}

	/* 卖档开始绘制前的回调 */
	protected void onSaleStart(float lastY) {
	}

	/* 买档绘制结束后的回调 */
	protected void onBuyEnd(float lastY) {
	}

	/* 绘制涨停价 */
	protected void drawTopPrice(String price, float x, float y) {
	}

	/* 绘制跌停价 */
	protected void drawDownPrice(String price, float x, float y) {
	}

	public void paintBuySale5Frame(Canvas canvas) {
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.LEFT);

		// lastY is the running text baseline. Each row adds rowHeight before drawing, so
		// getInitLastY returns the baseline one row above the first sell label.
		float lastY = getInitLastY();
		onSaleStart(lastY);
		textPaint.setColor(textColor);
		String sale[] = { getResources().getString(R.string.trade_quote_sale5), getResources().getString(R.string.trade_quote_sale4),
				getResources().getString(R.string.trade_quote_sale3), getResources().getString(R.string.trade_quote_sale2), getResources().getString(R.string.trade_quote_sale1) };
		int i = 0;
		for (i = 0; i < sale.length; i++) {
			lastY += rowHeight;
			canvas.drawText(sale[i], leftPadding, lastY, textPaint);
		}
		// 显示最新价
		if (showNewPriceRow()) {
			textPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			lastY += rowHeight;
			canvas.drawText(getResources().getString(R.string.trade_quote_newprice), leftPadding, lastY, textPaint);
		} else {
			// When the latest-price row is hidden, the middle row can hold a horizontal rule
			// instead. The baseline still advances one row only when the row or rule is drawn.
			if (showDividerLine()) {
				textPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
				lastY += rowHeight;

				// Places the line at the vertical middle of the text: half the text height above
				// the baseline, corrected by the descent that sits below it.
				float centerLinePos = lastY - (textHeight / 2f - getBaseLineToDescentHeight());
				canvas.drawLine(leftPadding, centerLinePos, viewWidth - rightMargin, centerLinePos, textPaint);
			}
		}

		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(textColor);
		String buy[] = { getResources().getString(R.string.trade_quote_buy1), getResources().getString(R.string.trade_quote_buy2),
				getResources().getString(R.string.trade_quote_buy3), getResources().getString(R.string.trade_quote_buy4), getResources().getString(R.string.trade_quote_buy5) };
		for (i = 0; i < buy.length; i++) {
			lastY += rowHeight;
			canvas.drawText(buy[i], leftPadding, lastY, textPaint);
		}

		// The hook gets the baseline one row past buy 5, where a limit-down price would go.
		onBuyEnd(lastY + rowHeight);
	}

	protected float getPriceTextXCoordinate() {
		return (float) (viewWidth * 0.60);
	}

	/**
	 * Returns a right-aligned x for the value column, sized to the wider of the signed rate text
	 * and the longest volume string. It reads quoteController directly, so setMinuteController
	 * must have been called first.
	 */
	protected float getPriceTextPointX() {
		BuySellFiveRespData data = quoteController.buySellFiveData;
		String var = showNewPriceRow() ? formatSignedRate(priceData.getStrDeltaRate()) : "";
		return computeTextX(data, var);
	}

	private float computeTextX(BuySellFiveRespData data, String var) {
		if (data == null) {
			return 0;
		}
		// Starts from a four-character minimum so that short volumes do not push the column too
		// far right.
		String tmp = "0000";
		textPaint.measureText("0000");
		long volumes[] = new long[10];
		volumes[0] = data.sale5_count;
		volumes[1] = data.sale4_count;
		volumes[2] = data.sale3_count;
		volumes[3] = data.sale2_count;
		volumes[4] = data.sale1_count;

		volumes[5] = data.buy5_count;
		volumes[6] = data.buy4_count;
		volumes[7] = data.buy3_count;
		volumes[8] = data.buy2_count;
		volumes[9] = data.buy1_count;
		// Keeps the longest non-empty formatted volume; on a tie the earlier one stays.
		for (long vol : volumes) {
			String volString = formatVolume(vol);
			if (!TextUtils.isEmpty(volString) && volString.length() > tmp.length()) {
				tmp = volString;
			}
		}
		if (var.length() <= tmp.length()) {
			var = tmp;
		}
		float width = textPaint.measureText(var);
		// Texts of 8 or more characters get a 10 dp gap and a different anchor: view width plus
		// the buy-1 label width, minus three left paddings, the text width and the gap. Shorter
		// texts use view width minus text width minus 20 dp; for example, width 300, text 40 px
		// and gap 60 px give 200.
		int diff = DensityUtil2.dp2px(var.length() >= 8 ? 10f : 20f);
		if (var.length() >= 8) {
			float labelEnd = viewWidth + textPaint.measureText(getResources().getString(R.string.trade_quote_buy1));
			return labelEnd - leftPadding - width - diff - leftPadding * 2;
		}
		return viewWidth - width - diff;
	}

	/**
	 * Volumes are formatted in lots, and the isKcb flag set in setMinuteController is passed to
	 * the formatter.
	 */
	protected String formatVolume(long count) {
		return DataFormatter.formatVolume2Hand(count, isKcb, DataFormatter.FormatType.FORMAT_MONEYOUTER);
	}

	/**
	 * null gives "". Rates starting with "0.00", or containing a minus, the dash symbol or "+", are returned
	 * unchanged; any other value gets "+", e.g. "1.23%" becomes "+1.23%".
	 */
	protected String formatSignedRate(String rate) {
		String prefix = "+";
		if (rate == null) {
			return "";
		} else if (rate.startsWith("0.00")) {
			return rate;
		} else if (rate.contains("-") || rate.contains(DataFormatter.SYMBOL_DASH)) {
			return rate;
		} else if (rate.contains(prefix)) {
			return rate;
		} else {
			return prefix + rate;
		}
	}

	/* 可卖出开始 距离顶端距离 */
	protected abstract float getInitLastY();

	/**
	 * 绘制蒙层
	 */
	public void paintDrawLineMask(Canvas canvas) {
		// With no selection, the row area is filled with the transparent colour, which leaves the
		// background as it was.
		if (selectedRow == -1) {
			textPaint.setColor(getResources().getColor(R.color.transparent));
			canvas.drawRect(leftPadding, 0, this.viewWidth - rightMargin, viewHeight, textPaint);
		} else {
			float initLastY = contentTop;
			int mTextHeight = textHeight / 2;
			int mBaseLineHeight = getBaseLineToAscentHeight();
			textPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_11));
			TradeLog.logDebug("QuoteBSView", textPaint.getTextSize() + ">>>>>>" + textHeight);
			// Rows at or beyond rowCount, and rows a subclass disables, get no highlight.
			if (selectedRow < rowCount && !isRowDisabled(selectedRow)) {
				// The highlight for row n is built around its baseline at contentTop + n *
				// rowHeight. It starts the ascent plus half the text height above that baseline
				// and ends half the text height below it. For example, contentTop 100, rowHeight
				// 37, row 2, ascent 14 and textHeight 20 give 150 to 184.
				float endY = initLastY + (rowHeight * selectedRow) + mTextHeight;
				float startY = (int) (rowHeight * selectedRow + initLastY - mBaseLineHeight - mTextHeight);
				canvas.drawRect(leftPadding, startY, this.viewWidth - rightMargin, endY, textPaint);
			}
		}
	}

	/** 选中项, 0:涨停, 1:卖5,2:卖4, 3:卖3, 4:卖2,5:卖1, 6:最新价, 7:买1, 8:买2, 9:买3 10:买4, 11:买5, 12:跌停 */
	private int selectedRow = -1;

	/**
	 * 是否显示最新成交价的行。为false时由showDividerLine决定是否绘制中间分隔线。
	 */
	protected boolean showNewPriceRow() {
		return true;
	}

	protected boolean showDividerLine() {
		return false;
	}

	/**
	 * 判断某一行是否不响应事件
	 */
	protected boolean isRowDisabled(int rowIndex) {
		return false;
	}

	/**
	 * Touches within 25 dp of the left edge clear the selection. Otherwise row 0 covers
	 * headerHeight + textHeight down to contentTop + textHeight, and row i (1 to 12) covers the
	 * band of one rowHeight that ends i rows below that point. The first matching band wins, and a
	 * y matching none keeps the previous selection. For example, with contentTop 100, textHeight
	 * 20 and rowHeight 37, y 150 lies in [120, 157], so row 1.
	 */
	private void selectRowAt(float x, float y) {
		if (x < DensityUtil2.dp2px(25f)) {
			selectedRow = -1;
			return;
		}

		float initLastY = contentTop + textHeight;

		if (y <= initLastY && y >= headerHeight + textHeight) {
			selectedRow = INDEX_LIMIT_UP;
			return;
		}

		for (int i = 1; i <= INDEX_LIMIT_DOWN; i++) {
			if (y >= (int) (rowHeight * (i - 1) + initLastY) && y <= (rowHeight * i + initLastY)) {
				selectedRow = i;
				break;
			}
		}
	}

	/**
	 * The raw row index goes through adjustIndex, so subclasses whose rows do not start with the
	 * limit-up row can map it onto the INDEX_ constants.
	 */
	private void notifyValueListener() {
		if (selectedRow == -1) {
			return;
		}
		int index = adjustIndex(selectedRow);
		String text = getPriceText(index);
		if (valueListener != null) {
			valueListener.onValueSelected(index, text);
		}
	}

	protected int adjustIndex(int index) {
		return index;
	}

	/**
	 * Returns an empty string when no data is attached or the index matches no constant. Limit
	 * rows use the next-session limits when both exist. The latest row shows the dash symbol for a
	 * price TradeRule rejects. The ten levels are formatted with the quote's decimal length.
	 */
	private String getPriceText(int index) {
		String priceText = "";
		if (quoteController != null && priceData != null) {
			int numDigit = quoteController.getMinuteViewData().decLen;
			BuySellFiveRespData fiveData = quoteController.buySellFiveData;

			switch (index) {
			case INDEX_LIMIT_DOWN:
				priceText = mShowNextTopDown() ? priceData.getStrNextDownPrice() : priceData.getStrDownPrice();
				break;
			case INDEX_LIMIT_UP:
				priceText = mShowNextTopDown() ? priceData.getStrNextTopPrice() : priceData.getStrTopPrice();
				break;
			case INDEX_SALE5:
				priceText = DataFormatter.formatPrice(fiveData.sale5, numDigit);
				break;
			case INDEX_SALE4:
				priceText = DataFormatter.formatPrice(fiveData.sale4, numDigit);
				break;
			case INDEX_SALE3:
				priceText = DataFormatter.formatPrice(fiveData.sale3, numDigit);
				break;
			case INDEX_SALE2:
				priceText = DataFormatter.formatPrice(fiveData.sale2, numDigit);
				break;
			case INDEX_SALE1:
				priceText = DataFormatter.formatPrice(fiveData.sale1, numDigit);
				break;
			case INDEX_LATEST:
				String newprice = priceData.getStrNewPrice();
				priceText = TradeRule.isIllegalPrice(newprice) ? DataFormatter.SYMBOL_DASH : newprice;
				break;
			case INDEX_BUY1:
				priceText = DataFormatter.formatPrice(fiveData.buy1, numDigit);
				break;
			case INDEX_BUY2:
				priceText = DataFormatter.formatPrice(fiveData.buy2, numDigit);
				break;
			case INDEX_BUY3:
				priceText = DataFormatter.formatPrice(fiveData.buy3, numDigit);
				break;
			case INDEX_BUY4:
				priceText = DataFormatter.formatPrice(fiveData.buy4, numDigit);
				break;
			case INDEX_BUY5:
				priceText = DataFormatter.formatPrice(fiveData.buy5, numDigit);
				break;
			default:
				break;
			}
		}
		return priceText;
	}

	/**
	 * A down event falls through into the move case, and both update the selection used for the
	 * highlight. On release, a limit row pressed right of 60% of the width calls the price
	 * listener when next-session limits exist. Otherwise the row's price goes to the value
	 * listener unless the row is disabled. The selection is then cleared, the bitmap repainted and
	 * the event always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectRowAt(event.getX(), event.getY());
		case MotionEvent.ACTION_MOVE:
			selectRowAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			selectRowAt(event.getX(), event.getY());
			if ((selectedRow == FiveBSView.INDEX_LIMIT_UP || selectedRow == FiveBSView.INDEX_LIMIT_DOWN) && event.getX() > 0.6 * viewWidth && priceClickListener != null
					&& mShowNextTopDown()) {
				priceClickListener.onPriceClick();
			} else if (!isRowDisabled(selectedRow)) {
				notifyValueListener();
			}

			selectedRow = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			selectedRow = -1;
			break;
		}

		paint();
		invalidate();
		return true;
	}

	/**
	 * Must be called before values can be drawn or picked; here the kcb flag only changes how
	 * volumes are formatted.
	 */
	public void setMinuteController(boolean isKcb, MinuteChartUpdater controller, StockGroupPriceData priceData) {
		this.quoteController = controller;
		this.priceData = priceData;
		this.isKcb = isKcb;
		Logger3.log("QuoteBSView", "iskcb="+isKcb);
	}

	/**
	 * Colours a level price against the reference var. A zero or equal price keeps textColor, a
	 * lower price gets skin colour 19_1 and a higher one skin colour 20.
	 */
	protected int getChangeColor(long var, long price) {
		int color = textColor;
		if (var != price && price != 0) {
			if (var > price) {
				color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
			} else if (var < price) {
				color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
			}
		}
		return color;
	}

	/**
	 * Translates three specific ARGB values sent with the quote into skin colours; any other value
	 * gives textColor.
	 */
	protected int mapColor(int oriColor) {
		int color = textColor;
		if (-1 == oriColor) {
			color = textColor;
		} else if (-65536 == oriColor) {
			color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
		} else if (-16724992 == oriColor) {
			color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
		}
		return color;
	}

	private int backgroundColor;
	protected int textColor;
	protected int volumeColor;

	/**
	 * Only refreshes the cached colours; the bitmap shows them after the next paint().
	 */
	@Override
	public void reSkin(SkinTheme theme) {
		backgroundColor = theme.getColor(R.color.em_skin_color_5);
		textColor = theme.getColor(R.color.em_skin_color_15_1);
		volumeColor = theme.getColor(R.color.em_skin_color_15_1);
	}

	public void setFiveBuySellValueListener(BuySellValueListener listener) {
		valueListener = listener;
	}

	/**
	 * Size given to textPaint in the constructor, so textHeight and contentTop are derived from
	 * it.
	 */
	protected int labelTextSize = DensityUtil2.dp2px(12f);
	protected int unitTextSize = DensityUtil2.dp2px(10f); // 计量单位

	/**
	 * 获得基线到顶部高度
	 */
	private int getBaseLineToAscentHeight() {
		// Ascent is negative above the baseline, so negating it gives a positive pixel height,
		// truncated to int.
		return (int) (-textPaint.getFontMetrics().ascent);
	}

	/**
	 * 获得基线到底部高度
	 */
	private int getBaseLineToDescentHeight() {
		return (int) (textPaint.getFontMetrics().descent);
	}

	public BuySellFiveRespData getFivePriceData() {
		if (quoteController == null)
			return null;
		return quoteController.buySellFiveData;
	}

	public interface PriceClickListener {
		void onPriceClick();
	}

	public long getNewPrice() {
		return priceData == null ? -1 : priceData.getNewPrice();
	}

	public long getYesterdayClosePrice() {
		return priceData == null ? -1 : priceData.getYesterdayClosePrice();
	}

	/**
	 * Prefers the next-session upper limit when it is positive, otherwise the current one; returns
	 * -1 without data.
	 */
	public long getLimitTopPrice() {
		if (priceData == null) {
			return -1;
		} else
			return priceData.getNexttopprice() > 0 ? priceData.getNexttopprice() : priceData.getTopprice();
	}

	/**
	 * Same choice as the upper limit, for the lower limit.
	 */
	public long getLimitDownPrice() {
		if (priceData == null) {
			return -1;
		} else
			return priceData.getNextlimitprice() > 0 ? priceData.getNextlimitprice() : priceData.getLimitprice();
	}

	public String getOrderLimitTopPrice() {
		return priceData == null ? "" : priceData.getStrLimitUp();
	}

	public String getOrderLimitDownPrice() {
		return priceData == null ? "" : priceData.getStrLimitDown();
	}

	public String getStrYesterdayClosePrice() {
		return priceData == null ? "" : priceData.getStrYesterdayClosePrice();
	}

	/**
	 * True only when both next-session limits are positive. It then switches the limit rows to
	 * those prices and enables the price click on release.
	 */
	public boolean mShowNextTopDown() {
		return priceData != null && priceData.getNexttopprice() > 0 && priceData.getNextlimitprice() > 0;
	}

}

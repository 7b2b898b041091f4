/*
 * Paints a quote panel directly onto the canvas as twelve label and value pairs placed by fixed
 * fractions of the screen width and panel height. The constructor derives column widths, row
 * heights and text sizes from resources and screen size, and measures every label once. setData
 * copies strings and colours from a StockGroupPriceData into the parallel data and data_color
 * arrays. onDraw then draws each pair at precomputed x and y positions. A touch-down reports to
 * the pan-kou listener.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;

/**
 * 报价面板：显示最新价、涨跌、最高、今开、量、最低、昨收、额、52周最高、52周最低、市值、市盈等信息。
 */
public class USPriceBoardView extends View {
	private static final String TAG = "QuotationBoardView";

	private Paint paint = new Paint();

	private int COMMON_TEXT_SIZE = 18;
	private int DATA_SIZE1 = 24;
	private int DATA_SIZE2 = 18;
	private int DATA_SIZE3 = 17;// 当52周最高超过1000的时候的大小
	private int BUTTON_TEXT_SIZE = 20;
	private final int COMMON_TEXT_COLOR = 0xffbebebe;
	private final String FUND_POSITION = "资金盘口";

	private final int WHITE;
	private final String[] TEXTS = { "", "", "高: ", "今开: ", "量: ", "低: ", "昨收: ", "额: ", "52周最高:", "52周最低:", "市值:", "市盈:" };
	/**
	 * These are the label widths at COMMON_TEXT_SIZE, filled once by measureTextWidth; each value
	 * is drawn that far to the right of where its label starts.
	 */
	private final int[] TEXTS_WIDTH = new int[TEXTS.length];
	private String[] data = { "", "", "", "", "", "", "", "", "", "", "", "" };
	private String[] price = { "", "", "" };
	private int[] data_color;

	private int mWidth, mHeight;
	private int margin;
	private int mScreenHeight;
	private int lineHeight1;// 第一行高度
	private int lineHeight2;// 第二行高度
	private int lineHeight3;// 第三行区域高度

	private int lineWidth1;// 第一列宽度
	private int lineWidth2;// 第二第三列宽度，一致
	private int lineWidth3;// 第四列宽度

	private NinePatch ninePatchButton;
	private Bitmap bitmapButton;
	private Rect buttonRect;

	public USPriceBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		WHITE = this.getResources().getColor(R.drawable.white);
		data_color = new int[] { WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE };

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sw = MyApp.screenWidth;

		mScreenHeight = dm.heightPixels;
		margin = (int) getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
		mWidth = sw - 2 * margin;
		mHeight = (int) getResources().getDimension(R.dimen.quotation_board_height);
		// Screens 800 px tall or shorter shrink the panel to 80%, so 200 becomes 160; onMeasure
		// then forces this height.
		if (mScreenHeight <= 800) {
			mHeight = (int) (this.mHeight * 0.8);
		}
		// The first and fourth columns are each a third of the width, and the two middle columns
		// are two ninths each.
		lineWidth3 = mWidth / 3;
		lineWidth1 = lineWidth3;
		lineWidth2 = mWidth * 2 / 9;
		// The row heights split the panel 60:40:80 out of 180, so a 180 px panel gives rows of 60,
		// 40 and 80.
		lineHeight1 = mHeight * 60 / 180;
		lineHeight2 = mHeight * 40 / 180;
		lineHeight3 = mHeight * 80 / 180;

		DATA_SIZE1 = (int) getResources().getDimension(R.dimen.pricebar_bigtextsize);
		COMMON_TEXT_SIZE = (int) getResources().getDimension(R.dimen.pricebar_chinesetextsize);
		DATA_SIZE2 = (int) getResources().getDimension(R.dimen.pricebar_numbertextsize);
		BUTTON_TEXT_SIZE = (int) getResources().getDimension(R.dimen.pricebar_buttontextsize);

		// Index 0, the newest price, gets the large size; every other slot uses the number size.
		data_size = new float[] { DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
				DATA_SIZE2 };

		// This must run after COMMON_TEXT_SIZE is read from resources above, or the label widths
		// would be measured at the default of 18.
		measureTextWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScreenHeight <= 800) {
			this.setMeasuredDimension(widthMeasureSpec, this.mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public String[] getData() {
		return price;
	}

	public void setData(StockGroupPriceData priceData) {
		if (priceData != null) {
			data[0] = priceData.getStrNewPrice();
			data_color[0] = priceData.getNewPriceColor();
			data[1] = priceData.getStrDeltaRate() + "     " + priceData.getStrDeltaPrice();
			data_color[1] = priceData.getNewPriceColor();
			data[2] = priceData.getStrHighPrice();
			data_color[2] = priceData.getHighPriceColor();

			data[3] = priceData.getStrOpenPrice();
			data_color[3] = priceData.getOpenPriceColor();
			
			data[4] = priceData.getStrAmount();
			data_color[4] = priceData.getAmountColor();
			
			data[5] = priceData.getStrLowPrice();
			data_color[5] = priceData.getLowPriceColor();

			data[6] = priceData.getStrYesterdayClosePrice();

			data[7] = priceData.getChenjiaoE();
			data[8] = priceData.getHigh52();
			data[9] = priceData.getLow52();
			data[10] = priceData.getZongshizhi();
			data[11] = priceData.getShiyin();

			// Null or empty values become a dash, so after setData every slot in data draws
			// something.
			for (int i = 0; i < data.length; i++) {
				if (data[i] == null || data[i].equals("")) {
					data[i] = "—";
				}
			}
			// The price array keeps the raw getter results without dash substitution, and getData
			// returns this same array.
			price[0] = priceData.getStrNewPrice();
			price[1] = priceData.getStrDeltaPrice();
			price[2] = priceData.getStrDeltaRate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paintAllText(canvas);
		super.onDraw(canvas);
	}

	private int jls = 0;
	private int jcs = 0;
	private float[] data_size;

	private void paintAllText(Canvas canvas) {
		jls = 0;
		jcs = 0;
		// A 52-week low or P/E value of 6 or more characters shifts its column 20 px left to leave
		// room.
		if (data[9].length() >= 6) {
			jls = 20;
		}
		if (data[11].length() >= 6) {
			jcs = 20;
		}
		// Index 0 is drawn centred, so xs[0] is the middle of the first column; xs[1] is a left
		// edge that centres the change text in that column at DATA_SIZE2.
		final int[] xs = { lineWidth1 / 2,// 第一行
				(lineWidth1 - getStringWidth(data[1], DATA_SIZE2)) / 2,// 居中，特殊处理
				lineWidth1,// 第二列
				lineWidth1 + lineWidth2 * 11 / 10,// 往后稍微移动一点
				lineWidth1 + lineWidth2 * 2 + lineWidth3 / 5,
				lineWidth1,// 第二行
				lineWidth1 + lineWidth2 * 11 / 10,
				lineWidth1 + lineWidth2 * 2 + lineWidth3 / 5,
				getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineWidth1 - jls,// 第三行,第二列
				lineWidth1 + lineWidth2 * 11 / 10,// 第三列
				lineWidth1 + lineWidth2 * 2 + lineWidth3 / 5 - jcs };// 第四列

		// Row 1 values sit higher by the gap between the large and small font heights plus 2; with
		// sizes 24 and 18 the heights are 18 and 14, giving a baseline of lineHeight1 - 6. Row 3
		// baselines sit at the middle of the third band plus half the common font height.
		final int[] ys = { lineHeight1, // 第一行
				lineHeight1 + lineHeight2,// 第二行
				lineHeight1 - (getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2)) - 2,
				lineHeight1 - (getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2)) - 2,
				lineHeight1 - (getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2)) - 2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,// 第三行
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2 };

		// A 52-week high above 1000 shrinks slots 8 and 9 to DATA_SIZE3, and nothing restores
		// them, so the smaller size carries into later draws. A value that Double.valueOf cannot
		// parse throws here.
		if (!data[8].equals("") && !data[8].equals("—")) {
			if (Double.valueOf(data[8]) > 1000) {
				data_size[8] = data_size[9] = DATA_SIZE3;
			}
		}
		paint.setAntiAlias(true);// 不显示锯齿
		paint.setTextAlign(Paint.Align.CENTER);
		// Alignment switches to LEFT at index 1 and stays that way, so only index 0 is centred.
		for (int i = 0; i < data.length; i++) {
			if (i == 1) {
				paint.setTextAlign(Paint.Align.LEFT);
			}
			// Each label uses the common colour and size set at the end of the previous pass; the
			// labels for indexes 0 and 1 are empty.
			canvas.drawText(TEXTS[i], xs[i], ys[i], paint);
			paint.setColor(data_color[i]);
			paint.setTextSize(data_size[i]);

			canvas.drawText(data[i], xs[i] + TEXTS_WIDTH[i], ys[i], paint);

			paint.setColor(COMMON_TEXT_COLOR);
			paint.setTextSize(COMMON_TEXT_SIZE);
		}
	}

	/**
	 * 根据字体大小获得需要的高度
	 */
	public int getFontHeight(float textSize) {
		// The height is three quarters of the size, rounded up, so a size of 18 gives 14.
		return (int) Math.ceil(textSize * 3 / 4);
	}

	/**
	 * 获得指定文字的宽度
	 */
	private int getStringWidth(String data, float textSize) {
		int result = 0;
		// The paint switches to the requested size only for the measurement and is then restored,
		// so callers keep their paint state; null or empty text measures 0.
		float oldTextSize = paint.getTextSize();
		if (oldTextSize != textSize) {
			paint.setTextSize(textSize);
		}

		if (data != null && data.length() > 0) {
			result = (int) Math.ceil(paint.measureText(data));
		}
		if (oldTextSize != textSize) {
			paint.setTextSize(oldTextSize);
		}

		return result;
	}

	/**
	 * 测量所有需要显示的文字长度
	 */
	private void measureTextWidth() {

		for (int i = 0; i < TEXTS.length; i++) {
			TEXTS_WIDTH[i] = (int) Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
		}
	}

	private OnClickListener mPanKouClickListener;

	/**
	 * 设置盘口点击的事件
	 * 
	 * @param listener
	 */
	public void setOnPanKouClickListener(OnClickListener listener) {
		mPanKouClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// The listener fires on finger down rather than on release, and the event is still passed
		// on to the superclass.
		case MotionEvent.ACTION_DOWN: {
			if (null != mPanKouClickListener)
				mPanKouClickListener.onClick(this);
		}
			break;
		}
		return super.onTouchEvent(event);
	}

}

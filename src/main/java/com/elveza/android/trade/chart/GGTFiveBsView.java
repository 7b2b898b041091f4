/*
 * Concrete ladder with eleven rows: five sell levels, the latest price with its signed rate, and
 * five buy levels. They sit under a 60 dp header that shows a reference-rate title and, when set,
 * a formatted rate line. Each level draws a price in the price column, coloured against the
 * previous close, and a volume at the right edge. There is no limit-up row at the top, so touch
 * rows are shifted by one before prices are looked up. Releasing a touch in the header area also
 * sends the reference rate to the district listener.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;

import skin.lib.SkinManager;

public class GGTFiveBsView extends FiveBSView {
	public static interface DistrictClickListener {
		void onDistrictClick(String districtName);
	}

	private DistrictClickListener districtListener;

	public void setDistrictClickListener(DistrictClickListener districtListener) {
		this.districtListener = districtListener;
	}

	public GGTFiveBsView(Context context) {
		super(context);
		initFilterPaint();
	}

	public GGTFiveBsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilterPaint();
	}

	private Paint filterPaint = null;

	private void initFilterPaint() {
		filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filterPaint.setFilterBitmap(true);
		filterPaint.setDither(true);
	}

	@Override
	protected void initDimensions() {
		super.initDimensions();
		// Bottom spacing is larger than the base 10 dp, which shortens every row.
		bottomSpacing = DensityUtil2.dp2px(30f);
	}

	@Override
	protected void initHeight() {
		headerHeight = DensityUtil2.dp2px(60f);
	}

	@Override
	protected void initRowCount() {
		// Five sell levels, the latest row and five buy levels; this gives ten gaps in
		// computeRowHeight.
		rowCount = 11;
	}

	@Override
	public void paintHeadContent() {
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.LEFT);

		textPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
		canvas.drawText(getResources().getString(R.string.reference_rate), leftPadding, DensityUtil2.dp2px(28f), textPaint);

		if (!TextUtils.isEmpty(getReferenceRate())) {
			canvas.drawText(getResources().getString(R.string.hk_to_rmb_rate, getReferenceRate()), leftPadding, DensityUtil2
					.dp2px(45), textPaint);
		}
		/* 头部分隔线 */
		textPaint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9));
		// The separator is drawn at 60 dp, the same as headerHeight, so the content starts below
		// it.
		canvas.drawLine(10, DensityUtil2.dp2px(60f), viewWidth, DensityUtil2.dp2px(60f), textPaint);
	}

	@Override
	protected float getInitLastY() {
		// One row above contentTop, so the first increment puts sell 5 exactly on contentTop,
		// which is the baseline of selection row 0.
		return contentTop - rowHeight;
	}

	/**
	 * 价格列左移5个点
	 */
	@Override
	protected float getPriceTextXCoordinate() {
		return (float) (viewWidth * 0.60) - DensityUtil2.dp2px(5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling runs first, so a header release still goes through row selection and
		// repainting before the district callback.
		boolean result = super.onTouchEvent(event);

		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The header box uses leftPadding as both its left and top bound and 60 dp as its
			// bottom.
			if (x > leftPadding && x < viewWidth + rightMargin && y > leftPadding && y < DensityUtil2.dp2px(60f)) {
				if (districtListener != null) {
					districtListener.onDistrictClick(getReferenceRate());
				}
			}
		}

		return result;
	}

	@Override
	public void paintBuySale5(Canvas canvas) {
		// Without data, every row shows dashes in both columns so the layout keeps its shape.
		if (quoteController == null || priceData == null) {
			textPaint.setTextAlign(Align.RIGHT);
			float priceX = getPriceTextXCoordinate();
			float lastY = getInitLastY();
			drawTopPrice("--", priceX, lastY);
			textPaint.setColor(volumeColor);
			for (int i = 0; i < 11; i++) {
				lastY += rowHeight;
				canvas.drawText("--", priceX, lastY, textPaint);
				canvas.drawText("--", this.viewWidth - rightMargin, lastY, textPaint);
			}
			drawDownPrice("--", priceX, lastY + rowHeight);
			return;
		}
		// Prices use two decimal lengths from the minute data, both passed to the outer price
		// formatter.
		int numDecLen = quoteController.getMinuteViewData().decLen;
		int numDecLen2 = quoteController.getMinuteViewData().decLen2;
		BuySellFiveRespData fiveData = quoteController.buySellFiveData;

		textPaint.setTextAlign(Align.RIGHT);
		float priceX = getPriceTextXCoordinate();
		float lastY = getInitLastY();
		drawTopPrice(priceData.getStrTopPrice(), priceX, lastY);
		long[][] sale = { { fiveData.sale5, fiveData.sale5_count }, { fiveData.sale4, fiveData.sale4_count },
				{ fiveData.sale3, fiveData.sale3_count }, { fiveData.sale2, fiveData.sale2_count },
				{ fiveData.sale1, fiveData.sale1_count } };

		int i = 0;
		for (i = 0; i < sale.length; i++) {
			lastY += rowHeight;
			// Each level is compared with the previous close, so a zero level price keeps the
			// plain text colour.
			textPaint.setColor(getChangeColor(fiveData.yesClosePrice, sale[i][0]));
			canvas.drawText(DataFormatter.formatOuterPrice(sale[i][0], numDecLen, numDecLen2), priceX, lastY, textPaint);

			textPaint.setColor(volumeColor);
			canvas.drawText(formatVolume(sale[i][1]), this.viewWidth - rightMargin, lastY, textPaint);
		}

		// 画最新价
		textPaint.setColor(mapColor(priceData.getNewPriceColor()));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		lastY += rowHeight;
		canvas.drawText(priceData.getStrNewPrice(), priceX, lastY, textPaint);
		// The latest row shows the price in the price column and the signed rate in the volume
		// column, in bold and coloured by the quote's own colour code.
		canvas.drawText(formatSignedRate(priceData.getStrDeltaRate()), this.viewWidth - rightMargin, lastY, textPaint);

		textPaint.setTypeface(Typeface.DEFAULT);

		long[][] buy = { { fiveData.buy1, fiveData.buy1_count }, { fiveData.buy2, fiveData.buy2_count },
				{ fiveData.buy3, fiveData.buy3_count }, { fiveData.buy4, fiveData.buy4_count },
				{ fiveData.buy5, fiveData.buy5_count } };
		for (i = 0; i < sale.length; i++) {
			lastY += rowHeight;
			textPaint.setColor(getChangeColor(fiveData.yesClosePrice, buy[i][0]));
			canvas.drawText(DataFormatter.formatOuterPrice(buy[i][0], numDecLen, numDecLen2), priceX, lastY, textPaint);

			textPaint.setColor(volumeColor);
			canvas.drawText(formatVolume(buy[i][1]), this.viewWidth - rightMargin, lastY, textPaint);
		}

		drawDownPrice(priceData.getStrDownPrice(), priceX, lastY + rowHeight);
	}

	@Override
	protected int adjustIndex(int index) {
		// Touch row 0 is sell 5 here, so adding one maps it to INDEX_SALE5 and row 10 to
		// INDEX_BUY5.
		return index + 1;
	}
}

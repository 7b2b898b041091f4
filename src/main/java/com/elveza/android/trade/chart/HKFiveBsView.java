/*
 * Draws an eleven-row, five-level order book: five ask rows from level 5 down to level 1, the
 * latest price with its change rate, and five bid rows from level 1 to 5. A top price line sits
 * above the rows and a bottom price line below them. paintBuySale5 takes prices and volumes from
 * quoteController and display strings from priceData, and shows dashes when either is missing. The
 * parent's hooks are overridden either with empty bodies or with fixed values for the row count,
 * the index shift, the start position and the price column.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;

public class HKFiveBsView extends FiveBSView {
    public HKFiveBsView(Context context) {
        super(context);
    }

    public HKFiveBsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty override, so nothing runs at this hook; paintHeadContent, onSaleStart and onBuyEnd are
     * emptied the same way.
     */
    @Override
    protected void initHeight() {

    }

    @Override
    public void paintHeadContent() {

    }

    /**
     * Every index from the parent moves one place on, so 0 becomes 1.
     */
    @Override
    protected int adjustIndex(int index) {
        return index + 1;
    }

    @Override
    protected void initRowCount() {
        // Five asks, the latest price and five bids.
        rowCount = 11;
    }

    @Override
    protected void onSaleStart(float height) {

    }

    @Override
    protected void onBuyEnd(float height) {

    }

    /**
     * One row above contentTop, because each row adds rowHeight before drawing; the first row's
     * baseline then falls on contentTop and the top price line on this value.
     */
    @Override
    protected float getInitLastY() {
        // 卖5~买5基础位置
        return contentTop - rowHeight;
    }

    @Override
    protected float getPriceTextXCoordinate() {
        // Right edge of the price column: 65% of the view width minus dp2px(5f), so 260px on a
        // 400px view before that offset.
        return (float) (viewWidth * 0.65) - DensityUtil2.dp2px(5f);
    }

    @Override
    public void paintBuySale5(Canvas canvas) {
        // 卖5~买5基础位置
        float lastY;

        // With no data, dashes fill the same cells real values would, so the layout does not shift
        // when data arrives.
        if (quoteController == null || priceData == null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float x = getPriceTextXCoordinate();
            lastY = getInitLastY();
            drawTopPrice("--", x, lastY);
            textPaint.setColor(volumeColor);
            //卖5、最新价、买5共11行
            for (int i = 0; i < 11; i++) {
                lastY += rowHeight;
                canvas.drawText("--", x, lastY, textPaint);
                canvas.drawText("--", viewWidth - rightMargin, lastY, textPaint);
            }
            drawDownPrice("--", x, lastY + rowHeight);
            textPaint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
            return;
        }

        int decLen = quoteController.getMinuteViewData().decLen;
        int decLen2 = quoteController.getMinuteViewData().decLen2;
        BuySellFiveRespData buySell = quoteController.buySellFiveData;

        textPaint.setTextAlign(Paint.Align.RIGHT);
        float x = getPriceTextXCoordinate();
        lastY = getInitLastY();

        drawTopPrice(priceData.getStrTopPrice(), x, lastY);

        //卖5~买5的数据
        long[][] s5 = new long[][]{{buySell.sale5, buySell.sale5_count},
                {buySell.sale4, buySell.sale4_count}, {buySell.sale3, buySell.sale3_count},
                {buySell.sale2, buySell.sale2_count}, {buySell.sale1, buySell.sale1_count}};
        // Pairs are {price, volume}; asks run from level 5 to 1 so the best ask sits just above
        // the latest price row, and bids run from 1 to 5 below it.
        long[][] b5 = new long[][]{{buySell.buy1, buySell.buy1_count},
                {buySell.buy2, buySell.buy2_count}, {buySell.buy3, buySell.buy3_count},
                {buySell.buy4, buySell.buy4_count}, {buySell.buy5, buySell.buy5_count}};

        //卖5~买5的循环
        for (int i = 0; i < s5.length; i++) {
            lastY += rowHeight;

            textPaint.setColor(getChangeColor(buySell.yesClosePrice, s5[i][0]));
            String val = DataFormatter.formatOuterPrice(s5[i][0], decLen, decLen2);
            String hand = formatVolume(s5[i][1]);
            // Eight or more characters in either string switches this row alone to
            // font_size_sp_smallest; a nine-character price like 12345.678 does, 123.45 does not.
            if (val.length() < 8 && hand.length() < 8) {
                textPaint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
            } else {
                textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_sp_smallest));
            }

            canvas.drawText(val, x, lastY, textPaint);

            textPaint.setColor(volumeColor);
            canvas.drawText(hand, viewWidth - rightMargin, lastY, textPaint);
        }


        //最新价-上By5/卖5
        textPaint.setColor(mapColor(priceData.getNewPriceColor()));
        // Bold is used only for the latest price row; the default typeface is restored before the
        // bid rows.
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if (priceData.getStrNewPrice().length() < 8 && priceData.getStrDeltaRate().length() < 8) {
            textPaint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
        } else {
            textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_sp_smallest));
        }

        lastY += rowHeight;
        canvas.drawText(priceData.getStrNewPrice(), x, lastY, textPaint);
        canvas.drawText(formatSignedRate(priceData.getStrDeltaRate()), viewWidth - rightMargin, lastY, textPaint);
        textPaint.setTypeface(Typeface.DEFAULT);


        for (int i = 0; i < s5.length; i++) {
            lastY += rowHeight;

            textPaint.setColor(getChangeColor(buySell.yesClosePrice, b5[i][0]));
            String val = DataFormatter.formatOuterPrice(b5[i][0], decLen, decLen2);
            String hand = formatVolume(b5[i][1]);
            if (val.length() < 8 && hand.length() < 8) {
                textPaint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
            } else {
                textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_sp_smallest));
            }
            canvas.drawText(val, x, lastY, textPaint);

            textPaint.setColor(volumeColor);
            canvas.drawText(hand, viewWidth - rightMargin, lastY, textPaint);
        }

        //下By5/卖5
        drawDownPrice(priceData.getStrDownPrice(), x, lastY + rowHeight);

        // lastY now sits ten rows below contentTop and the bottom price line one row lower; the
        // size is reset for later drawing.
        textPaint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
    }
}

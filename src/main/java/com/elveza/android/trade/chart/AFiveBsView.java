/*
 * Draws a five-level order book onto the inherited canvas: a limit-up row, five ask rows from
 * level 5 to level 1, a middle row with the latest price and change rate or a blank row, five bid
 * rows from level 1 to level 5, and a limit-down row. Each row moves down by rowHeight from
 * getInitLastY, with prices right-aligned at one x and volumes right-aligned near the right edge.
 * Without a chart updater or price data, the same layout is filled with placeholder text. Any text
 * of eight or more characters switches the paint to the smaller unitTextSize.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.MinuteChartUpdater;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinManager;

/**
 * 买卖5档的view
 */
public class AFiveBsView extends FiveBSView {
    /**
     * Replaced by the decoded next-day icon each time a limit price is drawn with the icon.
     */
    protected Bitmap bitmap;

    public AFiveBsView(Context paramContext) {
        super(paramContext);
    }

    public AFiveBsView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }


    @Override
    protected void initRowCount() {
        // Thirteen rows: limit-up, five asks, the middle row, five bids and limit-down.
        rowCount = 13;
    }

    @Override
    protected float getInitLastY() {
        // The limit-up row's baseline sits at contentTop, and each later row adds rowHeight.
        return contentTop;
    }

    @Override
    protected void onSaleStart(float lastY) {
        textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(getResources().getString(R.string.trade_quote_topprice), leftPadding, lastY, textPaint);
        // The typeface goes back to default so the bold label does not carry into later rows.
        textPaint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    protected void onBuyEnd(float height) {
        textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(getResources().getString(R.string.trade_quote_downprice), leftPadding, height, textPaint);
        textPaint.setTypeface(Typeface.DEFAULT);
    }


    @Override
    protected void drawTopPrice(String topPrice, float x, float y) {
        boolean isShowTopDownPriceIcon = mShowNextTopDown();
        // Placeholder text without the next-day icon is drawn plain in the volume colour; anything
        // else takes the bold branch.
        if (getDefaultValue().equals(topPrice) && !isShowTopDownPriceIcon) {
            // 默认价格颜色跟成交量颜色一样
            textPaint.setColor(volumeColor);
            canvas.drawText(getDefaultValue(), x, y, textPaint);
        } else {
            textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // Eight or more characters take the smaller size, so "12345.67" uses unitTextSize and
            // "123.45" uses labelTextSize; the length checked is that of the passed price, before
            // any next-day swap.
            if (topPrice.length() >= 8) {
                textPaint.setTextSize(unitTextSize);
            } else {
                textPaint.setTextSize(labelTextSize);
            }
            // 有次日涨停价时显示次日涨停价
            topPrice = isShowTopDownPriceIcon && priceData.getNexttopprice() > 0 ? priceData.getStrNextTopPrice() : topPrice;
            canvas.drawText(topPrice, x, y, textPaint);
            textPaint.setTypeface(Typeface.DEFAULT);

            if (isShowTopDownPriceIcon) {
                bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_trade_next_topdownprice)).getBitmap();
                // Text is right-aligned at x, so the icon starts leftPadding past the end of the
                // text, with its bottom 5 px below the baseline.
                canvas.drawBitmap(bitmap, x + leftPadding, y - bitmap.getHeight() + 5, textPaint);
            }
            textPaint.setTypeface(Typeface.DEFAULT);

        }
    }

    @Override
    protected void drawDownPrice(String downPrice, float x, float y) {
        boolean isShowTopDownPriceIcon = mShowNextTopDown();
        // Mirrors drawTopPrice with the limit-down colour and the next-day limit-down price from
        // getNextlimitprice().
        if (getDefaultValue().equals(downPrice) && !isShowTopDownPriceIcon) {
            // 默认价格颜色跟成交量颜色一样
            textPaint.setColor(volumeColor);
            canvas.drawText(getDefaultValue(), x, y, textPaint);
        } else {
            textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            if (downPrice.length() >= 8) {
                textPaint.setTextSize(unitTextSize);
            } else {
                textPaint.setTextSize(labelTextSize);
            }
            // 有次日跌停价时显示次日跌停价
            downPrice = isShowTopDownPriceIcon && priceData.getNextlimitprice() > 0 ? priceData.getStrNextDownPrice() : downPrice;
            canvas.drawText(downPrice, x, y, textPaint);
            textPaint.setTypeface(Typeface.DEFAULT);

            if (isShowTopDownPriceIcon) {
                bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_trade_next_topdownprice)).getBitmap();
                canvas.drawBitmap(bitmap, x + leftPadding, y - bitmap.getHeight() + 5, textPaint);
            }
            textPaint.setTypeface(Typeface.DEFAULT);
        }
    }


    @Override
    protected float getPriceTextXCoordinate() {
        // 60% of the width less 5 dp, so a 400 px wide view puts prices at 240 px minus 5 dp in
        // pixels.
        return (float) (viewWidth * 0.6) - DensityUtil2.dp2px(5.0f);
    }


    @Override
    public void paintBuySale5(Canvas canvas) {
        MinuteChartUpdater ctrl = quoteController;
        // If either one is missing, the whole block is drawn with placeholders.
        if (ctrl == null || priceData == null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float x = getPriceTextXCoordinate();
            // 重新从上开始往下移
            float lastY = getInitLastY();
            drawTopPrice(getDefaultValue(), x, lastY);

            // 默认颜色同成交量一样
            textPaint.setColor(volumeColor);

            // Eleven passes cover five asks, the middle row (i == 5) and five bids.
            for (int i = 0; i < 11; i++) {
                // 不显示最新价行时，第5行只留出分隔空行
                if (i == 5 && !showNewPriceRow()) {
                    if (showDividerLine()) {
                        lastY += rowHeight;
                    }
                } else {
                    lastY += rowHeight;
                    canvas.drawText(getDefaultValue(), x, lastY, textPaint);
                    // Placeholder volumes sit extraOffset further left than real volumes, which
                    // are drawn at viewWidth - rightMargin.
                    canvas.drawText(getDefaultValue(), viewWidth - rightMargin - extraOffset, lastY, textPaint);
                }
            }
            // The limit-down row is one rowHeight below the last row drawn.
            drawDownPrice(getDefaultValue(), x, lastY + rowHeight);

        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);

            // decLen sets the number of decimal places used to format every price.
            int dec_len = ctrl.getMinuteViewData().decLen;

            BuySellFiveRespData data = ctrl.buySellFiveData;

            float x = getPriceTextPointX();
            float lastY = getInitLastY();
            String topprice = priceData.getStrTopPrice();
            drawTopPrice(topprice, x, lastY);

            // Level 5 comes first so that level 1, the best ask, sits just above the middle row.
            long[][] arr = new long[][]{
                    {data.sale5, data.sale5_count},
                    {data.sale4, data.sale4_count},
                    {data.sale3, data.sale3_count},
                    {data.sale2, data.sale2_count},
                    {data.sale1, data.sale1_count},
            };

            for (int i = 0; i < arr.length; i++) {
                lastY += rowHeight;
                // Each price is coloured by comparing it with yesterday's close through
                // getChangeColor.
                textPaint.setColor(getChangeColor(data.yesClosePrice, arr[i][0]));
                String price = DataFormatter.formatPrice(arr[i][0], dec_len);
                String volume = formatVolume(arr[i][1]);
                if (price.length() >= 8 || volume.length() >= 8) {
                    textPaint.setTextSize(unitTextSize);
                } else {
                    textPaint.setTextSize(labelTextSize);
                }
                canvas.drawText(price, x, lastY, textPaint);

                /** 设置成量公用的颜色 */
                textPaint.setColor(volumeColor);
                // A zero volume at a nonzero price prints a literal "0" instead of the
                // formatVolume result.
                if (arr[i][1] == 0 && arr[i][0] != 0) {
                    canvas.drawText("0", viewWidth - rightMargin, lastY, textPaint);
                } else {
                    canvas.drawText(volume, viewWidth - rightMargin, lastY, textPaint);
                }
            }

            int new_price_color = priceData.getNewPriceColor();

            String new_price = priceData.getStrNewPrice();
            String deltarate = priceData.getStrDeltaRate();
            if (showNewPriceRow()) {
                // 画最新价行
                textPaint.setColor(mapColor(new_price_color));
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                lastY += rowHeight;
                // Prices that TradeRule rejects are shown as the dash symbol.
                new_price = TradeRule.isIllegalPrice(new_price) ? DataFormatter.SYMBOL_DASH : new_price;
                // The length check uses the raw delta rate, not the signed text drawn below.
                if (new_price.length() >= 8 || priceData.getStrDeltaRate().length() >= 8) {
                    textPaint.setTextSize(unitTextSize);
                } else {
                    textPaint.setTextSize(labelTextSize);
                }
                canvas.drawText(new_price, x, lastY, textPaint);
                canvas.drawText(formatSignedRate(deltarate), viewWidth - rightMargin, lastY, textPaint);
            } else if (showDividerLine()) {
                // 留出分隔空行
                lastY += rowHeight;
            }

            // Resets the size and the middle row's bold typeface so the bid rows start plain.
            textPaint.setTextSize(labelTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);

            // Level 1, the best bid, comes first so it sits just below the middle row.
            long[][] arr2 = new long[][]{
                    {data.buy1, data.buy1_count},
                    {data.buy2, data.buy2_count},
                    {data.buy3, data.buy3_count},
                    {data.buy4, data.buy4_count},
                    {data.buy5, data.buy5_count},
            };

            // The bound is arr.length, which equals arr2.length at 5.
            for (int i = 0; i < arr.length; i++) {

                lastY += rowHeight;

                textPaint.setColor(getChangeColor(data.yesClosePrice, arr2[i][0]));

                String price = DataFormatter.formatPrice(arr2[i][0], dec_len);
                String volume = formatVolume(arr2[i][1]);
                if (price.length() >= 8 || volume.length() >= 8) {
                    textPaint.setTextSize(unitTextSize);
                } else {
                    textPaint.setTextSize(labelTextSize);
                }
                canvas.drawText(price, x, lastY, textPaint);

                /** 设置成量公用的颜色 */
                textPaint.setColor(volumeColor);
                if (arr2[i][1] == 0 && arr2[i][0] != 0)
                    canvas.drawText("0", viewWidth - rightMargin, lastY, textPaint);
                else
                    canvas.drawText(volume, viewWidth - rightMargin, lastY, textPaint);
            }


            String botBigPrice = priceData.getStrDownPrice();

            drawDownPrice(botBigPrice, x, lastY + rowHeight);

        }
        // Restores the label size because drawDownPrice or a long row may leave unitTextSize set.
        textPaint.setTextSize(labelTextSize);
    }

    @Override
    protected void initHeight() {

    }

    @Override
    public void paintHeadContent() {

    }

    /**
     * Placeholder text, also compared by drawTopPrice and drawDownPrice to spot a missing price.
     */
    protected String getDefaultValue() {
        return "--";
    }


}

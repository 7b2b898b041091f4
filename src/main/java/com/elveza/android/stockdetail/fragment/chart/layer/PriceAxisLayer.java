/*
 * Draws the time-axis and price-axis text over a GridLayer. It puts the open and close time labels
 * in the grid's label strip, then up to five price and percent-change labels along the content
 * area. The price levels come from OneDayData's previous close and day range. Every position comes
 * from rectangles the GridLayer caches during its own draw, so until the grid has drawn they
 * collapse to empty rectangles at the origin. setDayData and setStock have to be called before
 * drawing because both are dereferenced without checks.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.util.ChartDrawUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.DealInfoConfig;
import com.elveza.stock.bean.Stock;

/**
 * 坐标图层，现在主要是用来绘制数轴
 */
public class PriceAxisLayer extends ChartView.Layer {

    private GridLayer gridLayer;
    private Paint paint;
    private OneDayData dayData;
    private Paint.FontMetrics fontMetrics;
    private float textHeight;
    private Stock stock;
    /**
     * Chooses the labelled levels: 1 draws only the middle, 2 top and bottom, 3 top, middle and
     * bottom, 5 all five; 0 stops after the time labels, and any other value draws no price
     * labels.
     */
    private int lineCount = 5;
    private boolean labelsVisible = true;

    public PriceAxisLayer(GridLayer gridLayer) {
        this.gridLayer = gridLayer;
        paint = new Paint();
        paint.setTextSize(ScreenUtils.spToPx(12.0F));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        fontMetrics = paint.getFontMetrics();
        // Full line height from font metrics, used to place baselines so that text hangs below or
        // centres on a level.
        textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    public void draw(Canvas canvas) {
        drawWithSize(canvas);
    }

    private void drawWithSize(Canvas canvas) {
        if (labelsVisible) {
            Rect rect = gridLayer.getLabelRect();

            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            // Measured from closeTimeText and used to right-align the close label whatever text it
            // ends up showing.
            float labelWidth = paint.measureText(dayData.closeTimeText);

            String open = dayData.useStartIndex ? dayData.openTimeText : dayData.closeTimeText;
            String close = dayData.enabled ? dayData.preOpenTimeText : dayData.lastTimeText;
            // For overseas markets both labels are reformatted in the market's time zone; with a
            // timeZoneLabel it is prefixed to the time and parsed with the yyyyMMddHH:mm pattern.
            if (StockDetailUtil.isOverseasMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (dayData.timeZoneLabel == null) {
                    open = DataFormatter.formatTimeUsingTimeZone(open, "", "", dayData.timeZoneId);
                    close = DataFormatter.formatTimeUsingTimeZone(close, "", "", dayData.timeZoneId);
                } else {
                    open = DataFormatter.formatTimeUsingTimeZone(dayData.timeZoneLabel + open, "yyyyMMddHH:mm", "", dayData.timeZoneId);
                    close = DataFormatter.formatTimeUsingTimeZone(dayData.timeZoneLabel + close, "yyyyMMddHH:mm", "", dayData.timeZoneId);
                }
            }

            drawTextCentered(open, rect.left, rect.top + rect.height() / 2.0f, canvas);
            drawTextCentered(close, rect.right - labelWidth, rect.top + rect.height() / 2.0f, canvas);
            if (dayData.isSpecialDay) {
                drawTextCentered(dayData.closeTimeText, rect.left + rect.width() * 0.23076923f, rect.top + rect.height() / 2.0f, canvas);
            }
        }

        // These dashes and fixed rates stay as the labels when preClosePrice is 0, since max and
        // min are then 0.
        String high = DataFormatter.SYMBOL_DASH, highRate = "1.00%";
        String middleHigh = DataFormatter.SYMBOL_DASH, middleHighRate = "0.50%", middle = DataFormatter.SYMBOL_DASH, middleLow = DataFormatter.SYMBOL_DASH, middleLowRate = "-0.50%";
        String low = DataFormatter.SYMBOL_DASH, lowRate = "-1.00%";
        long max, min;
        float middleLowPrice = 0;

        if (dayData.preClosePrice == 0) {
            max = min = 0;
        } else {
            // Without trade rows or volume, the range is the previous close plus or minus 1%; for
            // example, preClosePrice 1000 gives max 1010 and min 990.
            if(dayData.dayRows.length == 0 && dayData.extraRows.length == 0 || dayData.maxVolume == 0){   //无交易数据时使用前一收盘价进行计算
                max = Math.round(dayData.preClosePrice * 1.01D);
                min = Math.round(dayData.preClosePrice * 0.99D);
            }else{
                max = dayData.maxPrice;
                min = dayData.minPrice;
            }
            high = DataFormatter.formatOuterPrice(max, dayData.pricePrecision, dayData.sessionLength, stock.isWaiHui());
            highRate = DataFormatter.formatRate(max, dayData.preClosePrice);
            // Half the distance from the previous close to max; with max 1010 and close 1000 it is
            // 5, giving middleHigh ceil(1005)=1005 and middleLow floor(995)=995.
            float range = (float) (max - dayData.preClosePrice) * 1 / 2;
            middleHigh = DataFormatter.formatOuterPrice((int) Math.ceil(max - range), dayData.pricePrecision, dayData.sessionLength, stock.isWaiHui());
            middleHighRate = DataFormatter.formatRate((double) (max - range), dayData.preClosePrice);
            middle = DataFormatter.formatOuterPrice(dayData.preClosePrice, dayData.pricePrecision, dayData.sessionLength, stock.isWaiHui());
            middleLowPrice = dayData.preClosePrice - range;
            middleLow = DataFormatter.formatOuterPrice((int)Math.floor(middleLowPrice), dayData.pricePrecision, dayData.sessionLength, stock.isWaiHui());
            low = DataFormatter.formatOuterPrice(min, dayData.pricePrecision, dayData.sessionLength, stock.isWaiHui());
            // 下方的涨跌幅沿用上方对应的数值
            lowRate = highRate;
            // Both lower labels show the same rate strings as the levels above them.
            middleLowRate = middleHighRate;
        }

        if (lineCount == 0) {
            return;
        }

        Rect rect = gridLayer.getContentRect();

        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));

        if (lineCount == 2 || lineCount == 3 || lineCount == 5) {
            float width = paint.measureText(highRate);
            // The top label's baseline is set so its text hangs just below the content top.
            canvas.drawText(high, rect.left, rect.top + textHeight - fontMetrics.bottom, paint);
            canvas.drawText(highRate, rect.right - width, rect.top + textHeight - fontMetrics.bottom, paint);
        }
        if (lineCount == 5) {
            // Quarter of the content height; for a 240-pixel area the second level sits at 60 and
            // the fourth at 180, with text centred on each.
            float height = 1.0f * rect.height() / (lineCount - 1);
            float width = paint.measureText(middleHighRate);
            canvas.drawText(middleHigh, rect.left, rect.top + height + textHeight / 2.0f - fontMetrics.bottom, paint);
            canvas.drawText(middleHighRate, rect.right - width, rect.top + height + textHeight / 2.0f - fontMetrics.bottom, paint);
        }

        if (lineCount == 1 || lineCount == 3 || lineCount == 5) {
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            canvas.drawText(middle, rect.left, rect.top + rect.height() / 2 + textHeight / 2 - fontMetrics.bottom, paint);
        }

        // The lower-middle label is skipped when its price is not above 0.
        if (lineCount == 5 && middleLowPrice > 0) {
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
            String label = "" + middleLowRate;
            float height = 1.0f * rect.height() / (lineCount - 1);
            float width = paint.measureText(label);
            canvas.drawText(middleLow, rect.left, rect.top + height * 3 + textHeight / 2.0f - fontMetrics.bottom, paint);
            canvas.drawText(label, rect.right - width, rect.top + height * 3 + textHeight / 2.0f - fontMetrics.bottom, paint);
        }

        if (lineCount == 2 || lineCount == 3 || lineCount == 5) {
            // The bottom label is skipped when min is not above 0, including the no-previous-close
            // case.
            if (min > 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                String label = "" + lowRate;
                float width = paint.measureText(label);
                // The text bottom rests on the content bottom.
                canvas.drawText(low, rect.left, rect.bottom - fontMetrics.bottom, paint);
                canvas.drawText(label, rect.right - width, rect.bottom - fontMetrics.bottom, paint);
            }
        }

        // The strict bounds mean max is greater than min here, so priceToY never divides by zero
        // on this path.
        if(dayData.dayVolume>min && dayData.dayVolume<max && dayData.dayVolume > 0){//最新价在区间内
            if(DealInfoConfig.costLine.get().booleanValue()){
                String dayVolumeText=DataFormatter.formatOuterPrice(dayData.dayVolume, dayData.pricePrecision, dayData.sessionLength);
                ChartDrawUtil.drawPriceLine(canvas, 0, gridLayer.getContentRect().right, (int)priceToY(dayData.dayVolume,max,min), dayVolumeText);
            }
        }
    }

    /**
     * Maps prices linearly, max to the content top and min to the bottom; for example, max 1010,
     * min 990, price 1000 and height 240 give top+120.
     */
    public float priceToY(long price,long max,long min){
        Rect rect=gridLayer.getContentRect();
        int height=rect.height();
        return rect.top + (1f- (price - min)*1f/(max-min))*height;
    }

    private void drawTextCentered(String text, final float x, final float y, Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offsets the baseline by half the text height minus the descent, so the text's vertical
        // centre lands on y.
        canvas.drawText(text, x, y + (metrics.bottom - metrics.top) / 2.0f - metrics.bottom, paint);
    }

    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
    }
}

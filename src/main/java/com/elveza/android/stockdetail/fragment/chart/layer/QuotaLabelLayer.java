/*
 * Draws the label button for each indicator section of the chart, and the current indicator values
 * to the right of that button. Values are read from OneDayData either at the last row or, in
 * raw-value mode, at selectedIndex. Several series begin at a later start index and are shifted by
 * that offset. The layer also exposes the grid's hit rects as touch areas named "Quota_" plus the
 * index, and maps a touch back to that index for the listener. The hit rects are shared with
 * GridLayer and are resized and moved in place during draw. setData must be called first; the
 * stock, raw-value mode and selected index can be set at any time.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.L2Config;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * createLabelRects allocates new Rects on every draw, which the lint check for allocation during
 * drawing would otherwise flag.
 */
@SuppressLint("DrawAllocation")
public class QuotaLabelLayer extends ChartView.Layer {

    /**
     * Receives the section index parsed from the touched area's name.
     */
    public interface OnQuotaSelectedListener {
        void onQuotaSelected(int index);
    }

    private GridLayer layerContext;

    private OneDayData data;
    private Paint paint;

    /**
     * When true, values come from selectedIndex instead of the last row, and the volume and amount
     * cases show figures instead of the stock name and code.
     */
    private boolean useRawValues;
    /**
     * Passed to formatVolume2Hand for every volume value this layer formats.
     */
    private boolean handUnit;
    private Stock stock;

    private OnQuotaSelectedListener listener;

    public void setHandUnit(boolean handUnit) {
        this.handUnit = handUnit;
    }

    /**
     * Read only when useRawValues is true. It is a day-row index.
     */
    private int selectedIndex;

    public QuotaLabelLayer(GridLayer context) {
        layerContext = context;

        paint = new Paint();
        paint.setTextSize(ScreenUtils.spToPx(10));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        if(layerContext == null || data == null) {
            return;
        }

        if(layerContext.getSectionCount() == 0) {
            return;
        }

        int count = layerContext.getSectionCount();
        // Only as many sections as exist in both the count and the list are drawn, so that get(j)
        // stays in range.
        if(layerContext.getSectionCount() != layerContext.getSections().size()) {
            count = Math.min(layerContext.getSectionCount(), layerContext.getSections().size());
        }

        // A fixed fraction of the content width. Label rects are moved by this amount depending on
        // the special-day flag.
        int longDayWidth = (int) (layerContext.getContentRect().width() * 0.23076923F);

        for(int j = 0; j < count; j++) {
            String quotaType = data.timeLabels.get(j);

            // Move the label rect into or out of the special-day area
            Rect rect = layerContext.getHitRects().get(j);
            // The shift changes GridLayer's own hit rects, so it carries over to later draws and
            // to the touch areas. The left-edge tests keep it from repeating. Example:
            // longDayWidth 300 and left 50 on a special day become 350; the next draw sees 350,
            // which is not below 300, so the rect is left alone. Without the flag, 350 goes back
            // to 50.
            if(data.isSpecialDay) {
                if(rect.left < longDayWidth) {
                    rect.left += longDayWidth;
                    rect.right += longDayWidth;
                }
            }else {
                if(rect.left > longDayWidth) {
                    rect.left -= longDayWidth;
                    rect.right -= longDayWidth;
                }
            }

            // Labels of five or more characters get 10 dp more width, added only while the rect
            // still has the base width. Shorter labels are reset to the base width.
            int width = GridLayer.labelWidth - 4;
            if(quotaType.length() >= 5) {
                if(rect.width() == width) {
                    rect.right += ScreenUtils.dpToPx(10);
                }
            }else {
                if(rect.width() != width) {
                    rect.right = rect.left + width;
                }
            }

            // A listener means the section can be switched, so the button is drawn with a
            // dropdown.
            if (listener != null) {
                ChartFragment.drawDropdownButton(canvas, layerContext.getHitRects().get(j), quotaType);
            } else {
                ChartFragment.drawButton(canvas, layerContext.getHitRects().get(j), quotaType);
            }
            drawQuotaValues(canvas, quotaType, j);
        }
    }

    private void drawQuotaValues(Canvas canvas, String quotaType, int index) {
        // The default layout is three equal columns; some cases build their own two- or
        // four-column layout.
        Rect[] rects = createLabelRects(3, index);

        String value, buyValue, sellValue;
        // These hold the last index of each series. With no day rows nothing is drawn; the other
        // series are checked per case.
        int length = data.dayRows.length - 1;
        int averageCount = data.averageValues.length - 1;
        int bucketCount = data.bucketRows.length - 1;
        if(length < 0) {
            return;
        }

        // Series that start later than the day rows are shifted by this offset
        int offset = (data.useStartIndex && !data.isSpecialDay) ? data.startIndex : 0;
        // After this shift, averageCount and bucketCount are last indexes counted in day-row
        // positions. Example: startIndex 30 and 100 average rows give averageCount = 129.
        averageCount += offset;
        bucketCount += offset;

        if(useRawValues) {
            // The MACD, RSI, volume, amount, buy/sell and volume-ratio cases index with this value
            // without clamping, so it must lie within those arrays.
            length = selectedIndex;
        }

        // A label that matches no case gets only its button.
        switch (quotaType) {
            case "MACD":
                value = DataFormatter.formatNumber(data.macdValues[0][length], 3);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], "DIF:" + value, paint, 0, 0, 0.000f);
                value = DataFormatter.formatNumber(data.macdValues[1][length], 3);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, rects[1], "DEA:" + value, paint, 0, 0, 0.000f);
                value = DataFormatter.formatNumber(data.macdValues[2][length], 3);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
                ChartView.drawTextWithRect(canvas, rects[2], "M:" + value, paint, 0, 0, 0.000f);
                break;
            case "跳动量":
            case "成交量":
                // Outside raw-value mode, the column shows the stock name instead of a volume.
                if(!useRawValues) {
                    value = data.stockName;
                }else {
                    value = DataFormatter.formatVolume2Hand(data.dayRows[length][3], handUnit, DataFormatter.FormatType.FORMAT_VOLUMN);
                }
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], value, paint, 0, 0, 0.000f);
                break;
            case "成交额":
                if(!useRawValues) {
                    value = data.stockCode;
                }else {
                    value = DataFormatter.formatMoneyOuter(data.dayRows[length][4]);
                }
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], value, paint, 0, 0, 0.000f);
                break;
            case "买卖力道":
                // Columns 8 and 9 of a day row are formatted separately and as their difference;
                // the difference uses the format type with a sign.
                buyValue = DataFormatter.formatVolume2Hand(data.dayRows[length][8], handUnit, DataFormatter.FormatType.FORMAT_VOLUMN);
                sellValue = DataFormatter.formatVolume2Hand(data.dayRows[length][9], handUnit, DataFormatter.FormatType.FORMAT_VOLUMN);
                value = DataFormatter.formatVolume2Hand(data.dayRows[length][8]-data.dayRows[length][9], handUnit, DataFormatter.FormatType.FORMAT_VOLUMWITHFUHAO);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                ChartView.drawTextWithRect(canvas, rects[0], "委买:" + buyValue, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                ChartView.drawTextWithRect(canvas, rects[1], "委卖:" + sellValue, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[2], "买卖差:" + value, paint, 0, 0, 0.000f);
                break;
            case "买卖差"://买卖差
                value = DataFormatter.formatVolume2Hand(data.dayRows[length][8]-data.dayRows[length][9], handUnit, DataFormatter.FormatType.FORMAT_VOLUMWITHFUHAO);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], "买卖差:" + value, paint, 0, 0, 0.000f);
                break;
            case "量比"://量比
                // With no series, the section shows only its button.
                if(data.amountSeries != null) {
                    value = DataFormatter.formatNumber(data.amountSeries[length], 3);
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                    ChartView.drawTextWithRect(canvas, rects[0], value, paint, 0, 0, 0.000f);
                }
                break;
            case "RSI":
                value = DataFormatter.formatNumber(data.rsiValues[0][length], 3);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], "RSI1:" + value, paint, 0, 0, 0.000f);
                value = DataFormatter.formatNumber(data.rsiValues[1][length], 3);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, rects[1], "RSI2:" + value, paint, 0, 0, 0.000f);
                value = DataFormatter.formatNumber(data.rsiValues[2][length], 3);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
                ChartView.drawTextWithRect(canvas, rects[2], "RSI3:" + value, paint, 0, 0, 0.000f);
                break;
            case "分时资金":
                // This case uses two wider columns instead of the default three.
                Rect[] quotaRects = createLabelRects(2, index);
                // Clamping holds the day-row position at or below the last bucket row. Positions
                // before the offset show "0". Example: offset 30 and length 20 stay at "0"; length
                // 50 reads bucketRows[20].
                length = Math.min(length, bucketCount);
                value = "0";
                buyValue = "0";
                if(length >= offset) {
                    value = DataFormatter.formatBigData(data.bucketRows[length - offset][1]);
                    buyValue = DataFormatter.formatBigData(data.bucketRows[length - offset][2]);
                }
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, quotaRects[0], "主力净流入:" + value, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, quotaRects[1], "净流入累计:" + buyValue, paint, 0, 0, 0.000f);
                break;
            case "分时博弈":
                quotaRects = createLabelRects(4, index);
                // Same clamping as above. With startIndex 30, 100 rows and length 200, the
                // position becomes 129 and averageValues[99] is read.
                length = Math.min(length, averageCount);
                value = "0.000";
                String value2 = "0.000";
                String value3 = "0.000";
                String value4 = "0.000";
                if(length >= offset) {
                    value = DataFormatter.formatNumber(data.averageValues[length - offset][1], 3);
                    value2 = DataFormatter.formatNumber(data.averageValues[length - offset][2], 3);
                    value3 = DataFormatter.formatNumber(data.averageValues[length - offset][3], 3);
                    value4 = DataFormatter.formatNumber(data.averageValues[length - offset][4], 3);
                    // For an L2 index, the four values are replaced by dashes when the mask type
                    // is 2, or when it is 1 and the series position is past 210.
                    if(stock!=null && StockDetailUtil.isL2Index(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        if ((L2Config.L2IndexMaskType.get() == 1 && length-offset > 210) || L2Config.L2IndexMaskType.get() == 2) {
                            value = DataFormatter.SYMBOL_DASH;
                            value2 = DataFormatter.SYMBOL_DASH;
                            value3 = DataFormatter.SYMBOL_DASH;
                            value4 = DataFormatter.SYMBOL_DASH;
                        }
                    }
                }
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                ChartView.drawTextWithRect(canvas, quotaRects[0], "超大:" + value, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, quotaRects[1], "大户:" + value2, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_24));
                ChartView.drawTextWithRect(canvas, quotaRects[2], "中户:" + value3, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                ChartView.drawTextWithRect(canvas, quotaRects[3], "小户:" + value4, paint, 0, 0, 0.000f);
                break;
            case "散户线":
                // Returning here leaves only the button drawn for this section.
                if(data.turnoverRatios == null) {
                    return;
                }
                length = Math.min(length, data.turnoverRatios.length - 1 + offset);
                String svalue = "0.00";
                if(length >= offset) {
                    // A zero shows as "0.00"; any other value shows as Java's default double text.
                    if(data.turnoverRatios[length - offset] != 0) {
                        svalue = "" + data.turnoverRatios[length - offset];
                    }else {
                        svalue = "0.00";
                    }
                }
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], svalue, paint, 0, 0, 0.000f);
                break;
            case "分时DDX":
                length = Math.min(length, averageCount);
                value = "0.000";
                value2 = "0.000";
                if (length >= offset) {
                    value = DataFormatter.formatNumber(data.averageValues[length - offset][5], 3);
                    value2 = DataFormatter.formatNumber(data.averageValues[length - offset][6], 3);
                    if (stock != null && StockDetailUtil.isL2Index(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        // Same L2 masking rule as in the four-column case, applied to columns 5
                        // and 6.
                        if ((L2Config.L2IndexMaskType.get() == 1 && length - offset > 210) || L2Config.L2IndexMaskType.get() == 2) {
                            value = DataFormatter.SYMBOL_DASH;
                            value2 = DataFormatter.SYMBOL_DASH;
                        }
                    }
                }
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, rects[0], "DDX:" + value, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, rects[1], "DDX累计:" + value2, paint, 0, 0, 0.000f);
                break;
            case "主力意愿"://主力意愿 多空力度
                if(data.spreadSeries == null) {
                    return;
                }
                // The title is right-aligned in the first column, and the value is left-aligned in
                // the second.
                quotaRects = createLabelRects(4, index);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                paint.setTextAlign(Paint.Align.RIGHT);
                ChartView.drawTextWithRect(canvas, quotaRects[0], "多空力度: ", paint, 0, 0, 0.000f);
                length = Math.min(length, data.spreadSeries.length - 1 + offset);
                svalue = "0.00";
                if(length >= offset) {
                    double masterWillSpeeds = data.spreadSeries[length - offset];
                    // Values above 30 take the buy colour and values below -30 the sell colour;
                    // anything between keeps the neutral colour.
                    if(masterWillSpeeds > 30) {
                        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                    }else if(masterWillSpeeds < -30) {
                        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                    }else {
                        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                    }
                    if(masterWillSpeeds != 0) {
                        svalue = "" + masterWillSpeeds;
                    }else {
                        svalue = "0.00";
                    }
                }
                // Restores left alignment, which the other cases and later draws expect from the
                // shared paint.
                paint.setTextAlign(Paint.Align.LEFT);
                ChartView.drawTextWithRect(canvas, quotaRects[1], svalue, paint, 0, 0, 0.000f);
                break;
            case "沪深股通净额":
                if (data.combinedRows == null || data.combinedRows.length <= 0) {
                    return;
                }
                // This series is not shifted by the offset. The emptiness check above makes the
                // max() redundant, so length ends up between 0 and the last row.
                length = Math.min(length, Math.max(data.combinedRows.length - 1, 0));
                String sgtVal = DataFormatter.formatMoneyOuter2(data.combinedRows[length][0]);
                String bgtVal = DataFormatter.formatMoneyOuter2(data.combinedRows[length][1]);
                String combinedVal = DataFormatter.formatMoneyOuter2(data.combinedRows[length][2]);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, rects[0], "沪股通:" + sgtVal, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
                ChartView.drawTextWithRect(canvas, rects[1], "深股通:" + bgtVal, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                ChartView.drawTextWithRect(canvas, rects[2], "分钟累计:" + combinedVal, paint, 0, 0, 0.000f);
                break;
            case "港股通净额":
                if (data.combinedRows == null || data.combinedRows.length <= 0) {
                    return;
                }
                // Same clamping as the previous case, over the same combinedRows columns 0 to 2.
                length = Math.min(length, Math.max(data.combinedRows.length - 1, 0));
                sgtVal = DataFormatter.formatMoneyOuter2(data.combinedRows[length][0]);
                bgtVal = DataFormatter.formatMoneyOuter2(data.combinedRows[length][1]);
                combinedVal = DataFormatter.formatMoneyOuter2(data.combinedRows[length][2]);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                ChartView.drawTextWithRect(canvas, rects[0], "港股通(沪):" + sgtVal, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
                ChartView.drawTextWithRect(canvas, rects[1], "港股通(深):" + bgtVal, paint, 0, 0, 0.000f);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                ChartView.drawTextWithRect(canvas, rects[2], "分钟累计:" + combinedVal, paint, 0, 0, 0.000f);
                break;
            default:
        }

    }

    /**
     * Splits the space from 6 px right of the section's button to 10 px before the layer's right
     * edge into count equal columns. Each column is inset 3 px vertically within the section's
     * first rect. Example: width 1000, button right 194 and count 3 give left 200, column width
     * 263, and columns starting at 200, 463 and 726; the integer-division remainder is left
     * unused. A null section leaves a zero rect, giving top 3 and bottom -3.
     */
    private Rect[] createLabelRects(int count, int index) {
        Rect[] rects = new Rect[count];
        Rect rect = new Rect(0, 0, 0, 0);
        if(layerContext.getSections().get(index) != null) {
            rect = layerContext.getSections().get(index).get(0);
        }
        int left = layerContext.getHitRects().get(index).right + 6;
        int width = (layerContext.getWidth() - left - 10)/ count;
        for(int i = 0; i < count; i++) {
            rects[i] = new Rect(left + i * width, rect.top + 3, left + (i + 1) * width, rect.bottom -3);
        }

        return rects;
    }

    public void setData(OneDayData data) {
        this.data = data;
    }

    public void setStock(Stock code) {
        this.stock = code;
    }

    public void setUseRawValues(boolean useRawValues) {
        this.useRawValues = useRawValues;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public TouchArea[] getTouchAreas() {
        try {
            if (layerContext == null) {
                return null;
            }

            List<Rect> targets = layerContext.getHitRects();
            if(targets == null || targets.size() == 0) {
                return null;
            }

            TouchArea[] result = new TouchArea[targets.size()];
            for(int i = 0; i < result.length; i++) {
                result[i] = new TouchArea("Quota_" + i, targets.get(i));
            }

            return result;
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void onTargetTouched(TouchArea target) {
        if (target.bounds == null || listener == null) {
            return;
        }

        try {
            int index = Integer.valueOf(target.name.replace("Quota_", ""));
            listener.onQuotaSelected(index);
        } catch (Exception e) {
        }
    }

    public void setListener(OnQuotaSelectedListener listener) {
        this.listener = listener;
    }
}

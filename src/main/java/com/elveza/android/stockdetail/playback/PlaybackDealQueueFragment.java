/*
 * Draws a playback view of the first buy and sell price levels and their order queues on a
 * ChartView. deliverData picks one of two field sets, OrderQueueOneReplay or OrderQueueOneRequest,
 * depending on the stock. It copies price, total orders and queue into fresh maps and hands them
 * to the inner DealQueueLayer. The layer draws a header row with each side's price and total, then
 * a grid of up to five queue volumes per row, sell on the left and buy on the right. The layer is
 * created in onReset, and setPriceParams supplies the scales and base price used when formatting
 * and coloring prices.
 */
package com.elveza.android.stockdetail.playback;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.replay.market.OrderQueueOneReplay;
import com.elveza.android.sdk.net.replay.market.OrderQueueOneRequest;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class PlaybackDealQueueFragment extends ChartFragment {

    /**
     * Built with the application context when the fragment is constructed and returned as the
     * fragment's view, so every redraw goes to this one view.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());

    /**
     * basePrice is compared with each side's price to pick the trend color, and the two scales are
     * passed to formatOuterPrice. All three stay 0 until setPriceParams is called.
     */
    private long basePrice;
    private int priceScale, volumeScale;

    /**
     * Null until onReset runs; replaced on each reset.
     */
    private DealQueueLayer layer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // -1 is MATCH_PARENT, so the view fills the width at a fixed height of 200dp.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, ScreenUtils.dpToPx(200.0F));
        this.chartView.setLayoutParams(params);
        return this.chartView;
    }

    @Override
    protected void onReset() {
        // A fresh layer drops any previously delivered buy and sell data and resets the alt-field
        // flag to false.
        this.layer = new DealQueueLayer();
        chartView.drawLayer(new ChartView.Layer[]{layer});
    }

    @Override
    protected void onActivate() {
        // Redraws the existing layer and its data without replacing it.
        chartView.drawLayer(new ChartView.Layer[]{layer});
    }

    public void setPriceParams(int priceScale, int volumeScale, long basePrice) {
        this.priceScale = priceScale;
        this.volumeScale = volumeScale;
        this.basePrice = basePrice;
    }

    public void deliverData(TypedDataMap data) {
        // A null payload is ignored, so the last delivered data stays on screen.
        if (data == null) {
            return;
        }
        TypedDataMap buyOne, sellOne;

        Stock stock = getStock();
        boolean isAlt = false;
        if (stock != null) {
            // The stock's market and type decide both which key set is read and whether queues are
            // long[][] or int[][]. With no stock the Request keys are used.
            isAlt = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
        }
        buyOne = new TypedDataMap();
        sellOne = new TypedDataMap();

        if (isAlt) {
            TypedDataMap buyTmp = data.get(OrderQueueOneReplay.buyOne);
            TypedDataMap sellTmp = data.get(OrderQueueOneReplay.sellOne);

            buyOne.put(OrderQueueOneReplay.price, buyTmp.get(OrderQueueOneReplay.price));
            buyOne.put(OrderQueueOneReplay.totalOrders, buyTmp.get(OrderQueueOneReplay.totalOrders));
            // Only the three fields the layer reads are copied; the queue goes through the Replay
            // class's copyArray.
            long[][] queue = buyTmp.get(OrderQueueOneReplay.queue);
            buyOne.put(OrderQueueOneReplay.queue, OrderQueueOneReplay.copyArray(queue));

            sellOne.put(OrderQueueOneReplay.price, sellTmp.get(OrderQueueOneReplay.price));
            sellOne.put(OrderQueueOneReplay.totalOrders, sellTmp.get(OrderQueueOneReplay.totalOrders));
            queue = sellTmp.get(OrderQueueOneReplay.queue);
            sellOne.put(OrderQueueOneReplay.queue, OrderQueueOneReplay.copyArray(queue));

        } else {
            TypedDataMap buyTmp = data.get(OrderQueueOneRequest.buyOne);
            TypedDataMap sellTmp = data.get(OrderQueueOneRequest.sellOne);

            buyOne.put(OrderQueueOneRequest.price, buyTmp.get(OrderQueueOneRequest.price));
            buyOne.put(OrderQueueOneRequest.totalOrders, buyTmp.get(OrderQueueOneRequest.totalOrders));
            // Same three fields as the other branch, but the queue is int[][] and goes through
            // copyMatrix.
            int[][] queue = buyTmp.get(OrderQueueOneRequest.queue);
            buyOne.put(OrderQueueOneRequest.queue, OrderQueueOneRequest.copyMatrix(queue));

            sellOne.put(OrderQueueOneRequest.price, sellTmp.get(OrderQueueOneRequest.price));
            sellOne.put(OrderQueueOneRequest.totalOrders, sellTmp.get(OrderQueueOneRequest.totalOrders));
            queue = sellTmp.get(OrderQueueOneRequest.queue);
            sellOne.put(OrderQueueOneRequest.queue, OrderQueueOneRequest.copyMatrix(queue));
        }

        // The flag is set together with the data because every draw uses it to choose keys and
        // array types for these maps.
        layer.setUseAltFields(isAlt);
        layer.setData(buyOne, sellOne);

        chartView.drawLayer(new ChartView.Layer[]{layer});
    }

    /**
     * All drawing state lives here. draw recomputes sectionHeight first, and the text steps use it
     * for row positions.
     */
    private class DealQueueLayer extends ChartView.Layer {
        private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint linePaint = new Paint();
        /**
         * Base text size; fitTextSize shrinks each queue entry from this size, and later text
         * steps set it again before drawing.
         */
        private float textSize = ScreenUtils.dpToPx(12.0F);

        // 是否使用 OrderQueueOneReplay 的字段，否则使用 OrderQueueOneRequest 的字段
        private boolean useAltFields = false;

        private float sectionHeight;

        private TypedDataMap buyData;
        private TypedDataMap sellData;

        /**
         * drawWithSize must run first because it sets sectionHeight, which drawValues uses for
         * every row position.
         */
        @Override
        public void draw(Canvas canvas) {
            drawWithSize(canvas);

            drawValues(canvas);

        }

        public void setUseAltFields(boolean useAlt) {
            this.useAltFields = useAlt;
        }

        private void drawWithSize(Canvas canvas) {
            linePaint.reset();
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(0);
            // The canvas is split into 11 rows by integer division: a header row plus 10 queue
            // rows. Example: height 550 gives sectionHeight 50.
            sectionHeight = canvas.getHeight() / 11;
            canvas.drawLine(0, sectionHeight, chartView.getWidth(), sectionHeight, linePaint);
            // 绘制竖线
            canvas.drawLine(canvas.getWidth() / 2, 0, canvas.getWidth() / 2, canvas.getHeight(), linePaint);
        }

        private void drawValues(Canvas canvas) {

            drawSideTexts(canvas);

            // Both rectangles start below the header row, sell on the left half and buy on the
            // right half, matching the header labels.
            RectF sell = new RectF(0, sectionHeight, 0.5f * canvas.getWidth(), canvas.getHeight());
            RectF buy = new RectF(canvas.getWidth() * 0.5f, sectionHeight, canvas.getWidth(), canvas.getHeight());

            drawSellLevels(canvas, sell);
            drawBuyLevels(canvas, buy);

        }

        private void drawSideTexts(Canvas canvas) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            // The header row's vertical middle; the text helpers center each line on this y.
            int y = (int) (sectionHeight / 2);

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
            textPaint.setTextSize(textSize);
            if (sellData != null) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                drawTextBaseline("卖1", 10, y, textPaint, canvas);

                textPaint.setTextAlign(Paint.Align.RIGHT);
                // The sell total is right-aligned just left of the center divider, 1px plus 2dp
                // inside it.
                float x = chartView.getWidth() / 2 - 1 - ScreenUtils.dpToPx(2.0F);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                // totalOrders is read under the active key set and formatted by formatVolume2Hand,
                // which is also told which set is in use.
                long n = sellData.get(useAltFields ? OrderQueueOneReplay.totalOrders : OrderQueueOneRequest.totalOrders).longValue();
                drawTextCentered(DataFormatter.formatVolume2Hand(n, useAltFields, DataFormatter.FormatType.FORMAT_MONEYOUTER2), (int) x, y, textPaint, canvas);

                textPaint.setTextAlign(Paint.Align.CENTER);
                x = chartView.getWidth() / 4;
                // The price color comes from DataFormatter.getColor against basePrice, then is
                // mapped to a skin color by getTrendColor.
                textPaint.setColor(getTrendColor(DataFormatter.getColor(
                        sellData.get(useAltFields ? OrderQueueOneReplay.price : OrderQueueOneRequest.price).longValue(), basePrice)));
                drawTextBaseline(DataFormatter.formatOuterPrice(sellData.get(useAltFields ? OrderQueueOneReplay.price : OrderQueueOneRequest.price).longValue(),
                        priceScale, volumeScale), (int) x, y, textPaint, canvas);

            }
            if (null != buyData) {

                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                textPaint.setTextAlign(Paint.Align.LEFT);
                drawTextBaseline("买1", chartView.getWidth() / 2 + 10, y, textPaint, canvas);

                textPaint.setTextAlign(Paint.Align.RIGHT);
                float x = chartView.getWidth() - ScreenUtils.dpToPx(2.0F);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                long n = buyData.get(useAltFields ? OrderQueueOneReplay.totalOrders : OrderQueueOneRequest.totalOrders).longValue();
                drawTextCentered(DataFormatter.formatVolume2Hand(n, useAltFields, DataFormatter.FormatType.FORMAT_MONEYOUTER2), (int) x, y, textPaint, canvas);

                textPaint.setTextAlign(Paint.Align.CENTER);
                x = 3 * (chartView.getWidth() / 4);
                textPaint.setColor(getTrendColor(DataFormatter.getColor(
                        buyData.get(useAltFields ? OrderQueueOneReplay.price : OrderQueueOneRequest.price).longValue(), basePrice)));
                drawTextBaseline(DataFormatter.formatOuterPrice(buyData.get(useAltFields ? OrderQueueOneReplay.price : OrderQueueOneRequest.price).longValue(),
                        priceScale, volumeScale), (int) x, y, textPaint, canvas);
            }
        }

        private void drawBuyLevels(Canvas canvas, RectF rect) {
            // Each half is split into five columns after reserving 10px. Example: a half 510 wide
            // gives addX 100.
            float addX = (rect.width() - 10) / 5;
            int index = 0;

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // With right alignment, column c's right edge is at left + 5 + (c + 1) * addX; the
            // first row is centered half a section below the rect top.
            float startX = rect.left + addX + 5;
            float startY = rect.top + sectionHeight / 2;
            String s;
            if (buyData != null) {
                // 跳过类型为1或3的项以及委托量为0的项，每行5个
                if (useAltFields) {
                    long[][] queue = buyData.get(OrderQueueOneReplay.queue);
                    for (long[] v : queue) {
                        // Row and column come from index, which only advances for drawn entries,
                        // so skipped entries leave no gaps. Example: index 7 lands in row 1,
                        // column 2.
                        int x = index / 5;
                        int y = index % 5;
                        // Entries whose first element is 1 or 3, or whose volume is 0, are not
                        // drawn.
                        if (v[0] == 1 || v[0] == 3) {
                            continue;
                        }
                        if (v[1] == 0) {
                            continue;
                        }
                        // Replay entries are formatted by formatVolume2Hand and Request entries
                        // (below) by formatMoneyOuter2.
                        s = DataFormatter.formatVolume2Hand(v[1], useAltFields, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                        fitTextSize(s, (int) addX, textPaint);
                        drawTextCentered(s, (int) (y * addX + startX), (int) (x * sectionHeight + startY), textPaint, canvas);
                        index++;
                    }
                } else {
                    int[][] queue = buyData.get(OrderQueueOneRequest.queue);
                    for (int[] v : queue) {
                        int x = index / 5;
                        int y = index % 5;
                        if (v[0] == 1 || v[0] == 3) {
                            continue;
                        }
                        if (v[1] == 0) {
                            continue;
                        }
                        s = DataFormatter.formatMoneyOuter2(v[1]);
                        fitTextSize(s, (int) addX, textPaint);
                        drawTextCentered(s, (int) (y * addX + startX), (int) (x * sectionHeight + startY), textPaint, canvas);
                        index++;
                    }
                }
            }
        }

        /**
         * Same grid and skip rules as drawBuyLevels, on the left half in skin color 19 instead of
         * 20.
         */
        private void drawSellLevels(Canvas canvas, RectF rect) {
            float addX = (rect.width() - 10) / 5;
            int index = 0;

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float startX = rect.left + addX + 5;
            float startY = rect.top + sectionHeight / 2;
            String s;
            if (sellData != null) {
                // 跳过类型为1或3的项以及委托量为0的项，每行5个
                if (useAltFields) {
                    long[][] queue = sellData.get(OrderQueueOneReplay.queue);
                    for (long[] v : queue) {
                        int x = index / 5;
                        int y = index % 5;
                        if (v[0] == 1 || v[0] == 3) {
                            continue;
                        }
                        if (v[1] == 0) {
                            continue;
                        }
                        s = DataFormatter.formatVolume2Hand(v[1], useAltFields, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                        fitTextSize(s, (int) addX, textPaint);
                        drawTextCentered(s, (int) (y * addX + startX), (int) (x * sectionHeight + startY), textPaint, canvas);
                        index++;
                    }
                } else {
                    int[][] queue = sellData.get(OrderQueueOneRequest.queue);
                    for (int[] v : queue) {
                        int x = index / 5;
                        int y = index % 5;
                        if (v[0] == 1 || v[0] == 3) {
                            continue;
                        }
                        if (v[1] == 0) {
                            continue;
                        }
                        s = DataFormatter.formatMoneyOuter2(v[1]);
                        fitTextSize(s, (int) addX, textPaint);
                        drawTextCentered(s, (int) (y * addX + startX), (int) (x * sectionHeight + startY), textPaint, canvas);
                        index++;
                    }
                }
            }
        }

        /**
         * Puts the text's vertical middle at y: baseline = y + (bottom - top) / 2 - bottom.
         * Example: top -30, bottom 8 gives baseline y + 11. The text is drawn through
         * DecimalTextDrawer.
         */
        private void drawTextCentered(String text, int x, int y, Paint paint, Canvas canvas) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            float baseLine = y + textHeight / 2 - fm.bottom;
            DataFormatter.DecimalTextDrawer.drawDecimalText(canvas, text, x, baseLine, paint);
        }

        /**
         * Same vertical centering as drawTextCentered, but drawn with plain canvas.drawText.
         */
        private void drawTextBaseline(String text, int x, int y, Paint paint, Canvas canvas) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            float baseLine = y + textHeight / 2 - fm.bottom;
            canvas.drawText(text, x, baseLine, paint);
        }

        /**
         * Starts at the base size each call and steps down 1 px at a time until the text fits the
         * width. The loop also stops when width is 0 or less. The paint keeps the final size.
         */
        private void fitTextSize(String text, int width, Paint textPaint) {
            int tmpSize = (int) textSize;
            while (true) {
                textPaint.setTextSize(tmpSize--);
                float tWidth = textPaint.measureText(text);
                if (tWidth <= width || width <= 0) {
                    break;
                }
            }
        }

        /**
         * Color.RED maps to skin color 20, while 0xFF00CC00 and Color.GREEN both map to skin color
         * 19. Any other value falls back to skin color 14.
         */
        private int getTrendColor(int col) {
            if (col == Color.RED) {
                return SkinColors.getSkinColor(R.color.em_skin_color_20);
            } else if (col == 0xFF00CC00) {
                return SkinColors.getSkinColor(R.color.em_skin_color_19);
            } else if (col == Color.GREEN) {
                return SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
            return SkinColors.getSkinColor(R.color.em_skin_color_14);
        }

        /**
         * Replaces both sides at once; the next draw reads them with the current useAltFields
         * setting.
         */
        void setData(TypedDataMap buyOne, TypedDataMap sellOne) {
            this.buyData = buyOne;
            this.sellData = sellOne;
        }
    }

}

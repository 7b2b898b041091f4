/*
 * Shows a US pre-market or after-hours session: an intraday chart with a long-press crosshair, and
 * a price board drawn in a second chart view from a depth-quote request. Callers set the display
 * type and time zones before activation. onActivate copies the zones into the day and board data,
 * and loadData uses the type to choose the time-flag series plus the board request's fields and
 * session life. onReset rebuilds the layers and the board model. refresh redraws the axis and
 * price line from a locked snapshot of oneDayData. The crosshair is removed by a handler message
 * once touches end.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.stock.util.StockMarketUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;

public class USPrePostChartFragment extends AbsMinuteChartFragment {

    private GridLayer axisLayer;
    private FullScreenLayer priceLineLayer;
    private TitleLayer crosshairLayer;
    private ChartView priceBoardChart;
    private PriceBoardLayer priceBoardLayer;
    private PriceBoardData priceBoard;
    private PriceBoardData.DisplayType displayType;
    private String startTimeZone;
    private String endTimeZone;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The returned view is this layout, and its minute_chart replaces chartView after super
        // has run.
        View root = inflater.inflate(R.layout.fragment_us_pre_post_chart, container, false);
        chartView = (ChartView) root.findViewById(R.id.minute_chart);
        priceBoardChart = (ChartView) root.findViewById(R.id.price_board_chart);
        // The listeners need chartView, so they are installed only after it is looked up.
        onFullButtonClick();
        return root;
    }

    //region 十字线
    private boolean crosshairVisible;
    /**
     * The last touch position is kept by the touch listener because the long-click callback gets
     * no coordinates and places the crosshair from these.
     */
    private float touchX, touchY;

    private void onFullButtonClick() {
        crosshairLayer = new TitleLayer();

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops parent views from intercepting the gesture while the crosshair is dragged.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                crosshairVisible = true;

                TrackingUtil.trackStockEvent("fx.szgb", stock);

                updateCrosshair(touchX, touchY);
                // Returning false does not report the long click as consumed.
                return false;
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Until onReset has built the grid there is nothing to map touches onto, so events
                // pass straight through.
                if (axisLayer == null) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        // A new press while the crosshair shows queues an immediate hide, so a tap
                        // dismisses it.
                        if (crosshairVisible) {
                            scheduleHideCrosshair(0);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        if (crosshairVisible) {
                            updateCrosshair(touchX, touchY);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Lifting or cancelling hides the crosshair after 3000 ms, unless another
                        // schedule call replaces the pending message first.
                        scheduleHideCrosshair(3000);
                        break;
                }
                // Not consuming the event lets the view's own handling run, which is what fires
                // the long click.
                return false;
            }
        });
    }

    private void updateCrosshair(float touchX, float touchY) {
        try {
            if (axisLayer == null || oneDayData == null) {
                return;
            }

            // At least two rows are required before any crosshair is drawn.
            if (oneDayData.dayRows == null || oneDayData.dayRows.length <= 1) {
                return;
            }


            Rect contentRect = axisLayer.getContentRect();
            if (contentRect == null || contentRect.isEmpty()) {
                return;
            }

            // Y is clamped between the content top and the axis layer's content bottom.
            float adjustedTouchY = Math.min(axisLayer.getContentBottom(), Math.max(contentRect.top, touchY));

            float startX = contentRect.left;
            // The width is split into sampleCount slots; x is bounded by the first slot's right
            // edge and the end of the last existing row. For example, left 0, width 300,
            // sampleCount 300 and 150 rows give volumeStartX 1 and volumeEndX 150.
            float volumeStartX = startX + contentRect.width() * 1f / oneDayData.sampleCount;
            float volumeEndX = startX + oneDayData.dayRows.length * 1f / oneDayData.sampleCount * (contentRect.right - startX);
            int index;
            if (touchX >= volumeEndX) {
                index = oneDayData.dayRows.length - 1;
                touchX = volumeEndX;
            } else if (touchX <= volumeStartX) {
                index = 0;
                touchX = volumeStartX;
            } else {
                // X maps linearly onto a row index and then snaps to that row's slot edge. With
                // the numbers above, touchX 75.5 gives index 75 and x = 300 * 76 / 300 = 76.
                index = (int) ((touchX - startX) / (volumeEndX - startX) * oneDayData.dayRows.length);
                touchX = startX + contentRect.width() * (index + 1f) / oneDayData.sampleCount;
            }

            long[] row = oneDayData.dayRows[index];
            // Element 0 of the row is read as a time and element 1 as a price; in sticky mode that
            // price moves y onto the line.
            adjustedTouchY = adjustPriceY(adjustedTouchY, row[1]);

            crosshairLayer.setPointX(touchX);
            crosshairLayer.setPointY(adjustedTouchY);

            String topText = DataFormatter.formatTime((int) row[0]);

            // US times are converted with timeZoneId; when timeZoneLabel is set it is prefixed to
            // the time, and the combined text is parsed with the longer yyyyMMddHH:mm pattern.
            if (StockMarketUtil.isUsStock(stock.getStockCodeWithMarket())) {
                if (oneDayData.timeZoneLabel == null) {
                    topText = DataFormatter.formatTimeUsingTimeZone(topText, "HH:mm", "HH:mm", oneDayData.timeZoneId);
                } else {
                    topText = DataFormatter.formatTimeUsingTimeZone(oneDayData.timeZoneLabel + topText, "yyyyMMddHH:mm", "HH:mm", oneDayData.timeZoneId);
                }
            }
            crosshairLayer.setTopText(topText);
            // Depending on isVisibleEnough for this x, the price goes in the left or the right
            // label and the other label is blanked.
            if (isVisibleEnough(contentRect, touchX)) {
                crosshairLayer.setLeftText(getPriceText(adjustedTouchY, row[1]));
                crosshairLayer.setRightText("");
            } else {
                crosshairLayer.setLeftText("");
                crosshairLayer.setRightText(getPriceText(adjustedTouchY, row[1]));
            }
            chartView.drawLayer(4, crosshairLayer); // 十字线的level为4
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Any message hides the crosshair; scheduleHideCrosshair removes a pending what = 0 message
     * before posting, so its calls queue at most one hide.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideCrosshair();
            super.handleMessage(msg);
        }
    };

    public void scheduleHideCrosshair(long delay) {
        // The handler is recreated if the field has been set to null.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    hideCrosshair();
                    super.handleMessage(msg);
                }
            };
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void hideCrosshair() {
        try {
            // Only a visible crosshair is removed, so hide messages after the first do nothing.
            if (crosshairVisible) {
                crosshairVisible = false;
                chartView.removeLayer(crosshairLayer);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Maps a value linearly between oneDayData.minVolume at the bottom and maxVolume at the top.
     * For example, min 100, max 200, top 0 and height 100 put 150 at y 50. If min equals max, the
     * float division is by zero.
     */
    private float timeToY(long time) {
        long duration = (time - oneDayData.minVolume);
        long totalDuration = oneDayData.maxVolume - oneDayData.minVolume;
        Rect rcContent = axisLayer.getContentRect();
        float height = rcContent.height();
        return rcContent.top + height * (1 - (duration * 1f / totalDuration));
    }

    /**
     * Does the inverse of timeToY inside the content rect: the top gives maxVolume and the bottom
     * gives minVolume. A zero preClosePrice yields a dash. A y outside the rect goes to the price
     * line's tooltip formatter, or yields a dash when that layer is null.
     */
    public String getPriceTextAt(float touchY) {
        Rect rcContent = axisLayer.getContentRect();
        float height = rcContent.height();
        if (touchY >= rcContent.top && touchY <= rcContent.bottom) {
            if (oneDayData.preClosePrice == 0) {
                return DataFormatter.SYMBOL_DASH;
            }
            long diffVolume = oneDayData.maxVolume - oneDayData.minVolume;
            long volume = (long) (oneDayData.maxVolume - ((touchY - rcContent.top) / height * diffVolume));
            return DataFormatter.formatOuterPrice(volume, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        } else {
            return priceLineLayer != null ? priceLineLayer.formatTooltipValue(touchY) : DataFormatter.SYMBOL_DASH;
        }
    }

    // 单价
    public String getPriceText(float touchY, final long volume) {
        // In sticky mode the label shows the row's own price; otherwise it shows the value under
        // the finger.
        if (DealModeSettings.isCrossLineSticky()) {
            return DataFormatter.formatOuterPrice(volume, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        } else {
            return getPriceTextAt(touchY);
        }
    }
    //endregion

    /**
     * 请求数据
     *
     * @param displayType 类型
     * @return 数据类型
     */
    private ArrayList<SocketField<?, ?>> getRequestTypes(PriceBoardData.DisplayType displayType) {
        // PRE and POST each request five fields: scale, decimals, a reference price, a price and a
        // volume. Any other type gives an empty list.
        ArrayList<SocketField<?, ?>> keyList = new ArrayList<>();
        if (displayType == PriceBoardData.DisplayType.PRE) {
            keyList.add(DepthQuoteProtocol.priceScale);
            keyList.add(DepthQuoteProtocol.displayDecimal);
            keyList.add(DepthQuoteProtocol.preTradeClose);
            keyList.add(DepthQuoteProtocol.preTradePrice);
            keyList.add(DepthQuoteProtocol.preTradeVolume);
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            keyList.add(DepthQuoteProtocol.priceScale);
            keyList.add(DepthQuoteProtocol.displayDecimal);
            keyList.add(DepthQuoteProtocol.lastPrice);
            keyList.add(DepthQuoteProtocol.postTradePrice);
            keyList.add(DepthQuoteProtocol.postTradeVolume);
        }
        return keyList;
    }

    private void fillPriceBoard(TypedDataMap dataMap, PriceBoardData.DisplayType displayType) {
        // Reads the same fields getRequestTypes asked for; for any other type, price, refer and
        // volume stay 0.
        short priceScale = dataMap.get(DepthQuoteProtocol.priceScale);
        short displayDecimal = dataMap.get(DepthQuoteProtocol.displayDecimal);
        long price = 0L;
        long volume = 0L;
        long refer = 0L;
        if (displayType == PriceBoardData.DisplayType.PRE) {
            price = dataMap.get(DepthQuoteProtocol.preTradePrice);
            refer = dataMap.get(DepthQuoteProtocol.preTradeClose);
            volume = dataMap.get(DepthQuoteProtocol.preTradeVolume);
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            price = dataMap.get(DepthQuoteProtocol.postTradePrice);
            refer = dataMap.get(DepthQuoteProtocol.lastPrice);
            volume = dataMap.get(DepthQuoteProtocol.postTradeVolume);
        }

        // Board fields are reused under other names: buyThreeText holds the price, buyOneText the
        // reference, sellFiveText the change, buyOneVolumeText the rate and buyThreeVolumeText the
        // volume.
        priceBoard.buyThreeText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
        priceBoard.buyOneText = DataFormatter.formatOuterPrice(refer, priceScale, displayDecimal);
        priceBoard.sellFiveText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(price, refer, priceScale), displayDecimal);
        priceBoard.buyOneVolumeText = DataFormatter.formatRate(price, refer);
        priceBoard.buyThreeVolumeText = DataFormatter.formatVolumn(volume);
    }

    private Job requestPriceBoard(boolean runInBackground, String tag) {
        TypedDataMap dataMap = new TypedDataMap();
        // A foreground request is marked with push type REQUEST; a background request leaves the
        // key unset.
        if (!runInBackground) {
            dataMap.put2(DepthQuoteProtocol.pushTypeKey, PushType.REQUEST);
        }
        dataMap.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        ArrayList<SocketField<?, ?>> keyList = getRequestTypes(displayType);
        // The field list is copied into an array, the form in which it is put under fieldIdList.
        SocketField<?, ?>[] keys = new SocketField[keyList.size()];
        keyList.toArray(keys);
        dataMap.put2(DepthQuoteProtocol.fieldIdList, keys);
        SocketRequestBuilder builder = SocketRequestBuilder.create(new DepthQuoteProtocol(), tag)
                .withRequest(dataMap)
                .withDefaultOptions().attachTo(this)
                .onSuccess(new JobCallback2() {

                    // Fills the board from the response before redrawing; the failure branch
                    // redraws with whatever the board already holds.
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponseData().get(DepthQuoteProtocol.fieldValues);
                        fillPriceBoard(data, displayType);
                        priceBoardChart.drawLayer(priceBoardLayer);
                    }
                })
                .onFailure(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        priceBoardChart.drawLayer(priceBoardLayer);
                    }
                });
        // Session life follows the display type; any other type sets none.
        if (displayType == PriceBoardData.DisplayType.PRE) {
            builder.withSessionLife(MarketSessionLife.USA_PRE);
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            builder.withSessionLife(MarketSessionLife.USA_POST);
        }
        return builder.build();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // useStartIndex is forced off after super's reset.
        oneDayData.useStartIndex = false;
        initLayers();

        // A new board model is created on each reset; onActivate and PriceBoardLayer both
        // dereference it, so a reset must come first.
        priceBoard = new PriceBoardData();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        oneDayData.pointCountHint = 1;
        oneDayData.timeLabels.put(0, "成交量");
        // startTimeZone becomes the zone id used for conversion and endTimeZone the label prefixed
        // to crosshair times; both come from setTimeZones.
        priceBoard.timeZoneId = startTimeZone;
        oneDayData.timeZoneId = startTimeZone;
        oneDayData.timeZoneLabel = endTimeZone;
        loadData();
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Deactivation queues an immediate hide, so no crosshair is left shown.
        scheduleHideCrosshair(0);
    }

    @Override
    public void refresh() {
        final OneDayData dayData;
        synchronized (this) {
            // Drawing works on a copy taken under the fragment lock.
            dayData = oneDayData.deepCopy();
        }
        updateAuxRange(dayData);
        chartView.drawLayer(axisLayer, priceLineLayer);
    }


    private void updateAuxRange(OneDayData dayData) {
        // Only the snapshot is handed over; the axis ratio and column weights are not changed
        // here.
        priceLineLayer.setDayData(dayData);
    }

    private void loadData() {
        // For a type other than PRE or POST no time-flag series is requested, but the board
        // request still runs with an empty field list.
        if (displayType == PriceBoardData.DisplayType.PRE) {
            requestTimeFlagData(false, TimeFlag.PRE, "USPrePostChartFragment-P5529").start();
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            requestTimeFlagData(false, TimeFlag.POST, "USPrePostChartFragment-P5529").start();
        }
        requestPriceBoard(false, "USPrePostChartFragment-P5512").start();
    }

    private void initLayers() {
        axisLayer = new GridLayer();
        axisLayer.setWithHeader(true);
        axisLayer.setSectionCount(1);
        // Left padding and left line follow pendingRefresh, and right padding and right line
        // follow hidden. Each is read once at reset: 4 px of padding when true, 0 when false.
        axisLayer.setPadding(pendingRefresh ? 4 : 0, 0, hidden ? 4 : 0, 20);
        axisLayer.setShowLeftLine(pendingRefresh);
        axisLayer.setShowRightLine(hidden);

        priceBoardLayer = new PriceBoardLayer();
        priceLineLayer = new FullScreenLayer(axisLayer);
        priceLineLayer.setStock(stock);
        priceLineLayer.setUpperLayerVisible(false);
    }

    /**
     * Draws the board in three rows: the bold price; then change and rate on one line; then a
     * volume caption on the left with the volume right-aligned.
     */
    private class PriceBoardLayer extends ChartView.Layer {

        int padding = ScreenUtils.dpToPx(15);
        Paint paint;
        int textColor;

        PriceBoardLayer() {
            textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
            paint = new Paint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);

        }

        @Override
        public void draw(Canvas canvas) {
            // Rows sit at fixed dp offsets: the price centred in the first 44 dp, the change line
            // half a 13 dp row below that, and the volume row a further 13 + 24 dp down.
            int priceY = ScreenUtils.dpToPx(44) / 2;
            // Price and change share a color chosen from the change text.
            paint.setColor(PriceBoardData.getPremiumColor(priceBoard.sellFiveText));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFakeBoldText(true);
            // Each text is shrunk from its maximum size until it fits within 120 dp minus both
            // paddings.
            fitTextSize(priceBoard.buyThreeText, ScreenUtils.dpToPx(120) - padding * 2, ScreenUtils.dpToPx(21), paint);
            drawText(priceBoard.buyThreeText, padding, priceY, canvas);
            paint.setFakeBoldText(false);
            fitTextSize(priceBoard.sellFiveText + "    " + priceBoard.buyOneVolumeText, ScreenUtils.dpToPx(120) - padding * 2, ScreenUtils.dpToPx(13), paint);
            int volumeY = ScreenUtils.dpToPx(44) + ScreenUtils.dpToPx(13) / 2;
            drawText(priceBoard.sellFiveText + "    " + priceBoard.buyOneVolumeText, padding, volumeY, canvas);

            // The size is fitted to caption and volume together, so both parts of the last row use
            // one size.
            fitTextSize("成交量 " + priceBoard.buyThreeVolumeText, ScreenUtils.dpToPx(120) - padding * 2, ScreenUtils.dpToPx(13), paint);
            paint.setTextAlign(Paint.Align.LEFT);
            int cjlY = volumeY + ScreenUtils.dpToPx(13) + ScreenUtils.dpToPx(24);
            paint.setColor(textColor);
            drawText("成交量", padding, cjlY, canvas);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
            drawText(priceBoard.buyThreeVolumeText, canvas.getWidth() - padding, cjlY, canvas);
        }

        private void drawText(String text, float x, float y, Canvas canvas) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Shifts the baseline so the font-metrics box is centred on y. For example, top -20
            // and bottom 5 give y + 12.5 - 5 = y + 7.5.
            canvas.drawText(text, x, y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom, paint);
        }


        /**
         * Steps down one pixel at a time and stops at the first size that fits; if even size 6 is
         * too wide, the size is left at 6.
         */
        private void fitTextSize(String text, int width, int maxSize, Paint paint) {
            paint.setTextSize(maxSize);
            float textWidth = paint.measureText(text);
            while (textWidth > width) {
                maxSize--;
                if (maxSize < 6) {
                    break;
                }
                paint.setTextSize(maxSize);
                textWidth = paint.measureText(text);
            }
        }

    }

    /**
     * Must be set before activation: loadData and requestPriceBoard read it then, and the success
     * callback reads it again when filling the board.
     */
    public void setDisplayType(PriceBoardData.DisplayType displayType) {
        this.displayType = displayType;
    }

    public void setTimeZones(String startTimeZone, String endTimeZone) {
        this.startTimeZone = startTimeZone;
        this.endTimeZone = endTimeZone;
    }

    /**
     * In sticky mode y snaps to the row price through timeToY. Otherwise, a y inside the content
     * rect, or up to half a header below it, is clamped to the bottom. Any other y is clamped into
     * the second rect of the first section, by key from 0 up, that holds exactly two rects and
     * whose span widened by half a header contains it. With no match, y is returned unchanged.
     */
    private float adjustPriceY(float touchY, long price) {
        if (axisLayer == null) {
            return touchY;
        }
        if (DealModeSettings.isCrossLineSticky()) {
            return timeToY(price);
        }
        float headerHeight = GridLayer.headerHeight / 2.0F;
        Rect contentRect = axisLayer.getContentRect();
        if (touchY >= contentRect.top && touchY < contentRect.bottom + headerHeight) {
            return Math.min(contentRect.bottom, touchY);
        } else {
            SparseArray<ArrayList<Rect>> sections = axisLayer.getSections();
            for (int i = 0; i < sections.size(); i++) {
                final ArrayList<Rect> rcList = sections.get(i);
                if (rcList != null && rcList.size() == 2 && touchY >= rcList.get(1).top - headerHeight
                        && touchY < rcList.get(1).bottom + headerHeight) {
                    touchY = Math.min(rcList.get(1).bottom, Math.max(rcList.get(1).top, touchY));
                    return touchY;
                }
            }
        }
        return touchY;
    }
}

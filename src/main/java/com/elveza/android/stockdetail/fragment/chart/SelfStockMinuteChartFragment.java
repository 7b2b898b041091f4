/*
 * Shows a stock's intraday minute chart with a quote panel drawn along its right edge. On
 * activation, sendMinuteRequests picks one of two request paths based on
 * stock.isToWindowsServer(). One path uses minute-trend and depth-quote requests; the other uses
 * quote-detail and quote requests, and the minute data request follows once the quote detail is
 * parsed. Each response is checked against the current stock's code and then written into the
 * shared priceBoard (and oneDayData). After that, refresh redraws three layers from a snapshot of
 * the day data. onReset must have run first, because it creates the layers, priceBoard and
 * requestData that the handlers and draw code use directly.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.RiseFallBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinTheme;

public class SelfStockMinuteChartFragment extends AbsMinuteChartFragment {
    private static final String TAG = "SelfStockMinuteChartFragment";
    /**
     * Wraps chartLayerSettings and is given a fresh copy of the day data on every refresh.
     */
    private FullScreenLayer priceBoardLayer;
    private PriceBoardLayer priceBoardDrawer; // 画盘口上的数据
    private GridLayer chartLayerSettings;
    /**
     * Written by deliverData and applyOuterPriceData, and read only by PriceBoardLayer.draw.
     */
    private PriceBoardData priceBoard;// 报价版数据
    /**
     * Holds the merged quote response, so fields missing from a later push keep their earlier
     * values.
     */
    private TypedDataMap requestData;
    /**
     * Kept apart from the inherited stock: only setCurrentStock writes it and only
     * onFullButtonClick reads it.
     */
    private Stock stock2;

    /**
     * When true, deliverData also posts the up, down and flat counts on the default EventBus.
     */
    private boolean notifyRiseFall = false;
    /**
     * Read only in initLayers, so a change takes effect at the next onReset.
     */
    private boolean showTextLayer = true;

    /**
     * Appended to every request tag; reread from the "REQS_TAG_SUFFIX" parameter in onReset and in
     * updateActivation.
     */
    private String tagSuffix = "";

    /**
     * Returns stock2, not the inherited stock, and stays null until setCurrentStock is called.
     */
    public Stock onFullButtonClick() {
        return stock2;
    }

    public void setCurrentStock(Stock stock) {
        stock2 = stock;
    }

    /**
     * With isFilter false the request carries pushType REQUEST; with true that entry is left out.
     * The job lives for MarketSessionLife.COMM and is owned by this fragment.
     */
    private Job requestPriceBoard(boolean isFilter, final String reqTag) {
        TypedDataMap data = new TypedDataMap();
        data.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        data.put(StockQuoteProtocol.fieldIdList, new SocketField[]{StockQuoteProtocol.priceLast, // 最新价
                StockQuoteProtocol.priceHigh, // 最高价
                StockQuoteProtocol.priceLow, // 最低价
                StockQuoteProtocol.volume, // 成交量
                StockQuoteProtocol.amount, // 成交金额
                StockQuoteProtocol.decimalNum, // 小数位长度
                StockQuoteProtocol.prePrice, // 昨收
                StockQuoteProtocol.preSettlementPrice, // 昨结
                StockQuoteProtocol.upNum,//上涨家数
                StockQuoteProtocol.downNum,//下跌家数
                StockQuoteProtocol.midNum//平盘家数
        });
        if (!isFilter) {
            data.put(StockQuoteProtocol.pushType, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new StockQuoteProtocol(), reqTag)
                .withData(data).withOwner(this).withLife(MarketSessionLife.COMM)
                .prepare()
                .onResponse(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        final String code = j.getResponse().get(StockQuoteProtocol.codeKey);
                        // Drops responses for another code, for example one that arrives after the
                        // fragment has switched stocks.
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        deliverData(j.getResponse());
                        refresh();
                    }
                })
                .build();
    }

    /**
     * Checks the code again because it reads the response directly, then merges the fields. The
     * first response that has fieldValues replaces requestData outright, and later ones are putAll
     * into that map. requestData must be non-null, which onReset guarantees.
     */
    private void deliverData(TypedDataMap t) {
        String code = t.get(StockQuoteProtocol.codeKey);
        if (!stock.getStockCodeWithMarket().equals(code)) {
            return;
        }

        if (requestData.get(StockQuoteProtocol.fieldValues) != null) {
            requestData.get(StockQuoteProtocol.fieldValues).putAll(t.get(StockQuoteProtocol.fieldValues));
        } else {
            requestData = t;
        }

        // The one decimal value from the response serves as both the price precision and the
        // number of displayed decimal places.
        short decimal = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum);
        priceBoard.pricePrecision = decimal;
        priceBoard.decimalPlaces = decimal;
        // 最新价
        long lastPrice;
        long prePrice;
        // The reference price is the previous settlement or the previous close, depending on the
        // stock. The last price is read the same way in both branches.
        if (stock.isUseYesterdaySettle()) {
            prePrice = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.preSettlementPrice);
            lastPrice = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.priceLast);
        } else {
            prePrice = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.prePrice);
            lastPrice = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.priceLast);
        }
        // A zero last price shows a dash and leaves the earlier priceBoard.lastPrice untouched.
        if (lastPrice == 0) {
            priceBoard.latestText = DataFormatter.SYMBOL_DASH;
        } else {
            priceBoard.lastPrice = lastPrice;
            priceBoard.latestText = DataFormatter.formatWithDecimal(lastPrice, decimal, decimal);
        }

        // 昨收
        priceBoard.preCloseText = DataFormatter.formatPrice(prePrice, decimal);

        // 最高
        long highPrice = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.priceHigh);
        priceBoard.highPriceText = DataFormatter.formatWithDecimalZeroToDetch((int) highPrice, decimal, decimal);

        // 最低
        long lowPrice = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.priceLow);
        priceBoard.lowPriceText = DataFormatter.formatWithDecimalZeroToDetch((int) lowPrice, decimal, decimal);

        // 成交量
        long vloume = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.volume);
        priceBoard.tradeVolumeText = DataFormatter.formatVolumn(vloume);

        // 成交金额
        long amount = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.amount);
        // The amount is shown in units of ten thousand once it reaches 10000. For example, 123456
        // becomes 12.3456, rounds half-up to 12 and is passed to formatTotalMoney2. A value of
        // zero or less shows a dash, which makes draw skip the amount row.
        if (amount <= 0) {
            priceBoard.tradeAmountText = DataFormatter.SYMBOL_DASH;
        } else if (amount < 10000) {
            priceBoard.tradeAmountText = String.valueOf(amount);
        } else {
            priceBoard.tradeAmountText = DataFormatter.formatTotalMoney2(new BigDecimal(1.0 * amount / 10000).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        }

        // 涨跌家数

        priceBoard.upCount = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.upNum);
        priceBoard.upCountText = "" + priceBoard.upCount;
        priceBoard.downCount = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.downNum);
        priceBoard.downCountText = "" + priceBoard.downCount;
        priceBoard.flatCount = requestData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.midNum);
        priceBoard.flatCountText = "" + priceBoard.flatCount;

        // The event is labelled with the response code so that subscribers can tell which stock
        // the counts belong to.
        if (notifyRiseFall) {
            RiseFallBar.RiseFallData data = new RiseFallBar.RiseFallData();
            data.setLabel(code);
            data.setFlatValue(priceBoard.flatCount);
            data.setDownValue(priceBoard.downCount);
            data.setUpValue(priceBoard.upCount);
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Always asks for pushType REQUEST. The job's life comes from
     * StockDetailUtil.getSessionLife(stock) rather than a fixed session.
     */
    private Job requestOuterPriceBoard(final String reqTag) {
        TypedDataMap map = new TypedDataMap();
        map.put(DepthQuoteProtocol.pushType, PushType.REQUEST);
        map.put(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        map.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{DepthQuoteProtocol.preClosePrice, // 昨收
                DepthQuoteProtocol.preSettlementPrice, // 昨结
                DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.highPrice, // 最高
                DepthQuoteProtocol.lowPrice, // 最低
                DepthQuoteProtocol.amount // 金额
        });

        return SocketRequestBuilder.create(new DepthQuoteProtocol(), reqTag)
                .withData(map)
                .prepare()
                .withLife(StockDetailUtil.getSessionLife(stock))
                .withOwner(this)
                .onResponse(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap data = j.getResponse();
                        String code = data.get(DepthQuoteProtocol.codeField);
                        // Ignores depth responses whose code is not the current stock's, the same
                        // filter the quote path uses.
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        applyOuterPriceData(data);
                        refresh();
                    }
                })
                .build();
    }

    /**
     * Both priceScale and displayDecimal go to formatOuterPrice. The reference price is also
     * stored in oneDayData.preClosePrice, so the chart uses the same base the panel shows. The up,
     * down and flat counts are not set here.
     */
    private void applyOuterPriceData(TypedDataMap data) {
        TypedDataMap body = data.get(DepthQuoteProtocol.fieldValues);
        short decimal = body.get(DepthQuoteProtocol.priceScale);
        short displayDecimal = body.get(DepthQuoteProtocol.displayDecimal);
        long price;
        if (stock.isUseYesterdaySettle()) {
            price = body.get(DepthQuoteProtocol.preSettlementPrice);
        } else {
            price = body.get(DepthQuoteProtocol.preClosePrice);
        }
        oneDayData.preClosePrice = price;
        priceBoard.preCloseText = DataFormatter.formatOuterPrice(price, decimal, displayDecimal);
        price = body.get(DepthQuoteProtocol.highPrice);
        priceBoard.highPriceText = DataFormatter.formatOuterPrice(price, decimal, displayDecimal);
        price = body.get(DepthQuoteProtocol.lowPrice);
        priceBoard.lowPriceText = DataFormatter.formatOuterPrice(price, decimal, displayDecimal);

        // Unlike deliverData there is no dash check here, so the amount row is drawn unless
        // formatMoneyOuter itself returns the dash.
        long amount = body.get(DepthQuoteProtocol.amount);
        priceBoard.tradeAmountText = DataFormatter.formatMoneyOuter(amount);
    }

    /**
     * Restarts requests only while the fragment is both resumed and visible. lastDataTime is set
     * to 0 and volumeRows is emptied so that the minute data reloads from scratch. inactivate runs
     * before activate, so a repeated call restarts the cycle instead of stacking on top of it.
     */
    private void updateActivation() {
        if (isResumed() && getNativeUserVisibleHint()) {
            tagSuffix = getParameter("REQS_TAG_SUFFIX", "");
            lastDataTime = 0;
            if (oneDayData != null) {
                oneDayData.volumeRows = new long[0][0];
            }
            Logger3.d(TAG, "run UserVisibleHint:" + getNativeUserVisibleHint() + " isResumed:" + isResumed() + " mStock:" + stock + " tagSuffix：" + tagSuffix);
            inactivate();
            activate();
        } else {
            inactivate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateActivation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always inactivates, whatever the visibility.
        inactivate();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivation();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Redraws so that draw re-reads the border and count colours. labelColor, however, was
        // fixed when the layer was built.
        refresh();
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (stock != null) {
            Logger3.d(TAG, "onReset:" + stock.getStockCodeWithMarket());
        }
        initLayers();
        priceBoard = new PriceBoardData();
        requestData = new TypedDataMap();
        tagSuffix = getParameter("REQS_TAG_SUFFIX", "");

    }

    @Override
    protected void onActivate() {
        if (stock != null) {
            Logger3.d(TAG, "onActivate:" + stock.getStockCodeWithMarket());
        }
        // Both oneDayData and stock must exist; otherwise nothing is requested and only an error
        // is logged.
        if (oneDayData != null && stock != null) {
            super.onActivate();

            oneDayData.historyMode = false;
            oneDayData.graphButtonState = 1;
            // For these two codes the label at index 0 is the fixed text "成交量"; every other code
            // gets getStockHint(stock).
            if ("QQZS|HSI".equals(stock.getStockCodeWithMarket())
                    || "QQZS|HSCEI".equals(stock.getStockCodeWithMarket())) {
                oneDayData.timeLabels.put(0, "成交量");
            } else {
                oneDayData.timeLabels.put(0, getStockHint(stock));
            }

            sendMinuteRequests();
        } else {
            Logger3.e(TAG, "onActivate invoked before onReset!!!");
        }
    }

    @Override
    protected void onInactivate() {
        if (stock != null) {
            Logger3.d(TAG, "onInactivate:" + stock.getStockCodeWithMarket());
        }
    }

    @Override
    public void parseQuoteDetail(TypedDataMap quoteData, OneDayData dayData, Stock quoteStock) {
        super.parseQuoteDetail(quoteData, dayData, quoteStock);
        // On the quote-detail path, the minute data request is started only after the superclass
        // has parsed the detail, and it is tagged with the current suffix.
        requestMinuteData(false, "SelfStockMinuteChartFragment-P5095-" + stock.getStockCodeWithMarket() + tagSuffix).start();
    }

    /**
     * Tags join the class name, a protocol id, the code and tagSuffix. For example, "QQZS|HSI"
     * with an empty suffix gives "SelfStockMinuteChartFragment-P5523-QQZS|HSI". The quote request
     * is started before the main job.
     */
    private void sendMinuteRequests() {
        Job job;
        Logger3.d(TAG, "send minute data request tagSuffix：" + tagSuffix + " mStock:" + stock);
        if (stock.isToWindowsServer()) {
            job = requestMinuteTrend(false, "SelfStockMinuteChartFragment-P5523-" + stock.getStockCodeWithMarket() + tagSuffix);
            requestOuterPriceBoard("SelfStockMinuteChartFragment-P5512-priceboard-" + stock.getStockCodeWithMarket() + tagSuffix).start();
        } else {
            job = requestQuoteDetail("SelfStockMinuteChartFragment-P5056-meta-" + stock.getStockCodeWithMarket() + tagSuffix);
            requestPriceBoard(false, "SelfStockMinuteChartFragment-P5056-priceboard-" + stock.getStockCodeWithMarket() + tagSuffix).start();
        }
        job.start();
    }

    @Override
    public void refresh() {
        OneDayData data;
        synchronized (this) {
            data = oneDayData.deepCopy();
        }
        updateAuxRange(data);
        chartView.drawLayer(chartLayerSettings, priceBoardLayer, priceBoardDrawer);
    }

    public void setNotifyRiseFall(boolean notifyRiseFall) {
        this.notifyRiseFall = notifyRiseFall;
    }

    public void setShowTextLayer(boolean showTextLayer) {
        this.showTextLayer = showTextLayer;
    }

    /**
     * The right padding of 117 is the same number as the 117 dp panel width that draw subtracts
     * from the canvas width. Outlining follows showTextLayer.
     */
    private void initLayers() {
        chartLayerSettings = new GridLayer();

        chartLayerSettings.setWithHeader(false);
        chartLayerSettings.setFillBorder(false);
        chartLayerSettings.setSectionCount(1);
        chartLayerSettings.setHighlighted(true);
        chartLayerSettings.setRowWeights(1, 1);
        chartLayerSettings.setOutlined(showTextLayer);
        chartLayerSettings.setPadding(0, 1, 117, 0);

        priceBoardDrawer = new PriceBoardLayer();

        priceBoardLayer = new FullScreenLayer(chartLayerSettings);
        // Takes the stock as it is at reset time; a later stock change is picked up by the next
        // onReset.
        priceBoardLayer.setStock(stock);
        priceBoardLayer.setIndicatorVisible(false);
        priceBoardLayer.setTitle("点击看大图");
    }

    private void updateAuxRange(OneDayData data) {
        priceBoardLayer.setDayData(data);

    }

    /**
     * 图表右侧的盘口数据
     */
    private class PriceBoardLayer extends ChartView.Layer {

        /**
         * Zero means the size has not been measured yet. It is computed on the first draw and then
         * kept, so later changes in canvas height do not resize the text.
         */
        float textSize = 0;
        int gap = ScreenUtils.dpToPx(5);
        int labelColor = SkinColors.getSkinColor(R.color.em_skin_color_17);
        /**
         * Filled by fitTextSize with the bounds of "最高". draw uses its height for the row pitch
         * and its width for the value column.
         */
        Rect bound = new Rect();

        Paint dataTextPaint;
        Paint borderPaint;

        PriceBoardLayer() {
            dataTextPaint = new Paint();
            dataTextPaint.setColor(labelColor);
            dataTextPaint.setAntiAlias(true);
            borderPaint = new Paint();
            borderPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            // The paint's text size is set only inside fitTextSize, so draw depends on that first
            // call for the size.
            if (textSize == 0) {
                textSize = fitTextSize(canvas.getHeight(), ((int) (ScreenUtils.spToPx(14))));// 最大14号字体
            }
            // 盘口的左边框
            int boardLeftBorder = canvas.getWidth() - ScreenUtils.dpToPx(117);
            // 画盘口的左边框
            borderPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
            canvas.drawLine(boardLeftBorder, 0, boardLeftBorder, canvas.getHeight(), borderPaint);

            // 第一行的位置
            float firstLineY = bound.height() + gap;// 行高
            float second;// 第二列位置

            // The value column starts two gaps past the label width, measured from the panel's
            // left border.
            second = bound.width() + boardLeftBorder + gap * 2;

            // numLine++ moves on after the label is drawn, and the value uses numLine - 1 so it
            // sits on the same row as its label.
            int numLine = 1;
            dataTextPaint.setColor(labelColor);
            canvas.drawText("最高", boardLeftBorder + gap, firstLineY * (numLine++), dataTextPaint);
            // The high value is coloured by comparing its text with the previous-close text.
            dataTextPaint.setColor(PriceBoardData.getColorByCompare(priceBoard.highPriceText, priceBoard.preCloseText));
            canvas.drawText(priceBoard.highPriceText, second, firstLineY * (numLine - 1), dataTextPaint);

            dataTextPaint.setColor(labelColor);
            canvas.drawText("最低", boardLeftBorder + gap, firstLineY * (numLine++), dataTextPaint);
            dataTextPaint.setColor(PriceBoardData.getColorByCompare(priceBoard.lowPriceText, priceBoard.preCloseText));
            canvas.drawText(priceBoard.lowPriceText, second, firstLineY * (numLine - 1), dataTextPaint);

            // 有金额时才画出金额
            if (!DataFormatter.SYMBOL_DASH.equals(priceBoard.tradeAmountText)) {
                dataTextPaint.setColor(labelColor);
                canvas.drawText("金额", boardLeftBorder + gap, firstLineY * (numLine++), dataTextPaint);
                canvas.drawText(priceBoard.tradeAmountText, second, firstLineY * (numLine - 1), dataTextPaint);
            }
            // 非windows服务，且有涨跌家数信息
            if (isStockValid(getStock()) && priceBoard.upCount + priceBoard.downCount + priceBoard.flatCount > 0) {
                dataTextPaint.setColor(labelColor);
                canvas.drawText("上涨", boardLeftBorder + gap, firstLineY * (numLine++), dataTextPaint);
                dataTextPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                canvas.drawText(priceBoard.upCountText, second, firstLineY * (numLine - 1), dataTextPaint);

                dataTextPaint.setColor(labelColor);
                canvas.drawText("平盘", boardLeftBorder + gap, firstLineY * (numLine++), dataTextPaint);
                canvas.drawText(priceBoard.flatCountText, second, firstLineY * (numLine - 1), dataTextPaint);

                dataTextPaint.setColor(labelColor);
                canvas.drawText("下跌", boardLeftBorder + gap, firstLineY * (numLine++), dataTextPaint);
                dataTextPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                canvas.drawText(priceBoard.downCountText, second, firstLineY * (numLine - 1), dataTextPaint);
            }
        }

        private boolean isStockValid(Stock stock) {
            return stock != null && !stock.isToWindowsServer();
        }

        /**
         * 返回合适的字号大小
         *
         * @param height  可利用的高度
         * @param maxSize 最大字号
         */
        private int fitTextSize(float height, int maxSize) {
            // Starting from maxSize, the size shrinks by one for as long as six text rows plus
            // seven gaps are taller than height. The loop stops once a size fits or after size 6
            // has been tried. For example, with a gap of 10 and height 200, a text height of 30
            // gives 250, so the size keeps shrinking until the text height is at most 21.
            int testSize = maxSize;

            dataTextPaint.setTextSize(testSize);
            dataTextPaint.getTextBounds("最高", 0, 2, bound);
            int textHeight = bound.height();// 文字高度
            int panKouHeight;// 盘口高度
            panKouHeight = textHeight * 6 + gap * 7;// 6行文字的盘口高度
            while (panKouHeight > height && --testSize >= 6) {
                dataTextPaint.setTextSize(testSize);
                dataTextPaint.getTextBounds("最高", 0, 2, bound);
                textHeight = bound.height();// 文字高度
                panKouHeight = textHeight * 6 + gap * 7;// 6行文字的盘口高度
            }
            return testSize;
        }
    }
}

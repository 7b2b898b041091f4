/*
 * Shows a small order-book panel inside a stock chart. The panel takes one of two forms depending
 * on the stock and the user's permissions. For level-2 stocks it draws the best bid and ask price
 * and volume, with up to twelve queued order sizes per side. For Hong Kong stocks it draws up to
 * four broker codes and names per side. onActivate picks the form, fills the shared request map,
 * starts socket jobs and installs the matching layer. Job callbacks and data-bus broadcasts write
 * fields of the fragment and then redraw. onReset and onInactivate clear the requested flag so the
 * next activation subscribes again.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.activity.HKBrokerQueueActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5063.EntrustQueryPacket;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.BrokerQueueProtocol;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerEntry;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.manager.JingJiDuiLieNameManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ChartFragment whose single ChartView shows either the level-2 layer in slot 1 or the broker
 * layer in slot 2, chosen once per activation.
 */
public class BuySellQueueChartFragment extends ChartFragment {
    private ChartView chartView;
    private BuySellQueueLayer buySellLayer;
    private BrokerQueueLayer brokerLayer;
    /**
     * Request map reused by every socket call in this class. The subscribe helpers add the stock
     * code to it, and requestBrokerQueue also writes a push type into it, so its content depends
     * on which calls have already run.
     */
    private TypedDataMap subscribeReq = new TypedDataMap().put(EntrustQueryPacket.fieldIdList,
            new SocketField[] { EntrustQueryPacket.numberField });

    /**
     * Latest response map. For level-2 stocks it holds the entrust packet; for Hong Kong stocks it
     * holds the broker queue that BrokerQueueLayer reads while drawing.
     */
    private TypedDataMap queueData = new TypedDataMap();

    /**
     * Previous close. onQueueData does not redraw while it is still 0, and drawHeader colours
     * prices by comparing them with it.
     */
    private long preClose = 0; // 昨收
    private long buyVolume = 0;
    private long sellVolume = 0;
    private long buyPrice = 0; // 买盘价格
    private long sellPrice = 0; // 卖盘价格

    /**
     * Number of decimals for formatting prices. Falls back to 2 when the entrust response omits
     * it, and onReset restores it to 2.
     */
    private int decimalNum = 2; // 小数精度

    private List<TypedDataMap> listBuy = new ArrayList<TypedDataMap>(); // 买入挂单
    private List<TypedDataMap> listSell = new ArrayList<TypedDataMap>(); // 卖出挂单

    /**
     * Set once onActivate has subscribed, so later activations do nothing until onInactivate or
     * onReset clears it.
     */
    private boolean requested = false;
    /**
     * Passed to every volume formatting call so volumes are shown according to the stock's market
     * and type.
     */
    private boolean useLotVolume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Builds the view in code with no layout file; layers are attached later in onActivate, so
        // the view starts empty.
        chartView = new ChartView(getContext());
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return chartView;
    }

    @Override
    protected void onActivate() {
        // Each guard returns without setting requested, so a later call can still subscribe once
        // the fragment is attached, the view exists and a stock is set.
        if (!isAdded()) {
            return;
        }

        if (chartView == null) {
            return;
        }

        if (getStock() == null) {
            return;
        }

        if (requested) {
            return;
        }

        if(getMode() == ChartMode.COMPARE_CHART_NO2) return;

        // Computed before either branch so both layers format volumes with the same rule.
        useLotVolume = StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType());
        requested = true;
        // Level-2 branch. The stock code is placed in subscribeReq before startQueueSubscription
        // sends it. The layer is created before any job starts because the callbacks draw
        // buySellLayer.
        if (getStock().supportLevel2() && PermissionManager.hasHsPermission()) {
            dispatchData(new TypedDataMap().put(DataKeys.resendInnerPriceBoardRequest, new TypedDataMap()));
            subscribeStockCode(getStock().getStockCodeWithMarket());

            buySellLayer = new BuySellQueueLayer();
            chartView.drawLayer(1, new ChartView.Layer[] { buySellLayer });

            // With a data bus, quotes arrive through onDataReceived after the resend request
            // dispatched above. Without one, the quote is fetched directly by a socket job.
            if (!hasDataBus()) {
                requestLevel2Queue();
            }

            startQueueSubscription();

            chartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BuySellQueueDetailActivity.class);
                    intent.putExtra("stock", (Serializable) getStock());
                    getContext().startActivity(intent);
                    Tracking.newEvent("", (View) null).send();
                }
            });
        } else if (getStock().isGangGu() && PermissionManager.hasHkPermission()) {
            // Hong Kong branch. It sets the code and a row count of 10 in subscribeReq, installs
            // the broker layer in slot 2 and sends a request bound to the Hong Kong market
            // session.
            subscribeHkBrokerQueue(getStock().getStockCodeWithMarket());

            brokerLayer = new BrokerQueueLayer();
            chartView.drawLayer(2, new ChartView.Layer[] { brokerLayer });

            requestBrokerQueue();

            chartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), HKBrokerQueueActivity.class);
                    Bundle m = new Bundle();
                    m.putSerializable("stock", getStock());
                    intent.putExtras(m);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Only the flag is cleared, so the drawn data stays visible until new data or onReset
        // replaces it.
        requested = false;
    }

    @Override
    protected void onReset() {
        // Clears layers and every cached value so the next stock does not show leftover queues or
        // prices.
        if (chartView != null) {
            chartView.removeAllLayer();
        }
        requested = false;

        listBuy.clear();
        listSell.clear();
        queueData.clear();
        preClose = 0;
        buyVolume = 0;
        sellVolume = 0;
        buyPrice = 0;
        sellPrice = 0;
        decimalNum = 2;
    }

    @Override
    protected void onDataReceived(TypedDataMap dataMap) {
        super.onDataReceived(dataMap);

        // Data-bus path. The entrust-queue part of a broadcast price board takes the same route as
        // a direct quote response, through deliverData.
        TypedDataMap priceBoardData = dataMap.get(DataKeys.broadcastPriceBoard);

        if (priceBoardData != null) {
            deliverData(priceBoardData.get(DataKeys.entrustQueue));
        }
    }

    @Override
    protected boolean isReady() {
        // Checks only the view and the level-2 layer; the broker layer is not part of this test.
        return chartView != null && buySellLayer != null;
    }

    private void subscribeStockCode(String stockCode) {
        subscribeReq.put(EntrustQueryPacket.codeField, stockCode);
    }

    private void subscribeHkBrokerQueue(String stockCode) {
        // The row count is sent as a short because the field is written through the typed map.
        subscribeReq.put(BrokerQueueProtocol.codeField, stockCode).put(BrokerQueueProtocol.rowCount, (short) 10);
    }

    /**
     * Requests the broker queue once with push type REQUEST. The result goes to onBrokerData on
     * the job's callback, and the job is bound to this fragment with the Hong Kong session life.
     */
    private void requestBrokerQueue() {
        // 经纪队列
        SocketRequestBuilder.create(new BrokerQueueProtocol(), "BuySellQueueChartFragment-P5515")
                .withRequest(subscribeReq.put(BrokerQueueProtocol.pushTypeField, PushType.REQUEST))
                .withCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResultData();
                        onBrokerData(result);

                    }
                }).build()
                .bind(this)
                .withLife(MarketSessionLife.HK)
                .toJob()
                .start();
    }

    /**
     * One-off quote request for the previous close and the first bid/ask level. Its response is
     * fed to deliverData, like data-bus broadcasts.
     */
    private void requestLevel2Queue() {
        SocketRequestBuilder.create(new StockQuoteProtocol(), "BuySellQueueChartFragment-P5056")
                .withRequest(new TypedDataMap().put(StockQuoteProtocol.codeKey, getStock().getStockCodeWithMarket())
                        .put(StockQuoteProtocol.pushTypeField, PushType.REQUEST)
                        .put(StockQuoteProtocol.fieldIdList,
                                new SocketField[] { StockQuoteProtocol.prePrice,
                                        StockQuoteProtocol.reqAskBid1 })).withCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResultData();
                        deliverData(result);
                    }

                }).build().bind(this).withLife(MarketSessionLife.DEFAULT).toJob().start();
    }

    /**
     * Sends subscribeReq as it stands, with numberField as the requested column and the code set
     * by subscribeStockCode. Each result is handed to onQueueData.
     */
    private void startQueueSubscription() {
        SocketRequestBuilder.create(new EntrustQueryPacket(), "BuySellQueueChartFragment-P5063").withRequest(subscribeReq)
                .withCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResultData();
                        onQueueData(result);
                    }

                }).build().bind(this).withLife(MarketSessionLife.DEFAULT).toJob().start();
    }

    /**
     * Merges bid/ask level 1 and the previous close into the fields. A missing value keeps the old
     * one, so partial pushes do not blank the header.
     */
    private void deliverData(TypedDataMap priceBoard) {
        if (priceBoard == null) {
            return;
        }
        try {
            TypedDataMap bestFiveData = priceBoard.get(StockQuoteProtocol.fieldValues);
            if (bestFiveData != null) {
                Long buyVol = bestFiveData.get(StockQuoteProtocol.bidVolume1);
                // For example, if a push carries only askPrice1, buyVolume keeps its earlier value
                // and only sellPrice changes.
                buyVolume = buyVol == null ? buyVolume : buyVol;

                Long buyP = bestFiveData.get(StockQuoteProtocol.bidPrice1);
                buyPrice = buyP == null ? buyPrice : buyP;

                Long sellP = bestFiveData.get(StockQuoteProtocol.askPrice1);
                sellPrice = sellP == null ? sellPrice : sellP;

                Long sellV = bestFiveData.get(StockQuoteProtocol.askVolume1);
                sellVolume = sellV == null ? sellVolume : sellV;

                // Nested level maps override the top-level values. The && chain stops at the first
                // map present, so the 5-level data wins over the 10-level data, which wins over
                // level 1. The message is logged only when none of the three is present.
                if (!applyPriceVolume(bestFiveData.get(StockQuoteProtocol.reqAskBid5))
                        && !applyPriceVolume(bestFiveData.get(StockQuoteProtocol.reqAskBid10))
                        && !applyPriceVolume(bestFiveData.get(StockQuoteProtocol.reqAskBid1))) {
                    Logger3.log("BuySellQueueChartFragment", "set sell and buy failed");
                }

                Long preC = bestFiveData.get(StockQuoteProtocol.prePrice);
                preClose = preC == null ? preClose : preC;

                // Redraws the level-2 layer after every accepted update, even if no field changed.
                chartView.drawLayer(1, new ChartView.Layer[] { buySellLayer });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies bid/ask level-1 price and volume from one nested map, keeping old values for absent
     * fields. It returns whether the map existed, which lets deliverData try the next source.
     */
    private boolean applyPriceVolume(TypedDataMap subBestFiveData) {
        if (subBestFiveData != null) {
            buyVolume = subBestFiveData.get(StockQuoteProtocol.bidVolume1) == null ? buyVolume : subBestFiveData
                    .get(StockQuoteProtocol.bidVolume1);
            buyPrice = subBestFiveData.get(StockQuoteProtocol.bidPrice1) == null ? buyPrice : subBestFiveData
                    .get(StockQuoteProtocol.bidPrice1);
            sellPrice = subBestFiveData.get(StockQuoteProtocol.askPrice1) == null ? sellPrice : subBestFiveData
                    .get(StockQuoteProtocol.askPrice1);
            sellVolume = subBestFiveData.get(StockQuoteProtocol.askVolume1) == null ? sellVolume : subBestFiveData
                    .get(StockQuoteProtocol.askVolume1);
        }

        return subBestFiveData != null;
    }

    private void onBrokerData(TypedDataMap data) {
        if (data != null) {
            // Replaces queueData as a whole, so BrokerQueueLayer always draws from the latest
            // response only.
            queueData = data;
            chartView.drawLayer(2, new ChartView.Layer[] { brokerLayer });
        }
    }

    private void onQueueData(TypedDataMap data) {
        if (data != null) {
            queueData = data;
            // decimalNum comes from the packet as a short, with 2 when the field is absent.
            decimalNum = (queueData.get(EntrustQueryPacket.decimalNumField) == null ? 2 : queueData.get(
                    EntrustQueryPacket.decimalNumField).shortValue());

            if (queueData.get(EntrustQueryPacket.tableData) != null) {
                // Each table item carries a direction and a row list. Items lacking either are
                // skipped. A BUY or SELL item replaces the matching list by reference, and other
                // directions are ignored.
                for (TypedDataMap item : queueData.get(EntrustQueryPacket.tableData)) {
                    List<TypedDataMap> list = item.get(EntrustQueryPacket.respTableData);
                    if (list == null) {
                        continue;
                    }

                    if (item.get(EntrustQueryPacket.directField) == null) {
                        continue;
                    }

                    if (item.get(EntrustQueryPacket.directField) == DealDirect.BUY) {
                        listBuy = list;
                    } else if (item.get(EntrustQueryPacket.directField) == DealDirect.SELL) {
                        listSell = list;
                    }
                }
            }

            // Queue data that arrives before any quote with a previous close is stored but not
            // drawn. The next deliverData redraw shows it.
            if (preClose == 0) {
                return;
            }

            chartView.drawLayer(1, new ChartView.Layer[] { buySellLayer });
        }
    }

    /**
     * Splits the canvas into five vertical strips: label, buy brokers, label, sell brokers,
     * highlighted label. For example, with width 400 and columnWidth 66, trackWidth is (400 − 198)
     * / 2 = 101, giving edges at 66, 167, 233 and 334. The last strip spans 334 to 400, which is
     * also 66 wide.
     */
    private class BrokerQueueLayer extends ChartView.Layer {
        private Paint paint = new Paint();
        private final int columnWidth = ScreenUtils.dpToPx(22.0F);
        private int padding = ScreenUtils.dpToPx(2.0F);

        @Override
        public void draw(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float trackWidth = (width - 3 * columnWidth) / 2.f;
            float x1 = columnWidth + trackWidth;
            float x2 = x1 + columnWidth;
            float x3 = x2 + trackWidth;

            RectF rect0 = new RectF(0, 0, columnWidth, height);
            RectF rect1 = new RectF(columnWidth, 0, x1, height);
            RectF rect2 = new RectF(x1, 0, x2, height);
            RectF rect3 = new RectF(x2, 0, x3, height);
            RectF rect4 = new RectF(x3, 0, width, height);

            drawCenteredText(canvas, "", rect0);
            drawCenteredText(canvas, "", rect2);
            drawHighlightedText(canvas, "", rect4);
            drawBrokerColumn(canvas, rect1, true);
            drawBrokerColumn(canvas, rect3, false);
        }

        private void drawBrokerColumn(Canvas canvas, RectF rect, boolean isBuy) {
            // Sets up the paint before the loop so its font metrics can be read for row placement
            // before any entry is sized.
            BuyDealDrawUtil.fitTextPaint(paint, "", Integer.MAX_VALUE, SkinColors.getSkinColor(R.color.stock_code),
                    Paint.Align.LEFT);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // The column is divided into four equal rows. Row i is centred at (2i + 1) × unit / 2,
            // and the baseline is shifted by half the text height minus the descent. With a height
            // of 200, unit is 50 and the row centres are at 25, 75, 125 and 175.
            float unit = rect.height() / 4f;
            // The code takes the left quarter of the column and the name the right three quarters.
            // Each is fitted to its share before drawing, left-aligned or right-aligned at the
            // padded edges.
            int textTrackWidth = (int) (rect.width() * 0.25f);
            int numberTrackWidth = (int) (rect.width() * 0.75f);

            BrokerEntry[] entries;
            if (isBuy) {
                entries = queueData.get(BrokerQueueProtocol.buyBrokers);
            } else {
                entries = queueData.get(BrokerQueueProtocol.sellBrokers);
            }

            if (entries != null) {
                // At most four entries per side are drawn. Null slots leave their row empty
                // instead of shifting later entries up.
                for (int i = 0; i < entries.length && i < 4; i++) {
                    BrokerEntry entry = entries[i];
                    if (entry == null) {
                        continue;
                    }

                    String num = padBrokerCode(entry.brokerCode);
                    String text = JingJiDuiLieNameManager.getNameByCode(entry.brokerCode);

                    float y = rect.top + (i * 2 + 1) * unit / 2f + textHeight / 2f - fm.bottom;
                    BuyDealDrawUtil.fitTextPaint(paint, num, textTrackWidth, SkinColors.getSkinColor(R.color.stock_code), Paint.Align.LEFT);
                    canvas.drawText(num, rect.left + padding, y, paint);

                    BuyDealDrawUtil.fitTextPaint(paint, text, numberTrackWidth, SkinColors.getSkinColor(R.color.stock_code), Paint.Align.RIGHT);
                    canvas.drawText(text, rect.right - padding, y, paint);
                }
            }

            // After a reset the paint draws hairline borders on both edges of the column. A stroke
            // width of 0 means hairline in Android's Paint.
            paint.reset();
            paint.setStrokeWidth(0);
            paint.setColor(SkinColors.getSkinColor(R.color.chart_fragment_btn_border));
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
        }

        /**
         * Draws the first two characters of the text stacked: the first ends just above the centre
         * line and the second starts just below it, about 6 px apart.
         */
        private void drawCenteredText(Canvas canvas, String text, RectF rect) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0F));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(SkinColors.getSkinColor(R.color.stock_code));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(text.charAt(0)), rect.centerX(), rect.centerY() - fm.bottom - 3, paint);
            canvas.drawText(String.valueOf(text.charAt(1)), rect.centerX(), rect.centerY() - fm.top + 3, paint);
        }

        /**
         * Same stacked drawing as drawCenteredText, over a filled background rectangle in the tab
         * background colour.
         */
        private void drawHighlightedText(Canvas canvas, String text, RectF rect) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0F));
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinColors.getSkinColor(R.color.tab_view_bg));
            canvas.drawRect(rect, paint);

            paint.setColor(SkinColors.getSkinColor(R.color.stock_code));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(text.charAt(0)), rect.centerX(), rect.centerY() - fm.bottom - 3, paint);
            canvas.drawText(String.valueOf(text.charAt(1)), rect.centerX(), rect.centerY() - fm.top + 3, paint);
        }

        /**
         * Left-pads the broker code to four characters by prepending one string per missing digit.
         * For code 123 the loop runs once, and for codes with four or more digits it does not run.
         */
        private String padBrokerCode(int num) {
            String s = num + "";
            int size = s.length();

            size = 4 - size;
            for (int i = 0; i < size; i++) {
                s = "" + s;
            }

            return s;
        }
    }

    /**
     * Level-2 layout: a header band one quarter of the height tall, then three rows below it. The
     * left half shows sell data and the right half buy data.
     */
    private class BuySellQueueLayer extends ChartView.Layer {
        private float unit; // 排队单位高度
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint linePaint = new Paint();
        private float textSize = AppContextHolder.get().getResources()
                .getDimension(R.dimen.buynsale_textsize_one_small);

        @Override
        public void draw(Canvas canvas) {
            drawWithSize(canvas);
            drawQueues(canvas);
        }

        private void drawWithSize(Canvas canvas) {
            linePaint.reset();
            linePaint.setColor(SkinColors.getSkinColor(R.color.chart_fragment_btn_border));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(0);

            // Integer division, so the band height is truncated before being stored as a float.
            // For example, a height of 203 gives 50.
            unit = canvas.getHeight() / 4;

            // The horizontal line uses the view width, while the vertical divider uses the canvas
            // width.
            canvas.drawLine(0, unit, chartView.getWidth(), unit, linePaint);// 横向分隔线

            // 竖向分隔线
            canvas.drawLine(canvas.getWidth() / 2, 0, canvas.getWidth() / 2, canvas.getHeight(), linePaint);
        }

        private void drawQueues(Canvas canvas) {
            drawHeader(canvas);

            RectF leftRectF = null;
            RectF rightRectF = null;
            // Both halves start below the header band. The sell rectangle is on the left and the
            // buy rectangle on the right.
            leftRectF = new RectF(0, unit, canvas.getWidth() * 0.5f, canvas.getHeight());
            rightRectF = new RectF(canvas.getWidth() * 0.5f, unit, canvas.getWidth(), canvas.getHeight());

            drawSellQueue(canvas, leftRectF);
            drawBuyQueue(canvas, rightRectF);
        }

        private void drawBuyQueue(Canvas canvas, RectF rect) {
            // Four columns share the half width minus a 5 px margin on each side. Text is
            // right-aligned, so startX is the right edge of the first column.
            float columnUnit = (rect.width() - 10) / 4; // 排队列单位宽度

            paint.setColor(SkinColors.getSkinColor(R.color.up_red));
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);

            // For a 400×200 canvas the right half spans 200 to 400 and columnUnit is 47.5. Cells
            // then end at x 252.5, 300, 347.5 and 395, and rows are centred at y 75, 125 and 175.
            float startX = rect.left + columnUnit + 5;
            float startY = rect.top + unit / 2;

            if (listBuy.size() > 0) {
                int index = 0;
                // Fills up to three rows of four cells in reading order. index keeps counting past
                // the end of the list, but cells beyond it are not drawn and do not move startX.
                for (int j = 0; j < 3; j++) {

                    for (int k = 0; k < 4; k++) {
                        if (index < listBuy.size()) {
                            TypedDataMap item = listBuy.get(index);
                            long number = item.get(EntrustQueryPacket.numberField);
                            String text = DataFormatter.formatVolume2Hand(number, useLotVolume,
                                    DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                            // The cell at index 11, the last of the twelve, shows a replacement
                            // text instead of its formatted volume.
                            if (index == 11) {
                                text = "";
                            }
                            fitTextSize(text, (int) columnUnit, paint);
                            drawTextCenteredByFormatter(text, (int) startX, (int) startY, paint, canvas);

                            startX += columnUnit;
                        }
                        index++;
                    }
                    startY += unit;
                    startX = rect.left + columnUnit + 5;
                }
            }
        }

        private void drawSellQueue(Canvas canvas, RectF rect) {
            float columnUnit = (rect.width() - 10) / 4; // 排队列单位宽度

            paint.setColor(SkinColors.getSkinColor(R.color.down_green));
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);

            float startX = rect.left + columnUnit + 5;
            float startY = rect.top + unit / 2;

            // Mirrors drawBuyQueue for the sell list in the left half, using the down colour
            // instead of the up colour.
            if (listSell.size() > 0) {
                int index = 0;
                for (int j = 0; j < 3; j++) {
                    for (int k = 0; k < 4; k++) {
                        if (index < listSell.size()) {
                            TypedDataMap item = listSell.get(index);

                            String text = DataFormatter.formatVolume2Hand(item.get(EntrustQueryPacket.numberField),
                                    useLotVolume, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                            // As on the buy side, the twelfth cell shows a replacement text.
                            if (index == 11) {
                                text = "";
                            }
                            fitTextSize(text, (int) columnUnit, paint);
                            drawTextCenteredByFormatter(text, (int) startX, (int) startY, paint, canvas);

                            startX += columnUnit;
                        }
                        index++;
                    }
                    startY += unit;
                    startX = rect.left + columnUnit + 5;
                }
            }
        }

        /** 选择一个合适的字体大小绘制整数 */
        private void fitTextSize(String text, int width, Paint paint) {
            // Steps the size down one pixel at a time from the configured text size until the text
            // fits the width. A width of 0 or less stops after one pass at full size.
            int size = (int) textSize;
            do {
                paint.setTextSize(size);
                size--;
            } while (paint.measureText(text) > width && width > 0);
        }

        private void drawHeader(Canvas canvas) {
            paint.reset();
            paint.setAntiAlias(true);

            // Header items are vertically centred at half the band height. Sell items lie in the
            // left half and buy items in the right half.
            int offset = (int) (unit / 2);
            int sellLabelX = 10;

            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            drawTextCentered("", sellLabelX, offset, paint, canvas);

            paint.setTextAlign(Paint.Align.RIGHT);
            // Sell volume is right-aligned 1 px plus 2 dp left of the centre divider, so it does
            // not touch the line.
            float sellVolX = chartView.getWidth() / 2 - 1 - ScreenUtils.dpToPx(2.0F);
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            String sellVolText = DataFormatter.formatVolume2Hand(sellVolume, useLotVolume,
                    DataFormatter.FormatType.FORMAT_MONEYOUTER);
            drawTextCenteredByFormatter(sellVolText, (int) sellVolX, offset, paint, canvas);

            paint.setTextAlign(Paint.Align.CENTER);
            float sellPriceX = chartView.getWidth() / 4;
            // Price colour comes from comparing the price with the previous close, then mapping
            // the result to a skin colour.
            paint.setColor(colorForChange(DataFormatter.getColor(sellPrice, preClose)));
            String sellTextStr = DataFormatter.formatPrice(sellPrice, decimalNum);
            drawTextCentered(sellTextStr, (int) sellPriceX, offset, paint, canvas);

            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            paint.setTextAlign(Paint.Align.LEFT);
            float buyLabelX = chartView.getWidth() / 2 + 10.0F;
            drawTextCentered("", (int) buyLabelX, offset, paint, canvas);

            paint.setTextAlign(Paint.Align.RIGHT);
            float buyVolX = chartView.getWidth() - ScreenUtils.dpToPx(2.0F);
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            String buyVolText = DataFormatter.formatVolume2Hand(buyVolume, useLotVolume,
                    DataFormatter.FormatType.FORMAT_MONEYOUTER);
            drawTextCenteredByFormatter(buyVolText, (int) buyVolX, offset, paint, canvas);

            paint.setTextAlign(Paint.Align.CENTER);
            // Buy price is centred at three quarters of the view width, which is the middle of the
            // right half.
            float buyPriceX = chartView.getWidth() / 4 * 3;
            paint.setColor(colorForChange(DataFormatter.getColor(buyPrice, preClose)));
            String buyTextStr = DataFormatter.formatPrice(buyPrice, decimalNum);
            drawTextCentered(buyTextStr, (int) buyPriceX, offset, paint, canvas);

        }

        private void drawTextCentered(String text, int x, int y, Paint p, Canvas canvas) {
            Paint.FontMetrics fm = p.getFontMetrics();
            float fontHeight = fm.bottom - fm.top;
            // Places the baseline so the font's top-to-bottom box is centred on y. For example,
            // with top −30 and bottom 8, the height is 38 and the baseline is y + 11, so the box
            // spans y − 19 to y + 19.
            float baseline = y + fontHeight / 2 - fm.bottom;
            canvas.drawText(text, x, baseline, p);
        }

        /** 考虑符号显示的精度画法 */
        private void drawTextCenteredByFormatter(String text, int x, int y, Paint p, Canvas c) {
            Paint.FontMetrics fm = p.getFontMetrics();
            float fontHeight = fm.bottom - fm.top;
            float baseline = y + fontHeight / 2 - fm.bottom;
            // Uses the same centring as drawTextCentered but hands the text to DecimalTextDrawer
            // instead of drawing it directly.
            DataFormatter.DecimalTextDrawer.drawDecimalText(c, text, x, baseline, p);
        }

        private int colorForChange(int color) {
            // Maps the specific colour values returned by DataFormatter.getColor to skin colours:
            // one value becomes up_red and two values become down_green. Any other value falls
            // back to equal_white.
            if (color == -65536) {
                return SkinColors.getSkinColor(R.color.up_red);
            } else if (color == -16724992 || color == -16711936) {
                return SkinColors.getSkinColor(R.color.down_green);
            }

            return SkinColors.getSkinColor(R.color.equal_white);
        }
    }
}

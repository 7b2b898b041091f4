/*
 * Draws an intraday price chart for one stock on a layered ChartView; the stock is reset to the
 * Shanghai composite index on each reset. setTradeDate restarts the fragment, and activation
 * starts a looping quote push job only when a non-zero trade date is set. Each push for the shown
 * stock goes through parseQuoteDetail, which stores the latest price, cancels any earlier load job
 * and starts either the live minute request (trade date is today) or a looping history request for
 * that date. deliverData copies history rows into oneDayData, and refresh draws a copy of it
 * through the grid, full-screen, optional header and hot-message layers. A hot-message selection
 * is passed between instances through the local "select_item" broadcast.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6025.P6025Fields;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.HotMsgLayer;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 分时走势服务
 *
 */

public class FluctuationChartFragment extends AbsMinuteChartFragment implements HotMsgLayer
        .OnHotMsgSelectListener {

    /**
     * Read only by initLayers, so a change takes effect the next time the layers are rebuilt, such
     * as in onReset.
     */
    private boolean showHeader = true;
    /**
     * Kept so that a hot-message layer rebuilt later can be given the list again in
     * updateAuxRange; setTradeDate clears it.
     */
    private List<DecisionItem> decisionItems;
    private GridLayer gridLayer;
    private FullScreenLayer fullScreenLayer;
    private HeaderLayer headerLayer;
    private HotMsgLayer hotMsgLayer;
    /**
     * Date as a yyyyMMdd number; 0 means no date is set, which keeps both the push job and the
     * load jobs from starting.
     */
    private long tradeDate = 0L;
    /**
     * Level at which hotMsgLayer is redrawn on its own: 3 with the header and 2 without, matching
     * its position in refresh's layer array.
     */
    private int hotMsgLayerIndex = 2;
    /**
     * The current minute or history job; it is cancelled before a new one replaces it and when the
     * trade date changes.
     */
    private Job loadJob;
    /**
     * Last priceLast from a quote push; the header uses it when no minute rows exist, and it is
     * set to 0 for past dates.
     */
    private long latestPrice;
    private boolean hasTradeDate() {
        return tradeDate != 0L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onReset runs before the receiver is registered, so the default stock and the layers
        // exist before any broadcast or activation arrives.
        onReset();
        IntentFilter intentFilter = new IntentFilter("select_item");
        LocalBroadcastUtil.registerReceiver(getContext(), selectItemReceiver, intentFilter);
    }

    @Override
    public Stock getStock() {
        return stock;
    }

    @Override
    public void parseQuoteDetail(TypedDataMap ret, OneDayData data, Stock stock) {
        super.parseQuoteDetail(ret, data, stock);
        if(ret != null) {
            TypedDataMap data1 = ret.get(StockQuoteProtocol.fieldValues);
            if(data1 != null){
                // A missing priceLast gives 0, which the header treats as no price.
                latestPrice = data1.getOrDefault(StockQuoteProtocol.priceLast, 0L);
            }
                }
        if(!hasTradeDate()) {
            return ;
        }

        // 今天的日期
        String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
        long todayDate = Long.valueOf(now);

        if(loadJob != null){
            loadJob.cancel();
        }
        // Today uses the live minute request; any other date uses the history request and drops
        // the live price, so the header falls back to the loaded rows.
        if(tradeDate == 0 || tradeDate == todayDate) {
            loadJob = requestMinuteData(false, "FluctuationChartFragment-P5095");
        }else{
            latestPrice = 0;
            loadJob = buildHistoryJob(this.stock, "FluctuationChartFragment-P6025");
        }

        // Every accepted push reaches this point, so each one cancels the previous load and starts
        // a new one.
        loadJob.start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        stock = new Stock("SH000001", "上证指数");
        initLayers();
    }

    private final BroadcastReceiver selectItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"select_item".equals(action)) {
                return;
            }

            // A broadcast without the extra selects position 0.
            int position = intent.getIntExtra("select_position", 0);
            if(hotMsgLayer != null){
                hotMsgLayer.setSelectedKey(position);
                // Only the hot-message level is redrawn, at the index that matches the current
                // header setting.
                chartView.drawLayer(hotMsgLayerIndex, new ChartView.Layer[]{hotMsgLayer});
            }
        }
    };

    @Override
    protected void onActivate() {
        super.onActivate();
        // Prepares oneDayData for a new day before any data arrives; the stock hint becomes the
        // label for time index 0.
        oneDayData.useStartIndex = false;
        oneDayData.ready = false;
        oneDayData.pointCountHint = 1;
        oneDayData.timeLabels.put(0, getStockHint(stock));
        startPushJob();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Undoes the registration made in onCreate.
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectItemReceiver);
    }

    /**
     * 有交易日期时开启推送任务
     */
    private void startPushJob() {
        if(!hasTradeDate()) {
            return ;
        }
        Job stockDetailQuoteJob = buildPushJob();
        stockDetailQuoteJob.start();
    }

    /**
     * 构造推送job
     */
    private Job buildPushJob() {
        TypedDataMap map = new TypedDataMap();
        map.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        map.put2(StockQuoteProtocol.pushType, PushType.REQUEST);
        // Asks only for the five fields used here: previous close, previous settlement price,
        // decimal count, trade time and latest price.
        SocketField[] fields = new SocketField[5];
        fields[0] = StockQuoteProtocol.prePrice;
        fields[1] = StockQuoteProtocol.preSettlementPrice;
        fields[2] = StockQuoteProtocol.decimalNum;
        fields[3] = StockQuoteProtocol.tradeTime;
        fields[4] = StockQuoteProtocol.priceLast;
        map.put2(StockQuoteProtocol.fieldIdList, fields);
        return SocketRequestBuilder.create(new StockQuoteProtocol(), "FluctuationChartFragment-P5056").withRequest(map).jobBuilder().loop(LoopJob.DEFAULT_LOOP).attach(this).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap typedData = job.getResponse();
                String code1 = typedData.get(StockQuoteProtocol.codeKey);
                //看看当前显示的stock，和推过来的stock是不是一样的，如果不一样，本消息丢弃
                if (stock.getStockCodeWithMarket().equals(code1)) {
                    parseQuoteDetail(typedData, oneDayData, stock);
                }
            }
        }).onFailure(new JobCallback2() {
            @Override
            public void run(Job job) {
                // A failed push still redraws from whatever oneDayData already holds.
                refresh();
            }
        }).build();
    }

    /**
     * 构造过往数据的job
     */
    private Job buildHistoryJob(Stock stock, String jobName) {
        TypedDataMap paramMap = new TypedDataMap();
        paramMap.put2(P6025Fields.clientAgentType, ClientAgentType.ANDROID);
        paramMap.put2(P6025Fields.versionCode, AppUtil2.getVersionCode());
        paramMap.put2(P6025Fields.flagA, (byte) 0);
        paramMap.put2(P6025Fields.tradeDate, tradeDate);
        paramMap.put2(P6025Fields.flagB, (byte) 0);
        paramMap.put2(P6025Fields.marketValue, StockMarketUtil.getMarketValue(this.stock.getStockCodeWithMarket()));
        paramMap.put2(P6025Fields.requestCode, stock.getRequestCode());
        return SocketRequestBuilder.create(new P6025Fields(), jobName).withRequest(paramMap).jobBuilder().loop(LoopJob.DEFAULT_LOOP).attach(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        final TypedDataMap ret = job.getResponse();
                        // A reply for any date other than the current tradeDate is dropped, so a
                        // late answer for a previous date is not drawn.
                        if (tradeDate != ret.get(P6025Fields.tradeDate)) {
                            return;
                        }

                        deliverData(ret);
                        refresh();
                    }
                }).build();
    }

    /**
     * Copies a history reply into oneDayData: preClosePrice is taken from the tradeCount field,
     * and each item becomes a row of five longs holding time, price, volume, count and amount.
     */
    private void deliverData(final TypedDataMap ret) {
        TypedDataMap oneDayDataParamMap = ret;
        oneDayData.preClosePrice = oneDayDataParamMap.get(P6025Fields.tradeCount);

        List<TypedDataMap> itemList = oneDayDataParamMap.get(P6025Fields.itemList);

        if (itemList != null && itemList.size() > 0) {
            long[][] itemListArr = new long[itemList.size()][5];
            for (int i = 0; i < itemList.size(); i++) {
                itemListArr[i][0] = itemList.get(i).get(P6025Fields.timeValue);
                // Prices for stocks where isToWindowsServer is false go through format45Price; the
                // others are stored as received.
                if(!stock.isToWindowsServer()){
                    itemListArr[i][1] = DataFormatter.format45Price(itemList.get(i).get(P6025Fields
                            .priceValue));
                }else{
                    itemListArr[i][1] = itemList.get(i).get(P6025Fields.priceValue);
                }
                itemListArr[i][2] = itemList.get(i).get(P6025Fields.volumeValue);
                itemListArr[i][3] = itemList.get(i).get(P6025Fields.countValue);
                itemListArr[i][4] = itemList.get(i).get(P6025Fields.amountValue);

                // Running extremes over the rows: column 1 feeds maxVolume and minVolume, column 3
                // totalTurnover and totalCount, column 4 totalAmount and totalVolume, each
                // starting from what oneDayData already held.
                if (itemListArr[i][1] >= oneDayData.maxVolume) {
                    oneDayData.maxVolume = itemListArr[i][1];
                }
                if (itemListArr[i][1] <= oneDayData.minVolume) {
                    oneDayData.minVolume = itemListArr[i][1];
                }
                if (itemListArr[i][3] >= oneDayData.totalTurnover) {
                    oneDayData.totalTurnover = itemListArr[i][3];
                }
                if (itemListArr[i][3] <= oneDayData.totalCount) {
                    oneDayData.totalCount = itemListArr[i][3];
                }
                if (itemListArr[i][4] >= oneDayData.totalAmount) {
                    oneDayData.totalAmount = itemListArr[i][4];
                }
                if (itemListArr[i][4] <= oneDayData.totalVolume) {
                    oneDayData.totalVolume = itemListArr[i][4];
                }
            }
            // Three items give dayRows of length 3 and sampleCount 3.
            oneDayData.dayRows = itemListArr;
            oneDayData.sampleCount = itemList.size();

            // Runs only when there is at least one row. An empty or null list changes nothing but
            // preClosePrice.
            calcMaxMinPrice(oneDayData);
        }
    }

    @Override
    public void refresh() {
        if(oneDayData == null) {
            return ;
        }

        OneDayData deepCopyedData;
        // Copied while holding this fragment's lock; the layers get the copy, so later changes to
        // oneDayData reach them only on the next refresh.
        synchronized (this) {
            deepCopyedData = this.oneDayData.deepCopy();
        }
        updateAuxRange(deepCopyedData);

        if(showHeader && headerLayer!=null) {
            // The order of this array sets hotMsgLayer's level, 3 here and 2 in the branch below,
            // which is the value hotMsgLayerIndex holds.
            chartView.drawLayer(new ChartView.Layer[]{gridLayer, fullScreenLayer , headerLayer, hotMsgLayer});
        } else {
            chartView.drawLayer(new ChartView.Layer[]{gridLayer, fullScreenLayer , hotMsgLayer});
        }
    }


    private void initLayers() {
        // Every layer is built anew, so settings on the previous hotMsgLayer, such as its decision
        // list, are lost until updateAuxRange or setDecisionItems passes them in again.
        gridLayer = new GridLayer();
        gridLayer.setFillBorder(false);
        gridLayer.setWithHeader(false);
        gridLayer.setSectionCount(1);
        gridLayer.setRowWeights(1f, 1f);

        if(showHeader) {
            gridLayer.setPadding(0, 23, 0, 0); // 23为顶部信息留出了空间
            headerLayer = new HeaderLayer();
            hotMsgLayerIndex = 3;
        } else {
            gridLayer.setPadding(0, 1, 0, 0);
            headerLayer = null;
            hotMsgLayerIndex = 2;
        }

        fullScreenLayer = new FullScreenLayer(gridLayer);
        hotMsgLayer = new HotMsgLayer(gridLayer);
        hotMsgLayer.setSelectListener(this);

        fullScreenLayer.setStock(stock);
        fullScreenLayer.setIndicatorVisible(false);
        fullScreenLayer.setUpperLayerVisible(false);
        fullScreenLayer.setTopLayerVisible(false);

    }

    private void updateAuxRange(OneDayData workData) {
        fullScreenLayer.setDayData(workData);
        hotMsgLayer.setDayData(workData);
        // The cached decision list is passed on only when initGestureDetector returns null and a
        // list exists.
        if(hotMsgLayer.initGestureDetector() == null && decisionItems != null){
            hotMsgLayer.setDecisionList(decisionItems);
        }
        if(showHeader && headerLayer != null) {
            headerLayer.setData(workData);
        }
    }

    /**
     * Stores the list for later rebuilds; if the layers already exist it also passes the list on
     * and redraws at once.
     */
    public void setDecisionItems(List<DecisionItem> data) {
        decisionItems = data;
        if(hotMsgLayer != null) {
            hotMsgLayer.setDecisionList(decisionItems);
            refresh();
        }
    }

    public void setTradeDate(long date) {
        // Setting the same date again does nothing, so no job is restarted.
        if(tradeDate == date){
            return;
        }
        if(loadJob != null){
            loadJob.cancel();
        }
        decisionItems = null;
        tradeDate = date;

        // Runs inactivate, reset and activate in that order so the fragment starts over for the
        // new date.
        inactivate();
        reset();
        activate();
    }
    @Override
    public void onHotMsgSelect(int position) {
        // Redraws the hot-message level here, then broadcasts the position; this fragment's own
        // receiver gets the broadcast too and redraws once more.
        chartView.drawLayer(hotMsgLayerIndex, new ChartView.Layer[]{hotMsgLayer});
        Intent intent = new Intent("select_item");
        intent.putExtra("select_position", position);
        LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
    }

    /**
     * Draws the stock name, a price with its percentage change and a line under them at the top of
     * the chart; setData must be called before draw, which refresh does through updateAuxRange.
     */
    private class HeaderLayer extends ChartView.Layer {
        private Paint paint = new Paint();
        private int headerY;
        private OneDayData data;

        private HeaderLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(14f));
            headerY = ScreenUtils.dpToPx(22f);
        }

        @Override
        public void draw(Canvas canvas) {

            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            float stockNameX = ScreenUtils.dpToPx(6f);
            drawTextCentered(stock.getStockName(), stockNameX, headerY, paint, canvas);

            float priceX = stockNameX + (paint.measureText(stock.getStockName())
                    + ScreenUtils.dpToPx(12f));
            int priceIndex = data.dayRows.length;
            // With no rows, latestPrice 0 and preClosePrice 3000, the price is 3000, so delta is 0
            // and the neutral colour is used.
            long price = priceIndex > 0 ? data.dayRows[priceIndex-1][1]: (latestPrice > 0 ? latestPrice : data.preClosePrice) ; //没有分时价格时，先取最新价，再取基准价
            long prevClose = data.preClosePrice;
            long delta = price-prevClose;

            if (delta > 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
            } else if (delta < 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
            } else {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
            }
            String priceText = price != 0 ? DataFormatter.formatWithDecimal(price, 2, 2) : DataFormatter.SYMBOL_DASH;
            String percentText;
            if(prevClose != 0) {
                // delta 30 on prevClose 3000 gives 30 / 3000 * 100 = 1.0, shown as "1.00%"; delta
                // -15 gives "-0.50%".
                percentText = formatPercent(delta * 1.0 / prevClose * 100.0, 2) + "%";
            } else {
                percentText = DataFormatter.SYMBOL_DASH;
            }
            drawTextCentered(priceText + "     " + percentText, priceX, headerY, paint, canvas);

            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
            canvas.drawLine(0, headerY, canvas.getWidth(), headerY, paint);
        }

        private void drawTextCentered(String title, float x, float y, Paint paint, Canvas canvas) {
            Paint.FontMetrics fme = paint.getFontMetrics();
            float centerX = x;
            // Puts the baseline so the text sits vertically centred in the band from 0 to y; x
            // stays the left edge because the paint keeps its default left alignment.
            float centerY = y/2+(fme.bottom-fme.top)/2-fme.bottom;
            canvas.drawText(title, centerX, centerY, paint);
        }

        private String formatPercent(double value, int scale) {
            // new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds it to the
            // given number of decimal places.
            return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        }

        void setData(OneDayData data) {
            this.data = data;
        }
    }

    /**
     * Only stored here; it has no effect until initLayers runs again.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public List<View> onFullButtonClick() {
        // Returns the chart view as a one-item list, or null before the view exists.
        return chartView != null ? Arrays.asList((View)chartView) : null;
    }
}

package com.elveza.android.stockdetail.fragment.chart;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.SocketSettings;
import com.elveza.android.sdk.net.socket.loop.LoopIntervals;
import com.elveza.android.sdk.net.socket.protocol.base.BaseProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TickData;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.request.SocketSender;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.key.BoardKeys;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * <P>盘口页 - 动态页。<p>
 */
public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener,
        BoardLayerListener.ChartLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    /**
     * 115 dp is converted to pixels once, when the class loads.
     */
    private static final int boardHeight = DensityUtil.dip2px(115.0F);

    private Stock stock;
    private ChartView topChartView;
    private ChartView bottomChartView;
    private OverlayLayer layer;

    private RelativeLayout priceBoardLayout;
    private AutoVerticalScrollTextView avsInfoView;
    private PriceBoardData boardData;
    private Calendar calendar = Calendar.getInstance();

    private boolean checkFlag;
    private boolean pendingRefresh;
    private boolean abHjActive;
    private P5101RequestType requestType;
    private DataMap lastData;

    // 相关债券
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private RelatedStockBondConfig.RelatedStockBond relatedBond;

    /**
     * 简易的分割线
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            final int padding = DensityUtil.dip2px(10.0F);
            final int right = parent.getWidth();
            Drawable mDivider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // No divider is drawn below the last child, so zero or one child draws nothing. Each
            // divider is 1 px tall at a child's bottom edge, inset 10 dp from the left.
            for (int i = 0; i < childCount - 1; i++) {
                mDivider.setBounds(padding, parent.getChildAt(i).getBottom(), right,
                        parent.getChildAt(i).getBottom() + 1);
                mDivider.draw(c);
            }
        }
    }

    /**
     * 请求类型变化时结束轮询
     */
    class RequestTypeLife extends LoopJob.Life {

        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public State getState(LoopJob job) {
            // The loop stays alive only while the fragment's current requestType is the value
            // captured at construction. Assigning a new requestType ends every loop started under
            // the old one on its next state check.
            return this.requestType != PriceBoardDynamicFragment.this.requestType ? State.STATE_DEAD : State.STATE_ALIVE;
        }

        @Override
        protected void onAlive(LoopJob job) {
        }

        @Override
        protected void onDead(LoopJob job) {
        }
    }

    /**
     * 用于判断股票是否切换了
     */
    class StockChangeLife extends LoopJob.Life {

        private final Stock stock;

        StockChangeLife() {
            // The stock is captured when the life is created, so it must be built at the moment
            // the job starts.
            this.stock = getStock();
        }

        @Override
        public State getState(LoopJob job) {
            Stock stock = getStock();
            // The job dies if either stock is null, if the captured code is null, or if the codes
            // with market differ. The comparison is by code, not by object, so a new Stock
            // instance for the same code keeps the loop running.
            if (this.stock == null || stock == null || this.stock.getStockCodeWithMarket() == null
                    || !this.stock.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                return State.STATE_DEAD;
            }
            return State.STATE_ALIVE;
        }

        @Override
        protected void onAlive(LoopJob job) {
        }

        @Override
        protected void onDead(LoopJob job) {
        }
    }

    private void requestDynamicData(boolean isFirstPush) {
        DataMap data = new DataMap();
        // Follow-up requests are always REQUEST. The first request is marked REQUEST only for HK
        // stocks outside the trading session or for futures without push right; otherwise
        // PUSH_TYPE is left unset.
        if (!isFirstPush) {
            data.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        } else {
            if ((stock.isGangGu() && !AfterCloseSettings.isInTradingSession(stock))
                    || (StockCategoryUtil.isFuturesCode(stock.getStockCodeWithMarket())
                    && !SocketSettings.hasPushRight())) {
                data.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
            }
        }
        ArrayList<SocketField<?, ?>> fieldList = buildBasicRequestList();
        if (stock.isUSA()) {
            addUsFields(fieldList);
        } else if (stock.isGangGu()) {
            addHkFields(fieldList);
        } else {
            addDefaultFields(fieldList);
        }

        // SGE is checked first. HK stocks get HK_QUOTE and HK_BROKER only with push right;
        // everything else gets DEFAULT_QUOTE.
        if (stock.isSGE()) {
            fieldList.add(P5512Protocol.SGE_QUOTE);
        } else if (stock.isGangGu() && SocketSettings.hasPushRight()) {
            fieldList.add(P5512Protocol.HK_QUOTE);
            fieldList.add(P5512Protocol.HK_BROKER);
        } else {
            fieldList.add(P5512Protocol.DEFAULT_QUOTE);
        }

        if (StockCategoryUtil.isIndexFutures(stock.getStockCodeWithMarket())) {
            fieldList.add(P5512Protocol.INDEX_CODE);
        }

        // The protocol takes the requested fields as an array, so the list is copied into one
        // sized to match.
        SocketField<?, ?>[] fields = new SocketField<?, ?>[fieldList.size()];
        fieldList.toArray(fields);
        data.put(P5512Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
        data.put(P5512Protocol.REQUEST_FIELDS, fields);

        // The loop is owned by this fragment and ends through StockChangeLife when the stock
        // changes.
        SocketSender sender = SocketSender
                .create(new P5512Protocol(), "PriceBoardDynamicFragment-P5512")
                .withData(data)
                .loop()
                .withOwner(this)
                .withLife(new StockChangeLife())
                .withCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponseData();
                        String stockcode = data.get(P5512Protocol.STOCK_CODE);
                        // Responses for any code other than the current stock are dropped. The
                        // current stock is read when the callback runs, so replies still arriving
                        // after a switch are ignored.
                        if (!stock.getStockCodeWithMarket().equals(stockcode)) {
                            return;
                        }

                        // Incremental updates are merged into lastData, which holds the last full
                        // response. Full responses replace it entirely.
                        if (data.get(BaseProtocol.UPDATE_FLAG).isIncremental()) {
                            // 增量
                            P5512Protocol.merge(lastData, data);
                        } else {
                            lastData = data;
                        }

                        // Common fields are parsed first, then the same US/HK/default split used
                        // when building the request.
                        DataMap dynamicData = lastData.get(P5512Protocol.DYNAMIC_DATA);
                        parseCommonDynamic(dynamicData);
                        if (stock.isUSA()) {
                            parseUsDynamic(dynamicData);
                        } else if (stock.isGangGu()) {
                            parseHkDynamic(dynamicData);
                        } else {
                            parseDefaultDynamic(dynamicData);
                        }

                        // A clone is passed rather than lastData itself, because later incremental
                        // updates keep merging into lastData.
                        handleSnapshotData((DataMap) lastData.clone());
                        notifyBoardChanged();
                        refresh();
                    }
                });
        // The order decides the interval. HK uses HK_INTERVAL in session and the default interval
        // otherwise. Futures without push right use the default, and US uses US_INTERVAL. Any
        // other stock takes the after-close interval only when it is non-null, and otherwise keeps
        // the sender's own interval.
        if (stock.isGangGu()) {
            if (AfterCloseSettings.isInTradingSession(stock)) {
                sender.withInterval(LoopIntervals.HK_INTERVAL);
            } else {
                sender.withInterval(LoopJob.DEFAULT_INTERVAL);
            }
        } else if (StockCategoryUtil.isFuturesCode(stock.getStockCodeWithMarket())
                && !SocketSettings.hasPushRight()) {
            sender.withInterval(LoopJob.DEFAULT_INTERVAL);
        } else if (stock.isUSA()) {
            sender.withInterval(LoopIntervals.US_INTERVAL);
        } else if (AfterCloseSettings.getLoopInterval(stock) != null) {
            sender.withInterval(AfterCloseSettings.getLoopInterval(stock));
        }
        sender.build().start();
    }

    /**
     * applyQuoteData reads NEW_PRICE, BUY_VOLUME, SELL_VOLUME, HIGH_PRICE, VOLUME, AMOUNT,
     * CAPITAL, DECIMAL, PRE_CLOSE and YESTERDAY_SETTLE. Keep this list in step with it.
     */
    private ArrayList<SocketField<?, ?>> buildQuoteFieldList() {
        ArrayList<SocketField<?, ?>> fieldList = new ArrayList<>();
        fieldList.add(P5056Protocol.NEW_PRICE);
        fieldList.add(P5056Protocol.BUY_VOLUME);
        fieldList.add(P5056Protocol.SELL_VOLUME);
        fieldList.add(P5056Protocol.HIGH_PRICE);
        fieldList.add(P5056Protocol.VOLUME);
        fieldList.add(P5056Protocol.AMOUNT);
        fieldList.add(P5056Protocol.CAPITAL);
        fieldList.add(P5056Protocol.DECIMAL);
        fieldList.add(P5056Protocol.PRE_CLOSE);
        fieldList.add(P5056Protocol.YESTERDAY_SETTLE);
        fieldList.add(P5056Protocol.TICKS);
        return fieldList;
    }

    private void addLimitFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.LIMIT_UP);
        fieldList.add(P5056Protocol.LIMIT_DOWN);
        fieldList.add(P5056Protocol.AVERAGE_PRICE);
        fieldList.add(P5056Protocol.PE_STATIC);
        fieldList.add(P5056Protocol.PE_DYNAMIC);
    }

    private void addStatusFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.STOCK_STATUS);
        fieldList.add(P5056Protocol.MARKET_STATUS);
    }

    private void addStockFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.OPEN_PRICE);
        fieldList.add(P5056Protocol.LOW_PRICE);
        fieldList.add(P5056Protocol.INNER_VOLUME);
        fieldList.add(P5056Protocol.OUTER_VOLUME);
        fieldList.add(P5056Protocol.TURNOVER);
        fieldList.add(P5056Protocol.TOTAL_SHARES);
        fieldList.add(P5056Protocol.FLOAT_SHARES);
        fieldList.add(P5056Protocol.AMPLITUDE);
        fieldList.add(P5056Protocol.VOLUME_RATIO);
        fieldList.add(P5056Protocol.NET_ASSET);
        fieldList.add(P5056Protocol.EARNINGS_PER_SHARE);
        fieldList.add(P5056Protocol.CLOSE_PRICE);

        fieldList.add(P5056Protocol.TOTAL_VALUE);
        fieldList.add(P5056Protocol.FLOAT_VALUE);
        // ORDER_DIFF is requested only when after-close is supported and the code is not on the
        // special board. Every other case requests ORDER_RATIO.
        if (AfterCloseSettings.isAfterCloseSupported(stock)) {
            if (StockCategoryUtil.isSpecialBoard(stock.getStockCodeWithMarket())) {
                fieldList.add(P5056Protocol.ORDER_RATIO);
            } else {
                fieldList.add(P5056Protocol.ORDER_DIFF);
            }
        } else {
            fieldList.add(P5056Protocol.ORDER_RATIO);
        }
        fieldList.add(P5056Protocol.TRADE_STATE);
        fieldList.add(P5056Protocol.DIVIDEND_YIELD);
    }

    private void addFuturesFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.OPEN_PRICE);
        fieldList.add(P5056Protocol.OPEN_INTEREST);
        fieldList.add(P5056Protocol.SETTLE_PRICE);
    }

    private void addContractFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.PRE_SETTLE);
        fieldList.add(P5056Protocol.FLOAT_SHARES);
        fieldList.add(P5056Protocol.POSITION_CHANGE);
        fieldList.add(P5056Protocol.DAILY_INCREASE);
        fieldList.add(P5056Protocol.BASIS);
        fieldList.add(P5056Protocol.DELIVERY_DATE);
    }

    private SocketField<?, ?>[] buildOrderBookFields() {
        ArrayList<SocketField<?, ?>> fieldList = new ArrayList<>();
        fieldList.add(P5056Protocol.TIME);
        fieldList.add(P5056Protocol.DATE);
        // DECIMAL is requested here as well as in the quote list.
        fieldList.add(P5056Protocol.DECIMAL);
        fieldList.add(P5056Protocol.BID_PRICE);
        fieldList.add(P5056Protocol.BID_VOLUME);
        fieldList.add(P5056Protocol.ASK_PRICE);
        fieldList.add(P5056Protocol.ASK_VOLUME);
        fieldList.add(P5056Protocol.BID_COUNT);
        fieldList.add(P5056Protocol.ASK_COUNT);
        fieldList.add(P5056Protocol.BID_TOTAL);
        fieldList.add(P5056Protocol.ASK_TOTAL);
        fieldList.add(P5056Protocol.BID_AVERAGE);
        fieldList.add(P5056Protocol.ASK_AVERAGE);
        fieldList.add(P5056Protocol.BID_ORDERS);
        fieldList.add(P5056Protocol.ASK_ORDERS);
        fieldList.add(P5056Protocol.ORDER_TIME);
        fieldList.add(P5056Protocol.QUOTE_SEQUENCE);
        return fieldList.toArray(new SocketField<?, ?>[fieldList.size()]);
    }

    private void addReferenceField(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.REFERENCE_PRICE);
    }

    private void addCustomField(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.CUSTOM_FIELD);
    }

    private void applyQuoteData(DataMap data) {
        // One decimal count drives both price and display precision.
        short decimal = data.get(P5056Protocol.DECIMAL).shortValue();
        boardData.priceDecimal = decimal;
        boardData.displayDecimal = decimal;
        long preClose;
        // Stocks flagged to use yesterday's settle take it as the base for change and rate. Only
        // these stocks set yesterdaySettleText.
        if (stock.isUseYesterdaySettle()) {
            preClose = data.get(P5056Protocol.YESTERDAY_SETTLE).longValue();
            boardData.yesterdaySettleText = DataFormatter.formatPrice(preClose, decimal);
        } else {
            preClose = data.get(P5056Protocol.PRE_CLOSE).longValue();
        }

        long newPrice = data.get(P5056Protocol.NEW_PRICE).longValue();
        // A zero price shows dashes for price and change, and boardData.newPrice keeps its
        // previous value.
        if (newPrice == 0L) {
            boardData.changeText = DataFormatter.SYMBOL_DASH;
            boardData.newPriceText = DataFormatter.SYMBOL_DASH;
        } else {
            boardData.changeText = DataFormatter.formatWithDecimal(newPrice - preClose, decimal, decimal);
            boardData.newPrice = newPrice;
            boardData.newPriceText = DataFormatter.formatWithDecimal(newPrice, decimal, decimal);
        }
        boardData.preCloseText = DataFormatter.formatPrice(preClose, decimal);
        boardData.changeRateText = DataFormatter.formatRate(newPrice, preClose);

        long volBuy = data.get(P5056Protocol.BUY_VOLUME).longValue();
        boardData.volBuy = volBuy;
        boardData.volBuyText = DataFormatter.formatWithDecimalZeroToDetch((int) volBuy, decimal, decimal);
        long volSell = data.get(P5056Protocol.SELL_VOLUME).longValue();
        boardData.volSell = volSell;
        boardData.volSellText = DataFormatter.formatWithDecimalZeroToDetch((int) volSell, decimal, decimal);

        long high = data.get(P5056Protocol.HIGH_PRICE).longValue();
        boardData.highText = DataFormatter.formatWithDecimalZeroToDetch((int) high, decimal, decimal);
        long volume = data.get(P5056Protocol.VOLUME).longValue();
        boardData.volumeText = DataFormatter.formatVolume2Hand(volume, StockCategoryUtil.isVolumeInShares(getStock().getStockCodeWithMarket(),
                getStock().getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
        long money = data.get(P5056Protocol.AMOUNT).longValue();
        boardData.amountText = DataFormatter.formatMoneyOuter(money);

        // CAPITAL is scaled by 10000, e.g. 5 becomes 50000.
        long capital = data.get(P5056Protocol.CAPITAL).longValue() * 10000;
        boardData.capital = capital;
        boardData.liuZhiText = DataFormatter.calLiuZhi((int) newPrice, (int) preClose, decimal, capital);
        // Volume is converted to shares before the hands calculation: ×100 unless the market
        // already counts in shares, e.g. 250 becomes 25000.
        boardData.handsText = DataFormatter.calHands(volume * (StockCategoryUtil.isVolumeInShares(stock.getStockCodeWithMarket(), stock
                .getStockType())
                ? 1 : 100), capital);
        // Missing status fields fall back to 0.
        boardData.stockStatus = data.getOrDefault(P5056Protocol.STOCK_STATUS, Short.valueOf((short) 0))
                .shortValue();
        boardData.marketStatus = data.getOrDefault(P5056Protocol.MARKET_STATUS, Short.valueOf((short) 0))
                .shortValue();
    }

    /**
     * 将成交明细打包后分发
     */
    private void dispatchDynamicData(DataMap data, boolean is2Show) {
        // Nothing is dispatched when is2Show is true.
        if (is2Show)
            return;
        DataMap copyData = (DataMap) data.clone();
        ArrayList<TickData> tickList = new ArrayList<>();
        // A missing TICKS field yields an empty tick list instead of a null one.
        Collections.addAll(tickList, copyData.getOrDefault(P5056Protocol.TICKS,
                new TickData[0]));

        DataMap quoteMap = new DataMap();
        quoteMap.put(BoardKeys.TICK_LIST, tickList);
        quoteMap.put(BoardKeys.STOCK_CODE, copyData.get(BoardKeys.STOCK_CODE));
        DataMap dynamicMap = new DataMap();
        dynamicMap.put(BoardKeys.DYNAMIC_DATA, quoteMap);
        dispatchData(dynamicMap);
    }

}

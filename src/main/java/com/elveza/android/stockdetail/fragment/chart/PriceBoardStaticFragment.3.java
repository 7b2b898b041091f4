package com.elveza.android.stockdetail.fragment.chart;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.channel.SocketChannel;
import com.elveza.android.sdk.net.socket.core.SocketResponseKeys;
import com.elveza.android.sdk.net.socket.core.SocketSender;
import com.elveza.android.sdk.net.socket.protocol.common.CommonHeader;
import com.elveza.android.sdk.net.socket.protocol.common.header.PushInfo;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028Fields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.constant.BoardKeys;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chart fragment that fills a price board for the current stock from three looping quote requests
 * (5028, 5056 and 5512). Each callback drops responses whose stock code differs from the stock
 * shown now, so stale replies cannot overwrite the board.
 */
public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener, BoardListener,
        BoardLayerListener.ChartLayerCallback {

    private static final int DEFAULT_WIDTH = DensityUtil.dpToPx(80.0f);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
    private Stock stock;

    private ChartLayer priceLayer;
    private OverlayLayer infoLayer;
    private AuxBoardLayer tradeLayer;

    private View contentView;
    private ChartView chartView;
    private int refreshIndex;
    private boolean isSubscribed;
    private boolean compact;

    private TextView panHouEValueText;
    private CheckBox checkBox;
    private RelativeLayout bannerLayout;
    private AutoVerticalScrollTextView scrollTextView;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private PriceBoardData boardData;
    private boolean animating;
    private Calendar calendar = Calendar.getInstance();
    private DataMap pendingParams;
    private boolean dataLoaded;
    private RelatedStockBondConfig.RelatedStockBond selectedBond;

    /**
     * Keeps a loop job alive only while the stock it was started for is still shown.
     */
    class StockMatchLife extends LoopJob.Life {
        /**
         * The field initializer runs when the Life is created, so this captures the stock the job
         * was started for. Later calls to getStock() are compared against this snapshot.
         */
        private final Stock initialStock = getStock();

        @Override
        public LoopJob.Life.State checkState(LoopJob loopJob) {
            Stock current = getStock();
            // The job dies as soon as either stock is null, the original code is null, or the
            // shown stock's code changes. Switching stocks therefore stops the old loop instead of
            // polling the previous code forever.
            if (initialStock == null || current == null || initialStock.getStockCodeWithMarket() == null
                    || !initialStock.getStockCodeWithMarket().equals(current.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_DEAD;
            }
            return LoopJob.Life.State.STATE_ALIVE;
        }

        @Override
        protected void onStart(LoopJob loopJob) {

        }

        @Override
        protected void onStop(LoopJob loopJob) {

        }
    }

    /**
     * Asks for exactly one row (start index 0, count 1) for the single current stock code. Because
     * of that, the callback only reads the first entry of both the request codes and the result
     * list.
     */
    private void requestPriceBoard2() {
        DataMap params = new DataMap();
        params.put(Protocol5028Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
        params.put(Protocol5028Fields.SORT_FIELD, Short.valueOf((short) 0));
        params.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
        params.put(Protocol5028Fields.START_INDEX, Short.valueOf((short) 0));
        params.put(Protocol5028Fields.REQUEST_COUNT, Short.valueOf((short) 1));
        params.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
        List<SocketField<?, ?>> fields = new ArrayList<SocketField<?, ?>>();
        fields.add(Protocol5028Fields.PRICE);
        fields.add(Protocol5028Fields.CHANGE);
        fields.add(Protocol5028Fields.VOLUME);
        fields.add(Protocol5028Fields.AMOUNT);
        fields.add(Protocol5028Fields.REFERENCE_PRICE);
        fields.add(Protocol5028Fields.HIGH_PRICE);
        fields.add(Protocol5028Fields.LOW_PRICE);
        fields.add(Protocol5028Fields.OPEN_PRICE);
        fields.add(Protocol5028Fields.OPEN_INTEREST);
        fields.add(Protocol5028Fields.PREV_CLOSE);
        fields.add(Protocol5028Fields.TOTAL_SELL);
        fields.add(Protocol5028Fields.IOPV);
        fields.add(Protocol5028Fields.TOTAL_BUY);
        fields.add(Protocol5028Fields.EXTRA_INFO);
        fields.add(Protocol5028Fields.UPPER_LIMIT_PRICE);
        fields.add(Protocol5028Fields.LOWER_LIMIT_PRICE);
        fields.add(Protocol5028Fields.MONEY_DECIMAL);
        fields.add(Protocol5028Fields.CHANGE_RATE);
        // The server returns values for the fields listed here. Any field read in the callback
        // must also be added to this list.
        params.put(Protocol5028Fields.FIELDS, fields.toArray(new SocketField<?, ?>[]{}));
        params.put(Protocol5028Fields.STOCK_CODES, new String[]{stock.getStockCodeWithMarket()});
        SocketSender.create(new Protocol5028Fields(), PriceBoardStaticFragment.class.getSimpleName() + "-P5028")
                .data(params).bindTo(this).server(SocketChannel.QUOTE).life(new StockMatchLife()).loop()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getData();
                        // ignore results that belong to a stock no longer shown
                        String[] codes = result.get(SocketResponseKeys.REQUEST_DATA).get(Protocol5028Fields.STOCK_CODES);
                        // Only one code was sent, so codes[0] is the code this response answers.
                        if (!stock.getStockCodeWithMarket().equals(codes[0])) {
                            return;
                        }

                        List<DataMap> data = result.get(Protocol5028Fields.STOCK_LIST);
                        // With an empty result list, boardData is left untouched and no refresh
                        // happens.
                        if (data.size() > 0) {
                            DataMap map = data.get(0);
                            short priceDigit = map.get(Protocol5028Fields.PRICE_DECIMAL).shortValue();
                            boardData.priceDecimal = priceDigit;
                            // displayDecimal starts out equal to the price precision on every
                            // update.
                            boardData.displayDecimal = priceDigit;

                            int prPrice = map.get(Protocol5028Fields.PRICE).intValue();
                            boardData.priceValue = prPrice;
                            boardData.price = DataFormatter.formatPrice(prPrice, priceDigit);

                            int upsAndDowns = map.get(Protocol5028Fields.CHANGE).intValue();
                            int changePercent = map.get(Protocol5028Fields.CHANGE_RATE).intValue();
                            // A price of 0 is shown as a dash for both change and change rate, not
                            // as a figure worked out against a zero price.
                            if (prPrice == 0) {
                                boardData.changeRate =
                                        boardData.change = DataFormatter.SYMBOL_DASH;
                            } else {
                                boardData.changeRate = DataFormatter.formatOptionRate(changePercent, priceDigit, 2) + '%';
                                boardData.change = DataFormatter.format(upsAndDowns, priceDigit);
                            }

                            int volume = map.get(Protocol5028Fields.VOLUME).intValue();
                            boardData.volume = DataFormatter.formatVolume2Hand(volume, false,
                                    DataFormatter.FormatType.FORMAT_VOLUMN);

                            int turnover = map.get(Protocol5028Fields.AMOUNT).intValue();
                            boardData.amount = DataFormatter.formatMoneyOuter(turnover);

                            int prHighest = map.get(Protocol5028Fields.HIGH_PRICE).intValue();
                            boardData.high = DataFormatter.formatPrice(prHighest, priceDigit);

                            int prLowest = map.get(Protocol5028Fields.LOW_PRICE).intValue();
                            boardData.low = DataFormatter.formatPrice(prLowest, priceDigit);

                            int onTheOpen = map.get(Protocol5028Fields.OPEN_PRICE).intValue();
                            boardData.open = DataFormatter.formatPrice(onTheOpen, priceDigit);

                            long openInterest = map.get(Protocol5028Fields.OPEN_INTEREST).longValue();
                            boardData.openInterest = String.valueOf(openInterest);

                            int yesterdayClose = map.get(Protocol5028Fields.PREV_CLOSE).intValue();
                            boardData.prevClose = DataFormatter.formatPrice(yesterdayClose, priceDigit);
                            // The base price used by the board is the previous close, reformatted
                            // on every update.
                            boardData.basePrice = boardData.prevClose;

                            short moneyDigit = map.get(Protocol5028Fields.MONEY_DECIMAL).shortValue();
                            int totalSellPrice = map.get(Protocol5028Fields.TOTAL_SELL).intValue();
                            int totalBuyPrice = map.get(Protocol5028Fields.TOTAL_BUY).intValue();
                            String sell = DataFormatter.formatPrice(totalSellPrice, priceDigit);
                            String buy = DataFormatter.formatPrice(totalBuyPrice, priceDigit);
                            // A zero total is replaced by the literal "0.00", so formatMoney
                            // always gets a numeric string here rather than whatever formatPrice
                            // renders for zero.
                            if (totalSellPrice == 0) {
                                sell = "0.00";
                            }
                            if (totalBuyPrice == 0) {
                                buy = "0.00";
                            }
                            boardData.totalSell = DataFormatter.formatMoney(sell, moneyDigit);
                            boardData.totalBuy = DataFormatter.formatMoney(buy, moneyDigit);

                            int iopv = map.get(Protocol5028Fields.IOPV).intValue();
                            boardData.iopv = String.valueOf(iopv);

                            boardData.extraInfo = map.get(Protocol5028Fields.EXTRA_INFO);

                            int upperLimitPrice = map.get(Protocol5028Fields.UPPER_LIMIT_PRICE).intValue();
                            boardData.upperLimitPrice = DataFormatter.formatPrice(upperLimitPrice, moneyDigit);

                            int lowerLimitPrice = map.get(Protocol5028Fields.LOWER_LIMIT_PRICE).intValue();
                            boardData.lowerLimitPrice = DataFormatter.formatPrice(lowerLimitPrice, moneyDigit);

                            refresh();
                        }
                    }
                }).build().start();
    }

    /**
     * When supportPush is false, PUSH_TYPE is set to REQUEST. Otherwise the key is left out. The
     * field set follows the same category checks the callback uses to pick its update branch, so
     * the two must be kept in step.
     */
    private void requestPriceBoardPush(boolean supportPush) {
        DataMap params = new DataMap();
        if (!supportPush) {
            params.put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST);
        }
        ArrayList<SocketField<?, ?>> fields = createBasicProtocolList();
        if (AfterCloseSettings.supportsAfterClose(stock)) {
            addMainProtocols(fields);
            addExtraProtocols(fields);
            if (StockCategoryUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                addAuxProtocols(fields);
            }
            if (stock.isSBStock()) {
                addExchangeProtocol(fields);
            }
            // Whether news fields are requested depends on dataLoaded at the moment the request is
            // built, not when responses arrive.
            if (AfterCloseSettings.showAfterClose(stock, dataLoaded)) {
                addNewsProtocol(fields);
            }
        } else {
            // Stocks without after-close support get option fields or trade fields by category. A
            // stock that is neither gets only the basic list.
            if (StockCategoryUtil.isOptionalStock(stock.getStockCodeWithMarket())) {
                addOptionalProtocols(fields);
            } else if (StockCategoryUtil.isTradableStock(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockCategoryUtil.isTradableCode(stock.getStockCodeWithMarket())) {
                addTradeProtocols(fields);
            }
        }
        SocketField<?, ?>[] fieldArray = new SocketField<?, ?>[fields.size()];
        fields.toArray(fieldArray);
        params.put(Protocol5056Fields.STOCK_CODE, stock.getStockCodeWithMarket());
        params.put(Protocol5056Fields.FIELDS, fieldArray);
        SocketSender.create(new Protocol5056Fields(), PriceBoardStaticFragment.class.getSimpleName() + "-P5056")
                .data(params).loop().bindTo(this).server(SocketChannel.QUOTE).life(new StockMatchLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getData();
                        String code = result.get(Protocol5056Fields.STOCK_CODE);
                        // ignore results that belong to a stock no longer shown
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }

                        PushInfo pushInfo = result.get(CommonHeader.PUSH_INFO);
                        // A push package carries only changes, so it is merged into the snapshot
                        // from the last poll package. A poll package replaces that snapshot
                        // entirely. From here on, pendingParams holds the full current quote.
                        if (pushInfo.isPush()) {
                            AppLog.log(PriceBoardStaticFragment.class.getSimpleName(), "push package");
                            AppLog.log(PriceBoardStaticFragment.class.getSimpleName(),
                                    "kcbTradeStatus before merge push:"
                                            + result.get(Protocol5056Fields.QUOTE_DATA)
                                                    .get(Protocol5056Fields.KCB_TRADE_STATUS));
                            Protocol5056Fields.mergePush(pendingParams, result);
                        } else {
                            AppLog.log(PriceBoardStaticFragment.class.getSimpleName(), "poll package");
                            pendingParams = result;
                        }
                        DataMap priceData =
                                pendingParams.get(Protocol5056Fields.QUOTE_DATA);

                        updatePriceFields(priceData);

                        priceData.put(BoardKeys.STOCK, stock);
                        // A missing trade time is passed as 0.
                        sendTimeRequest(stock, priceData.getOrDefault(Protocol5056Fields.TRADE_TIME, 0L).longValue());
                        if (AfterCloseSettings.supportsAfterClose(stock)) {
                            updateVolumeFields(priceData);
                            if (StockCategoryUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                                updateKcbStatus(priceData);
                            }
                            if (stock.isSBStock()) {
                                // The release request goes out only on poll packages with a
                                // non-empty SB_CODE, not on every push.
                                if (!pushInfo.isPush()
                                        && !TextUtils.isEmpty(priceData.get(Protocol5056Fields.SB_CODE))) {
                                    requestSanBanRelease(priceData.get(Protocol5056Fields.SB_CODE));
                                }
                            }
                            // A clone is dispatched rather than pendingParams itself, because
                            // later pushes keep merging into pendingParams.
                            dispatchBoardData((DataMap) pendingParams.clone());
                        } else {
                            if (StockCategoryUtil.isOptionalStock(stock.getStockCodeWithMarket())) {
                                updateVolumeAmount(priceData);
                                dispatchBoardData((DataMap) pendingParams.clone());
                            } else if (StockCategoryUtil.isTradableStock(stock.getStockCodeWithMarket(), stock.getStockType())
                                    || StockCategoryUtil.isTradableCode(stock.getStockCodeWithMarket())) {
                                // Tradable stocks update turnover but, unlike the other two
                                // branches, do not dispatch board data.
                                updateTurnover(priceData);
                            }
                        }

                        // The related bond is updated and the board refreshed after every accepted
                        // package, push or poll, whatever the category.
                        updateRelatedBond();

                        refresh();

                    }
                }).build().start();
    }

    /**
     * Polls convertible-bond data tied to the current stock. PUSH_TYPE is set to REQUEST only when
     * push is not supported.
     */
    private void requestRelatedBond(boolean supportPush) {
        DataMap params = new DataMap();
        if (!supportPush) {
            params.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(Protocol5512Fields.STOCK_CODE, stock.getStockCodeWithMarket());
        params.put(Protocol5512Fields.FIELDS, new SocketField[] {
                Protocol5512Fields.LATEST_PRICE,
                Protocol5512Fields.CHANGE,
                Protocol5512Fields.CHANGE_RATE,
                Protocol5512Fields.DECIMAL,
                Protocol5512Fields.BOND_CODE,
                Protocol5512Fields.BOND_NAME,
                Protocol5512Fields.BOND_MARKET,
                Protocol5512Fields.BOND_PRICE,
                Protocol5512Fields.BOND_CHANGE_RATE,
                Protocol5512Fields.CONVERT_PRICE,
                Protocol5512Fields.CONVERT_VALUE,
                Protocol5512Fields.CONVERT_PREMIUM,
                Protocol5512Fields.BOND_DECIMAL,
                Protocol5512Fields.BOND_STATUS,
                Protocol5512Fields.UPDATE_TIME
        });

        SocketSender.create(new Protocol5512Fields(), PriceBoardStaticFragment.class.getSimpleName() + "-P5512")
                .data(params).loop().bindTo(this).server(SocketChannel.QUOTE).
                onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getData();
                        String stockCodeWithMarket = result.get(Protocol5512Fields.STOCK_CODE);
                        // ignore results that belong to a stock no longer shown
                        if (!stock.getStockCodeWithMarket().equals(stockCodeWithMarket)) {
                            return;
                        }
                        // Bond quote fields are merged into the quote map already held in
                        // pendingParams. Only when that map is absent does this response become
                        // pendingParams.
                        if (pendingParams.get(Protocol5512Fields.QUOTE_DATA) != null) {
                            pendingParams.get(Protocol5512Fields.QUOTE_DATA)
                                    .merge(result.get(Protocol5512Fields.QUOTE_DATA));
                        } else {
                            pendingParams = result;
                        }
                        DataMap priceData =
                                result.get(Protocol5512Fields.QUOTE_DATA);
                        // Only the fields from this response are applied, not the merged map.
                        applyPriceData(priceData);

                        refresh();
                    }
                }).build().start();
    }
}

package com.elveza.android.stockdetail.fragment.chart;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.client.SocketKeys;
import com.elveza.android.sdk.net.socket.client.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.header.attr.PackageAttr;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.manager.PriceBoardHelper;
import com.elveza.android.stockdetail.manager.PriceBoardManager;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.log.DeliveryLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.util.StockMarketUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Price board chart fragment. It requests the board quote for the current stock, caches and merges
 * the replies into boardData, and refreshes the chart layers. Replies for any stock other than the
 * current one are dropped.
 */
public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider,BoardLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private Calendar calendar = Calendar.getInstance();

    private PriceBoardData boardData;
    private ChartView chartView;
    private PriceBoardStaticLayer priceLayer;
    private PriceBoardStaticLayer secondaryLayer;
    private PriceBoardLayer2 chartLayer;
    private int refreshStep;
    private TypedDataMap cachedPackage;
    private boolean paused;
    private boolean hasRngdd;
    private Stock stock;
    private boolean loaded;
    private boolean exchangeQueried;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedStockBonds;
    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private XinSanBanConfig.OCRelation ocRelation;
    private TextView priceView, changeView;
    private View contentView;
    private AutoVerticalScrollTextView avsInfoView;
    private CheckBox checkBox;
    private TextView extraView;
    private PriceBoardHelper boardHelper;
    private PriceBoardManager boardManager;
    private int boardIndex;
    private final BroadcastReceiver refreshReceiver;
    private final BroadcastReceiver configReceiver;

    /**
     * Ties a looping socket job to the stock that was current when the job was built. Once the
     * fragment shows another stock, the job reports itself dead.
     */
    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock;

        public StockMatchLife() {
            initialStock = PriceBoardFragment.this.getStock();
        }

        /**
         * Alive only when both stocks are non-null and the initial code-with-market is non-null
         * and equal to the current one. A null on either side ends the job.
         */
        @Override
        public LoopJob.Life.State getState(LoopJob loopJob) {
            Stock currentStock = PriceBoardFragment.this.getStock();
            if (initialStock != null && currentStock != null
                    && initialStock.getStockCodeWithMarket() != null
                    && initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_ALIVE;
            }
            return LoopJob.Life.State.STATE_DEAD;
        }

        @Override
        protected void onStart(LoopJob loopJob) {
        }

        @Override
        protected void onStop(LoopJob loopJob) {
        }
    }

    /**
     * Only A-shares get the time broadcast. Any failure while building or dispatching it is
     * swallowed, so the quote callback is never interrupted.
     */
    private void sendTimeRequest(Stock stock, long highLowTimeTemp) {
        if (stock == null || !stock.isAShare())
            return;
        try {
            Logger2.log("PriceBoardFragment", "T_TIME_ORIGINAL = " + highLowTimeTemp);
            TypedDataMap boardData = new TypedDataMap();
            boardData.put2(DataKeys.stock, stock);
            // highLowTimeTemp packs two 16-bit values: the low time sits in bits 0-15 and the high
            // time in bits 16-31. For example, 0x038401F4 gives low 0x01F4 = 500 and high 0x0384 =
            // 900. Bits above 31 are ignored.
            boardData.put2(DataKeys.intradayLowTime, (int) (highLowTimeTemp & 0xFFFF));
            boardData.put2(DataKeys.intradayHighTime, (int) ((highLowTimeTemp >> 16) & 0xFFFF));
            TypedDataMap typedDataMap = new TypedDataMap();
            typedDataMap.put2(DataKeys.broadcastPriceBoard, boardData);
            dispatchData(typedDataMap);
        } catch (Exception e) {
        }
    }

    private void requestBoardStocks()
    {
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5028.stockTypeKey, StockType.T0_ZI_XUAN);
        // Start 0 with page size 1, and the codes list holds a single stock, so at most one quote
        // row is expected.
        params.put2(Protocol5028.startKey, (short) 0);
        params.put2(Protocol5028.sortKey, SortType.DESC);
        params.put2(Protocol5028.countKey, (short) 0);
        params.put2(Protocol5028.pageSizeKey, (short) 1);
        params.put2(Protocol5028.fieldIdArrayTypeKey, FieldIdArrayType.SHORT);
        params.put2(Protocol5028.fieldIdsKey, new SocketField[]{Protocol5028.prevClosePriceKey, Protocol5028.sellFivePriceKey,
                Protocol5028.buyOneVolumeKey, Protocol5028.buyThreeVolumeKey, Protocol5028.buyThreePriceKey, Protocol5028.buyFourPriceKey,
                Protocol5028.sellFourPriceKey, Protocol5028.buyFivePriceKey, Protocol5028.buyFourAmountKey, Protocol5028.lastPriceKey,
                Protocol5028.lowPriceKey, Protocol5028.highPriceKey, Protocol5028.buyOnePriceKey, Protocol5028.openPriceKey, Protocol5028.remarkOneKey, Protocol5028.remarkThreeKey, Protocol5028.remarkFourKey,
                Protocol5028.openDigitsKey});
        // The request is keyed on the stock current at call time. The callback compares against
        // the stock again because the stock may have changed before the reply arrives.
        params.put2(Protocol5028.codesKey, new String[]{stock.getStockCodeWithMarket()});

        SocketRequestBuilder.create(new Protocol5028(), "PriceBoardFragment-P5028")
                .params(params)
                .listener(this)
                .scope(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .useCache()
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        // The echoed code is read from the request part of the result, so a reply
                        // is only applied if it was made for the stock now shown.
                        String stockCodeInPackage = result.get(SocketKeys.code).get(Protocol5028.codesKey)[0];
                        if (!stock.getStockCodeWithMarket().equals(stockCodeInPackage)) {
                            return;
                        }
                        List<TypedDataMap> quotes = result.get(Protocol5028.listKey);
                        if (quotes.size() > 0) {
                            final TypedDataMap quote = quotes.get(0);
                            short digits = quote.get(Protocol5028.digitsKey);
                            // Both aG and aH take the same digit count. Every price below is
                            // scaled by it, while the remark fields use remarkDigits.
                            boardData.aG = digits;
                            boardData.aH = digits;
                            int number = quote.get(Protocol5028.prevClosePriceKey);
                            boardData.h = number;
                            boardData.i = DataFormatter.formatPrice(number, digits);
                            int sellFivePrice = quote.get(Protocol5028.sellFivePriceKey);
                            int changeRate = quote.get(Protocol5028.openDigitsKey);
                            // With a zero previous close, the rate and the sellFive value are
                            // shown as dashes instead of being formatted against a zero base.
                            if (number == 0) {
                                boardData.p = DataFormatter.SYMBOL_DASH;
                                boardData.o = DataFormatter.SYMBOL_DASH;
                            } else {
                                boardData.p = DataFormatter.formatOptionRate(changeRate, digits, 2) + "%";
                                boardData.o = DataFormatter.format(sellFivePrice, digits);
                            }
                            number = quote.get(Protocol5028.buyOneVolumeKey);
                            boardData.t = DataFormatter.formatVolume2Hand(number, false, DataFormatter.FormatType.FORMAT_VOLUMN);
                            number = quote.get(Protocol5028.buyThreeVolumeKey);
                            boardData.s = DataFormatter.formatMoneyOuter(number);
                            number = quote.get(Protocol5028.buyFourPriceKey);
                            boardData.l = DataFormatter.formatPrice(number, digits);
                            number = quote.get(Protocol5028.sellFourPriceKey);
                            boardData.m = DataFormatter.formatPrice(number, digits);
                            number = quote.get(Protocol5028.buyFivePriceKey);
                            boardData.n = DataFormatter.formatPrice(number, digits);
                            long mountNumber = quote.get(Protocol5028.buyFourAmountKey);
                            boardData.F = String.valueOf(mountNumber);
                            number = quote.get(Protocol5028.lastPriceKey);
                            boardData.d = DataFormatter.formatPrice(number, digits);
                            // f mirrors d, so both hold the last price string.
                            boardData.f = boardData.d;

                            short remarkDigits = quote.get(Protocol5028.remarkFourKey);
                            number = quote.get(Protocol5028.buyOnePriceKey);
                            // 为0时显示为0.00
                            String att = DataFormatter.formatPrice(number, digits);
                            if (number == 0) {
                                att = "0.00";
                            }
                            boardData.Y = DataFormatter.formatMoney(att, remarkDigits);

                            boardData.aL = quote.get(Protocol5028.openPriceKey);
                            number = quote.get(Protocol5028.remarkOneKey);
                            boardData.aN = DataFormatter.formatPrice(number, remarkDigits);
                            number = quote.get(Protocol5028.remarkThreeKey);
                            boardData.aO = DataFormatter.formatPrice(number, remarkDigits);
                        } else {
                            return;
                        }
                        refresh();
                    }

                }).build().submit();

    }

    private void requestPriceBoard(boolean fromPush) {
        TypedDataMap params = new TypedDataMap();
        // Only a non-push call sets the push type to REQUEST. For push calls the key is left
        // unset.
        if (!fromPush)
        {
            params.put2(StockQuoteProtocol.pushTypeKey, PushType.REQUEST);
        }
        ArrayList<SocketField<?, ?>> fields = buildOverviewFieldList();

        // The market branches here must match the branches in the callback. Fields added for a
        // market are only read back when the same condition holds there.
        if (StockDetailUtil.isAStock(stock)) {
            addStockFields(fields);

            addIndexFields(fields);

            if(StockDetailUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                addExtraFields(fields);
            }

            if (stock.isSBStock()) {
                addExtraProtocol(fields);
            }

            if (StockDetailUtil.supportsRngdd(stock, hasRngdd)) {
                addOptionalProtocol(fields);
            }

            if (RelatedStockBondManager.isConvertibleBounds(stock)) {
                addBondProtocols(fields);
            }
            if (stock.isJiJin()) {
                fields.add(StockQuoteProtocol.lastMount);
            }
        } else if (StockMarketUtil.isCommodity(stock.getStockCodeWithMarket())) {
            addBaseProtocols(fields);
        } else if (StockMarketUtil.isOverseasStock(stock.getStockCodeWithMarket(), stock.getStockType()) || StockMarketUtil.isOverseasIndex(stock.getStockCodeWithMarket())) {
            addQuoteProtocols(fields);
        }

        // Copies the fields into an array in list order, which is the form fieldIdList takes.
        SocketField[] fieldArray = new SocketField[fields.size()];
        fields.toArray(fieldArray);

        params.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        params.put2(StockQuoteProtocol.fieldIdList, fieldArray);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056")
                .params(params)
                .useCache()
                .listener(this)
                .scope(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap rep = job.getResult();
                        String stockCodeInPackage = rep.get(StockQuoteProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(stockCodeInPackage)) {
                            return;
                        }
                        PackageAttr packageInfo = rep.get(PackageCodec.attr);

                        // A push carries only changed values and is merged into the last polled
                        // package. A poll replaces the cache outright. All reads below go through
                        // cachedPackage, so merged pushes and the last poll look the same to them.
                        if (packageInfo.isPush()) {
                            DeliveryLog.log("PriceBoardFragment", "push package");
                            DeliveryLog.log("PriceBoardFragment", "kcbTradeStatus before merge push:" + (Short) rep.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.tradeStatus));
                            StockQuoteProtocol.mergeQuote(cachedPackage, rep);
                        } else {
                            DeliveryLog.log("PriceBoardFragment", "poll package");
                            cachedPackage = rep;
                        }

                        TypedDataMap packageData = cachedPackage.get(StockQuoteProtocol.fieldValues);
                        applyPriceData(packageData);
                        // The stock is stored in the field map before it is passed on, so
                        // consumers can tell which stock the values belong to.
                        packageData.put2(DataKeys.stock, stock);
                        updateStockLabel(stock, packageData.getOrDefault(StockQuoteProtocol.stockLabel, ""), packageInfo.isPush());
                        // A missing highLowTime falls back to 0, which is broadcast as low and
                        // high time 0.
                        sendTimeRequest(stock, packageData.getOrDefault(StockQuoteProtocol.highLowTime, 0L));
                        if (StockDetailUtil.isAStock(stock)) {
                            applyQuoteData(packageData);

                            if(StockDetailUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                                applyTradeStatus(packageData);
                            }

                            // The SanBan release lookup runs on poll packages with a non-empty
                            // fxYyCode only, so pushes do not repeat it.
                            if (stock.isSBStock() && !packageInfo.isPush() && !TextUtils.isEmpty(packageData.get(StockQuoteProtocol.fxYyCode))) {
                                requestSanBanRelease(packageData.get(StockQuoteProtocol.fxYyCode));
                            }
                            if (RelatedStockBondManager.isConvertibleBounds(stock)) {
                                // Money flow for convertible bonds is applied from poll packages
                                // only.
                                if (!packageInfo.isPush())
                                    applyMoneyFlowData(packageData);
                            }
                            if (stock.isJiJin())
                                boardData.aC = DataFormatter.formatMoneyOuter(packageData.getOrDefault(StockQuoteProtocol.lastMount, 0L));
                            // A clone is delivered instead of cachedPackage itself, because later
                            // pushes keep merging into cachedPackage.
                            deliverData((TypedDataMap) cachedPackage.clone());
                        } else if (StockMarketUtil.isCommodity(stock.getStockCodeWithMarket())) {
                            updateVolumeFields(packageData);
                            deliverData((TypedDataMap) cachedPackage.clone());
                        } else if (StockMarketUtil.isOverseasStock(stock.getStockCodeWithMarket(), stock.getStockType()) || StockMarketUtil.isOverseasIndex(stock.getStockCodeWithMarket())) {
                            // The overseas branch only updates indicators and delivers no package.
                            updateIndicators(packageData);
                        }

                        // This runs for every accepted package, whatever the market branch, before
                        // the single refresh.
                        fillRelatedBondFields();

                        refresh();
                    }
                })
                .build().submit();
    }
}

package com.elveza.android.stockdetail.fragment.chart;
import android.widget.TextView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.ah.attr.PackageAttr;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider, BoardLayerCallback {

    private Stock stock;
    private XinSanBanConfig.OCRelation ocRelation;
    private Calendar calendar = Calendar.getInstance();
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private TextView priceView;
    private TextView extraView;


    private boolean loaded;

    private boolean exchangeQueried;


    private boolean paused;

    private TypedDataMap cachedPackage;

    private PriceBoardStaticLayer priceLayer;
    private PriceBoardLayer2 chartLayer;
    private PriceBoardData boardData;

    private List<RelatedStockBondConfig.RelatedStockBond> relatedStockBonds;
    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;
    private List<XinSanBanConfig.OCRelation> ocRelations;

    private com.elveza.android.stockdetail.otcfund.OtcFundTopTextAdSection statisticsListener;
    private com.elveza.android.stockdetail.otcfund.OtcFundAdSection dataHandler;

    // Keeps a loop job alive only while the fragment still shows the stock it was started for.
    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock;

        /**
         * The stock is captured once, at construction, and every later state check compares
         * against it.
         */
        StockMatchLife() {
            this.initialStock = getStock();
        }

        @Override
        public LoopJob.Life.State getState(final LoopJob job) {
            final Stock stock = getStock();
            // The job stays alive only while both stocks are non-null and share a non-null market
            // code. If no stock was set when this was built, the job is dead on its first check.
            if (initialStock != null
                    && stock != null
                    && initialStock.getStockCodeWithMarket() != null
                    && initialStock.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_ALIVE;
            }
            return LoopJob.Life.State.STATE_DEAD;
        }

        @Override
        protected void onStart(final LoopJob job) {
        }

        @Override
        protected void onStop(final LoopJob job) {
        }
    }

    /**
     * Requests the OTC fund board fields and refreshes the board on each reply or push.
     */
    private void requestPriceBoard2(final boolean isPush) {
        final TypedDataMap request = new TypedDataMap();
        // Only the initial call sets pushType to REQUEST. A push call leaves it unset.
        if (!isPush) {
            request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        }
        request.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        request.put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{
            DepthQuoteProtocol.preClosePrice,
            DepthQuoteProtocol.priceScale,
            DepthQuoteProtocol.displayDecimal,
            DepthQuoteProtocol.lastPrice,
            DepthQuoteProtocol.date,
            DepthQuoteProtocol.riskLevel,
            DepthQuoteProtocol.yield7D,
            DepthQuoteProtocol.ror1M,
            DepthQuoteProtocol.ror3M,
            DepthQuoteProtocol.ror6M,
            DepthQuoteProtocol.ror1Y,
            DepthQuoteProtocol.ror3Y,
            DepthQuoteProtocol.ror5Y,
            DepthQuoteProtocol.rorUp2Now,
            DepthQuoteProtocol.rorJn,
            DepthQuoteProtocol.securityLabelCompat,
            DepthQuoteProtocol.otcIssueStatus,
            DepthQuoteProtocol.otcNrpmType,
            DepthQuoteProtocol.otcEndDate,
            DepthQuoteProtocol.otcDays,
            DepthQuoteProtocol.otcPerNav
        });
        SocketRequestBuilder.create(
            new DepthQuoteProtocol(),
            "PriceBoardFragment-P5512"
        ).withRequest(request).configure().attachTo(this).withLife(MarketSessionLife.COMM).onResponse(new JobCallback2() {
            @Override
            public void run(final Job job) {
                final TypedDataMap response = job.getResult();
                final PackageAttr header = response.get(PackageCodec.attr);
                final String code = response.get(DepthQuoteProtocol.codeField);
                // The request's life is MarketSessionLife.COMM, not StockMatchLife, so this code
                // check is the only thing that drops replies for a stock that is no longer shown.
                if (!stock.getStockCodeWithMarket().equals(code)) {
                    return;
                }
                // cachedPackage must be non-null before the first reply arrives, because its field
                // map is read before any null check. Later replies merge their values into the
                // cached map instead of replacing it.
                if (cachedPackage.get(DepthQuoteProtocol.fieldValues) != null) {
                    cachedPackage.get(DepthQuoteProtocol.fieldValues).putAll(
                        response.get(DepthQuoteProtocol.fieldValues)
                    );
                } else {
                    cachedPackage = response;
                }
                final TypedDataMap fieldMap = response.get(DepthQuoteProtocol.fieldValues);
                applyPriceBoardResponse(fieldMap);
                postStockEvent(stock, fieldMap.getOrDefault(DepthQuoteProtocol.securityLabelCompat, ""), header.isPush());
                postFundEvent(stock, boardData.pricePrecision, header.isPush());
                refresh();
            }
        }).build().start();
    }

    /**
     * Copies one OTC fund reply into boardData. Price texts use the reply's own price scale and
     * display decimals.
     */
    private void applyPriceBoardResponse(final TypedDataMap data) {
        final Long price = data.get(DepthQuoteProtocol.preClosePrice);
        final short priceScale = data.get(DepthQuoteProtocol.priceScale);
        final short displayDecimal = data.get(DepthQuoteProtocol.displayDecimal);
        boardData.decimalDigits = priceScale;
        boardData.volumeDigits = displayDecimal;
        boardData.buyOneText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
        final long lastPrice = data.get(DepthQuoteProtocol.lastPrice);
        boardData.prevClose = lastPrice;
        boardData.buyThreeText = DataFormatter.formatOuterPrice(lastPrice, priceScale, displayDecimal, stock.isWaiHui());
        // The rate compares the last price with the previous close read above.
        boardData.buyOneVolumeText = DataFormatter.formatRate(lastPrice, price);
        final long date = data.get(DepthQuoteProtocol.date);
        boardData.haPrice3 = DataFormatter.formatOtcFundDate(date);
        boardData.haPrice13 = data.getOrDefault(DepthQuoteProtocol.riskLevel, "");
        final int yield7D = data.get(DepthQuoteProtocol.yield7D);
        boardData.haPrice10 = DataFormatter.formatPrice(yield7D, 4);
        final int ror1M = data.get(DepthQuoteProtocol.ror1M);
        final int ror3M = data.get(DepthQuoteProtocol.ror3M);
        final int ror6M = data.get(DepthQuoteProtocol.ror6M);
        final int ror1Y = data.get(DepthQuoteProtocol.ror1Y);
        final int ror3Y = data.get(DepthQuoteProtocol.ror3Y);
        final int ror5Y = data.get(DepthQuoteProtocol.ror5Y);
        final int rorUp2Now = data.get(DepthQuoteProtocol.rorUp2Now);
        // Only this return falls back to the MIN_VALUE sentinel when the field is absent. The
        // other returns are read without a default.
        final int rorJn = data.getOrDefault(DepthQuoteProtocol.rorJn, Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a return that is not available. It is shown as a dash instead of
        // being formatted.
        boardData.haPrice4 = ror1M == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror1M, 2);
        boardData.haPrice5 = ror3M == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror3M, 2);
        boardData.haPrice6 = ror6M == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror6M, 2);
        boardData.haPrice7 = ror1Y == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror1Y, 2);
        boardData.haPrice8 = ror3Y == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror3Y, 2);
        boardData.haPrice9 = ror5Y == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror5Y, 2);
        boardData.haPrice11 = rorUp2Now == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rorUp2Now, 2);
        boardData.haPrice12 = rorJn == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rorJn, 2);
        // When the issue status is absent it defaults to 3, and the ad source is loaded from that
        // value.
        boardData.digitsLimit = data.getOrDefault(DepthQuoteProtocol.otcIssueStatus, (short) 3);
        loadAdForSource(boardData.digitsLimit);
        boardData.tradeTimeText = data.get(DepthQuoteProtocol.otcDays);
        // An absent income type falls back to INCOME_W.
        boardData.pricePrecision = data.getOrDefault(DepthQuoteProtocol.otcNrpmType, OTCIncomeType.INCOME_W).toValue();
        boardData.extraOneText = DataFormatter.formatOuterPrice(
            data.getOrDefault(DepthQuoteProtocol.otcPerNav, 0L),
            priceScale,
            displayDecimal,
            false
        );
        final long endDate = data.getOrDefault(DepthQuoteProtocol.otcEndDate, 0L);
        // An end date of 0 or an absent one leaves tradeDateText as it was. Otherwise the yyyyMMdd
        // number is turned into a string and reformatted as yyyy-MM-dd.
        if (endDate > 0L) {
            boardData.tradeDateText = DataFormatter.formatTimeDefault(endDate + "", "yyyyMMdd", "yyyy-MM-dd");
        }
        // judgeAmendArea2 is posted to uiThreadHandler rather than called here, because this
        // method runs inside the socket reply callback.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                judgeAmendArea2();
            }
        });
    }

    /**
     * Builds the quote field list for the stock's market and starts a loop whose life depends on
     * that market and on HK permission.
     */
    private void requestPriceBoardByMarket(final boolean isPush) {
        final TypedDataMap request = new TypedDataMap();
        if (!isPush) {
            request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        } else if ((stock.isGangGu() && !StockDetailUtil.hasHkRealtimeQuote(stock)) || (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission())) {
            request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        }
        final ArrayList<SocketField<?, ?>> list = buildBaseRequests();
        if (stock.isUSA()) {
            addMarketSpecificRequests(list);
        } else if (stock.isGangGu()) {
            addOptionalRequests(list);
        } else {
            addDetailRequests(list);
        }
        // SGE gets five levels and HK with permission gets ten levels plus weiSellRatio. Every
        // other market gets a single level.
        if (stock.isSGE()) {
            list.add(DepthQuoteProtocol.askBid5Array);
        } else if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
            list.add(DepthQuoteProtocol.askBid10Array);
            list.add(DepthQuoteProtocol.weiSellRatio);
        } else {
            list.add(DepthQuoteProtocol.askBid1Array);
        }
        // bidAskTime is asked for only on CNY forex codes.
        if (StockMarketUtil.isCnyForexCode(stock.getStockCodeWithMarket())) {
            list.add(DepthQuoteProtocol.bidAskTime);
        }
        // fieldIdList takes an array, so the built list is copied into one of exactly its size.
        final SocketField[] fieldArray = new SocketField[list.size()];
        list.toArray(fieldArray);
        request.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        request.put2(DepthQuoteProtocol.fieldIdList, fieldArray);
        final SocketRequestBuilder builder = SocketRequestBuilder.create(
            new DepthQuoteProtocol(),
            "PriceBoardFragment-P5512"
        ).withRequest(request).configure().attachTo(this).withLife(new StockMatchLife()).onResponse(new JobCallback2() {
            @Override
            public void run(final Job job) {
                final TypedDataMap response = job.getResult();
                final String code = response.get(DepthQuoteProtocol.codeField);
                // The loop can still deliver a reply after the fragment switches stocks, so any
                // reply for another code is dropped before it reaches the cache.
                if (!stock.getStockCodeWithMarket().equals(code)) {
                    return;
                }
                final PackageAttr header = response.get(PackageCodec.attr);
                // A push carries only changed fields, so it is merged into the cached snapshot. A
                // full reply replaces the snapshot. The field map below is always read from the
                // cache, so every update sees the complete set.
                if (header.isPush()) {
                    DepthQuoteProtocol.mergeFields(cachedPackage, response);
                } else {
                    cachedPackage = response;
                }
                final TypedDataMap fieldMap = cachedPackage.get(DepthQuoteProtocol.fieldValues);
                updateQuote(fieldMap);
                postStockEvent(stock, fieldMap.getOrDefault(DepthQuoteProtocol.securityLabelCompat, ""), header.isPush());
                if (stock.isUSA()) {
                    applyQuoteData2(fieldMap);
                } else if (stock.isGangGu()) {
                    applyExtendedData(fieldMap);
                } else {
                    applyQuoteExtras(fieldMap);
                }
                // The fund request gets a clone instead of the live cache, which later pushes keep
                // merging into.
                sendFundRequest((TypedDataMap) cachedPackage.clone());
                fillRelatedBondFields();
                refresh();
            }
        });
        // The life is chosen in this order: HK stocks first, then HK derivatives without HK
        // permission, then US, then the per-stock loop life. Only when no branch applies is
        // StockMatchLife the only life given. Keep these branches in step with the push checks at
        // the top of this method.
        if (stock.isGangGu()) {
            if (StockDetailUtil.hasHkRealtimeQuote(stock)) {
                builder.withLife(MarketSessionLife.HK);
            } else {
                builder.withLife(LoopJob.DEFAULT_LIFE);
            }
        } else if (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission()) {
            builder.withLife(LoopJob.DEFAULT_LIFE);
        } else if (stock.isUSA()) {
            builder.withLife(MarketSessionLife.USA_EXTENDED);
        } else if (StockDetailUtil.getLoopLife(stock) != null) {
            builder.withLife(StockDetailUtil.getLoopLife(stock));
        }
        builder.build().start();
    }

    /**
     * Fields requested for every market before the market-specific ones are added.
     */
    private ArrayList<SocketField<?, ?>> buildOverviewFieldList() {
        final ArrayList<SocketField<?, ?>> list = new ArrayList<SocketField<?, ?>>();
        list.add(StockQuoteProtocol.priceLast);
        list.add(StockQuoteProtocol.priceHigh);
        list.add(StockQuoteProtocol.priceLow);
        list.add(StockQuoteProtocol.priceOpen);
        list.add(StockQuoteProtocol.volume);
        list.add(StockQuoteProtocol.amount);
        list.add(StockQuoteProtocol.netShare);
        list.add(StockQuoteProtocol.decimalNum);
        list.add(StockQuoteProtocol.prePrice);
        list.add(StockQuoteProtocol.preSettlementPrice);
        list.add(StockQuoteProtocol.tradeTimeArray);
        list.add(StockQuoteProtocol.stockLabel);
        return list;
    }

    private void addExtraFields(final ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.panHouVolume);
        list.add(StockQuoteProtocol.panHouAmount);
        list.add(StockQuoteProtocol.tradeStatus);
        list.add(StockQuoteProtocol.limitUpper);
        list.add(StockQuoteProtocol.limitLower);
    }

    private void addIndexFields(final ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.cdrFlag);
        list.add(StockQuoteProtocol.kcFlag);
    }

    private void addStockFields(final ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.outsideVolume);
        list.add(StockQuoteProtocol.volumeRatio);
        list.add(StockQuoteProtocol.limitUpPrice);
        list.add(StockQuoteProtocol.limitDownPrice);
        list.add(StockQuoteProtocol.season);
        list.add(StockQuoteProtocol.netProfit);
        list.add(StockQuoteProtocol.totalSharesEx1);
        list.add(StockQuoteProtocol.stockStatus);
        list.add(StockQuoteProtocol.iopv);
        list.add(StockQuoteProtocol.avePrice);
        list.add(StockQuoteProtocol.preJiaQuan);
        list.add(StockQuoteProtocol.zgPrice);
        list.add(StockQuoteProtocol.nextUpPrice);
        list.add(StockQuoteProtocol.nextDownPrice);
        // Level-2 quotes ask for ten levels, except B-share codes, which stay at five. Non-level-2
        // quotes always ask for five.
        if (StockDetailUtil.isLevel2Quote(stock)) {
            if (StockMarketUtil.isPlainCodeB(stock.getStockCodeWithMarket())) {
                list.add(StockQuoteProtocol.reqAskBid5);
            } else {
                list.add(StockQuoteProtocol.reqAskBid10);
            }
        } else {
            list.add(StockQuoteProtocol.reqAskBid5);
        }
        list.add(StockQuoteProtocol.weiBuyPer);
        list.add(StockQuoteProtocol.allTradeStatus);
        list.add(StockQuoteProtocol.peTtmEx);
        list.add(StockQuoteProtocol.useDays);
        list.add(StockQuoteProtocol.millionProfit);
    }

}

package com.elveza.android.stockdetail.fragment.chart;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.protocol.quote.HttpQuoteProtocol;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.PokemonProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.http.bean.StringDataResp;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Price board under the chart. Each request below is a looping job bound to this fragment, and its
 * success callback writes into boardData.
 */
public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider,
                                                                 BoardLayerCallback {
    //#region variable
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyMMddHHmm");
    private static final int boardHeight = ScreenUtils.dpToPx(80.0F);
    private CheckBox checkBox;
    private ImageView imageView;
    /**
     * 当前股票
     */
    private Stock stock;
    /**
     * 当前股票的新三版原股信息
     */
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private XinSanBanConfig.OCRelation ocRelation;
    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;
    private PriceBoardData boardData;
    private ChartView chartView;
    private PriceBoardStaticLayer priceLayer;
    private TextView textView;
    private Calendar calendar = Calendar.getInstance();
    private boolean exchangeQueried;
    private boolean paused;
    private boolean boardShown;
    //endregion
    class StockMatchLife extends LoopJob.Life {
        /**
         * The stock is captured when the life object is built, so each request stays tied to the
         * stock that was current when it started.
         */
        private final Stock initialStock = getStock();

        /**
         * The job is dead once either stock is null, the first code with market is null, or the
         * codes no longer match. A loop started for one stock therefore stops when the fragment
         * switches to another stock.
         */
        @Override
        public State getState(LoopJob loopJob) {
            Stock newStock = getStock();
            if (initialStock == null || newStock == null) {
                return State.STATE_DEAD;
            }
            return initialStock.getStockCodeWithMarket() != null && initialStock.getStockCodeWithMarket().equals(newStock.getStockCodeWithMarket()) ? State.STATE_ALIVE : State.STATE_DEAD;
        }

        @Override
        protected void onStart(LoopJob loopJob) {

        }

        @Override
        protected void onStop(LoopJob loopJob) {

        }
    }

    /**
     * Polls the buy-back price and volume for one offer code and stores them on every entry in
     * ocRelations with that offer code, duplicates included. It does not refresh the board itself.
     */
    private void requestOcrBoardPrice(final String code) {
        TypedDataMap params = new TypedDataMap();
        params.put2(StockQuoteProtocol.codeKey, code);

        SocketField<?, ?>[] socketFields = new SocketField[]{StockQuoteProtocol.yyBuyBackPrice,
                StockQuoteProtocol.yyVolume, StockQuoteProtocol.decimalNum};
        params.put2(StockQuoteProtocol.fieldIdList, socketFields);
        params.put2(NatureProtocol.pushType, PushType.REQUEST);

        // The job tag includes the code, so each offer code gets its own tag.
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-SBOCR-" + code)
                .withParams(params)
                .withLoop()
                .timeout(5000L)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(StockQuoteProtocol.fieldValues);
                        int price = result.get(StockQuoteProtocol.yyBuyBackPrice);
                        long volume = result.get(StockQuoteProtocol.yyVolume);
                        short decimal = result.get(StockQuoteProtocol.decimalNum);

                        // Entries whose offerCode differs from the requested code are left
                        // untouched.
                        for (XinSanBanConfig.OCRelation ocRelation : ocRelations) {
                            if (ocRelation.offerCode.equals(code)) {
                                // The raw integer price is scaled by the decimal count sent with
                                // it, not by a fixed precision.
                                ocRelation.offerPrice = DataFormatter.formatPrice(price, decimal);
                                ocRelation.offerVolume = DataFormatter.formatVolumn(volume);
                            }
                        }

                        Logger3.info("PriceBoardFragment", "AmendBoard SBOCR code: " + code + "price = " + price + "volume = " + volume);
                    }
                })
                .build()
                .start();
    }

    /**
     * The fields come from buildProtocols() and the result goes to applyOcRelation(). This loop
     * uses LoopJob.DEFAULT_LIFE rather than a market session life, and it sets no timeout.
     */
    private void requestSanBanRelease(final String code) {
        TypedDataMap params = new TypedDataMap();
        params.put2(StockQuoteProtocol.codeKey, code);
        params.put2(StockQuoteProtocol.fieldIdList, buildProtocols());
        params.put2(NatureProtocol.pushType, PushType.REQUEST);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-SBRelease")
                .withParams(params)
                .withLoop()
                .bindFragment(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(StockQuoteProtocol.fieldValues);
                        applyOcRelation(result);
                        Logger3.info("PriceBoardFragment", "AmendBoard SanBanRelease code: " + code);
                    }
                })
                .build()
                .start();
    }

    /**
     * Quotes the related bond through the depth protocol. The change ratio shown comes from the
     * config entry, not from the quote.
     */
    private void requestRelatedBondQuote(final RelatedStockBondConfig.RelatedStockBond relatedStockBond) {
        TypedDataMap params = new TypedDataMap();
        params.put2(PokemonProtocol.pushType, PushType.REQUEST);
        params.put2(PokemonProtocol.codeField, relatedStockBond.code);

        SocketField<?, ?>[] socketFields = new SocketField[]{PokemonProtocol.lastPrice, PokemonProtocol.preClosePrice,
                PokemonProtocol.priceScale, PokemonProtocol.displayDecimal, PokemonProtocol.currencyCode};
        params.put2(PokemonProtocol.fieldIdList, socketFields);

        // This loop lives only while the UK session life and the stock match both hold.
        SocketRequestBuilder.create(new PokemonProtocol(), "PriceBoardFragment-P5512-GDR")
                .withParams(params)
                .withLoop()
                .timeout(5000L)
                .bindFragment(this)
                .addLife(MarketSessionLife.UK)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(PokemonProtocol.fieldValues);
                        long price = result.get(PokemonProtocol.lastPrice);
                        long closePrice = result.get(PokemonProtocol.preClosePrice);
                        short priceScale = result.get(PokemonProtocol.priceScale);
                        short displayDecimal = result.get(PokemonProtocol.displayDecimal);

                        // A last price of 0 is treated as "no trade yet", and the previous close
                        // is shown instead. Both text fields then show the same value.
                        if (price == 0L) {
                            price = closePrice;
                        }

                        boardData.conversionValueText = relatedStockBond.chgRatio;
                        boardData.strikeBasePriceText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
                        boardData.conversionText = DataFormatter.formatOuterPrice(closePrice, priceScale, displayDecimal);

                        Logger3.info("PriceBoardFragment", "AmendBoard GDR price:" + price);
                        String codeValue = result.get(PokemonProtocol.currencyCode);
                        // The currency code from the quote decides what the exchange board shows.
                        amendExchangeBoard(codeValue);
                    }
                })
                .build()
                .start();
    }

    /**
     * Same fields and fallback as the related bond quote, but the price goes to callTriggerText
     * and the previous close goes to sectorText.
     */
    private void requestUkPrice(final String code) {
        TypedDataMap params = new TypedDataMap();
        params.put2(PokemonProtocol.pushType, PushType.REQUEST);
        params.put2(PokemonProtocol.codeField, code);

        SocketField<?, ?>[] socketFields = new SocketField[]{PokemonProtocol.lastPrice, PokemonProtocol.preClosePrice,
                PokemonProtocol.priceScale, PokemonProtocol.displayDecimal, PokemonProtocol.currencyCode};
        params.put2(PokemonProtocol.fieldIdList, socketFields);

        SocketRequestBuilder.create(new PokemonProtocol(), "PriceBoardFragment-P5512-UK")
                .withParams(params)
                .withLoop()
                .timeout(5000L)
                .bindFragment(this)
                .addLife(MarketSessionLife.UK)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(PokemonProtocol.fieldValues);
                        long price = result.get(PokemonProtocol.lastPrice);
                        long closePrice = result.get(PokemonProtocol.preClosePrice);
                        short priceScale = result.get(PokemonProtocol.priceScale);
                        short displayDecimal = result.get(PokemonProtocol.displayDecimal);

                        // With no last trade, the previous close stands in, so callTriggerText
                        // never shows a zero price caused only by missing trades.
                        if (price == 0L) {
                            price = closePrice;
                        }

                        boardData.callTriggerText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
                        boardData.sectorText = DataFormatter.formatOuterPrice(closePrice, priceScale, displayDecimal);
                        Logger3.info("PriceBoardFragment", "AmendBoard UK price:" + price);

                        String codeValue = result.get(PokemonProtocol.currencyCode);
                        amendExchangeBoard(codeValue);
                    }
                })
                .build()
                .start();
    }

    /**
     * Asks for one row, starting at index 0, for the current stock only, carrying the underlying
     * code, name, price, top price and decimal count.
     */
    private void requestRelatedIndex() {
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5028.stockType, StockType.T0_ZI_XUAN);
        params.put2(Protocol5028.startIndex, (short)0);
        params.put2(Protocol5028.sortType, SortType.DESC);
        params.put2(Protocol5028.sortFlag, (short)0);
        params.put2(Protocol5028.count,(short)1);
        params.put2(Protocol5028.fieldIdArrayType, FieldIdArrayType.SHORT);
        params.put2(Protocol5028.fieldIdList,new SocketField[]{Protocol5028.underlyingCode,Protocol5028.underlyingName,
                Protocol5028.underlyingPrice,Protocol5028.underlyingTopPrice,Protocol5028.underlyingDecimal});
        params.put2(Protocol5028.codeList, new String[]{stock.getStockCodeWithMarket()});

        SocketRequestBuilder.create(new Protocol5028(), "PriceBoardFragment-P5028")
                .withParams(params)
                .withLoop()
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> result = job.getResult().get(Protocol5028.resultList);
                        // An empty result leaves the remark fields as they were and skips the
                        // refresh.
                        if (result.size() > 0){
                            String bdName = result.get(0).get(Protocol5028.underlyingName);
                            String bdCode = result.get(0).get(Protocol5028.underlyingCode);
                            int bangdingPrice = result.get(0).get(Protocol5028.underlyingPrice);
                            int topPrice = result.get(0).get(Protocol5028.underlyingTopPrice);
                            short decimalDigits = result.get(0).get(Protocol5028.underlyingDecimal);
                            boardData.remarkOneText = bdName;
                            boardData.remarkTwoText = bdCode;
                            Logger3.info("IFRelation","bdName = "+bdName+", bdCode = "+bdCode);

                            // Both prices are scaled by the same decimal count from the row.
                            boardData.remarkThreeText = DataFormatter.formatPrice(bangdingPrice, decimalDigits);
                            boardData.remarkFourText = DataFormatter.formatPrice(topPrice, decimalDigits);
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }

    // 基金实时信息
    private void requestFundRealPrice() {
        // The code is captured here, so the callback can detect a stock change that happened while
        // the HTTP request was in flight.
        final String code = stock.getRequestCode();
        RequestJobBuilder.of(
                new HttpQuoteProtocol.AcquireTimeRequest(101, code),
                String.format("%s_otcfundsnapshot_%s", "PriceBoardFragment", code)
                )
                .withLoop()
                .timeout(60 * 1000L)
                .bindFragment(this)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Drops a response that belongs to a previous fund, so its values are
                        // never written into the board of the current stock.
                        if (stock == null || !stock.getRequestCode().equals(code)) {
                            Logger3.error("PriceBoardFragment", "Fund code changed!");
                            return;
                        }
                        StringDataResp dataResp =
                                JsonUtil2.fromJson(job.getResult().get(HttpQuoteProtocol.responseData), StringDataResp.class);
                        if (dataResp == null) {
                            return;
                        }

                        if (dataResp.isSuccess()) {
                            String dataStr = dataResp.getData();
                            if (dataStr == null) {
                                return;
                            }

                            // String.split drops trailing empty strings. For example, "a,b,c,"
                            // yields 3 parts and is rejected below, not read as 4 fields.
                            String[] datas = dataStr.split(",");

                            // Exactly four comma-separated values are expected. Any other count is
                            // logged, and the previous board values are kept.
                            if ( datas.length != 4) {
                                Logger3.error("PriceBoardFragment", "Fund real price error:" + dataStr);
                            } else {
                                boardData.premiumRateText = datas[0];
                                boardData.pureBondValueText = datas[1];
                                // The third value is shown as a percentage. For example, "2.5"
                                // becomes "2.5%".
                                boardData.creditRatingText = datas[2] + "%";
                                boardData.guaranteeText = datas[3];

                                refreshBoardLayer();
                            }
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Looks up the future linked to an index and polls its last price, previous close and previous
     * settlement. An empty code or an unknown stock ends the call without touching the board.
     */
    private void requestIndexRelatedFuture(String relatedFutureCode) {
        if (TextUtils.isEmpty(relatedFutureCode)) {
            return;
        }

        // This local stock is the future and shadows the field. The StockMatchLife below still
        // tracks the fragment's own stock.
        final Stock stock =
                StockDataBaseHelper.getInstance().getStockByCode(relatedFutureCode);
        if (stock == null) {
            return;
        }

        // The future's name is set before any quote arrives, so the name appears even if the quote
        // never succeeds.
        boardData.relatedFutureNameText = stock.getStockName();

        // The server type of the future picks the protocol. One branch uses the depth protocol,
        // with a life derived from the future. The other uses the quote protocol under the COMM
        // session.
        if (stock.isToWindowsServer()) {
            TypedDataMap params = new TypedDataMap();
            params.put2(PokemonProtocol.codeField, relatedFutureCode);
            // 最新，昨收，昨结，价格精度
            params.put2(PokemonProtocol.fieldIdList, new SocketField[]{PokemonProtocol.lastPrice,
                    PokemonProtocol.preClosePrice,PokemonProtocol.preSettlementPrice,
                    PokemonProtocol.priceScale, PokemonProtocol.displayDecimal});
            params.put2(NatureProtocol.pushType, PushType.REQUEST);

            SocketRequestBuilder.create(new PokemonProtocol(), "PriceBoardFragment-P5512-IndexRelatedFuture")
                    .withParams(params)
                    .withLoop()
                    .timeout(5000L)
                    .bindFragment(this)
                    .addLife(StockDetailUtil.getRequestKey(stock))
                    .addLife(new StockMatchLife())
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // Both branches pass the future stock, not the fragment's stock, to
                            // applyQuoteData.
                            applyQuoteData(stock, job.getResult());
                        }
                    })
                    .build()
                    .start();
        } else {
            // 行情
            TypedDataMap params = new TypedDataMap();
            params.put2(StockQuoteProtocol.codeKey, relatedFutureCode);

            // 最新，昨收，昨结，价格精度
            params.put2(StockQuoteProtocol.fieldIdList,
                    new SocketField[]{StockQuoteProtocol.priceLast, StockQuoteProtocol.prePrice,
                            StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.decimalNum});
            params.put2(NatureProtocol.pushType, PushType.REQUEST);

            SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-IndexRelatedFuture")
                    .withParams(params)
                    .withLoop()
                    .timeout(5000L)
                    .bindFragment(this)
                    .addLife(MarketSessionLife.COMM)
                    .addLife(new StockMatchLife())
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            applyQuoteData(stock, job.getResult());
                        }
                    })
                    .build()
                    .start();
        }
    }
}

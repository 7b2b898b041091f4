package com.elveza.android.stockdetail.fragment.chart;

import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider, BoardLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    private TextView priceView;
    private AutoVerticalScrollTextView avsInfoView;
    private Calendar calendar = Calendar.getInstance();

    private Stock stock;

    private boolean loaded;
    private XinSanBanConfig.OCRelation ocRelation;
    private PriceBoardData boardData;
    private PriceBoardStaticLayer priceLayer;
    private PriceBoardStaticLayer secondaryLayer;
    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;
    private boolean exchangeQueried;

    /**
     * 获取汇率
     */
    private void amendExchangeBoard(String currency) {
        // One-shot query. An empty currency returns without setting the flag, so a later call with
        // a real currency can still query.
        if (TextUtils.isEmpty(currency) || exchangeQueried) {
            return;
        }
        // A GBX quote is flagged as percent-scaled, and its rate is looked up under GBP. For
        // example, "gbx" becomes "CNYFOREX|GBPCNYI" and "usd" becomes "CNYFOREX|USDCNYI".
        boardData.isPercentScale = "GBX".equals(currency.toUpperCase());
        // GBX 按 GBP 查询汇率
        if (boardData.isPercentScale) {
            currency = "GBP";
        }
        Logger3.debug("PriceBoardFragment", "AmendBoard trade currency:" + currency);
        String code = "CNYFOREX|" + currency.toUpperCase() + "CNYI";
        TypedDataMap datas = new TypedDataMap();
        datas.put(Protocol5501Keys.codeKey, code);
        // Only the three listed fields are requested, and the extra-field list is sent empty.
        datas.put(Protocol5501Keys.dataTypeKey, DataType.Nothing);
        SocketField[] params = new SocketField[]{
                Protocol5501Keys.basePriceKey, Protocol5501Keys.priceKey, Protocol5501Keys.scaleKey
        };
        datas.put(Protocol5501Keys.fieldIdList, params);
        datas.put(Protocol5501Keys.Extra.timeKey, 0L);
        datas.put(Protocol5501Keys.Extra.extraIdList, new SocketField[0]);
        // This request uses a 10-second timeout and the all-day session. The stock price requests
        // use 5 seconds and their own market session.
        SocketRequestBuilder.create(new Protocol5501Keys(), "PriceBoardFragment-P5501-Exchange")
                .data(datas)
                .toJobBuilder()
                .timeout(10000L)
                .bindTo(this)
                .session(MarketSessionLife.ALL_DAY)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap data = t.getResponse().get(Protocol5501Keys.responseKey);
                        long price = data.get(Protocol5501Keys.priceKey);
                        long basePrice = data.get(Protocol5501Keys.basePriceKey);
                        short scale = data.get(Protocol5501Keys.scaleKey);
                        // A zero last price falls back to the base price, so the first text is
                        // never built from 0. Both texts use the same scale from the response.
                        price = price != 0 ? price : basePrice;
                        // This callback does not call refresh(). The rate text appears the next
                        // time the board is refreshed from another path.
                        boardData.basePriceText = DataFormatter.formatPrice(price, scale);
                        boardData.baseVolumeText = DataFormatter.formatPrice(basePrice, scale);
                        Logger3.debug("PriceBoardFragment", "AmendBoard Exchange uk price:" + price);
                    }
                })
                .build()
                .start();
        // The flag is set as soon as the request starts, not when a response arrives. Later calls
        // return early whether or not this request succeeds.
        exchangeQueried = true;
    }

    /**
     * Request lifetime that stays alive only while the fragment still shows the stock it held when
     * the request was made. Each request gets a new instance, so the stock is captured when the
     * request is built.
     */
    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock;

        public StockMatchLife() {
            initialStock = getStock();
        }

        @Override
        public State getState(LoopJob job) {
            Stock current = getStock();
            // Alive only when both stocks are non-null and their market-qualified codes are equal.
            // A null stock or a null code on either side ends the request, so responses for a
            // stock the user has left are dropped.
            if (initialStock != null && current != null && initialStock.getStockCodeWithMarket() != null && initialStock.getStockCodeWithMarket().equals(current.getStockCodeWithMarket())) {
                return State.STATE_ALIVE;
            } else {
                return State.STATE_DEAD;
            }
        }

        @Override
        protected void onStart(LoopJob loopJob) {

        }

        @Override
        protected void onStop(LoopJob loopJob) {
        }
    }


    /**
     * Stores the settle price texts. As elsewhere, a zero last price falls back to the previous
     * price.
     */
    private void requestAPrice(String code) {

        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, code);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.decimalNum
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-A")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap data = t.getResponse().get(StockQuoteProtocol.fieldValues);
                        long price = data.get(StockQuoteProtocol.priceLast);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.settlePriceText = DataFormatter.formatPrice(price, scale);
                        boardData.settleVolumeText = DataFormatter.formatPrice(basePrice, scale);
                    }
                })
                .build()
                .start();
    }

    private void requestSzReverse(String code) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, code);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.millionProfit
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        // No timeout is set here, unlike the price requests.
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-SZ-Reverse")
                .data(datas)
                .toJobBuilder()
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        final TypedDataMap response = t.getResponse();
                        String responseCode = response.get(StockQuoteProtocol.codeKey);
                        // Responses for any other code are ignored. The captured code parameter is
                        // what the response is checked against, not the current stock.
                        if (code.equals(responseCode)) {
                            TypedDataMap data = response.get(StockQuoteProtocol.fieldValues);
                            if (data != null) {
                                // A missing field is read as 0 and formatted with 3 decimals
                                // rather than left blank.
                                boardData.lowPriceText = DataFormatter.formatWithDecimal(data.get(StockQuoteProtocol.millionProfit, 0).intValue(), 3, 3);
                                refresh();
                            }
                        }
                    }
                })
                .build()
                .start();
    }


    private void requestQuote() {

        if (stock == null) {
            return;
        }

        TypedDataMap datas = new TypedDataMap();

        datas.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.decimalNum, StockQuoteProtocol.innerValue, StockQuoteProtocol.timeValue, StockQuoteProtocol.maturity
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        // No timeout is set here, unlike the price requests.
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-QQ")
                .data(datas)
                .toJobBuilder()
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        final TypedDataMap data = t.getResponse();
                        String responseCode = data.get(StockQuoteProtocol.codeKey);
                        // The stock may have changed while the request was in flight. Only a
                        // response whose code matches the current stock is applied.
                        if (stock == null || !stock.getStockCodeWithMarket().equals(responseCode)) {
                            return;
                        }

                        TypedDataMap dataMap = data.get(StockQuoteProtocol.fieldValues);
                        if (dataMap != null) {
                            short scale = dataMap.get(StockQuoteProtocol.decimalNum);
                            // Price and volume digits both take the quote's decimal count.
                            boardData.decimalDigits = scale;
                            boardData.volumeDigits = scale;
                            int liangBi = dataMap.get(StockQuoteProtocol.innerValue, 0);
                            int amplitude = dataMap.get(StockQuoteProtocol.timeValue, 0);
                            boardData.amplitudeText = DataFormatter.formatWithDecimal(liangBi, scale, scale);
                            boardData.volumeRatioText = DataFormatter.formatWithDecimal(amplitude, scale, scale);

                            // A missing maturity shows a dash. A value of 30 shows as "30天".
                            Short maturity = dataMap.get(StockQuoteProtocol.maturity);
                            if (maturity != null) {
                                boardData.maturityText = maturity + "天";
                            } else {
                                boardData.maturityText = DataFormatter.SYMBOL_DASH;
                            }
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Stores the ratio price texts. As elsewhere, a zero last price falls back to the previous
     * price.
     */
    private void requestBPrice(String bCode) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, bCode);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.decimalNum
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-B")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap response = t.getResponse();
                        final TypedDataMap data = response.get(StockQuoteProtocol.fieldValues);
                        long price = data.get(StockQuoteProtocol.priceLast);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.ratioPriceText = DataFormatter.formatPrice(price, scale);
                        boardData.ratioVolumeText = DataFormatter.formatPrice(basePrice, scale);
                    }
                })
                .build()
                .start();
    }

    private void requestHPrice(String code) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(Protocol5501Keys.codeKey, code);
        datas.put(Protocol5501Keys.dataTypeKey, DataType.Nothing);
        SocketField[] params = new SocketField[]{
                Protocol5501Keys.basePriceKey, Protocol5501Keys.priceKey, Protocol5501Keys.scaleKey
        };
        datas.put(Protocol5501Keys.fieldIdList, params);
        datas.put(Protocol5501Keys.Extra.timeKey, 0L);
        datas.put(Protocol5501Keys.Extra.extraIdList, new SocketField[0]);
        // This request has the same shape as the exchange-rate request, but uses the HK session
        // and a 5-second timeout.
        SocketRequestBuilder.create(new Protocol5501Keys(), "PriceBoardFragment-P5501-H")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.HK)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap data = t.getResponse().get(Protocol5501Keys.responseKey);
                        long price = data.get(Protocol5501Keys.priceKey);
                        long basePrice = data.get(Protocol5501Keys.basePriceKey);
                        short scale = data.get(Protocol5501Keys.scaleKey);
                        price = price != 0 ? price : basePrice;
                        boardData.hkPriceText = DataFormatter.formatPrice(price, scale);
                        boardData.hkBasePriceText = DataFormatter.formatPrice(basePrice, scale);
                    }
                })
                .build()
                .start();
    }

    /**
     * withTrigger selects one of two field sets for the same code. Money-flow fields are applied
     * and refreshed at once. Price fields are stored per code in the board maps without a refresh.
     */
    private void requestBoardPrices(String additionalCode, final boolean withTrigger) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, additionalCode);

        if (withTrigger) {
            SocketField[] params = new SocketField[]{
                    StockQuoteProtocol.ziQMount,
                    StockQuoteProtocol.zgValue,
                    StockQuoteProtocol.zgYjRate
            };
            datas.put(StockQuoteProtocol.fieldIdList, params);
        } else {
            SocketField[] params = new SocketField[]{
                    StockQuoteProtocol.prePrice,
                    StockQuoteProtocol.priceLast,
                    StockQuoteProtocol.decimalNum,
                    StockQuoteProtocol.zgPrice
            };
            datas.put(StockQuoteProtocol.fieldIdList, params);
        }

        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        // The job name includes the code, so requests for different additional codes carry
        // distinct names.
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-Z" + additionalCode)
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap response = t.getResponse();
                        final TypedDataMap data = response.get(StockQuoteProtocol.fieldValues);
                        // A response without field values is ignored in both modes.
                        if (data == null) {
                            return;
                        }

                        if (withTrigger) {
                            String responseCode = response.get(StockQuoteProtocol.codeKey);
                            // Money-flow data is applied only if the response is for the code that
                            // was asked for.
                            if (additionalCode.equals(responseCode)) {
                                applyMoneyFlowData(data);
                                refresh();
                            }
                            return;
                        }

                        // The last price defaults to 0 when absent, which then selects the
                        // previous price.
                        long price = data.get(StockQuoteProtocol.priceLast, 0L);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        // The three maps are keyed by the additional code, so a repeated code
                        // overwrites its earlier entries.
                        boardData.firstValueMap.put(additionalCode, DataFormatter.formatPrice(price, scale));
                        boardData.secondValueMap.put(additionalCode, DataFormatter.formatPrice(basePrice, scale));
                        Integer zgPriceVal = data.get(StockQuoteProtocol.zgPrice);
                        // A missing or zero zgPrice shows a dash instead of a formatted price.
                        boardData.priceMap.put(additionalCode, (zgPriceVal != null && zgPriceVal.intValue() != 0) ? DataFormatter.formatPrice(zgPriceVal.intValue(), scale) : DataFormatter.SYMBOL_DASH);
                    }
                })
                .build()
                .start();

    }

    /**
     * Stores the conversion texts for the related bond code.
     */
    private void requestCdrPrice(final RelatedStockBondConfig.RelatedStockBond relatedStockBond) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, relatedStockBond.code);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.decimalNum
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-CDR")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        final TypedDataMap data = t.getResponse().get(StockQuoteProtocol.fieldValues);
                        long price = data.get(StockQuoteProtocol.priceLast);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.conversionPriceText = DataFormatter.formatPrice(price, scale);
                        // The volume text comes from the related-bond config, not from the quote
                        // response.
                        boardData.conversionVolumeText = relatedStockBond.chgRatio;
                        boardData.conversionRatioText = DataFormatter.formatPrice(basePrice, scale);
                        Logger3.debug("PriceBoardFragment", "AmendBoard CDR price:" + price);
                    }
                })
                .build()
                .start();
    }


}

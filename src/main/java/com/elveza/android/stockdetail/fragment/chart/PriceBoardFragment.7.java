package com.elveza.android.stockdetail.fragment.chart;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.otcfund.OtcFundAdSection;
import com.elveza.android.stockdetail.otcfund.OtcFundTopTextAdSection;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider, BoardLayerCallback {

    private PriceBoardLayer mainLayer;
    private PriceBoardStaticLayer priceLayer;
    private PriceBoardLayer boardLayer;
    private PriceBoardStaticLayer secondaryLayer;

    private ChartView chartView;
    private ChartView amendBoard;

    private PriceBoardData boardData;

    private Stock stock;

    private boolean loaded = false;
    private boolean exchangeQueried = false;

    /**
     * Shared by every instance; the pattern matches the numeric time fields in the quote.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private Calendar calendar = Calendar.getInstance();

    private TextView priceView;

    private RelativeLayout avsInfoLayout;

    private boolean paused;

    private OtcFundTopTextAdSection statisticsListener;

    private OtcFundAdSection dataHandler;

    private List<XinSanBanConfig.OCRelation> ocRelations;
    private XinSanBanConfig.OCRelation ocRelation;

    private List<RelatedStockBondConfig.RelatedStockBond> relatedStockBonds;
    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;

    // 仅在所请求的股票仍是当前股票时保持轮询
    class StockMatchLife extends LoopJob.Life {

        /**
         * Captured when this Life is created, that is when the request is built. Every later check
         * compares against this stock, not the one current at that time.
         */
        private final Stock initialStock = PriceBoardFragment.this.getStock();

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        protected void onStop(LoopJob job) {

        }

        @Override
        public State getState(LoopJob job) {
            Stock currentStock = PriceBoardFragment.this.getStock();
            // A null on either side ends polling.
            if (initialStock == null || currentStock == null) {
                return State.STATE_DEAD;
            }

            // Checked before equals so a stock without a code ends polling instead of throwing.
            if (initialStock.getStockCodeWithMarket() == null) {
                return State.STATE_DEAD;
            }

            // Stocks are compared by code with market, so a different Stock object for the same
            // code keeps the job alive.
            if (initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
                return State.STATE_ALIVE;
            }

            return State.STATE_DEAD;
        }
    }

    /**
     * Fills the share count, turnover, 52-week range and pre/after-market fields of boardData from
     * a depth quote, then shows or hides the extended board to match.
     */
    private void applyQuoteData2(final TypedDataMap data) {
        int priceDigits = boardData.priceDigits;

        int displayDigits = boardData.displayDigits;

        //流通股本
        long totalShare = data.get(DepthQuoteProtocol.totalShare);
        boardData.shareCount = totalShare;

        //换手率
        long volume = data.get(DepthQuoteProtocol.volume);
        // Turnover is volume over total shares as a percent. 5000 out of 1000000 gives "0.50%".
        boardData.turnoverRate = formatPercent(volume, "0.00", totalShare * 1.0f);

        //52周最低
        long lowPrice = data.get(DepthQuoteProtocol.lowPrice52Weeks);

        // 52周最高
        long highPrice = data.get(DepthQuoteProtocol.highPrice52Weeks);

        boardData.low52Week = DataFormatter.formatOuterPrice(lowPrice, priceDigits, displayDigits);
        boardData.high52Week = DataFormatter.formatOuterPrice(highPrice, priceDigits, displayDigits);

        //盘前盘后
        final TradeFlag tradeFlag = data.get(DepthQuoteProtocol.tradeFlag);
        final Long preTradeVolume = data.get(DepthQuoteProtocol.preTradeVolume);
        // A missing pre-market volume returns before the pause check and the visibility update.
        // The board keeps whatever type and visibility it had from the previous push.
        if (preTradeVolume == null)
            return;
        if (tradeFlag == TradeFlag.Trading || tradeFlag == TradeFlag.BeforeTrading) {

            // Before and during trading, the board type depends only on whether the pre-market
            // traded.
            boolean needData = preTradeVolume != 0;
            if (!needData) {
                //盘前无数据
                boardData.displayType = PriceBoardData.DisplayType.NON;
            } else {
                //有盘前数据
                boardData.displayType = PriceBoardData.DisplayType.PRE;
                // 盘前成交时间
                long preTradeTime = data.get(DepthQuoteProtocol.preTradeTime);
                // 盘前成交价
                long preTradePrice = data.get(DepthQuoteProtocol.preTradePrice);
                // 昨收
                long preTradeClose = data.get(DepthQuoteProtocol.preTradeClose);

                try {
                    // The time arrives as a number in yyMMddHHmm form. Only hour and minute are
                    // kept, each padded to two digits, so hour 9 and minute 5 become "09:05".
                    Date date = timeFormat.parse(preTradeTime + "");
                    calendar.setTime(date);
                    String hourStr = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minuteStr = calendar.get(Calendar.MINUTE) + "";

                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hourStr = "0" + hourStr;
                    }

                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minuteStr = "0" + minuteStr;
                    }

                    boardData.extendedTime = hourStr + ":" + minuteStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boardData.extendedPrice = DataFormatter.formatOuterPrice(preTradePrice, priceDigits, displayDigits);
                // The pre-market change and rate are measured against the pre-market close field.
                boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(preTradePrice, preTradeClose, priceDigits), displayDigits);
                boardData.extendedChangeRate = DataFormatter.formatRate(preTradePrice, preTradeClose);
            }
        } else if (tradeFlag == TradeFlag.AfterTrading || tradeFlag == TradeFlag.Finished) {

            //盘后成交数量
            long postTradeVolume = data.get(DepthQuoteProtocol.postTradeVolume);

            // After the close the extended board is shown if either session traded. When only the
            // pre-market traded, the branch below fills the price fields with dashes.
            boolean needData = postTradeVolume != 0 || preTradeVolume != 0;
            if (!needData) {
                boardData.displayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.displayType = PriceBoardData.DisplayType.POST;
                // 盘后成交时间
                long postTradeTime = data.get(DepthQuoteProtocol.postTradeTime);
                // 盘后成交价
                long postTradePrice = data.get(DepthQuoteProtocol.postTradePrice);

                try {
                    Date date = timeFormat.parse(postTradeTime + "");
                    calendar.setTime(date);
                    String hourStr = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minuteStr = calendar.get(Calendar.MINUTE) + "";

                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hourStr = "0" + hourStr;
                    }

                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minuteStr = "0" + minuteStr;
                    }

                    boardData.extendedTime = hourStr + ":" + minuteStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (postTradeVolume != 0) {
                    //盘后有数据
                    long closePrice = data.get(DepthQuoteProtocol.lastPrice);
                    boardData.extendedPrice = DataFormatter.formatOuterPrice(postTradePrice, priceDigits, displayDigits);
                    // The after-hours change is measured against the day's last price, not the
                    // pre-market close used above.
                    boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(postTradePrice, closePrice, priceDigits), displayDigits);
                    boardData.extendedChangeRate = DataFormatter.formatRate(postTradePrice, closePrice);
                } else {
                    //盘后无数据
                    boardData.extendedPrice = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChange = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChangeRate = DataFormatter.SYMBOL_DASH;
                }
            }
        }
        // 暂停则不做更新
        if (paused) {
            return;
        }
        // Visibility is read on the calling thread while the change is posted to the UI thread.
        // boardLayer is rebuilt each time the board goes from GONE to shown, so it always holds
        // the current stock and boardData.
        if (boardData.displayType != PriceBoardData.DisplayType.NON && amendBoard.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amendBoard.setVisibility(View.VISIBLE);
                }
            });
            boardLayer = new PriceBoardLayer();
            boardLayer.setListener(PriceBoardFragment.this);
            boardLayer.setStock(stock);
            boardLayer.setPriceBoard(boardData);

            boardData.extendedVisible = true;
        }
        if (boardData.displayType == PriceBoardData.DisplayType.NON && amendBoard.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amendBoard.setVisibility(View.GONE);
                }
            });
            // Hiding clears the flag here, while the view change is only posted to the UI thread.
            boardData.extendedVisible = false;
        }
    }

    /**
     * Fills Hong Kong share, turnover, market value and rights fields. For CBBCs and warrants it
     * also fills premium, leverage and underlying fields.
     */
    private void applyExtendedData(final TypedDataMap data) {
        int priceDigits = boardData.priceDigits;
        int displayDigits = boardData.displayDigits;

        long hkShare = data.get(DepthQuoteProtocol.hkShare);
        boardData.shareCount = hkShare;

        long volume = data.get(DepthQuoteProtocol.volume);
        boardData.turnoverRate = formatPercent(volume, "0.00", hkShare * 1.0f);

        long hkValue = data.get(DepthQuoteProtocol.hkValue);
        boardData.marketValue = DataFormatter.FormatLiuTongShiZhi(hkValue);

        //供股
        ProductType productType = data.getOrDefault(DepthQuoteProtocol.productType, ProductType.OTHER);
        // A missing product type falls back to OTHER, so the rights fields are only written for
        // rights issues.
        boardData.isRights = (productType == ProductType.RIGHTS);

        if (boardData.isRights) {
            // 供股认购价
            long rigthsPrice = data.getOrDefault(DepthQuoteProtocol.rightsIssuePrice, 0L);
            // 供股最后交易日
            long lastTradingDay = data.getOrDefault(DepthQuoteProtocol.lastTradingDay, 0L);

            boardData.rightsPrice = DataFormatter.formatOuterPrice(rigthsPrice, priceDigits, displayDigits);
            // A zero last trading day leaves the previous text in place instead of writing "0".
            if (lastTradingDay != 0) {
                boardData.rightsLastTradingDay = lastTradingDay + "";
            }
        }

        //溢价率
        Integer premium = data.get(DepthQuoteProtocol.premium);

        // Without a premium value, the CBBC, warrant and underlying fields below are not touched
        // and keep their previous values.
        if (premium == null) {
            return;
        }
        boardData.premium = DataFormatter.formatWithDecimal(premium, 2, 2) + "%";
        //流通股比例,杠杆比例,转股价
        if (StockMarketUtil.isHkCbbc(stock.getStockCodeWithMarket(), stock.getStockType())) {
            //流通股比例
            Integer outStandingRatio = data.get(DepthQuoteProtocol.outStandingRatio);
            boardData.outstandingRatio = DataFormatter.formatWithDecimal(outStandingRatio, 2, 2) + "%";

            //转股价
            long callLevel = data.get(DepthQuoteProtocol.callLevel);
            byte underlyingPriceDigits = data.get(DepthQuoteProtocol.underlyingPriceDigits);
            byte underlyingDisplayDigits = data.get(DepthQuoteProtocol.underlyingDisplayDigits);
            // The call level is a price of the underlying, so it is formatted with the
            // underlying's digits rather than this stock's.
            boardData.callLevel = DataFormatter.formatOuterPrice(callLevel, underlyingPriceDigits, underlyingDisplayDigits);

            //转换比率
            long underlyingStockPrice = data.get(DepthQuoteProtocol.underlyingStockPrice);

            // Distance to the call level is the rate of the underlying's current price against the
            // call level.
            boardData.callDistance = DataFormatter.formatRate(underlyingStockPrice, callLevel);
        } else if (StockMarketUtil.isHkWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
            //杠杆比例(实际)
            Integer effectiveLeverageRatio = data.get(DepthQuoteProtocol.effectiveLeverageRatio);
            boardData.effectiveLeverage = DataFormatter.formatWithDecimal(effectiveLeverageRatio, 2, 2);

            //实际delta
            Integer rawDelta = data.get(DepthQuoteProtocol.rawDelta);
            boardData.delta = DataFormatter.formatWithDecimal(rawDelta, 3, 3);

            //实际引伸波幅
            Integer impliedVolatility = data.get(DepthQuoteProtocol.impliedVolatility);
            boardData.impliedVolatility = DataFormatter.formatWithDecimal(impliedVolatility, 3, 3);
        }
        if (StockMarketUtil.isHkCbbc(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                StockMarketUtil.isHkWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
            //标的股
            byte underlyingPriceDigits = data.get(DepthQuoteProtocol.underlyingPriceDigits);
            byte underlyingDisplayDigits = data.get(DepthQuoteProtocol.underlyingDisplayDigits);
            boardData.underlyingName = data.get(DepthQuoteProtocol.underlyingStockName);
            boardData.underlyingCode = data.get(DepthQuoteProtocol.underlyingStockId);
            // 标的股当前价
            long underlyingPrice = data.get(DepthQuoteProtocol.underlyingStockPrice);
            boardData.underlyingPrice = DataFormatter.formatOuterPrice(underlyingPrice, underlyingPriceDigits, underlyingDisplayDigits);
            // 标的股前收
            long underlyingStockClose = data.get(DepthQuoteProtocol.underlyingStockClose);
            boardData.underlyingChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(underlyingPrice, underlyingStockClose, underlyingPriceDigits), underlyingDisplayDigits);
            boardData.underlyingChangeRate = DataFormatter.formatRate(underlyingPrice, underlyingStockClose);
        }
    }

    /**
     * Fills volumes, open interest, settlement price, block up/down counts, turnover, market value
     * and 52-week range, then updates the exchange board.
     */
    private void applyQuoteExtras(final TypedDataMap data) {
        int priceDigits = boardData.priceDigits;
        int displayDigits = boardData.displayDigits;

        long outVolume = data.get(DepthQuoteProtocol.outsideVolume);
        long volume = data.get(DepthQuoteProtocol.volume);
        boardData.outerVolume = String.valueOf(outVolume);
        // Inner volume is whatever is not outer volume. A total of 10000 with 6000 outer gives
        // 4000 inner.
        boardData.innerVolume = String.valueOf(volume - outVolume);

        //持仓
        long holdingVolume = data.get(DepthQuoteProtocol.openInterest);
        //当日增仓
        long holdingIncreaseVolume = data.get(DepthQuoteProtocol.curOpenInterest);

        //结算价
        long settlementPrice = data.get(DepthQuoteProtocol.settlementPrice);
        // The sign is split off so formatVolumn only sees non-negative values. For example, -1500
        // is shown as "-" followed by the formatted 1500.
        boardData.openInterestChange = DataFormatter.formatVolumn(Math.abs(holdingIncreaseVolume));
        if (holdingIncreaseVolume < 0) {
            boardData.openInterestChange = "-" + boardData.openInterestChange;
        }
        boardData.openInterest = DataFormatter.formatVolumn(holdingVolume);
        boardData.settlementPrice = DataFormatter.formatOuterPrice(settlementPrice, priceDigits, displayDigits, stock.isWaiHui());

        if (stock.isWaiHui()) {
            TypedDataMap askBid1Array = data.get(DepthQuoteProtocol.askBid1Array);

            long askPrice1 = askBid1Array.get(DepthQuoteProtocol.ask1Price);
            long bidPrice1 = askBid1Array.get(DepthQuoteProtocol.bid1Price);
            // Spread is the raw bid-ask difference scaled to ten-thousandths of a price unit,
            // truncated toward zero by the cast. With priceDigits 4, a raw difference of 5 gives 5
            // * 10000 / 10^4 = "5". With priceDigits 5, a raw difference of 25 gives 2.5, shown as
            // "2".
            boardData.spread = (long) ((bidPrice1 - askPrice1) * 10000L / Math.pow(10, priceDigits)) + "";
        }

        Integer blockStocks = data.get(DepthQuoteProtocol.blockStocks);
        Integer blockUpStocks = data.get(DepthQuoteProtocol.blockUpStocks);
        Integer blockDownStocks = data.get(DepthQuoteProtocol.blockDownStocks);

        // If any of the three counts is missing, the up, down and flat counts keep their previous
        // values.
        if (blockUpStocks != null && blockDownStocks != null && blockStocks != null) {
            if (blockStocks == 0) {
                boardData.upCount = DataFormatter.SYMBOL_DASH;
                boardData.downCount = DataFormatter.SYMBOL_DASH;
                boardData.flatCount = DataFormatter.SYMBOL_DASH;
            } else {
                boardData.upCount = blockUpStocks + "";
                boardData.downCount = blockDownStocks + "";
                // Flat is the remainder of the block. 50 stocks with 30 up and 15 down gives 5
                // flat.
                boardData.flatCount = (blockStocks - blockUpStocks - blockDownStocks) + "";
            }
        }

        long stockCount = data.get(DepthQuoteProtocol.totalShare);
        long hkStockCount = data.get(DepthQuoteProtocol.hkShare);
        //换手率是否是港股通口径
        float floatStockCount = 0;
        // Hong Kong stocks use the HK share count for both the share count and the turnover rate;
        // other stocks use the total share count.
        if (StockMarketUtil.isHkStock(stock.getStockCodeWithMarket())) {
            floatStockCount = hkStockCount * 1.0f;
            boardData.shareCount = hkStockCount;
        } else {
            boardData.shareCount = stockCount;
            floatStockCount = stockCount * 1.0f;
        }
        boardData.turnoverRate = formatPercent(volume, "0.00", floatStockCount);

        long hkValue = data.get(DepthQuoteProtocol.hkValue);
        boardData.marketValue = DataFormatter.FormatLiuTongShiZhi(hkValue);

        // A missing last-trade price is formatted as 0 rather than left unchanged.
        long currentPrice = data.getOrDefault(DepthQuoteProtocol.priceOfLastTrade, 0L);
        boardData.lastTradePrice = DataFormatter.formatOuterPrice(currentPrice, priceDigits, displayDigits);

        // 52周最高
        long highPrice = data.getOrDefault(DepthQuoteProtocol.highPrice52Weeks, 0L);
        //52周最低
        long lowPrice = data.getOrDefault(DepthQuoteProtocol.lowPrice52Weeks, 0L);

        boardData.low52Week = DataFormatter.formatOuterPrice(lowPrice, priceDigits, displayDigits);
        boardData.high52Week = DataFormatter.formatOuterPrice(highPrice, priceDigits, displayDigits);

        String currencyCode = data.get(DepthQuoteProtocol.currencyCode);

        // Runs last so the exchange board is updated after every other field here has been set.
        amendExchangeBoard(currencyCode);
    }

    /**
     * Returns a dash when either value is zero, which also avoids dividing by zero. The longs
     * passed in are widened to float before the division.
     */
    private String formatPercent(float sum, String pattern, float share) {
        if (share == 0 || sum == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        DecimalFormat percentFormat = new DecimalFormat(pattern);
        return percentFormat.format(sum * 100 / share) + "%";
    }

    /**
     * Requests the upper and lower limits and price digits for the HKD and USD rates against CNY,
     * and stores them formatted in boardData.
     */
    private void requestForexRates() {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(Protocol5502Keys.startPos, Short.valueOf((short) 0));
        dataMap.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        dataMap.put2(Protocol5502Keys.fieldKeys, new SocketField[]{
                Protocol5501Keys.upperLimit,
                Protocol5501Keys.lowerLimit,
                Protocol5501Keys.priceDigits
        });
        dataMap.put2(Protocol5502Keys.pageIndex, 0);
        dataMap.put2(Protocol5502Keys.pageSize, 0);
        dataMap.put2(Protocol5502Keys.sortType, SortType.DESC);
        dataMap.put2(Protocol5502Keys.sortOrder, 2);
        // 两个汇率代码
        dataMap.put2(Protocol5502Keys.codes, new String[]{
                "CNYFOREX|HKDCNYI",
                "CNYFOREX|USDCNYI"
        });

        // StockMatchLife stops this request once the displayed stock changes. The timeout is 10
        // seconds.
        SocketRequestBuilder.create(new Protocol5502Keys(), "PriceBoardFragment-P5502")
                .params(dataMap)
                .cache()
                .timeout(10000L)
                .owner(this)
                .lifecycle(MarketSessionLife.ALL_DAY)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponseData().get(Protocol5502Keys.dataList);

                        // Exactly two rows are required. Row 0 is read as HKD and row 1 as USD, in
                        // the same order as the codes sent. Any other count only logs, and the
                        // previous limits stay.
                        if (list.size() == 2) {
                            long upperLimit1 = list.get(0).get(Protocol5501Keys.upperLimit);
                            long lowerLimit1 = list.get(0).get(Protocol5501Keys.lowerLimit);
                            short digit = list.get(0).get(Protocol5501Keys.priceDigits);
                            // 港币汇率上下限
                            boardData.hkdLowerLimit = DataFormatter.formatPrice(lowerLimit1, digit);
                            boardData.hkdUpperLimit = DataFormatter.formatPrice(upperLimit1, digit);

                            long upperLimit2 = list.get(1).get(Protocol5501Keys.upperLimit);
                            long lowerLimit2 = list.get(1).get(Protocol5501Keys.lowerLimit);
                            short digit2 = list.get(1).get(Protocol5501Keys.priceDigits);
                            // 美元汇率上下限
                            boardData.usdLowerLimit = DataFormatter.formatPrice(lowerLimit2, digit2);
                            boardData.usdUpperLimit = DataFormatter.formatPrice(upperLimit2, digit2);
                        } else {
                            Logger3.e("PriceBoardFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
                        }
                    }
                })
                .build()
                .execute();
    }
}

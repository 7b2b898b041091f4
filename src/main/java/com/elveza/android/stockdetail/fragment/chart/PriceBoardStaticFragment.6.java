package com.elveza.android.stockdetail.fragment.chart;

import android.view.View;
import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: PriceBoardStaticFragment
 */
public class PriceBoardStaticFragment extends ChartFragment implements
        ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    private boolean animating;
    private Stock stock;
    private ChartView chartView;
    private PriceBoardData boardData;
    private ChartLayer priceLayer;
    private OverlayLayer infoLayer;
    private AuxBoardLayer tradeLayer;
    private AutoVerticalScrollTextView scrollNotice;
    private RelativeLayout rootLayout;

    private boolean compact;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private RelatedStockBondConfig.RelatedStockBond selectedBond;
    private Calendar calendar = Calendar.getInstance();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyMMddHHmm");

    /**
     * Keeps a LoopJob alive only while the fragment's stock has the same code-with-market as when
     * this Life was created.
     */
    class StockMatchLife extends LoopJob.Life {
        /**
         * Captured once at construction, so a later stock switch makes the job report dead.
         */
        private final Stock initialStock = getStock();

        @Override
        public State getState(LoopJob job) {
            Stock nowStock = getStock();
            // A null stock on either side, or a null code, falls through to STATE_DEAD.
            if (initialStock != null && nowStock != null) {
                if (initialStock.getStockCodeWithMarket() != null) {
                    if (initialStock.getStockCodeWithMarket().equals(
                            nowStock.getStockCodeWithMarket())) {
                        return State.STATE_ALIVE;
                    }
                    return State.STATE_DEAD;
                }
            }
            return State.STATE_DEAD;
        }

        @Override
        protected void onStart(LoopJob job) {
        }

        @Override
        protected void onStop(LoopJob job) {
        }
    }

    /**
     * 基本实时需要的data5512
     */
    private void addBasicProtocols(ArrayList<SocketField<?, ?>> protocols) {
        protocols.add(P5512Fields.REFERENCE_CLOSE);
        protocols.add(P5512Fields.UPPER_LIMIT);
        protocols.add(P5512Fields.LOWER_LIMIT);
        protocols.add(P5512Fields.LIMIT_REFERENCE_PRICE);
        // FOREX_STATUS is requested only for isWaiHui stocks.
        if (stock.isWaiHui()) {
            protocols.add(P5512Fields.FOREX_STATUS);
        }
        protocols.add(P5512Fields.SESSION_FLAG);
        protocols.add(P5512Fields.SESSION_START_TIME);
        protocols.add(P5512Fields.SESSION_END_TIME);
        protocols.add(P5512Fields.SHARE_CAPITAL);
        protocols.add(P5512Fields.FLOAT_SHARES);
        protocols.add(P5512Fields.FLOAT_MARKET_VALUE);
        protocols.add(P5512Fields.LIMIT_DOWN_PRICE);
        protocols.add(P5512Fields.LIMIT_UP_PRICE);
        protocols.add(P5512Fields.LOCAL_DATE);
        protocols.add(P5512Fields.LOCAL_TIME);
    }

    /**
     * 按品种需要的data5512
     */
    private void addTypeProtocols(ArrayList<SocketField<?, ?>> protocols) {
        protocols.add(P5512Fields.FLOAT_SHARES);
        protocols.add(P5512Fields.FLOAT_MARKET_VALUE);
        protocols.add(P5512Fields.PRODUCT_TYPE);
        protocols.add(P5512Fields.RIGHTS_PRICE);
        protocols.add(P5512Fields.RIGHTS_RATIO);
        // hasPremiumAndPrice is tested before hasPremiumAndValuation, so a stock matching both
        // only gets the price set. applyProductFields uses the same order, so the fields it reads
        // are the ones requested here.
        if (StockCategoryUtil.hasPremiumAndPrice(stock.getStockCodeWithMarket(), stock.getStockType())) {
            protocols.add(P5512Fields.PREMIUM_RATE);
            protocols.add(P5512Fields.DISCOUNT_RATE);
            protocols.add(P5512Fields.BASE_PRICE);
            protocols.add(P5512Fields.RELATED_PRICE_SCALE);
            protocols.add(P5512Fields.RELATED_DISPLAY_SCALE);
            protocols.add(P5512Fields.RELATED_CODE);
            protocols.add(P5512Fields.RELATED_PREV_CLOSE);
            protocols.add(P5512Fields.RELATED_LATEST_PRICE);
            protocols.add(P5512Fields.RELATED_NAME);
        } else if (StockCategoryUtil.hasPremiumAndValuation(stock.getStockCodeWithMarket(), stock.getStockType())) {
            protocols.add(P5512Fields.PREMIUM_RATE);
            protocols.add(P5512Fields.CONVERTED_PE);
            protocols.add(P5512Fields.CONVERTED_NAV);
            protocols.add(P5512Fields.CONVERTED_NAV_ADJUSTED);
            protocols.add(P5512Fields.RELATED_PRICE_SCALE);
            protocols.add(P5512Fields.RELATED_DISPLAY_SCALE);
            protocols.add(P5512Fields.RELATED_CODE);
            protocols.add(P5512Fields.RELATED_PREV_CLOSE);
            protocols.add(P5512Fields.RELATED_LATEST_PRICE);
            protocols.add(P5512Fields.RELATED_NAME);
        }
    }

    /**
     * protocol 取值
     */
    private void applyPriceFields(DataMap data) {
        // 精度
        short scalePrice = data.get(P5512Fields.PRICE_SCALE);
        short scaleVolume = data.get(P5512Fields.DISPLAY_SCALE);
        // applyTradeStatus and applyProductFields read these scales back from boardData, so
        // applyPriceFields has to run on the same data first. Otherwise they format with the
        // scales from an earlier update.
        boardData.priceScale = scalePrice;
        boardData.displayScale = scaleVolume;
        long yesterdaySettle;
        // yesterdaySettle holds either the settlement or the close. Change, change rate and
        // amplitude below all use it as their base.
        if (stock.isUseYesterdaySettle()) {
            yesterdaySettle = data.get(P5512Fields.YESTERDAY_SETTLE); // 昨结
            // yesterdaySettleText is set only on this branch. preCloseText below gets the same
            // value in both cases.
            boardData.yesterdaySettleText = DataFormatter.formatOuterPrice(yesterdaySettle,
                    scalePrice, scaleVolume);
        } else {
            yesterdaySettle = data.get(P5512Fields.YESTERDAY_CLOSE); // 昨收
        }
        boardData.preCloseText = DataFormatter.formatOuterPrice(yesterdaySettle,
                scalePrice, scaleVolume);
        // 最新价
        long lastPrice = data.get(P5512Fields.LATEST_PRICE);
        boardData.latestPrice = lastPrice;
        boardData.latestPriceText = DataFormatter.formatOuterPrice(lastPrice, scalePrice,
                scaleVolume, stock.isWaiHui());
        if (stock.isWaiHui()) {
            boardData.changeText = DataFormatter.formatDeltaWaihui((int) lastPrice,
                    (int) yesterdaySettle, scalePrice, scaleVolume);
        } else {
            boardData.changeText = DataFormatter.formatBigDecimal(DataFormatter
                    .formatDelta((int) lastPrice, (int) yesterdaySettle, scalePrice,
                            stock.isWaiHui()), scaleVolume);
        }
        boardData.changeRateText = DataFormatter.formatRate(lastPrice, yesterdaySettle);

        // 今日最高
        long iHigh = data.get(P5512Fields.HIGH_PRICE);
        boardData.highText = DataFormatter.formatOuterPrice(iHigh, scalePrice,
                scaleVolume, stock.isWaiHui());
        // 今日最低
        long iLow = data.get(P5512Fields.LOW_PRICE);
        boardData.lowPrice = iLow;
        boardData.lowText = DataFormatter.formatOuterPrice(iLow, scalePrice,
                scaleVolume, stock.isWaiHui());
        // 今开
        long iOpen = data.get(P5512Fields.OPEN_PRICE);
        boardData.openPrice = iOpen;
        boardData.openText = DataFormatter.formatOuterPrice(iOpen, scalePrice,
                scaleVolume, stock.isWaiHui());
        // 总手
        long iVolume = data.get(P5512Fields.VOLUME);
        boardData.volumeText = DataFormatter.formatVolume2Hand(iVolume, false, DataFormatter.FormatType.FORMAT_VOLUMN);
        // 总金额
        long amount = data.get(P5512Fields.AMOUNT);
        boardData.amountText = DataFormatter.formatMoneyOuter(amount);
        // 流通市值
        long marketValue = data.get(P5512Fields.MARKET_VALUE);
        boardData.marketValueText = DataFormatter.FormatLiuTongShiZhi(marketValue);
        // 买盘比&&卖盘比
        long buy = data.get(P5512Fields.BUY_RATIO).intValue();
        long sell = data.get(P5512Fields.SELL_RATIO).intValue();
        boardData.buyRatioText = DataFormatter.formatWithDecimal(buy, 3, 2);
        boardData.sellRatioText = DataFormatter.formatWithDecimal(sell, 3, 2);
        TradeStatus status = data.get(P5512Fields.TRADE_STATUS);
        // Both HALT and TING_PAI count as halted.
        boardData.halted = status == TradeStatus.HALT || status == TradeStatus.TING_PAI;
        //振幅
        if (yesterdaySettle != 0) {
            String Amplitude = ((iLow - iOpen) * 1.0 / yesterdaySettle * 100) + "";
            boardData.amplitudeText = DataFormatter.formatMoney(Amplitude, 2) + "%";
        }
        // Falls back to the Shanghai time zone when the field is absent.
        boardData.gmtOffset = data.getOrDefault(P5512Fields.GMT_OFFSET, "Asia/Shanghai"); // 当地时区
        boardData.quoteDataTime = data.get(P5512Fields.QUOTE_DATA_TIME).intValue();
        AppLog.log("PriceBoardStaticFragment",
                "P5512$GMTOFFSET = " + boardData.gmtOffset + "$iQuoteDataTime = " + boardData.quoteDataTime);
    }

    /**
     * 交易时间相关的数据
     */
    private void applyTradeStatus(DataMap data) {
        // These scales were stored by applyPriceFields.
        int scalePrice = boardData.priceScale;
        int scaleVolume = boardData.displayScale;

        long prevSettle = data.get(P5512Fields.SHARE_CAPITAL);
        boardData.shareCapital = prevSettle;

        long totalAmount = data.get(P5512Fields.VOLUME);
        // The turnover text is built from VOLUME against SHARE_CAPITAL.
        boardData.turnoverRateText = formatPercent(totalAmount, "0.00",
                prevSettle * 1.0f);

        // 涨停价
        long upLimit = data.get(P5512Fields.LIMIT_UP_PRICE);
        long dropLimit = data.get(P5512Fields.LIMIT_DOWN_PRICE);
        boardData.limitUpText = DataFormatter.formatOuterPrice(upLimit, scalePrice,
                scaleVolume);
        boardData.limitDownText = DataFormatter.formatOuterPrice(dropLimit, scalePrice,
                scaleVolume);

        TradeFlag flag = data.get(P5512Fields.TRADE_FLAG);
        Long haveQaf = data.get(P5512Fields.PRE_MARKET_VOLUME);

        // A null PRE_MARKET_VOLUME returns here, so extendedDisplayType, the extended texts and
        // the chart visibility all keep the values from the previous update.
        if (haveQaf == null) {
            return;
        }

        // Trading and BeforeTrading map to the pre-market panel, and AfterTrading and Finished map
        // to the post-market panel. Any other flag leaves extendedDisplayType as it was.
        if (flag == TradeFlag.Trading || flag == TradeFlag.BeforeTrading) {
            // 盘前交易
            if (haveQaf == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.PRE;
                // 盘前交易数据
                long preTotalAmount = data.get(P5512Fields.PRE_MARKET_TIME);
                long preLastPrice = data.get(P5512Fields.PRE_MARKET_PRICE);
                long preUpDown = data.get(P5512Fields.PRE_MARKET_BASE_PRICE);
                // 时间
                try {
                    // The number is parsed as yyMMddHHmm, and only hour and minute are kept. A
                    // value ending in 0905 becomes "09:05". On a parse failure, extendedTimeText
                    // keeps its earlier value.
                    String datePre = preTotalAmount + "";
                    Date date = dateFormat.parse(datePre);
                    calendar.setTime(date);

                    String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minite = calendar.get(Calendar.MINUTE) + "";
                    // Pads to two digits, so hour 9 shows as "09".
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minite = "0" + minite;
                    }
                    boardData.extendedTimeText = hour + ":" + minite;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                boardData.extendedPriceText = DataFormatter.formatOuterPrice(preLastPrice,
                        scalePrice, scaleVolume);
                boardData.extendedChangeText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(preLastPrice, preUpDown, scalePrice),
                        scaleVolume);
                boardData.extendedRateText = DataFormatter.formatRate(preLastPrice,
                        preUpDown);

            }
        } else if (flag == TradeFlag.AfterTrading || flag == TradeFlag.Finished) {
            // 盘后交易
            long afterTotalAmount = data.get(P5512Fields.AFTER_HOURS_VOLUME);

            // The post panel stays hidden only when both the pre-market and the after-hours volume
            // are zero. A non-zero volume on either side shows it.
            if (haveQaf == 0 && afterTotalAmount == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.POST;
                // 盘后交易数据
                long afterTime = data.get(P5512Fields.AFTER_HOURS_TIME);
                long afterLastPrice = data.get(P5512Fields.AFTER_HOURS_PRICE);
                // 时间
                try {
                    String datePost = afterTime + "";
                    Date date = dateFormat.parse(datePost);
                    calendar.setTime(date);

                    String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minite = calendar.get(Calendar.MINUTE) + "";
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minite = "0" + minite;
                    }

                    boardData.extendedTimeText = hour + ":" + minite;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // With no after-hours volume, the panel is shown because of pre-market volume. The
                // time is still filled in, but price, change and rate show dashes.
                if (afterTotalAmount != 0) {
                    // The after-hours change and rate use LATEST_PRICE as their base.
                    long afterUpDown = data.get(P5512Fields.LATEST_PRICE);
                    boardData.extendedPriceText = DataFormatter.formatOuterPrice(
                            afterLastPrice, scalePrice, scaleVolume);
                    boardData.extendedChangeText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(afterLastPrice, afterUpDown, scalePrice),
                            scaleVolume);
                    boardData.extendedRateText = DataFormatter.formatRate(afterLastPrice,
                            afterUpDown);
                } else {
                    boardData.extendedPriceText = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChangeText = DataFormatter.SYMBOL_DASH;
                    boardData.extendedRateText = DataFormatter.SYMBOL_DASH;
                }
            }
        }
        // In compact mode the texts are filled in, but chart visibility and infoLayer are never
        // touched.
        if (compact) {
            return;
        }
        // 是否需要显示盘前盘后面板
        if (boardData.extendedDisplayType != PriceBoardData.DisplayType.NON
                && chartView.getVisibility() == View.GONE) {
            // The visibility change is posted to the UI thread. The gating check on the line above
            // reads the current visibility on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartView.setVisibility(View.VISIBLE);
                }
            });
            // A new OverlayLayer is built each time the chart goes from GONE to shown. It holds
            // this fragment as its callback.
            infoLayer = new OverlayLayer();
            infoLayer.setCallback(this);
            infoLayer.setStock(stock);
            infoLayer.setBoardData(boardData);
            boardData.extendedVisible = true;
        }
        // This is the reverse switch. It hides the chart once there is nothing extended to show.
        if (boardData.extendedDisplayType == PriceBoardData.DisplayType.NON
                && chartView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartView.setVisibility(View.GONE);
                }
            });
            boardData.extendedVisible = false;
        }

    }

    private void applyProductFields(DataMap data) {
        int scalePrice = boardData.priceScale;
        int scaleVolume = boardData.displayScale;

        // This overwrites shareCapital and turnoverRateText, which applyTradeStatus also sets.
        // When both run, whichever runs later decides the values.
        long prevSettle = data.get(P5512Fields.FLOAT_SHARES);
        boardData.shareCapital = prevSettle;

        long bidDiff = data.get(P5512Fields.VOLUME);
        boardData.turnoverRateText = formatPercent(bidDiff, "0.00",
                prevSettle * 1.0f);

        // 流通市值
        long value = data.get(P5512Fields.FLOAT_MARKET_VALUE);
        boardData.floatMarketValueText = DataFormatter.FormatLiuTongShiZhi(value);

        // A missing PRODUCT_TYPE counts as OTHER, so the rights price stays hidden.
        ProductType type = data.getOrDefault(P5512Fields.PRODUCT_TYPE, ProductType.OTHER);
        boardData.showRightsPrice = type == ProductType.RIGHTS;
        if (boardData.showRightsPrice) { // 对于需要显示除权价的case
            // Missing fields default to 0. A zero ratio leaves rightsRatioText unchanged.
            long price = data.getOrDefault(P5512Fields.RIGHTS_PRICE, Long.valueOf(0));
            long ratio = data.getOrDefault(P5512Fields.RIGHTS_RATIO, Long.valueOf(0));
            boardData.rightsPriceText = DataFormatter.formatOuterPrice(price, scalePrice, scaleVolume);
            if (ratio != 0) {
                boardData.rightsRatioText = String.valueOf(ratio);
            }
        }

        Integer premiumRate = data.get(P5512Fields.PREMIUM_RATE);
        // 各种需要显示的protocol都null了。就得return了。
        if (premiumRate == null) {
            return;
        }
        boardData.premiumRateText = DataFormatter.formatWithDecimal(premiumRate, 2, 2) + "%";

        // Same precedence as addTypeProtocols: the price branch wins when both checks match.
        if (StockCategoryUtil.hasPremiumAndPrice(stock.getStockCodeWithMarket(), stock.getStockType())) {
            int bRate = data.get(P5512Fields.DISCOUNT_RATE).intValue();
            boardData.discountRateText = DataFormatter.formatWithDecimal(bRate, 2, 2) + "%";
            long baseLast = data.get(P5512Fields.BASE_PRICE);
            // The related instrument is formatted with its own scales, not with
            // boardData.priceScale and boardData.displayScale.
            byte scale1 = data.get(P5512Fields.RELATED_PRICE_SCALE).byteValue();
            byte scale2 = data.get(P5512Fields.RELATED_DISPLAY_SCALE).byteValue();
            boardData.basePriceText = DataFormatter.formatOuterPrice(baseLast, scale1,
                    scale2);
            long baseYes = data.get(P5512Fields.RELATED_LATEST_PRICE).longValue();
            boardData.baseRateText = DataFormatter.formatRate(baseYes, baseLast);
        } else if (StockCategoryUtil.hasPremiumAndValuation(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 折合市盈率
            int pe = data.get(P5512Fields.CONVERTED_PE).intValue();
            boardData.convertedPeText = DataFormatter.formatWithDecimal(pe, 2, 2);
            // 折合净资产
            int nav1 = data.get(P5512Fields.CONVERTED_NAV).intValue();
            // Net asset values use three decimals, while the premium, discount and PE use two.
            boardData.convertedNavText = DataFormatter.formatWithDecimal(nav1, 3, 3);
            // 折合净资产
            int nav2 = data.get(P5512Fields.CONVERTED_NAV_ADJUSTED).intValue();
            boardData.convertedNavAdjustedText = DataFormatter.formatWithDecimal(nav2, 3, 3);
        }

        if (StockCategoryUtil.hasPremiumAndPrice(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockCategoryUtil.hasPremiumAndValuation(stock.getStockCodeWithMarket(), stock.getStockType())) {
            byte scale1 = data.get(P5512Fields.RELATED_PRICE_SCALE).byteValue();
            byte scale2 = data.get(P5512Fields.RELATED_DISPLAY_SCALE).byteValue();
            boardData.relatedCode = data.get(P5512Fields.RELATED_CODE);
            boardData.relatedName = data.get(P5512Fields.RELATED_NAME);
            long item3 = data.get(P5512Fields.RELATED_LATEST_PRICE).longValue();
            boardData.relatedPriceText = DataFormatter.formatOuterPrice(item3, scale1, scale2);

            long item4 = data.get(P5512Fields.RELATED_PREV_CLOSE).longValue();
            // The related change is the latest price minus the previous close, in the related
            // instrument's scales.
            boardData.relatedChangeText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(item3, item4, scale1), scale2);
            boardData.relatedRateText = DataFormatter.formatRate(item3, item4);
        }
    }

}

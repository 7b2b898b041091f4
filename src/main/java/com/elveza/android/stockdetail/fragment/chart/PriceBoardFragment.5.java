package com.elveza.android.stockdetail.fragment.chart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.SanBanReleaseData;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.otcfund.OtcFundTopTextAdSection;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.service.events.EventPoster;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fills PriceBoardData from quote maps. The board field names don't describe what is stored in
 * them; for example sellFiveText gets the price change and minTime gets the high price.
 */
public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider, BoardLayerCallback {

    private static final String TAG = "PriceBoardFragment";

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    private Stock stock;

    private Calendar calendar = Calendar.getInstance();

    private boolean paused;

    private PriceBoardData boardData;

    private XinSanBanConfig.OCRelation ocRelation;

    private SanBanReleaseData detailBean;

    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;

    private View contentView;

    private ChartView chartView;

    private PriceBoardStaticLayer priceLayer;

    private TextView priceView;

    private CheckBox checkBox;

    private OtcFundTopTextAdSection statisticsListener;

    private void addBaseProtocols(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.outsideVolume);
        list.add(StockQuoteProtocol.openInterest);
        list.add(StockQuoteProtocol.reqAskBid1);
    }

    private void addQuoteProtocols(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.totalShares);
        list.add(StockQuoteProtocol.totalSharesEx1);
        list.add(StockQuoteProtocol.upNum);
        list.add(StockQuoteProtocol.downNum);
        list.add(StockQuoteProtocol.midNum);
        list.add(StockQuoteProtocol.turnoverRatio);
    }

    /**
     * The array holds only the fields added here, in add order. The other add* helpers append to a
     * list the caller supplies.
     */
    private SocketField<?, ?>[] buildProtocols() {
        ArrayList<SocketField<?, ?>> list = new ArrayList<>();

        list.add(StockQuoteProtocol.marketCode);
        list.add(StockQuoteProtocol.stockName);
        list.add(StockQuoteProtocol.decimalNum);
        list.add(StockQuoteProtocol.optCode);

        list.add(StockQuoteProtocol.fxStatus);
        list.add(StockQuoteProtocol.fxPriceZt);
        list.add(StockQuoteProtocol.fxDate);
        list.add(StockQuoteProtocol.xjStartDate);
        list.add(StockQuoteProtocol.xjEndDate);

        list.add(StockQuoteProtocol.xjPriceDown);
        list.add(StockQuoteProtocol.xjPriceUp);
        list.add(StockQuoteProtocol.xjVolumeDown);
        list.add(StockQuoteProtocol.xjVolumeUp);
        list.add(StockQuoteProtocol.offlineVolumeDown);
        list.add(StockQuoteProtocol.offlineVolumeUp);

        list.add(StockQuoteProtocol.fxVolume);
        list.add(StockQuoteProtocol.fxPriceDt);

        return list.toArray(new SocketField[list.size()]);
    }

    private void addExtraProtocol(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.fxYyCode);
    }

    private void addOptionalProtocol(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.highLowTime);
    }

    private void addBondProtocols(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.ziQMount);
        list.add(StockQuoteProtocol.zgValue);
        list.add(StockQuoteProtocol.zgYjRate);
    }

    private void applyPriceData(TypedDataMap data) {
        short numDigits = data.get(StockQuoteProtocol.decimalNum).shortValue();
        boardData.decimalDigits = numDigits;
        boardData.volumeDigits = numDigits;
        long preClosePrice;
        // buyTwoText is written only on the settlement branch. Otherwise it keeps whatever it held
        // before.
        if (stock.isUseYesterdaySettle()) {
            preClosePrice = data.get(StockQuoteProtocol.preSettlementPrice);
            boardData.buyTwoText = DataFormatter.formatPrice(preClosePrice, numDigits);
        }
        else {
            preClosePrice = data.get(StockQuoteProtocol.prePrice);
        }
        long price = data.get(StockQuoteProtocol.priceLast);
        // A zero last price shows dashes and leaves prevClose and the change text at their earlier
        // values.
        if (price == 0) {
            boardData.sellFiveText = DataFormatter.SYMBOL_DASH;
            boardData.buyThreeText = DataFormatter.SYMBOL_DASH;
        } else {
            // The change is the last price minus the previous close, e.g. 1050 - 1000 = 50,
            // formatted with numDigits decimals.
            boardData.sellFiveText = DataFormatter.formatWithDecimal((price - preClosePrice), numDigits, numDigits);
            // fillRelatedBondFields tests this field for zero, so it is set only when a real price
            // arrived.
            boardData.prevClose = price;
            boardData.buyThreeText = DataFormatter.formatWithDecimal(price, numDigits, numDigits);
        }
        boardData.buyOneText = DataFormatter.formatPrice(preClosePrice, numDigits);
        boardData.buyOneVolumeText = DataFormatter.formatRate(price, preClosePrice);
        long highPrice = data.get(StockQuoteProtocol.priceHigh);
        boardData.minTime = highPrice;
        boardData.sellFourText = DataFormatter.formatWithDecimalZeroToDetch((int) highPrice, numDigits, numDigits);
        long lowPrice = data.get(StockQuoteProtocol.priceLow);
        boardData.maxTime = lowPrice;
        boardData.buyFiveText = DataFormatter.formatWithDecimalZeroToDetch((int) lowPrice, numDigits, numDigits);
        long openPrice = data.get(StockQuoteProtocol.priceOpen);
        boardData.buyFourText = DataFormatter.formatWithDecimalZeroToDetch((int) openPrice, numDigits, numDigits);
        long volume = data.get(StockQuoteProtocol.volume);
        boardData.buyThreeVolumeText = DataFormatter.formatVolume2Hand(volume, StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
        long amount = data.get(StockQuoteProtocol.amount);
        boardData.sellTwoVolumeText = DataFormatter.formatMoneyOuter(amount);
        long netShare = data.get(StockQuoteProtocol.netShare);
        // The share count is scaled by 10000 before use, e.g. 5 becomes 50000, and both calLiuZhi
        // and calHands get the scaled value.
        netShare *= 10000;
        boardData.totalVolume = netShare;
        boardData.buyOneAmountText = DataFormatter.calLiuZhi((int) price, (int) preClosePrice, numDigits, netShare);
        // Volume is multiplied by 100 unless the A-type check is true, e.g. 12 becomes 1200.
        boardData.sellFourVolumeText = DataFormatter.calHands(volume * (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()) ? 1 : 100), netShare);
        // Missing flag fields fall back to 0 rather than failing.
        boardData.volumeUnit = data.getOrDefault(StockQuoteProtocol.cdrFlag, (short) 0);
        boardData.priceUnit = data.getOrDefault(StockQuoteProtocol.kcFlag, (short) 0);

        Short useDays = data.getOrDefault(StockQuoteProtocol.useDays, (short) 0);
        boardData.highPriceText = String.valueOf(useDays);
        Integer millionProfit = data.getOrDefault(StockQuoteProtocol.millionProfit, 0);
        boardData.lowPriceText = DataFormatter.formatWithDecimal(millionProfit, 3, 3);
    }

    /**
     * When forward is true nothing is dispatched.
     */
    private void postStockEvent(Stock stock, String key, boolean forward) {
        if (forward) {
            return;
        }
        TypedDataMap tagData = new TypedDataMap();
        tagData.put(DataKeys.stockTags, key);
        tagData.put(DataKeys.stock, stock);

        TypedDataMap data = new TypedDataMap();
        data.put(DataKeys.broadcastTags, tagData);
        dispatchData(data);
    }

    private void postFundEvent(Stock stock, int position, boolean forward) {
        if (forward) {
            return;
        }
        // 仅处理场外货币基金
        if (stock == null || !stock.isOtcMoneyFund())
            return;

        // While paused the position goes out through EventPoster, not through dispatchData.
        if (paused) {
            EventPoster.postData(501, position);
        } else {
            TypedDataMap tagData = new TypedDataMap();
            tagData.put(DataKeys.moneyFundIncomeType, position);
            tagData.put(DataKeys.stock, stock);

            TypedDataMap data = new TypedDataMap();
            data.put(DataKeys.broadcastFundPriceBoard, tagData);
            dispatchData(data);
        }
    }

    private void applyQuoteData(TypedDataMap data) {
        // This reads the digit count saved by applyPriceData, so that method must run first for
        // the same stock.
        int numDigits = boardData.decimalDigits;
        long preClosePrice;
        if (stock.isUseYesterdaySettle()) {
            preClosePrice = data.get(StockQuoteProtocol.preSettlementPrice);
        } else {
            preClosePrice = data.get(StockQuoteProtocol.prePrice);
        }
        long price = data.get(StockQuoteProtocol.priceLast);
        long volume = data.get(StockQuoteProtocol.volume);
        long outsideVolume = data.get(StockQuoteProtocol.outsideVolume);

        boardData.sellOneVolumeText = DataFormatter.formatVolumn(outsideVolume);
        // The inside volume is the total minus the outside volume, e.g. 1000 - 600 = 400.
        boardData.buyTwoVolumeText = DataFormatter.formatVolumn(volume - outsideVolume);
        long volumeRatio = data.get(StockQuoteProtocol.volumeRatio);
        boardData.highLimitText = DataFormatter.formatWithDecimal((int) volumeRatio, 4, 2);
        long limitUpPrice = data.get(StockQuoteProtocol.limitUpPrice);
        boardData.lowLimitText = DataFormatter.formatWithDecimal((int) limitUpPrice, numDigits, numDigits);
        long limitDownPrice = data.get(StockQuoteProtocol.limitDownPrice);
        boardData.averagePriceText = DataFormatter.formatWithDecimal((int) limitDownPrice, numDigits, numDigits);
        long nextUpPrice = data.get(StockQuoteProtocol.nextUpPrice);
        boardData.turnoverRateText = DataFormatter.formatWithDecimal((int) nextUpPrice, numDigits, numDigits);
        long nextDownPrice = data.get(StockQuoteProtocol.nextDownPrice);
        boardData.peRatioText = DataFormatter.formatWithDecimal((int) nextDownPrice, numDigits, numDigits);

        short season = data.get(StockQuoteProtocol.season);
        double netProfit = data.get(StockQuoteProtocol.netProfit);
        long allValue = data.get(StockQuoteProtocol.totalSharesEx1);
        boardData.sellFiveVolumeText = DataFormatter.formatBigData(allValue);
        boardData.buyFiveVolumeText = DataFormatter.calZongshizhi((int) price, (int) preClosePrice, numDigits, allValue);
        boardData.sellOneAmountText = DataFormatter.calPEWithNet((int) price, (int) preClosePrice, numDigits, allValue, netProfit, season);
        StockStatus stockStatus = data.get(StockQuoteProtocol.stockStatus);
        // Any status other than NORMAL, including a null one, marks the board as right-adjusted.
        boardData.isRightAdjusted = !StockStatus.NORMAL.equals(stockStatus);

        long iopv = data.get(StockQuoteProtocol.iopv);
        boardData.lastPrice = iopv;
        boardData.sellThreeText = DataFormatter.formatWithDecimal((int) iopv, numDigits, numDigits);

        long avePrice = data.get(StockQuoteProtocol.avePrice);
        boardData.tradeAmountText = DataFormatter.formatPrice(avePrice, numDigits);
        long preJiaQuan = data.get(StockQuoteProtocol.preJiaQuan);
        boardData.tradeVolumeText = DataFormatter.formatPrice(preJiaQuan, numDigits);

        Integer zgprice = data.get(StockQuoteProtocol.zgPrice);
        // A missing or zero value leaves coverRatioText as it was.
        if (zgprice != null && zgprice != 0) {
            boardData.coverRatioText = DataFormatter.formatPrice(zgprice, numDigits);
        }
    }

    private void applyTradeStatus(TypedDataMap data) {
        short numDigits = data.get(StockQuoteProtocol.decimalNum).shortValue();
        Long panHouVolume = data.get(StockQuoteProtocol.panHouVolume);
        Long panHouAmount = data.get(StockQuoteProtocol.panHouAmount);
        // After-hours volume and amount are written only when present, so absent fields keep the
        // earlier text.
        if (panHouVolume != null && getStock() != null) {
            boardData.noteText = DataFormatter.formatVolume2Hand(panHouVolume, true, DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        if (panHouAmount != null) {
            // 盘后成交金额
            boardData.tagText = DataFormatter.formatMoneyOuter(panHouAmount);
        }

        Integer limitUpper = data.getOrDefault(StockQuoteProtocol.limitUpper, 0);
        boardData.delistDateText = DataFormatter.formatWithDecimal(limitUpper, numDigits, numDigits);
        Integer limitLower = data.getOrDefault(StockQuoteProtocol.limitLower, 0);
        boardData.exchangeText = DataFormatter.formatWithDecimal(limitLower, numDigits, numDigits);

        Short cTradeStatus = data.getOrDefault(StockQuoteProtocol.tradeStatus, (short) 0);
        Logger3.log(TAG, "cTradeStatus:" + cTradeStatus);
        boardData.statusCode = cTradeStatus;

        // When paused or without a view, statusCode is still recorded, but visibility and
        // isDelisted are left as they were.
        if (paused || contentView == null) {
            return;
        }
        // Statuses 10 to 12 show the content view only if it is GONE now. isDelisted is set at
        // once, before the posted visibility change runs.
        if (cTradeStatus >= 10 && cTradeStatus <= 12 && contentView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is checked again here because it may be cleared before the posted
                    // Runnable runs.
                    if (contentView != null) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            });
            boardData.isDelisted = true;
            Logger3.log(TAG, "change PanHouArea visibility: VISIBLE");
        }
        // Statuses below 10 hide the view only if it is VISIBLE now. Statuses above 12 leave both
        // visibility and isDelisted unchanged.
        if (cTradeStatus < 10 && contentView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                }
            });
            boardData.isDelisted = false;
            Logger3.log(TAG, "change PanHouArea visibility: GONE");
        }
    }

    /**
     * Each call replaces detailBean and ocRelation, and judgeAmendArea2 then runs on the UI thread
     * after them.
     */
    private void applyOcRelation(TypedDataMap data) {
        boardData.isCalled = true;
        detailBean = new SanBanReleaseData();
        detailBean.parse(data);
        long releaseVolume = data.get(StockQuoteProtocol.fxVolume); //发行股数
        ocRelation = new XinSanBanConfig.OCRelation();
        ocRelation.offerType = "type_fx";
        // A zero or negative issue volume shows a dash instead of a share count.
        ocRelation.releaseVolume = releaseVolume > 0 ? DataFormatter.formatVolumn(releaseVolume) + "股" : DataFormatter.SYMBOL_DASH;
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                judgeAmendArea2();
            }
        });
    }

    /**
     * Null data changes nothing. Missing bond fields are shown as 0.
     */
    private void applyMoneyFlowData(TypedDataMap data) {
        if (data == null)
            return;

        long coverAmount = data.getOrDefault(StockQuoteProtocol.ziQMount, 0L);
        boardData.coverPriceText = DataFormatter.formatMoneyOuter(coverAmount);

        Integer coverVolume = data.getOrDefault(StockQuoteProtocol.zgValue, 0);
        boardData.coverVolumeText = DataFormatter.formatWithDecimal(coverVolume, 4, 2);
        Integer buyRate = data.getOrDefault(StockQuoteProtocol.zgYjRate, 0);
        boardData.coverAmountText = DataFormatter.formatWithDecimal(buyRate, 4, 2);
    }

    private void fillRelatedBondFields() {
        String left = boardData.buyThreeText;
        String right = boardData.buyOneText;
        // A zero prevClose means applyPriceData saw a zero last price. Both sides then use the
        // previous-close text.
        if (boardData.prevClose == 0) {
            //价格为0，则默认为前收盘
            left = boardData.buyOneText;
        }
        // Without a related bond nothing is written. Types outside 1 to 7 also write nothing, and
        // only types 5 and 6 copy chgRatio.
        if (relatedStockBond == null) {
            return;
        }
        switch (relatedStockBond.type) {
            case 1:
                boardData.settlePriceText = left;
                boardData.settleVolumeText = right;
                break;
            case 2:
                boardData.ratioPriceText = left;
                boardData.ratioVolumeText = right;
                break;
            case 3:
                boardData.strikePriceText = left;
                boardData.strikeVolumeText = right;
                break;
            case 4:
                boardData.exercisePriceText = left;
                boardData.exerciseRatioText = right;
                break;
            case 5:
                boardData.conversionPriceText = left;
                boardData.conversionRatioText = right;
                boardData.conversionVolumeText = relatedStockBond.chgRatio;
                break;
            case 6:
                boardData.strikeBasePriceText = left;
                boardData.conversionText = right;
                boardData.conversionValueText = relatedStockBond.chgRatio;
                break;
            case 7:
                boardData.sectorText = left;
                boardData.industryText = right;
                break;
            default:
                break;
        }
    }

    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock;

        public StockMatchLife() {
            // The stock is captured once, so a Life belongs to the stock shown when the job was
            // created.
            initialStock = getStock();
        }

        @Override
        protected void onStart(LoopJob job) {
        }

        @Override
        protected void onStop(LoopJob job) {
        }

        /**
         * The job stays alive only while the shown stock has the same market code as when this
         * Life was built. A null stock on either side, or a null code, ends it.
         */
        @Override
        public State getState(LoopJob job) {
            Stock currentStock = getStock();
            if (initialStock == null || currentStock == null || initialStock.getStockCodeWithMarket() == null || !initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket()))
                return State.STATE_DEAD;
            return State.STATE_ALIVE;
        }
    }
}

package com.elveza.android.stockdetail.fragment.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.stockdetail.bean.DetailFields;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer2;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider, BoardLayerCallback {
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private TextView extraView;
    private CheckBox checkBox;
    private RelatedStockBondConfig.RelatedStockBond relatedStockBond;
    private XinSanBanConfig.OCRelation ocRelation;
    private boolean paused;
    private PriceBoardData priceBoardData;
    private boolean loaded;
    private Stock stock;
    private PriceBoardLayer priceBoardLayer;
    private PriceBoardLayer subBoardLayer;
    private PriceBoardLayer2 priceLayer2;
    private PriceBoardStaticLayer2 priceBoardStaticLayer2;
    private ValueAnimator amimator;
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private List<RelatedStockBondConfig.RelatedStockBond> data;
    private ChartView amendBoard;
    private TypedDataMap pendingPackage;
    private View contentView;
    private ChartView chartView;
    private TextView priceView;
    private TextView changeView;
    private Calendar calendar = Calendar.getInstance();

    // Keeps a loop job alive only while the fragment still shows the stock it started with.
    class MyLife extends LoopJob.Life {
        /**
         * Captured once, when the job life is created. Later stock switches are compared against
         * it.
         */
        private final Stock mStock = getStock();

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            Stock newStock = getStock();
            // The job dies when either stock is null, the captured code is null, or the market
            // codes differ. Only a matching code keeps it alive.
            return mStock == null
                    || newStock == null
                    || mStock.getStockCodeWithMarket() == null
                    || !mStock.getStockCodeWithMarket().equals(newStock.getStockCodeWithMarket())
                    ? LoopJob.Life.State.STATE_DEAD
                    : LoopJob.Life.State.STATE_ALIVE;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        protected void onStop(LoopJob job) {
        }
    }

    private void startLayerAnimation() {
        // Animates only when there is more than one related bond or more than one OC relation.
        // With zero or one, nothing runs and loaded is left as it is.
        if (data != null && data.size() > 1 || ocRelations != null && ocRelations.size() > 1) {
            amimator = ValueAnimator.ofInt();
            amimator.setDuration(200);
            amimator.setInterpolator(new LinearInterpolator());
            amimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Every frame redraws layer 1 of amendBoard with priceBoardLayer.
                    amendBoard.drawLayer(1, new ChartView.Layer[]{priceBoardLayer});
                }
            });
            amimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loaded = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    loaded = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // loaded stays true from start until the animation ends or is cancelled.
                    loaded = true;
                }
            });
            priceBoardLayer.startAnimation(amimator);
        }
    }

    private void refreshBoardLayer() {
        // Nothing is drawn while the fragment is inactive.
        if (isActive()) {
            priceBoardLayer.setPriceBoard(priceBoardData);
            amendBoard.drawLayer(1, new ChartView.Layer[]{priceBoardLayer});
        }
    }

    private void updatePriceViews() {
        // Posted to the UI thread. priceBoardData is read when the runnable runs, not when it is
        // posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                priceView.setText(priceBoardData.buyThreeText);
                // The colour comes from comparing buyThreeText against buyOneText.
                int color = DataFormatter.getColor(priceBoardData.buyThreeText, priceBoardData.buyOneText);
                priceView.setTextColor(BuyDealDrawUtil.toSkinColor(color));
                changeView.setText(priceBoardData.noteText);
                extraView.setText(priceBoardData.tagText);
            }
        });
    }

    @Override
    protected void onDataReceived(TypedDataMap dataMap) {
        // The keys are checked in this order and the first one present ends handling, so a map
        // with a config change never also refreshes the board in the same call.
        Integer orientation = dataMap.get(StockActivity.stockConfigChangedKey);
        if (orientation != null) {
            // Only 19 resyncs the check box, but any non-null value still returns here.
            if (orientation == 19) {
                if (checkBox != null)
                    checkBox.setChecked(StockDetailUtil.getInstance().isAfterCloseOn());
            }
            return;
        }
        TypedDataMap inrPriceRequest = dataMap.get(DataKeys.resendInnerPriceBoardRequest);
        if (inrPriceRequest != null) {
            submitPendingSnapshot();
            return;
        }
        TypedDataMap outPriceRequest = dataMap.get(DataKeys.resendOuterPriceBoardRequest);
        if (outPriceRequest != null) {
            submitPendingDetail();
            return;
        }
        TypedDataMap pricePackage = dataMap.get(DataKeys.refreshPriceBoard);
        if (pricePackage == null)
            return;

        // A missing or false showOrClear clears instead of drawing. Sub-board content goes to
        // amendBoard layer 3, dataSource 4 to chartView layer 2, and anything else to chartView
        // layer 3.
        if (pricePackage.get(DataKeys.showOrClear) != null && pricePackage.get(DataKeys.showOrClear)) {
            Boolean refreshSubBoard = pricePackage.get(DataKeys.refreshSubPriceBoard);
            if (refreshSubBoard != null && refreshSubBoard) {
                drawOverlayLayer(pricePackage, 3);
            } else if (pricePackage.get(DataKeys.dataSource) != null && pricePackage.get(DataKeys.dataSource) == 4) {
                drawFundLayer(pricePackage, 2);
            } else
                drawDetailLayer(pricePackage, 3);
        } else {
            Boolean refreshSubBoard = pricePackage.get(DataKeys.refreshSubPriceBoard);
            if (refreshSubBoard != null && refreshSubBoard) {
                amendBoard.removeLayer(3);
            } else if (pricePackage.get(DataKeys.dataSource) != null) {
                if (pricePackage.get(DataKeys.dataSource) == 4) {
                    chartView.removeLayer(2);
                } else
                    chartView.removeLayer(3);
            } else
                chartView.removeLayerFrom(2);
        }
    }

    private void drawDetailLayer(TypedDataMap task, int index) {
        if (priceBoardData == null)
            return;

        // Works on a copy, so priceBoardData keeps its values. Fields whose key is absent from the
        // task keep the copied value.
        PriceBoardData boardData = priceBoardData.copy();
        int dataSource = task.getOrDefault(DataKeys.dataSource, 0);
        boardData.marketFlag = dataSource;
        boardData.isSuspended = task.getOrDefault(DataKeys.showTodayTrendChart, false);
        // This runs before buyOneText is recomputed below, so sellOneText takes the previous close
        // held in priceBoardData, not the value from this task.
        if (task.getOrDefault(DataKeys.lockTodayPrevClose, false))
            boardData.sellOneText = boardData.buyOneText;

        Double lastPrice = task.get(DataKeys.latestPrice);
        Double prevClose = task.get(DataKeys.prevClose);
        if (lastPrice != null && prevClose != null) {
            // A zero last price shows a dash. A zero previous close dashes the change and percent
            // so nothing divides by zero. For example, last 10.50 and previous 10.00 give change
            // 0.50 and percent 5.00%. Math.abs keeps the sign of the change.
            boardData.buyThreeText = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : formatPrice(lastPrice);
            if (prevClose == 0) {
                boardData.buyOneText = DataFormatter.SYMBOL_DASH;
                boardData.sellFiveText = DataFormatter.SYMBOL_DASH;
                boardData.buyOneVolumeText = DataFormatter.SYMBOL_DASH;
            } else {
                boardData.buyOneText = formatPrice(prevClose);
                Double change = lastPrice - prevClose;
                boardData.sellFiveText = formatPrice(change);
                String percent = formatDecimal(change / Math.abs(prevClose) * 100, 2);
                boardData.buyOneVolumeText = percent + "%";
            }
        }

        Double volume = task.get(DataKeys.volume);
        if (volume != null) {
            boardData.buyThreeVolumeText = DataFormatter.formatVolume2Hand((long) (double) volume,
                    StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()),
                    DataFormatter.FormatType.FORMAT_VOLUMN);
            // Long, known or special codes show a dash instead of a computed ratio.
            if (!StockMarketUtil.isLongOrKnownCode(stock.getStockCodeWithMarket(), stock.getStockType()) && !StockMarketUtil.isSpecialCode(stock.getStockCodeWithMarket())) {
                if (stock.isToWindowsServer()) {
                    boardData.sellFourVolumeText = formatPercent((long) (double) volume, "0.000", priceBoardData.totalVolume * 1.0F);
                } else {
                    if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        boardData.sellFourVolumeText = DataFormatter.calHands(((long) (double) volume), priceBoardData.totalVolume, 3);
                    } else {
                        // Outside the plain A-type codes, volume is multiplied by 100 before
                        // calHands.
                        boardData.sellFourVolumeText = DataFormatter.calHands(((long) (double) volume) * 100, priceBoardData.totalVolume, 3);
                    }
                }
            } else {
                boardData.sellFourVolumeText = DataFormatter.SYMBOL_DASH;
            }
        }

        Double amount = task.get(DataKeys.turnover);
        if (amount != null) {
            // dataSource 1 uses the outer money format. Every other source, including none, uses
            // formatTotalMoney2.
            if (task.get(DataKeys.dataSource) != null && task.get(DataKeys.dataSource) == 1) {
                boardData.sellTwoAmountText = DataFormatter.formatMoneyOuter((long) (double) amount);
            } else {
                boardData.sellTwoAmountText = DataFormatter.formatTotalMoney2((long) (double) amount);
            }
        }
        Double open = task.get(DataKeys.openPrice);
        if (open != null)
            boardData.sellFourText = formatPrice(open);

        Double high = task.get(DataKeys.highPrice);
        if (high != null)
            boardData.buyFourText = formatPrice(high);

        Double low = task.get(DataKeys.lowPrice);
        if (low != null)
            boardData.buyFiveText = formatPrice(low);

        Double turnoverInt2 = task.get(DataKeys.turnoverRate);
        if (turnoverInt2 != null) {
            // This is applied after the computed value above, so a turnoverRate in the task always
            // replaces it.
            boardData.sellFourVolumeText = formatDecimal(turnoverInt2, 2) + "%";
        }

        // A missing prevSettle or settlement is dashed only for dataSource 3. Any other source
        // keeps the copied text.
        Double lastClose = task.get(DataKeys.prevSettle);
        if (lastClose != null) {
            boardData.buyTwoText = formatPrice(lastClose);
        } else if (task.get(DataKeys.dataSource) != null && task.get(DataKeys.dataSource) == 3) {
            boardData.buyTwoText = DataFormatter.SYMBOL_DASH;
        }
        Double settle = task.get(DataKeys.settlement);
        if (settle != null) {
            boardData.sellThreeAmountText = formatPrice(settle);
        } else if (task.get(DataKeys.dataSource) != null && task.get(DataKeys.dataSource) == 3) {
            boardData.sellThreeAmountText = DataFormatter.SYMBOL_DASH;
        }

        Long positionValue = task.get(DataKeys.openInterest);
        if (positionValue != null) {
            boardData.buyFourAmountText = positionValue.toString();
        }
        Long positionChange = task.get(DataKeys.dailyIncrease);
        if (positionChange != null) {
            boardData.dailyIncreaseText = positionChange.toString();

        }
        Double inOut = task.get(DataKeys.outerVolume);
        if (inOut != null) {
            boardData.sellOneVolumeText = DataFormatter.formatVolumn((long) (double) inOut);
            if (volume != null) {
                // Both values are truncated before subtracting. For example, 1500.7 and 600.2 give
                // 1500 - 600 = 900.
                boardData.buyTwoVolumeText = DataFormatter.formatVolumn((long) (double) volume - (long) (double) inOut);
            }
        }
        Double priceAfterHour = task.get(DataKeys.afterHoursVolume);
        if (priceAfterHour != null) {
            boardData.buyFourVolumeText = DataFormatter.formatVolume2Hand((long) (double) priceAfterHour, true,
                    DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        Double amountAfter = task.get(DataKeys.afterHoursAmount);
        if (amountAfter != null) {
            boardData.sellFourAmountText = DataFormatter.formatMoneyOuter((long) (double) amountAfter);
        }
        Double priceNetValue = task.get(DataKeys.realtimeNetValue);
        if (priceNetValue != null) {
            boardData.tradeStatus = formatPrice(priceNetValue);
        }
        // Amplitude is (high - low) / prevClose * 100, with the open price as divisor when
        // prevClose is zero. For example, high 11, low 10 and prevClose 10 give 10.0. When both
        // divisors are zero, the copied highPriceText stays.
        if ((prevClose != null && high != null && low != null)) {
            if (prevClose != 0) {
                String turnoverRate = "" + ((high - low) * 1.0 / prevClose * 100);
                boardData.highPriceText = DataFormatter.formatMoney(turnoverRate, 2) + "%";
            } else if (open != null && open != 0) {
                String turnoverRate = "" + (((high - low) * 1.0 / open) * 100);
                boardData.highPriceText = DataFormatter.formatMoney(turnoverRate, 2) + "%";
            }
        }

        String date = task.get(DataKeys.date);
        // Missing todayDate becomes 0.
        long time = task.getOrDefault(DataKeys.todayDate, 0L);

        // A null or empty date shows a dash.
        boardData.dateText = TextUtils.isEmpty(date) ? DataFormatter.SYMBOL_DASH : date;
        boardData.dateTime = time;

        // Created once. paused is read only at creation, so later changes to it do not reach this
        // layer.
        if (priceBoardStaticLayer2 == null) {
            priceBoardStaticLayer2 = new PriceBoardStaticLayer2(paused);
        }
        // Cleared on every draw, whatever the copied data held.
        boardData.showFlag = false;
        priceBoardStaticLayer2.setStock(stock);
        priceBoardStaticLayer2.setData(boardData);
        priceBoardStaticLayer2.setListener(this);
        chartView.drawLayer(index, new ChartView.Layer[]{priceBoardStaticLayer2});


    }

    private void drawOverlayLayer(TypedDataMap task, int index) {
        PriceBoardData view = priceBoardData.copy();
        Double lastPrice = task.get(DataKeys.latestPrice);
        Double prevClose = task.get(DataKeys.prevClose);
        if (lastPrice != null && prevClose != null) {
            view.premiumRateText = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : formatPrice(lastPrice);
            if (prevClose == 0) {
                view.pureBondValueText = DataFormatter.SYMBOL_DASH;
                view.creditRatingText = DataFormatter.SYMBOL_DASH;
            } else {
                Double change = lastPrice - prevClose;
                view.pureBondValueText = formatPrice(change);
                String percent = formatDecimal(change / Math.abs(prevClose) * 100, 2);
                view.creditRatingText = percent + "%";
            }
        }

        String tradeTime = task.get(DataKeys.tradeTime);
        if (tradeTime != null)
            view.guaranteeText = tradeTime;

        // Created once and reused for every overlay draw.
        if (subBoardLayer == null)
            subBoardLayer = new PriceBoardLayer();

        subBoardLayer.setPriceBoard(view);
        amendBoard.drawLayer(index, new ChartView.Layer[]{subBoardLayer});
    }

    /**
     * Each call starts from a new DetailFields, so values from an earlier call never carry over.
     */
    private void drawFundLayer(TypedDataMap task, int index) {
        DetailFields detailFields = new DetailFields();
        Double open = task.get(DataKeys.highPrice);
        if (open != null)
            detailFields.openPrice = formatPrice(open);
        Double high = task.get(DataKeys.lowPrice);
        if (high != null)
            detailFields.highPrice = formatPrice(high);
        Double low = task.get(DataKeys.turnover);
        if (low != null)
            detailFields.lowPrice = DataFormatter.formatTotalMoney2((long) (double) low);
        Double closed = task.get(DataKeys.volume);
        if (closed != null) {
            detailFields.closePrice = DataFormatter.formatVolume2Hand((long) (double) closed,
                    StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()),
                    DataFormatter.FormatType.FORMAT_VOLUMN);
        }
        Double turnover = task.get(DataKeys.turnoverRate);
        if (turnover != null)
            detailFields.turnover = formatPrice(turnover) + "%";

        String time1 = task.get(DataKeys.startTime);
        if (time1 != null)
            detailFields.volume = time1;
        String time2 = task.get(DataKeys.endTime);
        if (time2 != null)
            detailFields.peRatio = time2;

        Double money1 = task.get(DataKeys.startPrice);
        if (money1 != null)
            detailFields.pbRatio = formatPrice(money1);
        Double money2 = task.get(DataKeys.finalPrice);
        if (money2 != null)
            detailFields.marketCap = formatPrice(money2);
        // The change percent is set only when both prices exist and the start price is not zero.
        // For example, 2.000 to 2.100 gives 5.00%.
        if (money1 != null && money2 != null && money1 != 0) {
            detailFields.floatShares = formatDecimal((money2 - money1) / money1 * 100, 2) + "%";
        }

        Double value = task.get(DataKeys.averagePrice);
        if (value != null)
            detailFields.floatCap = formatPrice(value);
        Integer times = task.get(DataKeys.periodCount);
        if (times != null)
            detailFields.totalShares = times + "";
        // Created once. paused is read only at creation.
        if (priceLayer2 == null)
            priceLayer2 = new PriceBoardLayer2(paused);
        priceLayer2.setStock(stock);
        priceLayer2.setPriceBoardData(detailFields);
        chartView.drawLayer(index, new ChartView.Layer[]{priceLayer2});
    }

    /**
     * Digits come from priceBoardData, so it must be set before any price is formatted.
     */
    public String formatPrice(double v) {
        return formatDecimal(v, priceBoardData.volumeDigits);
    }

    /**
     * new BigDecimal(double) rounds the exact binary value, so 1.005 is stored just below 1.005
     * and gives "1.00" at two digits. NaN or infinite input throws NumberFormatException.
     */
    public static String formatDecimal(double value, int digit) {
        return new BigDecimal(value).setScale(digit, BigDecimal.ROUND_HALF_UP).toString();
    }

    private void submitPendingSnapshot() {
        // Sends nothing when no package is pending or it is empty. A clone is sent, not the stored
        // instance.
        if (pendingPackage != null && pendingPackage.size() > 0) {
            TypedDataMap package1 = (TypedDataMap) pendingPackage.clone();
            deliverData(package1);
        }
    }

    private void submitPendingDetail() {
        if (pendingPackage != null && pendingPackage.size() > 0) {
            TypedDataMap package1 = (TypedDataMap) pendingPackage.clone();
            // This differs from submitPendingSnapshot only in the key: entrustQueue5512 instead of
            // entrustQueue.
            sendFundRequest(package1);
        }
    }

    private void deliverData(TypedDataMap data) {
        TypedDataMap package1 = new TypedDataMap();
        package1.put2(DataKeys.stock, stock);
        package1.put2(DataKeys.entrustQueue, data);
        TypedDataMap output = new TypedDataMap();
        output.put2(DataKeys.broadcastPriceBoard, package1);
        // The stock and the queue are wrapped under broadcastPriceBoard before dispatch.
        dispatchData(output);
    }

    private void sendFundRequest(TypedDataMap data) {
        TypedDataMap package1 = new TypedDataMap();
        package1.put2(DataKeys.stock, stock);
        package1.put2(DataKeys.entrustQueue5512, data);
        TypedDataMap output = new TypedDataMap();
        output.put2(DataKeys.broadcastPriceBoard, package1);
        dispatchData(output);
    }

    public void sendBoardRequest() {
        // Nothing is sent without a stock, board data, a last price text and a change-percent
        // text.
        if (stock == null || priceBoardData == null)
            return;
        PriceBoardData data = priceBoardData;
        if (data.buyThreeText == null || data.buyOneVolumeText == null)
            return;

        TypedDataMap dataPackage = new TypedDataMap();
        dataPackage.put2(DataKeys.stock, stock);
        dataPackage.put2(DataKeys.latestPriceDecimal, parseDecimal(data.buyThreeText));
        dataPackage.put2(DataKeys.priceChange, parseDecimal(data.sellFiveText));
        dataPackage.put2(DataKeys.priceChangeRate, parsePercent(data.buyOneVolumeText));
        dataPackage.put2(DataKeys.prevClosePrice, parseDecimal(data.buyOneText));
        dataPackage.put2(DataKeys.tradeStatus, data.statusCode);

        dataPackage.put2(DataKeys.starMarketUpperLimit,data.delistDateText);
        dataPackage.put2(DataKeys.starMarketLowerLimit, data.exchangeText);
        // Limit prices are added only for stocks where limits are supported and both texts exist.
        if (StockDetailUtil.isLimitSupported(stock) && data.averagePriceText != null && data.lowLimitText != null) {
            dataPackage.put2(DataKeys.limitUp, parseDecimal(data.lowLimitText));
            dataPackage.put2(DataKeys.limitDown, parseDecimal(data.averagePriceText));
        }
        if(StockDetailUtil.isLimitSupported(stock)) {
            if (data.turnoverRateText != null) {
                dataPackage.put2(DataKeys.nextLimitUp, parseDecimal(data.turnoverRateText));
            }
            if (data.turnoverRateText != null) {
                dataPackage.put2(DataKeys.nextLimitDown, parseDecimal(data.peRatioText));
            }
        }
        // Volume and turnover texts are added only when present, so receivers must handle their
        // absence.
        if (data.buyThreeVolumeText != null)
            dataPackage.put2(DataKeys.volumeText, data.buyThreeVolumeText);
        if (data.sellTwoAmountText != null)
            dataPackage.put2(DataKeys.turnoverText, data.sellTwoAmountText);
        dataPackage.put2(DataKeys.rawLowPriceData, data.maxTime);
        dataPackage.put2(DataKeys.rawHighPriceData, data.minTime);
        // Yield fields are added only for OTC money funds.
        if (stock.isOtcMoneyFund()) {
            dataPackage.put2(DataKeys.moneyFundYieldX, data.extraOneText);
            dataPackage.put2(DataKeys.moneyFundRate, data.haPrice10);
            dataPackage.put2(DataKeys.annualYieldType, data.pricePrecision);
        }
        TypedDataMap container = new TypedDataMap();
        container.put2(DataKeys.broadcastPriceBoard, dataPackage);

        dispatchData(container);
    }
}

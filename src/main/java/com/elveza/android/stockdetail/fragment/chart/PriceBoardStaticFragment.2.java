package com.elveza.android.stockdetail.fragment.chart;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.stockdetail.bean.BoardTableData;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.board.BoardKeys;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.LayerCallbacks;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.util.log.Logger;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener, BoardListener, LayerCallbacks.ChartLayerCallback {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");

    private View contentView;

    private ChartView chartView;
    private ChartView mainBoard;
    private TextView panHouLValueText;
    private Calendar calendar = Calendar.getInstance();
    private int refreshIndex = 0;

    private Stock stock;

    private DataMap pendingParams;

    private PriceBoardData boardData;

    private OverlayLayer backupLayer;

    private ChartLayer priceLayer2;
    private com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer tradeLayer;
    private boolean compact;
    private RelatedStockBondConfig.RelatedStockBond selectedBond;

    /**
     * This keeps a loop job alive only while the fragment still shows the stock it had when this
     * Life was created. A null stock on either side, or a null code, ends the job.
     */
    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock = PriceBoardStaticFragment.this.getStock();

        @Override
        public State checkState(LoopJob job) {
            Stock currentStock = PriceBoardStaticFragment.this.getStock();
            if ((initialStock != null) && (currentStock != null)) {
                if ((initialStock.getStockCodeWithMarket() != null) && (initialStock.getStockCodeWithMarket()
                        .equals(currentStock.getStockCodeWithMarket()))) {
                    return State.STATE_ALIVE;
                }
                return State.STATE_DEAD;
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

    private void fillPriceLayer(DataMap dataMap, int priceLayerIndex) {
        if (boardData == null) return;
        // Fields are set on the result of copy(), not on boardData itself. Keys absent from
        // dataMap keep the copied values.
        PriceBoardData priceData = boardData.copy();

        priceData.tradeStatus = dataMap.getOrDefault(BoardKeys.TRADE_STATUS, 0);
        priceData.statusFlag = dataMap.getOrDefault(BoardKeys.STATUS_FLAG, false);
        boolean judge = dataMap.getOrDefault(BoardKeys.SAVE_PRE_CLOSE, false);
        if (judge) {
            priceData.savedPreClose = priceData.preClose;
        }

        Double latestPrice = dataMap.get(BoardKeys.LATEST_PRICE);
        Double yestodayClose = dataMap.get(BoardKeys.PRE_CLOSE);
        if ((latestPrice != null) && (yestodayClose != null)) {
            priceData.latestPrice = (latestPrice == 0.0D) ? DataFormatter.SYMBOL_DASH : formatPrice(latestPrice);
            // A zero previous close shows dashes instead of dividing by zero. The latest price is
            // still shown.
            if (yestodayClose == 0.0D) {
                priceData.preClose = DataFormatter.SYMBOL_DASH;
                priceData.change = DataFormatter.SYMBOL_DASH;
                priceData.changeRate = DataFormatter.SYMBOL_DASH;
            } else {
                priceData.preClose = formatPrice(yestodayClose);
                Double priceChange = latestPrice - yestodayClose;
                priceData.change = formatPrice(priceChange);
                // Dividing by the absolute close keeps the rate's sign equal to the change's sign.
                // For example, latest 10.50 and close 10.00 give change 0.50 and rate 5.00%.
                priceData.changeRate = (formatDecimal(priceChange / Math.abs(yestodayClose) * 100.0D, 2) + "%");
            }
        }
        Double volumn = dataMap.get(BoardKeys.VOLUME);
        if (volumn != null) {
            priceData.volume = DataFormatter.formatVolume2Hand(volumn.longValue(), StockCategoryUtil.isVolumeInShares(getStock()
                                                                                      .getStockCodeWithMarket(),
                                                                                  getStock().getStockType()),
                                                          DataFormatter.FormatType.FORMAT_VOLUMN);
            if ((StockCategoryUtil.isTurnoverHidden(this.stock.getStockCodeWithMarket(), this.stock.getStockType())) || (
                    StockCategoryUtil
                            .isTurnoverHiddenByCode(this.stock.getStockCodeWithMarket()))) {
                priceData.turnoverRate = DataFormatter.SYMBOL_DASH;
            } else if (this.stock.isToWindowsServer()) {
                priceData.turnoverRate = formatPercent(volumn.longValue(), "0.000", boardData.floatShares * 1f);
            } else {
                if (StockCategoryUtil
                        .isVolumeInShares(this.stock.getStockCodeWithMarket(), this.stock.getStockType())) {
                    priceData.turnoverRate = DataFormatter.calHands(volumn.longValue(), boardData.floatShares, 3);
                } else {
                    // When volume is not counted in shares, it is multiplied by 100 so it is in
                    // the same unit as floatShares before calHands divides them.
                    priceData.turnoverRate = DataFormatter.calHands(volumn.longValue() * 100L, boardData.floatShares, 3);
                }
            }
        }

        Double turnover = dataMap.get(BoardKeys.AMOUNT);
        if (turnover != null) {
            // Trade status 1 selects formatMoneyOuter for the amount. Any other or missing status
            // uses formatTotalMoney2.
            if ((dataMap.get(BoardKeys.TRADE_STATUS) != null) && (dataMap.get(BoardKeys.TRADE_STATUS)
                    .intValue() == 1)) {
                priceData.amount = DataFormatter.formatMoneyOuter(turnover.longValue());
            } else {
                priceData.amount = DataFormatter.formatTotalMoney2(turnover.longValue());
            }
        }

        Double maxPrice = dataMap.get(BoardKeys.MAX_PRICE);
        if (maxPrice != null) {
            priceData.maxPrice = formatPrice(maxPrice);
        }
        Double minPrice = dataMap.get(BoardKeys.MIN_PRICE);
        if (minPrice != null) {
            priceData.minPrice = formatPrice(minPrice);
        }

        Double averagePrice = dataMap.get(BoardKeys.AVERAGE_PRICE);
        if (averagePrice != null) {
            priceData.averagePrice = formatPrice(averagePrice);
        }
        // This runs after the computed turnover rate, so a server-supplied TURNOVER_RATE always
        // wins, shown with two decimals.
        Double turnOverRate = dataMap.get(BoardKeys.TURNOVER_RATE);
        if (turnOverRate != null) {
            priceData.turnoverRate = (formatDecimal(turnOverRate, 2) + "%");
        }
        Double itemA12 = dataMap.get(BoardKeys.LIMIT_UP_PRICE);
        if (itemA12 != null) {
            // If no limit price arrives and trade status is 3, a dash replaces the copied value.
            // Any other status keeps it.
            priceData.limitUpPrice = formatPrice(itemA12);
        } else if ((dataMap.get(BoardKeys.TRADE_STATUS) != null) && (dataMap.get(BoardKeys.TRADE_STATUS)
                .intValue() == 3)) {
            priceData.limitUpPrice = DataFormatter.SYMBOL_DASH;
        }

        Double itemB13 = dataMap.get(BoardKeys.LIMIT_DOWN_PRICE);
        if (itemB13 != null) {
            priceData.limitDownPrice = formatPrice(itemB13);
        } else if ((dataMap.get(BoardKeys.TRADE_STATUS) != null) && (dataMap.get(BoardKeys.TRADE_STATUS)
                .intValue() == 3)) {
            priceData.limitDownPrice = DataFormatter.SYMBOL_DASH;
        }

        Long itemA14 = dataMap.get(BoardKeys.RISE_COUNT);
        if (itemA14 != null) {
            priceData.riseCount = itemA14.toString();
        }
        Long itemB15 = dataMap.get(BoardKeys.FALL_COUNT);
        if (itemB15 != null) {
            priceData.fallCount = itemB15.toString();
        }

        Double itemA16 = dataMap.get(BoardKeys.OUTER_VOLUME);
        if (itemA16 != null) {
            priceData.outerVolume = DataFormatter.formatVolumn(itemA16.longValue());
            // Inner volume is total volume minus outer volume and is set only when both are
            // present. For example, 1000 - 600 gives 400.
            if (volumn != null) {
                priceData.innerVolume = DataFormatter.formatVolumn(volumn.longValue() - itemA16.longValue());
            }
        }

        Double itemA17 = dataMap.get(BoardKeys.AFTER_HOURS_VOLUME);
        if (itemA17 != null) {
            // The true flag formats after-hours volume as shares whatever the stock type.
            priceData.afterHoursVolume = DataFormatter.formatVolume2Hand(itemA17.longValue(), true,
                                                          DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        Double itemB18 = dataMap.get(BoardKeys.AFTER_HOURS_AMOUNT);
        if (itemB18 != null) {
            priceData.afterHoursAmount = DataFormatter.formatMoneyOuter(itemB18.longValue());
        }

        Double avg = dataMap.get(BoardKeys.MEAN_PRICE);
        if (avg != null) {
            priceData.meanPrice = formatPrice(avg);
        }
        // The divisor is the previous close, or the max price when the close is zero. If both are
        // zero or absent, spreadRate keeps its copied value. For example, min 9.8, average 10.0
        // and close 10.0 give -2.00%.
        if ((yestodayClose != null) && (minPrice != null) && (averagePrice != null)) {
            if (yestodayClose != 0.0D) {
                priceData.spreadRate = (DataFormatter
                        .formatMoney("" + 1.0D * (minPrice - averagePrice) / yestodayClose * 100.0D, 2) + "%");
            } else if ((maxPrice != null) && (maxPrice != 0.0D)) {
                priceData.spreadRate = (DataFormatter
                        .formatMoney("" + 1.0D * (minPrice - averagePrice) / maxPrice * 100.0D, 2) + "%");
            }
        }

        String mTx = dataMap.get(BoardKeys.TITLE);
        // A null or empty title is shown as a dash.
        priceData.title = (TextUtils.isEmpty(mTx) ? DataFormatter.SYMBOL_DASH : mTx);
        // The layer is built once and reused. compact is read only here, so later changes to
        // compact do not reach an existing layer.
        if (priceLayer2 == null) {
            priceLayer2 = new ChartLayer(compact);
        }
        priceData.highlight = false;
        priceLayer2.setStock(stock);
        priceLayer2.setData(priceData);
        priceLayer2.setListener(this);
        mainBoard.drawLayer(priceLayerIndex, new ChartView.Layer[]{priceLayer2});
    }

    /**
     * This mirrors the change math of fillPriceLayer but writes the overlay fields and draws on
     * chartView rather than mainBoard.
     */
    private void fillBackupLayer(DataMap dataMap, int backupIndex) {

        PriceBoardData priceData = boardData.copy();
        Double latestPrice = dataMap.get(BoardKeys.LATEST_PRICE);

        Double yestodayClose = dataMap.get(BoardKeys.PRE_CLOSE);
        if ((latestPrice != null) && (yestodayClose != null)) {
            priceData.overlayPrice = (latestPrice == 0.0D) ? DataFormatter.SYMBOL_DASH : formatPrice(latestPrice);
            if (yestodayClose == 0.0D) {
                priceData.overlayChange = DataFormatter.SYMBOL_DASH;
                priceData.overlayChangeRate = DataFormatter.SYMBOL_DASH;
            } else {
                Double priceChange = latestPrice - yestodayClose;
                priceData.overlayChange = (formatPrice(priceChange));
                priceData.overlayChangeRate = (formatDecimal(priceChange / Math.abs(yestodayClose) * 100.0D, 2) + "%");
            }
        }

        String mTx = dataMap.get(BoardKeys.OVERLAY_LABEL);
        // A missing label leaves the copied overlayLabel unchanged.
        if (mTx != null) {
            priceData.overlayLabel = mTx;
        }
        if (backupLayer == null) {
            backupLayer = new OverlayLayer();
        }
        backupLayer.setData(priceData);
        chartView.drawLayer(backupIndex, new ChartView.Layer[]{backupLayer});
    }

    private void fillTradeLayer(DataMap dataMap, int popIndex) {

        // A fresh table is built on every call, so a key absent from this dataMap leaves its field
        // at the default rather than the last shown value.
        BoardTableData tableData = new BoardTableData();

        Double minPrice = dataMap.get(BoardKeys.MIN_PRICE);

        if (minPrice != null) {
            tableData.minPrice = (formatPrice(minPrice));
        }
        Double averagePrice = dataMap.get(BoardKeys.AVERAGE_PRICE);
        if (averagePrice != null) {
            tableData.averagePrice = (formatPrice(averagePrice));
        }

        Double turnover = dataMap.get(BoardKeys.AMOUNT);
        if (turnover != null) {
            tableData.amount = DataFormatter.formatTotalMoney2(turnover.longValue());
        }

        Double volumn = dataMap.get(BoardKeys.VOLUME);
        if (volumn != null) {
            tableData.volume = DataFormatter.formatVolume2Hand(volumn.longValue(), StockCategoryUtil.isVolumeInShares(getStock()
                                                                                      .getStockCodeWithMarket(),
                                                                                  getStock().getStockType()),
                                                          DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        Double dPirce = dataMap.get(BoardKeys.TURNOVER_RATE);
        if (dPirce != null) {
            tableData.turnoverRate = (formatPrice(dPirce) + "%");
        }
        String note1 = dataMap.get(BoardKeys.NOTE_1);
        if (note1 != null) {
            tableData.note1 = note1;
        }
        String note2 = dataMap.get(BoardKeys.NOTE_2);
        if (note2 != null) {
            tableData.note2 = note2;
        }

        Double baseVal = dataMap.get(BoardKeys.BASE_VALUE);
        if (baseVal != null) {
            tableData.baseValue = formatPrice(baseVal);
        }

        Double currentVal = dataMap.get(BoardKeys.CURRENT_VALUE);
        if (currentVal != null) {
            tableData.currentValue = formatPrice(currentVal);
        }
        // A zero base is skipped so no rate is shown. For example, base 200 and current 210 give
        // 5.00%.
        if ((baseVal != null) && (currentVal != null) && (baseVal != 0.0D)) {
            tableData.changeRate = (formatDecimal((currentVal - baseVal) / baseVal * 100.0D, 2) + "%");
        }

        Double tExchange = dataMap.get(BoardKeys.EXCHANGE_VALUE);
        if (tExchange != null) {
            tableData.exchangeValue = formatPrice(tExchange);
        }

        Integer tCount = dataMap.get(BoardKeys.TRADE_COUNT);
        if (tCount != null) {
            tableData.tradeCount = (tCount + "");
        }

        if (tradeLayer == null) {
            tradeLayer = new com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer(compact);
        }
        tradeLayer.setStock(stock);
        tradeLayer.setData(tableData);
        mainBoard.drawLayer(popIndex, new ChartView.Layer[]{tradeLayer});
    }

    /**
     * This uses boardData.priceDecimals, so boardData must be set before any price is formatted.
     */
    public String formatPrice(double price) {
        return formatDecimal(price, boardData.priceDecimals);
    }

    /**
     * Rounding mode 4 is half-up on the exact binary value of d. For example, (3.14159, 2) gives
     * "3.14" and (-0.125, 2) gives "-0.13".
     */
    public static String formatDecimal(double d, int bit) {
        BigDecimal b = new BigDecimal(d);
        return b.setScale(bit, 4).toString();
    }

    private void requestPriceBoard() {
        // Nothing is sent when no parameters are pending.
        if (pendingParams == null || pendingParams.size() <= 0) {
            return;
        }
        // A clone is sent, not pendingParams itself.
        DataMap params = (DataMap) pendingParams.clone();
        sendPriceParams(params);
    }

    private void requestVolumeBoard() {
        if (pendingParams == null || pendingParams.size() <= 0) {
            return;
        }
        DataMap params = (DataMap) pendingParams.clone();
        sendVolumeParams(params);
    }

    /**
     * The parameters travel with the stock, nested under BOARD_UPDATE.
     */
    private void sendPriceParams(DataMap params) {
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.STOCK, stock);
        dataMap.put(BoardKeys.PRICE_PARAMS, params);
        DataMap dm = new DataMap();
        dm.put(BoardKeys.BOARD_UPDATE, dataMap);
        sendData(dm);
    }

    private void sendVolumeParams(DataMap params) {
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.STOCK, stock);
        dataMap.put(BoardKeys.VOLUME_PARAMS, params);
        DataMap dm = new DataMap();
        dm.put(BoardKeys.BOARD_UPDATE, dataMap);
        sendData(dm);
    }

    private void sendBoardSnapshot() {
        // No snapshot goes out until both latest price and change rate have been filled.
        if ((boardData.latestPrice == null) || (boardData.changeRate == null)) {
            return;
        }
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.STOCK, stock);
        dataMap.put(BoardKeys.SNAPSHOT_PRICE, parseDecimal(boardData.latestPrice));
        dataMap.put(BoardKeys.SNAPSHOT_CHANGE, parseDecimal(boardData.change));
        dataMap.put(BoardKeys.SNAPSHOT_CHANGE_RATE, parsePercent(boardData.changeRate));
        dataMap.put(BoardKeys.SNAPSHOT_PRE_CLOSE, parseDecimal(boardData.preClose));
        dataMap.put(BoardKeys.SNAPSHOT_FLAG_TYPE, Integer.valueOf(boardData.flagType));
        dataMap.put(BoardKeys.SNAPSHOT_FLAG_TEXT, boardData.flagText);
        dataMap.put(BoardKeys.SNAPSHOT_FLAG_EXTRA, boardData.flagExtra);
        // After-close price and change are sent only as a pair, and only for stocks that support
        // after-close trading.
        if (AfterCloseSettings.supportsAfterClose(stock) && boardData.afterCloseChange != null && boardData.afterClosePrice != null) {
            dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_PRICE, parseDecimal(boardData.afterClosePrice));
            dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_CHANGE, parseDecimal(boardData.afterCloseChange));
        }
        if (AfterCloseSettings.supportsAfterClose(stock)) {
            if (boardData.afterCloseVolume != null) {
                dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_VOLUME, parseDecimal(boardData.afterCloseVolume));
            }
            if (boardData.afterCloseVolume != null) {
                dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_AMOUNT, parseDecimal(boardData.afterCloseAmount));
            }
        }
        if (boardData.volume != null) {
            dataMap.put(BoardKeys.SNAPSHOT_VOLUME, boardData.volume);
        }
        if (boardData.amount != null) {
            dataMap.put(BoardKeys.SNAPSHOT_AMOUNT, boardData.amount);
        }
        dataMap.put(BoardKeys.SNAPSHOT_SERVER_TIME, Long.valueOf(boardData.serverTime));
        dataMap.put(BoardKeys.SNAPSHOT_LOCAL_TIME, Long.valueOf(boardData.localTime));

        DataMap dm = new DataMap();
        dm.put(BoardKeys.BOARD_UPDATE, dataMap);
        sendData(dm);
    }

    private void sendTimeRequest(Stock stock, long t_calendar) {
        // Only non-null A-share stocks get a time request.
        if ((stock == null) || (!stock.isAShare())) {
            return;
        }
        try {
            Logger.log("PriceBoardStaticFragment", "T_TIME_ORIGINAL = " + t_calendar);
            DataMap dataMap = new DataMap();
            dataMap.put(BoardKeys.STOCK, stock);
            // The time goes out as its low and high 16-bit halves.
            dataMap.put(BoardKeys.TIME_LOW_BITS, Integer.valueOf((int) t_calendar & 0xFFFF));
            // The cast to int keeps bits 0-31, so anything above bit 31 is dropped. For example,
            // 70000 gives low 4464 and high 1.
            dataMap.put(BoardKeys.TIME_HIGH_BITS, Integer.valueOf((int) (t_calendar >> 16) & 0xFFFF));
            DataMap dm = new DataMap();
            dm.put(BoardKeys.BOARD_UPDATE, dataMap);
            sendData(dm);
        } catch (Exception e) {
        }
    }
}

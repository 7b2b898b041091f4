package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.BoardReleaseInfo;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Chart fragment that copies pushed quote fields into boardData as display text and builds the
 * field lists for quote requests. The apply* methods only write the boardData fields they own, so
 * values from earlier pushes stay until overwritten.
 */
public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {


    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private P5101RequestType requestType;
    private boolean checkFlag;
    private Stock stock;
    private ChartView chartView;
    private ChartView subChartView;
    private boolean dataChanged;
    private View headerView;
    private PriceBoardData boardData;
    private BoardReleaseInfo boardInfo;
    private XinSanBanConfig.OCRelation ocRelation;
    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    private Calendar calendar = Calendar.getInstance();

    class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Drawing in onDrawOver puts the divider on top of the child views rather than under them.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = DensityUtil.dp2px(10.0F);
            int right = parent.getWidth();
            Drawable mDivider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // Stops one short of the last child, so a divider goes under every row but the last.
            // With zero or one child, nothing is drawn.
            for (int i = 0; i < childCount-1; i++) {
                View child = parent.getChildAt(i);
                // The line is 1px high and sits on each child's bottom edge. It is inset 10dp from
                // the left and spans to the parent's right edge.
                mDivider.setBounds(left, child.getBottom(), right, child.getBottom() + 1);
                mDivider.draw(c);
            }
        }
    }

    class RequestTypeLife extends LoopJob.Life {

        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public State checkState(LoopJob job) {
            // This compares identity, not equality. Once the fragment's requestType is replaced,
            // every job holding an older type reports dead on its next check, so only the newest
            // request type keeps looping.
            if (requestType == PriceBoardDynamicFragment.this.requestType) {
                return State.STATE_ALIVE;
            } else {
                return State.STATE_DEAD;
            }
        }

        @Override
        protected void onJobStart(LoopJob job) {

        }

        @Override
        protected void onJobStop(LoopJob job) {

        }
    }

    /**
     * Rewrites the inner/outer volume, the bid prices, share count, market value, P/E, status and
     * latest/high/low prices on every push.
     */
    private void applyPriceQuote(DataMap data) {
        int floatLen = boardData.decimalLength;
        // The base price is the previous settle or the previous close, depending on the stock.
        // Market value and P/E below are both computed against this choice.
        long preprice = stock.isUseYesterdaySettle() ?
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_SETTLE_PRICE) :
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_CLOSE_PRICE);

        long dealamount = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TRADE_PRICE);
        long totalOutSum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_VOLUME);
        long totalOutValue = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.OUTER_VOLUME);
        // 内外盘
        boardData.outerVolume = DataFormatter.formatVolumn(totalOutValue); // 外盘
        // Inner volume is derived, not received. With a total of 1000 and an outer of 600, inner
        // is 400.
        boardData.innerVolume = DataFormatter.formatVolumn(totalOutSum - totalOutValue); // 内盘

        long calling_1Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_1);
        boardData.callingPrice1 = DataFormatter.formatWithDecimal((int) calling_1Price, 4, 2);

        // 申买价
        long calling_2Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_2);
        boardData.callingPrice2 = DataFormatter.formatWithDecimal((int) calling_2Price, floatLen, floatLen);

        long calling_3Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_3);
        boardData.callingPrice3 = DataFormatter.formatWithDecimal((int) calling_3Price, floatLen, floatLen);

        long calling_4Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_4);
        boardData.callingPrice4 = DataFormatter.formatWithDecimal((int) calling_4Price, floatLen, floatLen);

        long calling_5Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_5);
        boardData.callingPrice5 = DataFormatter.formatWithDecimal((int) calling_5Price, floatLen,floatLen);

        short fNumber =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.PE_PERIOD);

        double fweibi =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.NET_PROFIT);

        long dTotalShares =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_SHARES);

        boardData.totalShares = DataFormatter.formatBigData(dTotalShares);

        // Prices are narrowed to int before the calculation. Values must fit in 32 bits or only
        // the low bits are used.
        boardData.totalMarketValue = DataFormatter.calZongshizhi((int) dealamount, (int) preprice, floatLen, dTotalShares);
        //市盈率
        boardData.peRatio = DataFormatter.calPEWithNet(((int) dealamount), (int) preprice, floatLen, dTotalShares, fweibi, fNumber);

        StockStatus stockStatus =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.STOCK_STATUS);
        // A null status also counts as abnormal, since only an exact NORMAL clears the flag.
        boardData.abnormalStatus = (stockStatus != StockStatus.NORMAL);

        long curPrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.LATEST_PRICE);
        //把最新价的值设置到Boarddata里面,目的为了最新价,均价和预估价格的颜色显示一致
        boardData.latestPrice = curPrice;
        boardData.latestPriceText = DataFormatter.formatWithDecimal((int) curPrice, floatLen, floatLen);
        long highestPrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.HIGHEST_PRICE);
        boardData.highestPrice = DataFormatter.formatPrice(highestPrice, floatLen);
        long lowestPrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.LOWEST_PRICE);
        boardData.lowestPrice = DataFormatter.formatPrice(lowestPrice, floatLen);
        Integer playPree = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.ESTIMATED_PRICE);
        // A missing or zero estimate leaves the previous estimatedPrice text in place rather than
        // clearing it.
        if (null != playPree && playPree != 0) {
            boardData.estimatedPrice = DataFormatter.formatPrice(playPree, floatLen);
        }
    }

    // 科创板交易，实时行情
    private void applyKcbStatus(DataMap data) {
        // These prices use the decimals pushed with this message, not boardData.decimalLength.
        short accuracy = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.PRICE_DECIMAL);
        Long TotalTradeVol = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_VOLUME);
        Long averagePrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_AMOUNT);
        // Either field may be absent from a push. The earlier text is kept in that case.
        if (null != TotalTradeVol) {
            // 售单成交数量
            boardData.kcbVolume = DataFormatter.formatVolume2Hand(TotalTradeVol, true,DataFormatter.FormatType.FORMAT_VOLUMN);

        }
        if (null != averagePrice) {
            boardData.kcbAmount = DataFormatter.formatMoneyOuter(averagePrice);

        }

        // 当日买入申报价格
        boardData.kcbBuyPrice = DataFormatter.formatWithDecimal(data.getOrDefault(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_BUY_PRICE, 0), accuracy, accuracy);
        // 当日卖出申报价格
        boardData.kcbSellPrice = DataFormatter.formatWithDecimal(data.getOrDefault(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_SELL_PRICE, 0), accuracy, accuracy);
        // 状态信息
        Short tradeStatus = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_TRADE_STATUS);
        AppLog.debug("PriceBoardDynamicFragment", "kcbTradeStatus:" + tradeStatus);
        // A missing status is stored as 0, which falls on the hidden side of the threshold of 8.
        boardData.kcbTradeStatus = tradeStatus == null ? 0 : tradeStatus.shortValue();
        // 如果当前状态中的状态信息在以下范围，盘口显示科创板相关信息，否则隐藏
        if (null != tradeStatus && !dataChanged) {

            // Visibility is read here, on the calling thread, but changed later on the UI thread,
            // so kcbInfoVisible flips before the view does. Two quick pushes may both post the
            // same change, which does no harm because setting the same visibility twice has no
            // further effect.
            if (tradeStatus >= 8 && headerView.getVisibility() == View.GONE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.setVisibility(View.VISIBLE);
                    }
                });
                boardData.kcbInfoVisible = true;
                AppLog.debug("PriceBoardDynamicFragment", "change visibility: VISIBLE");
            }
            // Each branch acts only on a real transition, so a status of 8 or more with the header
            // already visible posts nothing.
            if (tradeStatus < 8 && headerView.getVisibility() == View.VISIBLE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.setVisibility(View.GONE);
                    }
                });
                boardData.kcbInfoVisible = false;
                AppLog.debug("PriceBoardDynamicFragment", "change visibility: GONE");
            }
        }
    }

    // 发行信息
    private void applyReleaseInfo(DataMap data) {
        boardData.hasReleaseInfo = true;
        // Each push replaces boardInfo and ocRelation with fresh objects, so nothing from an
        // earlier release message survives.
        boardInfo = new BoardReleaseInfo();
        boardInfo.parse(data);

        long releaseVolume = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.RELEASE_VOLUME);
        ocRelation = new XinSanBanConfig.OCRelation();
        ocRelation.offerType = "type_fx";
        // A volume of 0 or less shows the dash. Otherwise the formatted volume gets the share unit
        // appended.
        ocRelation.releaseVolume = releaseVolume > 0 ?
                DataFormatter.formatVolumn(releaseVolume) + "股" :
                DataFormatter.SYMBOL_DASH;
        // setupBoards runs only after ocRelation is fully filled, and it runs on the UI thread
        // because it rebuilds views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBoards();
            }
        });

    }

    private void applyRelatedBond() {
        String relatedCode = boardData.relatedCode;
        String relatedCodeName = boardData.relatedCodeName;
        if (boardData.relatedState == 0) {
            relatedCode = boardData.relatedCodeName;
        }
        // Nothing is written until relatedBond is known. Each type fills only its own pair of
        // slots, so slots of other types keep their values.
        if (null != relatedBond) {
            switch (relatedBond.type) {
                case 1:
                    boardData.convertibleCode = relatedCode;
                    boardData.convertibleName = relatedCodeName;
                    break;
                case 2:
                    boardData.exchangeableCode = relatedCode;
                    boardData.exchangeableName = relatedCodeName;
                    break;
                case 3:
                    boardData.underlyingCode = relatedCode;
                    boardData.underlyingName = relatedCodeName;
                    break;
                case 4:
                    boardData.bondCode = relatedCode;
                    boardData.bondName = relatedCodeName;
                    break;
                // Only types 5 and 6 also carry the change ratio.
                case 5:
                    boardData.kcbRelatedCode = relatedCode;
                    boardData.kcbRelatedName = relatedCodeName;
                    boardData.kcbRelatedChgRatio = relatedBond.chgRatio;
                    break;
                case 6:
                    boardData.hkConnectCode = relatedCode;
                    boardData.hkConnectName = relatedCodeName;
                    boardData.hkConnectChgRatio = relatedBond.chgRatio;
                    break;
                case 7:
                    boardData.ahCode = relatedCode;
                    boardData.ahName = relatedCodeName;
                    break;
                // Type 8 writes to the same convertible slots as type 1, so whichever arrives last
                // is shown.
                case 8:
                    boardData.convertibleCode = relatedCode;
                    boardData.convertibleName = relatedCodeName;
                    break;
                // Unknown types are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Updates only the inner/outer volume and the holding volume. The price fields are left
     * unchanged.
     */
    private void applyVolumeData(DataMap data) {
        long totalOutSum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_VOLUME);
        long totalOutValue = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.OUTER_VOLUME);
        // 内外盘
        boardData.outerVolume = DataFormatter.formatVolumn(totalOutValue); // 外盘
        // The same outer/inner split as the price quote path. With a total of 5000 and an outer of
        // 3200, inner is 1800.
        boardData.innerVolume = DataFormatter.formatVolumn(totalOutSum - totalOutValue); // 内盘

        // 持仓量
        long holdingSum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.HOLDING_VOLUME);
        boardData.holdingVolume = DataFormatter.formatVolumn(holdingSum);
    }

    /**
     * Updates shares, market value, the up/flat/down counts and the range text from one push.
     */
    private void applyBigDataInfo(DataMap data) {
        int floatLen = boardData.decimalLength;
        long preprice = stock.isUseYesterdaySettle() ?
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_SETTLE_PRICE) :
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_CLOSE_PRICE);
        long dealamount = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TRADE_PRICE);

        long dNeiPan = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CIRCULATING_SHARES);

        boardData.totalShares = DataFormatter.formatBigData(dNeiPan);
        long dTotalShares = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_SHARES);

        boardData.totalMarketValue = DataFormatter.calZongshizhi((int) dealamount, (int) preprice, floatLen, dTotalShares);

        int bigSellRecingNum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.UP_COUNT);
        int bigSellAmount = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.FLAT_COUNT);
        int bigSellNum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.DOWN_COUNT);
        // All three counts at zero is treated as no data and shows dashes. If any count is
        // non-zero, all three are shown as numbers, including a single 0.
        if (bigSellRecingNum == 0 && bigSellAmount == 0 && bigSellNum == 0) {
            boardData.flatCountText = DataFormatter.SYMBOL_DASH;
            boardData.upCountText = DataFormatter.SYMBOL_DASH;
            boardData.downCountText = DataFormatter.SYMBOL_DASH;
        } else {
            boardData.flatCountText = bigSellAmount + "";
            boardData.upCountText = bigSellRecingNum + "";
            boardData.downCountText = bigSellNum + "";
        }
        int range = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.RANGE_RATIO);
        String chg = DataFormatter.formatPrice(range, 2);
        // The percent sign is added only for positive values. Zero and negative values are shown
        // without it.
        if (range > 0) {
            chg = chg + "%";
        }
        boardData.rangeText = chg;

    }

    /**
     * Returns a new list on every call. The add* methods append to it, so each request gets its
     * own list.
     */
    private ArrayList<SocketField<?, ?>> buildBasicRequestList() {
        ArrayList<SocketField<?, ?>> rtypes = new ArrayList<SocketField<?, ?>>();
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LATEST_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.CHANGE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.CHANGE_RATIO);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AMPLITUDE);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.OPEN_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PRE_CLOSE_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.HIGHEST_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LOWEST_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_VOLUME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_AMOUNT);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TURNOVER_RATE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.VOLUME_RATIO);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AVERAGE_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_STATUS);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PRICE_DECIMAL);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.STOCK_NAME);
        return rtypes;
    }

    private void addQuoteRequests(ArrayList<SocketField<?, ?>> rtypes){
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_DATE);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_UP_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_DOWN_PRICE);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_RATIO);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_DIFF);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ESTIMATED_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.NAV);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.SETTLE_PRICE);

        // 科创板行情信息
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.KCB_VOLUME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.KCB_AMOUNT);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.KCB_TRADE_STATUS);
    }

    /**
     * 添加股票类型相关查询指令
     * @param rtypes
     **/
    private void addStockTypeRequests(ArrayList<SocketField<?, ?>> rtypes){
        // 时间
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_TIME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.UPDATE_TIME);

        // These fields are requested for every stock. The branches below only add fields.
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.SECURITY_STATUS);
        // 科创板
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_BUY_HANDS); // 委托买入申报量，单位手
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_SELL_HANDS); // 委托售出申报量，单位手


        // The KCB check comes first. A stock that satisfies both checks gets only the KCB fields.
        if (StockCategoryUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 每笔成交量 此处获取到的是每笔成交量的最大值
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.MAX_VOLUME_PER_TRADE);
            // 每笔成交量均值
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AVG_VOLUME_PER_TRADE);
            // 每笔成交量均值较上一个交易日
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AVG_VOLUME_PER_TRADE_CHANGE);
            // 委托买入申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_BUY_SHARES);
            // 委托售出申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_SELL_SHARES);

            // 科创板内盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_AMOUNT);
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_VOLUME);
            // 科创板外盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.OUTER_AMOUNT);
            // 科创板每笔成交额
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AMOUNT_PER_TRADE);
        }
        // 北交所
        else if (StockCategoryUtil.isBjsStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 每笔成交量 此处获取到的是每笔成交量的最大值
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.MAX_VOLUME_PER_TRADE);
            // 成交量
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_TRADE_VOLUME);
            // 成交额
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_TRADE_AMOUNT);
            // 成交均价
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_AVG_PRICE);
            // 委托买入申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_BUY_SHARES);
            // 委托售出申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_SELL_SHARES);

            // 内盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_AMOUNT);
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_VOLUME);
            // 外盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.OUTER_AMOUNT);
            // 每笔成交额
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AMOUNT_PER_TRADE);
        }
    }
    private void addMarketRequests(ArrayList<SocketField<?, ?>> rtypes){
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_MARKET_VALUE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.FLOAT_MARKET_VALUE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_SHARES);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.FLOAT_SHARES);

        // 外汇单独订阅成交量
        if (stock.isWaiHui()) {
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.VOLUME);
        }
        // 市盈率(静)
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PE_STATIC);
        // 市盈率(动)
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PE_DYNAMIC);
        // 市盈率(TTM)
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PE_TTM);

        // 时间
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_DATE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_TIME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.UPDATE_TIME);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_UP_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_DOWN_PRICE);

        // 关联指数
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.RELATED_INDEX_CODE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.RELATED_INDEX_NAME);
    }

}

package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceLayer;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockTypeUtil;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PriceBoardDynamicFragment extends ChartFragment
        implements ChartDataListener, BoardListener, PriceLayer.ChartLayerCallback {

    /**
     * Written in place by every apply method. Each one writes only its own fields, so fields not
     * carried by the current pack keep values from earlier packs.
     */
    private PriceBoardData boardData;
    private boolean dataChanged;
    private OverlayLayer layer;
    private ChartView bottomChartView;
    private Stock stock;

    /**
     * Shared by every instance. Used only to parse extended-hours times.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    /**
     * Reused for each extended-hours time, so its state is only valid right after setTime.
     */
    private Calendar calendar = Calendar.getInstance();

    private boolean pendingRefresh;

    private RelativeLayout priceBoardLayout;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    private AutoVerticalScrollTextView avsInfoView;

    /**
     * 分割线绘制
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Drawn over the children, 1px tall at each child's bottom edge and inset 10dp on the
         * left. No divider is drawn after the last child, and nothing is drawn with fewer than two
         * children.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();

            int left = DensityUtil.dpToPx(10f);
            int right = parent.getWidth();
            Drawable mDivider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            for (int i = 0; i < childCount - 1; i++) {
                mDivider.setBounds(left, parent.getChildAt(i).getBottom(), right, parent.getChildAt(i).getBottom() + 1);
                mDivider.draw(c);
            }
        }
    }

    class RequestTypeLife extends LoopJob.Life {

        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType paramRequestType) {
            this.requestType = paramRequestType;
        }

        @Override
        public LoopJob.Life.State getState(LoopJob paramLoopJob) {
            // The loop stays alive only while the fragment's current requestType is the same
            // instance this life was built with; once the fragment switches request type, the old
            // loop reports dead and stops.
            if (requestType == PriceBoardDynamicFragment.this.requestType) {
                return LoopJob.Life.State.STATE_ALIVE;
            } else {
                return LoopJob.Life.State.STATE_DEAD;
            }
        }

        @Override
        protected void onStart(LoopJob paramLoopJob) {

        }

        @Override
        protected void onStop(LoopJob paramLoopJob) {

        }
    }

    /**
     * Must run before the other apply methods for a pack, since they read decimalDigit and
     * volumnDigit back from boardData rather than from the pack.
     */
    private void applyQuote(DataMap pack) {
        short decimalDigit = pack.get(P5512Protocol.DECIMAL_DIGIT).shortValue();
        short volumnDigit = pack.get(P5512Protocol.VOLUMN_DIGIT).shortValue();
        boardData.decimalDigit = decimalDigit;
        boardData.volumnDigit = volumnDigit;

        long m_base;
        // Products that use yesterday's settlement measure change, change rate and amplitude
        // against the previous settlement price; all others use the previous close.
        if (stock.isUseYesterdaySettle()) {
            m_base = pack.get(P5512Protocol.PRE_SETTLEMENT_PRICE).longValue();
            boardData.preSettlementPrice = DataFormatter.formatOuterPrice(m_base, decimalDigit, volumnDigit);
        } else {
            m_base = pack.get(P5512Protocol.PRE_CLOSE_PRICE).longValue();
        }
        boardData.basePrice = DataFormatter.formatOuterPrice(m_base, decimalDigit, volumnDigit);

        long m_new = pack.get(P5512Protocol.LATEST_PRICE).longValue();
        boardData.latestPriceValue = m_new;
        boardData.latestPrice = DataFormatter.formatOuterPrice(m_new, decimalDigit, volumnDigit, stock.isWaiHui());
        if (stock.isWaiHui()) {
            boardData.change = DataFormatter.formatDeltaWaihui((int) m_new, (int) m_base, decimalDigit, volumnDigit);// 最新价与昨收的差值,
        } else {
            boardData.change = DataFormatter.formatBigDecimal(DataFormatter.formatDelta((int) m_new, (int) m_base, decimalDigit, stock.isWaiHui()), volumnDigit);// 最新价与昨收的差值,
        }
        boardData.changeRate = DataFormatter.formatRate(m_new, m_base);// 最新昨收的差值比,
        long m_zhangting = pack.get(P5512Protocol.OPEN_PRICE).longValue();
        boardData.openPrice = DataFormatter.formatOuterPrice(m_zhangting, decimalDigit, volumnDigit, stock.isWaiHui());

        long topPriceValue = pack.get(P5512Protocol.HIGH_PRICE).longValue();
        boardData.highPriceValue = topPriceValue;
        boardData.highPrice = DataFormatter.formatOuterPrice(topPriceValue, decimalDigit, volumnDigit, stock.isWaiHui());

        long bottomPriceValue = pack.get(P5512Protocol.LOW_PRICE).longValue();
        boardData.lowPriceValue = bottomPriceValue;
        boardData.lowPrice = DataFormatter.formatOuterPrice(bottomPriceValue, decimalDigit, volumnDigit, stock.isWaiHui());

        long m_totalVol = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        boardData.volume = DataFormatter.formatVolume2Hand(m_totalVol, false, DataFormatter.FormatType.FORMAT_VOLUMN);

        long m_totalMoney = pack.get(P5512Protocol.TOTAL_AMOUNT).longValue();
        boardData.amount = DataFormatter.formatMoneyOuter(m_totalMoney);

        long m_liutongshizhi = pack.get(P5512Protocol.MARKET_VALUE).longValue();
        boardData.marketValue = DataFormatter.FormatLiuTongShiZhi(m_liutongshizhi);

        long inner_value = pack.get(P5512Protocol.VOLUME_RATIO).intValue();
        long outer_value = pack.get(P5512Protocol.ENTRUST_RATIO).intValue();
        boardData.volumeRatio = DataFormatter.formatWithDecimal(inner_value, 3, 2);
        boardData.entrustRatio = DataFormatter.formatWithDecimal(outer_value, 3, 2);

        // 停复牌信息
        TradeStatus tradeStatus = pack.get(P5512Protocol.TRADE_STATUS);
        boardData.suspended = (tradeStatus == TradeStatus.HALT || tradeStatus == TradeStatus.TING_PAI);

        // 计算振幅（（当日最高价-当日最低价）/ 昨日收盘价*100%）
        if (m_base != 0) {
            boardData.amplitude = DataFormatter.formatMoney(((topPriceValue - bottomPriceValue) * 1.0 / m_base) * 100 + "", 2) + "%";
        }

        // Falls back to Asia/Shanghai when the pack has no time zone.
        boardData.timeZone = pack.getOrDefault(P5512Protocol.TIME_ZONE, "Asia/Shanghai");
        boardData.tradeDate = pack.get(P5512Protocol.TRADE_DATE).intValue();
    }

    private void applyTradingSession(DataMap pack) {
        int decimalDigit = boardData.decimalDigit;
        int volumnDigit = boardData.volumnDigit;

        long avgPrice = pack.get(P5512Protocol.FLOAT_SHARES).longValue();
        boardData.shareCapital = avgPrice;
        long totalVol = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        // Turnover here is measured against FLOAT_SHARES. applyProductFields and applyPriceDetails
        // also write turnoverRate and shareCapital, so whichever runs last sets the shown value.
        boardData.turnoverRate = formatPercent(totalVol, "0.00", avgPrice * 1.0F);

        long sellPrice = pack.get(P5512Protocol.SELL_PRICE).longValue();//卖出价
        long buyPrice = pack.get(P5512Protocol.BUY_PRICE).longValue();//买入价

        boardData.sellPrice = DataFormatter.formatOuterPrice(sellPrice, decimalDigit, volumnDigit);
        boardData.buyPrice = DataFormatter.formatOuterPrice(buyPrice, decimalDigit, volumnDigit);

        TradeFlag tradeFlag = pack.get(P5512Protocol.TRADE_FLAG);
        Long preMarketFlag = pack.get(P5512Protocol.EXTENDED_HOURS_FLAG);
        // With no extended-hours flag, the extended fields and the bottom chart visibility are
        // left as they were.
        if (preMarketFlag == null) {
            //无盘前盘后数据，直接return
            return;
        }

        // Other trade flags leave extendedDisplayType unchanged.
        if (tradeFlag == TradeFlag.Trading || tradeFlag == TradeFlag.BeforeTrading) {

            //标识为0则不显示该行数据
            if (preMarketFlag == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.PRE;
                long preMarketTime = pack.get(P5512Protocol.PRE_MARKET_TIME).longValue();
                long preMarketPrice = pack.get(P5512Protocol.PRE_MARKET_PRICE).longValue();
                long preMarketVol = pack.get(P5512Protocol.PRE_MARKET_BASE_PRICE).longValue();

                try {
                    // PRE_MARKET_TIME is read as yyMMddHHmm and only hour and minute are kept,
                    // zero-padded, so an HHmm part of 0905 shows as 09:05. On a parse failure the
                    // previous extendedTime stays.
                    Date time = timeFormat.parse(preMarketTime + "");
                    calendar.setTime(time);
                    String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
                    String min = "" + calendar.get(Calendar.MINUTE);
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        min = "0" + min;
                    }
                    boardData.extendedTime = hour + ":" + min;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boardData.extendedPrice = DataFormatter.formatOuterPrice(preMarketPrice, decimalDigit, volumnDigit);
                boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(preMarketPrice, preMarketVol, decimalDigit), volumnDigit);
                boardData.extendedChangeRate = DataFormatter.formatRate(preMarketPrice, preMarketVol);
            }
        } else if (tradeFlag == TradeFlag.AfterTrading || tradeFlag == TradeFlag.Finished) {

            long postMarketVol = pack.get(P5512Protocol.POST_MARKET_VOLUME).longValue();
            // Post-market is hidden only when there is neither post-market volume nor an
            // extended-hours flag. A non-zero flag with zero volume still shows the row, but with
            // dashes.
            if (postMarketVol == 0 && preMarketFlag == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.POST;
                long postMarketTime = pack.get(P5512Protocol.POST_MARKET_TIME).longValue();
                long postMarketPrice = pack.get(P5512Protocol.POST_MARKET_PRICE).longValue();

                try {
                    Date time = timeFormat.parse(postMarketTime + "");
                    calendar.setTime(time);
                    String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
                    String min = "" + calendar.get(Calendar.MINUTE);
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        min = "0" + min;
                    }
                    boardData.extendedTime = hour + ":" + min;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (postMarketVol != 0) {
                    long postMarketDeltaVal = pack.get(P5512Protocol.LATEST_PRICE).longValue();//最新价
                    boardData.extendedPrice = DataFormatter.formatOuterPrice(postMarketPrice, decimalDigit, volumnDigit);
                    // Post-market change and rate are measured against the regular-session latest
                    // price, not the previous close.
                    boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(postMarketPrice, postMarketDeltaVal, decimalDigit), volumnDigit);
                    boardData.extendedChangeRate = DataFormatter.formatRate(postMarketPrice, postMarketDeltaVal);
                } else {
                    boardData.extendedPrice = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChange = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChangeRate = DataFormatter.SYMBOL_DASH;
                }
            }
        }

        // When dataChanged is set, the bottom chart is neither shown nor hidden for this pack.
        if (dataChanged) {
            return;
        }
        // 有盘前盘后数据时显示底部图表，没有时隐藏
        if (boardData.extendedDisplayType != PriceBoardData.DisplayType.NON && bottomChartView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomChartView.setVisibility(View.VISIBLE);
                }
            });
            layer = new OverlayLayer();
            layer.setCallback(this);
            layer.setStock(stock);
            layer.setBoardData(boardData);
            boardData.showExtended = true;
        }
        if (boardData.extendedDisplayType == PriceBoardData.DisplayType.NON && bottomChartView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomChartView.setVisibility(View.GONE);
                }
            });
            boardData.showExtended = false;
        }
    }

    private void applyProductFields(DataMap pack) {
        int decimalDigit = boardData.decimalDigit;
        int volumnDigit = boardData.volumnDigit;

        long vwap = pack.get(P5512Protocol.TOTAL_SHARES).longValue();
        boardData.shareCapital = vwap;
        long totalVol = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        // Turnover here uses TOTAL_SHARES as the base, unlike applyTradingSession.
        boardData.turnoverRate = formatPercent(totalVol, "0.00", vwap * 1.0F);

        long value = pack.get(P5512Protocol.CIRCULATING_VALUE).longValue();
        boardData.circulatingValue = DataFormatter.FormatLiuTongShiZhi(value);

        ProductType productType = pack.getOrDefault(P5512Protocol.PRODUCT_TYPE, ProductType.OTHER);
        boardData.isRights = productType == ProductType.RIGHTS;
        if (boardData.isRights) {
            long zhouEr = pack.getOrDefault(P5512Protocol.RIGHTS_SHARES, 0L);//每周应收股份
            long beiShu = pack.getOrDefault(P5512Protocol.RIGHTS_MULTIPLE, 0L);//每周应收倍数
            boardData.rightsShares = DataFormatter.formatOuterPrice(zhouEr, decimalDigit, volumnDigit);//每周应收股份（百股）
            // A zero multiple leaves the previous rightsMultiple in place.
            if (beiShu != 0) {
                boardData.rightsMultiple = String.valueOf(beiShu);//每周应收倍数（倍）
            }
        }

        Integer currentRate = pack.get(P5512Protocol.CURRENT_RATE);//当期利率
        // With no current rate, all repo fields below are skipped and keep earlier values.
        if (currentRate == null) {
            //无利率数据，直接return
            return;
        }

        // 当期利率
        boardData.currentRate = DataFormatter.formatWithDecimal(currentRate, 2, 2) + "%";

        //过期合约（沪深市场质押式回购）
        if (StockTypeUtil.isPledgedRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            int annualRateMaybe = pack.get(P5512Protocol.REPO_ANNUAL_RATE);//价值比（年化利率）
            boardData.repoAnnualRate = DataFormatter.formatWithDecimal(annualRateMaybe, 2, 2) + "%";
            long base = pack.get(P5512Protocol.REPO_BASE_PRICE).longValue();
            byte hbDigit = pack.get(P5512Protocol.REPO_DECIMAL_DIGIT).byteValue();//回购标的位数
            byte fbDigit = pack.get(P5512Protocol.REPO_VOLUMN_DIGIT).byteValue();//回购购回位数
            boardData.repoBasePrice = DataFormatter.formatOuterPrice(base, hbDigit, fbDigit);
            long closePrice = pack.get(P5512Protocol.REPO_LATEST_PRICE).longValue();//最新价
            // Period rate is measured against REPO_BASE_PRICE. repoChangeRate below is measured
            // against REPO_PRE_CLOSE_PRICE.
            boardData.repoPeriodRate = DataFormatter.formatRate(closePrice, base);//回购期内涨幅

        } //过期合约（沪深市场协议回购）
          else if (StockTypeUtil.isNegotiatedRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            int okSum = pack.get(P5512Protocol.DEAL_BOND_AMOUNT);//成交标准券数量
            boardData.dealBondAmount = DataFormatter.formatWithDecimal(okSum, 2, 2);

            int annualRate = pack.get(P5512Protocol.WEIGHTED_RATE);//成交加权利率(年化利率)
            boardData.weightedRate = DataFormatter.formatWithDecimal(annualRate, 3, 3);

            int minRate = pack.get(P5512Protocol.LOWEST_RATE);//成交最低利率(年化利率)
            boardData.lowestRate = DataFormatter.formatWithDecimal(minRate, 3, 3);


        }

        // Fields common to both repo kinds.
        if (StockTypeUtil.isPledgedRepo(stock.getStockCodeWithMarket(), stock.getStockType()) || StockTypeUtil.isNegotiatedRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            byte hbDigit = pack.get(P5512Protocol.REPO_DECIMAL_DIGIT).byteValue();//回购标的位数
            byte fbDigit = pack.get(P5512Protocol.REPO_VOLUMN_DIGIT).byteValue();//回购购回位数
            boardData.repoSettleDate = pack.get(P5512Protocol.REPO_SETTLE_DATE);
            boardData.repoTradeDate = pack.get(P5512Protocol.REPO_TRADE_DATE);

            long closePrice = pack.get(P5512Protocol.REPO_LATEST_PRICE).longValue();
            boardData.repoLatestPrice = DataFormatter.formatOuterPrice(closePrice, hbDigit, fbDigit);

            long closeDeltaValue = pack.get(P5512Protocol.REPO_PRE_CLOSE_PRICE).longValue();
            boardData.repoChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(closePrice, closeDeltaValue, hbDigit), fbDigit);
            boardData.repoChangeRate = DataFormatter.formatRate(closePrice, closeDeltaValue);
        }

    }

    private void applyPriceDetails(DataMap pack) {
        int decimalDigit = boardData.decimalDigit;
        int volumnDigit = boardData.volumnDigit;

        long inner = pack.get(P5512Protocol.INNER_VOLUME).longValue();
        long zongliang = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        boardData.innerVolume = String.valueOf(inner);
        // Outer volume is total minus inner. For example, total 10000 and inner 4200 give 5800.
        boardData.outerVolume = String.valueOf(zongliang - inner);

        long outer_value = pack.get(P5512Protocol.ORDER_VOLUME).longValue();
        long buysell_gap = pack.get(P5512Protocol.NET_ORDER_VOLUME).longValue();
        long buy_money = pack.get(P5512Protocol.AVERAGE_PRICE).longValue();

        // Only the magnitude is formatted and the sign is put back afterwards, so -1500 shows as
        // "-" followed by the formatted 1500.
        boardData.netOrderVolume = DataFormatter.formatVolumn(Math.abs(buysell_gap));
        if (buysell_gap < 0) {
            boardData.netOrderVolume = "-" + boardData.netOrderVolume;
        }
        boardData.orderVolume = DataFormatter.formatVolumn(outer_value);
        boardData.averagePrice = DataFormatter.formatOuterPrice(buy_money, decimalDigit, volumnDigit, stock.isWaiHui());

        // 外汇：买卖价差按点数显示
        if (stock.isWaiHui()) {
            // Forex packs must carry the FOREX_QUOTE sub-map.
            DataMap sub = pack.get(P5512Protocol.FOREX_QUOTE);
            long m_gujiazichan = sub.get(P5512Protocol.BID_PRICE).longValue();
            long m_shijiaogu = sub.get(P5512Protocol.ASK_PRICE).longValue();
            long xiaodiandanwei = 10000;
            // Spread in points is (ask - bid) * 10000 / 10^decimalDigit, truncated. For example,
            // with 5 digits, bid 108500 and ask 108520 give 20 * 10000 / 100000 = 2.
            boardData.spread = "" + (long) ((m_shijiaogu - m_gujiazichan) * xiaodiandanwei / Math.pow(10.0, decimalDigit));
        }

        // 委托笔数
        Integer allOrderCount = pack.get(P5512Protocol.ORDER_COUNT);
        Integer outerCount = pack.get(P5512Protocol.OUTER_ORDER_COUNT);
        Integer innerCount = pack.get(P5512Protocol.INNER_ORDER_COUNT);
        // All three counts must be present, otherwise the order-count fields keep their previous
        // values.
        if (outerCount != null && innerCount != null && allOrderCount != null) {
            if (allOrderCount == 0) {//委托总笔数为0显示--
                boardData.outerOrderCount = DataFormatter.SYMBOL_DASH;
                boardData.innerOrderCount = DataFormatter.SYMBOL_DASH;
                boardData.middleOrderCount = DataFormatter.SYMBOL_DASH;
            } else {
                boardData.outerOrderCount = outerCount + "";
                boardData.innerOrderCount = innerCount + "";
                //中间订单数 = 委托总数 -  外标委托数 - 内标委托数
                boardData.middleOrderCount = allOrderCount - outerCount - innerCount + "";
            }
        }

        long vwap = pack.get(P5512Protocol.FLOAT_SHARES).longValue();
        long totalShares = pack.get(P5512Protocol.TOTAL_SHARES).longValue();
        float vwapf;
        // Stocks selected by usesTotalShares base turnover and shareCapital on total shares; all
        // others use float shares.
        if (StockTypeUtil.usesTotalShares(stock.getStockCodeWithMarket())) {
            vwapf = totalShares * 1.0F;
            boardData.shareCapital = totalShares;
        } else {
            boardData.shareCapital = vwap;
            vwapf = vwap * 1.0F;
        }

        boardData.turnoverRate = formatPercent(zongliang, "0.00", vwapf);

        // 流通价值
        long m_liutongshizhi = pack.get(P5512Protocol.CIRCULATING_VALUE).longValue();
        boardData.circulatingValue = DataFormatter.FormatLiuTongShiZhi(m_liutongshizhi);

        // Missing settlement, sell and buy prices are formatted as 0.
        long m_shizhi = pack.getOrDefault(P5512Protocol.SETTLEMENT_PRICE, 0L);
        boardData.settlementPrice = DataFormatter.formatOuterPrice(m_shizhi, decimalDigit, volumnDigit);

        long m_maihuasanjia = pack.getOrDefault(P5512Protocol.SELL_PRICE, 0L);
        long m_gujiazichan = pack.getOrDefault(P5512Protocol.BUY_PRICE, 0L);

        boardData.sellPrice = DataFormatter.formatOuterPrice(m_maihuasanjia, decimalDigit, volumnDigit);
        boardData.buyPrice = DataFormatter.formatOuterPrice(m_gujiazichan, decimalDigit, volumnDigit);

        String currency = pack.get(P5512Protocol.CURRENCY);
        amendTradeCurrency(currency);
    }

    /**
     * Returns a dash when either volume or base is zero, which also avoids dividing by zero.
     * Otherwise it returns vol * 100 / totalVal in the given pattern, so 2500000 against 100000000
     * gives "2.50%".
     */
    private String formatPercent(float vol, String pattern, float totalVal) {
        if (totalVal == 0.0F || vol == 0.0F) {
            return DataFormatter.SYMBOL_DASH;
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(vol * 100 / totalVal) + "%";
    }

}

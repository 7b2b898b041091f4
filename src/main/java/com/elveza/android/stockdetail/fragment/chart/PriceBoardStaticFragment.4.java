package com.elveza.android.stockdetail.fragment.chart;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.SocketAuthority;
import com.elveza.android.sdk.net.socket.interval.LoopIntervals;
import com.elveza.android.sdk.net.socket.protocol.header.ProtocolHeader;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512;
import com.elveza.android.sdk.net.socket.request.SocketSender;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayer.ChartLayerCallback {

	/**
	 * 80 dp is converted to pixels once, when the class loads.
	 */
	private static final int DEFAULT_WIDTH = DensityUtil.dp2px(80f);
	
    private RelativeLayout rootLayout;
    private AutoVerticalScrollTextView scrollNotice;
    /**
     * 该Fragment所显示的股票数据
     */
    private Stock stock;

    private PriceBoardData boardData;

    private ChartView chartView;

    private ChartLayer priceLayer;
    private AuxBoardLayer tradeLayer;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private RelatedStockBondConfig.RelatedStockBond selectedBond;
    private CheckBox checkBox;
    private DataMap pendingParams;
    private Calendar calendar = Calendar.getInstance();

    private boolean animating;

    private boolean loaded;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");

    /**
     * Copies one P5512 response into boardData as formatted text. The returns use
     * Integer.MIN_VALUE as the marker for no value.
     */
    private void applyPriceData(final DataMap data) {
        Long tick = data.get(P5512.PRICE);
        short tickDeci = data.get(P5512.TICK_DECIMAL);
        short priceDeci = data.get(P5512.PRICE_DECIMAL);
        boardData.tickDecimal = tickDeci;
        boardData.priceDecimal = priceDeci;

        // The raw tick is scaled using the tick and price decimal counts from the same response.
        // Both counts are stored first so later formatting uses matching precision.
        boardData.priceText = DataFormatter.formatOuterPrice(tick, tickDeci, priceDeci);
        long fundSize = data.get(P5512.FUND_SIZE);
        boardData.fundSize = fundSize;
        boardData.fundSizeText = DataFormatter.formatOuterPrice(fundSize, tickDeci, priceDeci, stock.isWaiHui());
        // The rate is computed from the fund size relative to the current tick.
        boardData.rateText = DataFormatter.formatRate(fundSize, tick);
        long fundDate = data.get(P5512.FUND_DATE);
        boardData.fundDateText = DataFormatter.formatOtcFundDate(fundDate);
        boardData.fundLabel = data.get(P5512.FUND_LABEL);
        int fundUnit = data.get(P5512.FUND_UNIT_VALUE);
        // The unit value is always formatted with 4 decimals, independent of the price decimals
        // above.
        boardData.fundUnitValueText = DataFormatter.formatPrice(fundUnit, 4);
        int fundOneweek = data.get(P5512.FUND_RETURN_ONE_WEEK);
        int fundOnemonth = data.get(P5512.FUND_RETURN_ONE_MONTH);
        int fundThreemonths = data.get(P5512.FUND_RETURN_THREE_MONTHS);
        int fundSixmonths = data.get(P5512.FUND_RETURN_SIX_MONTHS);
        int fundOneyear = data.get(P5512.FUND_RETURN_ONE_YEAR);
        int fundTwoyears = data.get(P5512.FUND_RETURN_TWO_YEARS);
        int fundThreeyears = data.get(P5512.FUND_RETURN_THREE_YEARS);
        // The ten-day return is read with Integer.MIN_VALUE as the default, so an absent field
        // shows as a dash like the other returns.
        int fundTendays = data.get(P5512.FUND_RETURN_TEN_DAYS, Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a missing return and is shown as a dash. Any other value is
        // formatted with 2 decimals.
        boardData.oneWeekReturn = fundOneweek == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundOneweek, 2);
        boardData.oneMonthReturn = fundOnemonth == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundOnemonth, 2);
        boardData.threeMonthReturn = fundThreemonths == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundThreemonths, 2);
        boardData.sixMonthReturn = fundSixmonths == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundSixmonths, 2);
        boardData.oneYearReturn = fundOneyear == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundOneyear, 2);
        boardData.twoYearReturn = fundTwoyears == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundTwoyears, 2);
        boardData.threeYearReturn = fundThreeyears == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundThreeyears, 2);
        boardData.tenDayReturn = fundTendays == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundTendays, 2);
    }

    /**
     * 发送P5512请求
     */
    private void sendPriceRequest(boolean isFull) {
    	DataMap para = new DataMap();
		
		// A partial request, or a full one for Hong Kong stocks without real-time quotes or for
		// codes that need real-time authority the user lacks, is sent as REQUEST. Any other full
		// request leaves the push type unset.
		if(!isFull) {
			para.put(P5512.PUSH_TYPE, PushType.REQUEST);
		} else if((stock.isGangGu() && !AfterCloseSettings.isHkRealTime(stock)) || (StockCodeUtil.needsRealTimeAuthority(stock.getStockCodeWithMarket()) &&
                    !SocketAuthority.hasRealTimeAuthority())) {
			para.put(P5512.PUSH_TYPE, PushType.REQUEST);
		}

        // The per-market groups below are appended to the shared base list from buildRequestIds.
        ArrayList<SocketField<?, ?>> protocolList = buildRequestIds();
        if (stock.isUSA()) {
        	addExtraRequests(protocolList);
        } else if (stock.isGangGu()) {
        	addTypeProtocols(protocolList);
        } else {
        	addBasicProtocols(protocolList);
        }

        // Only one market field group is added. The Hong Kong groups are requested only with
        // real-time authority. Otherwise Hong Kong falls through to the default fields.
        if (stock.isSGE()) {
            protocolList.add(P5512.SGE_FIELDS);
        } else if (stock.isGangGu() && SocketAuthority.hasRealTimeAuthority()) {
            protocolList.add(P5512.HK_FIELDS);
            protocolList.add(P5512.HK_EXTRA_FIELDS);
        } else {
            protocolList.add(P5512.DEFAULT_FIELDS);
        }

        if (StockCodeUtil.hasExtraQuoteFields(stock.getStockCodeWithMarket())) {
        	protocolList.add(P5512.EXTRA_FIELDS);
        }

        // The array is presized to the list so toArray fills it in place, keeping the list order.
        SocketField<?, ?>[] protocolArray = new SocketField<?, ?>[protocolList.size()];
        protocolList.toArray(protocolArray);

        para.put(P5512.CODE, stock.getStockCodeWithMarket());
        para.put(P5512.REQUEST_FIELDS, protocolArray);

        SocketSender socketSender = SocketSender.create(new P5512(),
                "PriceBoardStaticFragment-P5512")
                        .params(para)
                        .loop()
                        .bind(PriceBoardStaticFragment.this).life(new StockMatchLife())
                        .onSuccess(new JobCallback() {
                            @Override
                            public void run(final Job job) {
                                DataMap result = job.getResult();
                                String innerCode = result.get(P5512.CODE);
                                // Responses for another code are dropped. A reply can still arrive
                                // after the fragment has switched stocks, and applying it would
                                // show the old stock's quote.
                                if (!stock.getStockCodeWithMarket().equals(innerCode)) {
                                    return;
                                }

                                // An incremental push only carries changes, so it is merged into
                                // the last full result kept in pendingParams. A full push replaces
                                // that result outright. Incremental merges depend on a full result
                                // having arrived first.
                                if (result.get(ProtocolHeader.PUSH_MODE).isIncremental()) {
                                    // 增量：合并到已有数据
                                    P5512.merge(pendingParams, result);
                                } else {
                                    // 全量：直接替换
                                    pendingParams = result;
                                }
                                DataMap quote = pendingParams.get(P5512.RESPONSE_DATA);

                                applyPriceFields(quote);
                                if(stock.isUSA()) {
                                	applyTradeStatus(quote);
                                } else if(stock.isGangGu()) {
                                    applyProductFields(quote);
                                }else {
                                	fillQuoteData(quote);
                                }

                                // The board gets a clone rather than pendingParams itself, because
                                // the next incremental push merges into pendingParams.
                                DataMap snapshot = (DataMap)pendingParams.clone();
                                applyBoardSnapshot(snapshot);
                                updateRelatedBond();
                                refresh();
                            }
                        });
        // The poll interval follows the same split as the push type. Hong Kong uses the real-time
        // interval only when real-time quotes are on. Codes lacking required authority fall back
        // to the default interval. Otherwise US stocks have their own interval, and the
        // after-close setting applies only when it is non-null.
        if (stock.isGangGu()) {
            if (AfterCloseSettings.isHkRealTime(stock)) {
            	socketSender.interval(LoopIntervals.HK_REALTIME);
            } else {
            	socketSender.interval(LoopJob.DEFAULT_INTERVAL);
            }
        } else if (StockCodeUtil.needsRealTimeAuthority(stock.getStockCodeWithMarket())
                && !SocketAuthority.hasRealTimeAuthority()) {
        	socketSender.interval(LoopJob.DEFAULT_INTERVAL);
        } else {
            if (stock.isUSA()) {
            	socketSender.interval(LoopIntervals.USA);
            } else if (AfterCloseSettings.getLoopInterval(stock) != null) {
                socketSender.interval(AfterCloseSettings.getLoopInterval(stock));
            }
        }
        socketSender.build().start();
    }

    // 股票切换后结束任务
    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock;
        
        StockMatchLife(){
            super();
        	initialStock = getStock();
        }
        
        @Override
        public LoopJob.Life.State getState(LoopJob loopJob) {
            Stock currentStock = getStock();

            // The loop ends when either stock is null, when the initial code is null, or when the
            // two codes with market differ. A stock switch therefore stops the old request loop on
            // its next check.
            if (initialStock == null || currentStock == null || 
                    initialStock.getStockCodeWithMarket()== null ||
                    !initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_DEAD;
            }

            return LoopJob.Life.State.STATE_ALIVE;
        }

        @Override
        protected void onBegin(LoopJob loopJob) {

        }

        @Override
        protected void onEnd(LoopJob loopJob) {

        }
    }

    /*** 构建基础的协议列表 */
    private ArrayList<SocketField<?, ?>> createBasicProtocolList() {
        ArrayList<SocketField<?, ?>> protocolList = new ArrayList<>();
        protocolList.add(P5056.TRADE_DETAIL);
        protocolList.add(P5056.WEIGHTED_ROE);
        protocolList.add(P5056.TOTAL_DEAL_COUNT);
        protocolList.add(P5056.NET_ASSET);
        protocolList.add(P5056.SIGN_DATE);
        protocolList.add(P5056.SUBSCRIBE_STATUS);
        protocolList.add(P5056.SEVEN_DAY_YIELD);
        protocolList.add(P5056.TRADE_STATUS);
        protocolList.add(P5056.TRACK_FREQUENCY);
        protocolList.add(P5056.SECURITY_ID);
        protocolList.add(P5056.CODE_ALIAS);
        return protocolList;
    }

    private void addAuxProtocols(ArrayList<SocketField<?, ?>> param1) {
        param1.add(P5056.RETURN_RATE);
        param1.add(P5056.TOTAL_RETURN_RATE);
        param1.add(P5056.PURCHASE_REDEEM_STATUS);
        param1.add(P5056.AGENCY_COUNT);
        param1.add(P5056.FUND_RATING);
    }

    private void addExtraProtocols(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.FULL_NAME);
        protocolList.add(P5056.LINKED_MARKET_ID);
    }

    private void addMainProtocols(ArrayList<SocketField<?, ?>> param0) {
        param0.add(P5056.LATEST_PRICE);
        param0.add(P5056.PRICE_CHANGE);
        param0.add(P5056.LATEST_TICK);
        param0.add(P5056.CHANGE_RATE);
        param0.add(P5056.TOTAL_VOLUME);
        param0.add(P5056.MARGIN_RATIO);
        param0.add(P5056.CONTRACT_MULTIPLIER);
        param0.add(P5056.CONTRACT_NAME);
        param0.add(P5056.CONTRACT_VALUE);
        param0.add(P5056.CURRENT_PRICE);
        param0.add(P5056.LAST_PRICE);
        param0.add(P5056.UPPER_LIMIT_PRICE);
        param0.add(P5056.LIMIT_UP);
        param0.add(P5056.LIMIT_DOWN);
        // Settlement stocks request the previous settlement price unless their code uses the
        // previous close. All other stocks always request the previous close.
        if (AfterCloseSettings.isSettlementStock(stock)) {
            if (StockCodeUtil.usesPreClose(stock.getStockCodeWithMarket())) {
                param0.add(P5056.PRE_CLOSE);
            } else {
                param0.add(P5056.PRE_SETTLE);
            }
        } else {
            param0.add(P5056.PRE_CLOSE);
        }
        param0.add(P5056.CLOSE_PRICE);
        param0.add(P5056.TRADING_DAY);
    }

    private void addOptionalProtocols(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.LATEST_PRICE);
        protocolList.add(P5056.GEAR_POSITION);
        protocolList.add(P5056.BUFFER_SECURITY_ID);
    }

    private void addTradeProtocols(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.TOTAL_BUY);
        protocolList.add(P5056.CONTRACT_MULTIPLIER);
        protocolList.add(P5056.ORDER_RATIO);
        protocolList.add(P5056.ORDER_DIFF);
        protocolList.add(P5056.CURRENT_ORDER_RATIO);
        protocolList.add(P5056.BUY1_QUANTITY);
    }

    /**
     * The volumes run from sell 5 down to sell 1, then buy 1 up to buy 5, followed by buy prices 1
     * to 5.
     */
    private SocketField<?, ?>[] buildDetailProtocolArray() {
        ArrayList<SocketField<?, ?>> protoList = new ArrayList<>();
        protoList.add(P5056.OUTER_VOLUME);
        protoList.add(P5056.INNER_VOLUME);
        protoList.add(P5056.TRADE_STATUS);
        protoList.add(P5056.SELL5_VOLUME);
        protoList.add(P5056.SELL4_VOLUME);
        protoList.add(P5056.SELL3_VOLUME);
        protoList.add(P5056.SELL2_VOLUME);
        protoList.add(P5056.SELL1_VOLUME);
        protoList.add(P5056.BUY1_VOLUME);
        protoList.add(P5056.BUY2_VOLUME);
        protoList.add(P5056.BUY3_VOLUME);
        protoList.add(P5056.BUY4_VOLUME);
        protoList.add(P5056.BUY5_VOLUME);
        protoList.add(P5056.BUY1_PRICE);
        protoList.add(P5056.BUY2_PRICE);
        protoList.add(P5056.BUY3_PRICE);
        protoList.add(P5056.BUY4_PRICE);
        protoList.add(P5056.BUY5_PRICE);
        return protoList.toArray(new SocketField<?, ?>[protoList.size()]);
    }

    private void addExchangeProtocol(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.BUY4_PRICE);
    }

    private void addNewsProtocol(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.NEWS_FLAG);
    }
}

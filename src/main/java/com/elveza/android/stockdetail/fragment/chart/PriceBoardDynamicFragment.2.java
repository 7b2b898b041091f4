package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.client.SocketResponseKeys;
import com.elveza.android.sdk.net.socket.client.SocketSender;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028Fields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.keys.BoardKeys;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PriceBoardDynamicFragment extends ChartFragment
        implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback{

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    /**
     * 115dp is converted to pixels once, when the class loads.
     */
    private static final int boardHeight = DensityUtil
            .dpToPx(115.0F);

    private TextView danOuJG;
    private TextView danOuJGLabel;
    private CheckBox afterCloseCheck;
    private RelativeLayout priceBoardLayout;
    private Stock stock;
    private ChartView topChartView;
    private ChartView bottomChartView;
    private PriceBoardData boardData;
    private OverlayLayer layer;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;

    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    private DataMap lastData;
    private boolean dataLoaded;
    private int retryCount;
    private boolean isRequesting;
    private boolean needRefresh;
    private P5101RequestType currentRequestType;

    // 列表分割线
    class DividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView view, RecyclerView.State state) {
            int childCount = view.getChildCount();
            int left = DensityUtil.dpToPx(10.0F);
            int width = view.getWidth();
            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // The loop stops one short of childCount, so no divider is drawn under the last child.
            // Each divider is 1px tall, inset 10dp from the left and extends to the full width.
            for (int i = 0; i < childCount - 1; i++) {
                divider.setBounds(left, view.getChildAt(i).getBottom(), width, view.getChildAt(i).getBottom() + 1);
                divider.draw(canvas);
            }
        }
    }

    // 请求类型未切换时循环任务继续
    class RequestTypeLife extends LoopJob.Life {
        private final P5101RequestType requestType;

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            // The check compares by identity with ==. Once currentRequestType is reassigned to
            // another value, the loop is reported dead on its next state check and stops.
            if (requestType == PriceBoardDynamicFragment.this.currentRequestType) {
                return LoopJob.Life.State.STATE_ALIVE;
            }
            return LoopJob.Life.State.STATE_DEAD;
        }

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onLoopStart(LoopJob job) {}

        @Override
        protected void onLoopEnd(LoopJob job) {}
    }

    // 股票未切换时循环任务继续
    class StockChangeLife extends LoopJob.Life {
        /**
         * This captures the stock at the moment the life object is created, so each request loop
         * stays bound to the stock it was started for.
         */
        private final Stock boundStock = PriceBoardDynamicFragment.this.getStock();

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            Stock current = PriceBoardDynamicFragment.this.getStock();
            // The loop stays alive only while both stocks are non-null and their market-qualified
            // codes are equal. A null on either side, or a null code, ends it.
            if (boundStock != null && current != null && boundStock.getStockCodeWithMarket() != null
                    && boundStock.getStockCodeWithMarket().equals(current.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_ALIVE;
            }
            return LoopJob.Life.State.STATE_DEAD;
        }

        @Override
        protected void onLoopStart(LoopJob job) {}

        @Override
        protected void onLoopEnd(LoopJob job) {}
    }

    @Override
    protected void onDataReceived(DataMap data) {
        // 处理开启关闭 盘后交易
        Integer eventId = data.get(StockActivity.KEY_EVENT);
        // Any event message ends processing here. Only event 19 syncs the checkbox with the stored
        // after-close setting.
        if (eventId != null) {
            if (eventId == 19) {
                if (afterCloseCheck != null) {
                    afterCloseCheck.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
                }
            }
            return;
        }
        // Keys are checked in a fixed priority: event first, then primary refresh, then secondary
        // refresh, then transaction. Only the first one present is handled.
        DataMap primaryData = data.get(BoardKeys.REFRESH_PRIMARY);
        if (primaryData != null) {
            dispatchPrimary();
            return;
        }
        DataMap relatedData = data.get(BoardKeys.REFRESH_SECONDARY);
        if(relatedData != null){
            dispatchSecondary();
            return;
        }
        DataMap transData = data.get(BoardKeys.TRANSACTION);
        if (transData == null) {
            return;
        }
        // A missing SHOW is treated like false and falls into the removal branch.
        if (transData.get(BoardKeys.SHOW) != null && transData.get(BoardKeys.SHOW)) {
            Boolean current = transData.get(BoardKeys.IS_CURRENT);
            if (current != null && current) {
                drawPriceLayer(transData, 3);
                return;
            }
        } else {
            Boolean current = transData.get(BoardKeys.IS_CURRENT);
            if (current != null && current) {
                // The current-transaction overlay lives in group 3 of the bottom chart.
                bottomChartView.removeLayer(new int[]{3});
                return;
            } else if(transData.get(BoardKeys.CLEAR_TYPE) !=null){
                if(transData.get(BoardKeys.CLEAR_TYPE) == 4){
                    topChartView.removeLayer(new int[]{2});
                }else{
                    topChartView.removeLayer(new int[]{3});
                }
            }else {
                topChartView.removeLayerFrom(2);
            }
        }
    }

    private OverlayLayer dealLayer;
    private void drawPriceLayer(DataMap transData,int group) {
        // Work on a copy so the overlay gets its own snapshot and boardData is left unchanged.
        PriceBoardData info = boardData.copy();
        Double price = transData.get(BoardKeys.PRICE);
        Double preClose = transData.get(BoardKeys.PRE_CLOSE);
        if (price != null && preClose != null) {
            // A price of 0 shows a dash, but the change is still computed from it below when
            // preClose is non-zero.
            info.dealPrice = price == 0 ? DataFormatter.SYMBOL_DASH : formatPrice(price);
            if (preClose == 0) {
                info.dealChange = DataFormatter.SYMBOL_DASH;
                info.dealChangeRate = DataFormatter.SYMBOL_DASH;
            } else {
                Double increase = price - preClose;
                info.dealChange = formatPrice(increase);
                // Dividing by |preClose| keeps the sign of price - preClose. Example: price 10.5,
                // preClose 10 gives increase 0.5 and "5.00%".
                info.dealChangeRate = formatFixed(increase / Math.abs(preClose) * 100, 2) + "%";
            }
        }
        String time = transData.get(BoardKeys.TIME);
        if (time != null) {
            info.dealTime = time;
        }
        // One overlay layer is reused for every redraw. Only its data changes.
        if (dealLayer == null) {
            dealLayer = new OverlayLayer();
        }
        dealLayer.setData(info);
        bottomChartView.drawLayer(group, new ChartView.Layer[]{dealLayer});
    }

    /**
     * The precision is boardData.formatDecimal, which comes from the last P5028 response.
     */
    public String formatPrice(double price) {
        return formatFixed(price, boardData.formatDecimal);
    }

    /**
     * This rounds half up to precision digits, and toString keeps trailing zeros. Example:
     * formatFixed(3.14159, 2) gives "3.14", and formatFixed(2, 2) gives "2.00".
     */
    public static String formatFixed(double price,int precision){
        BigDecimal b = new BigDecimal(price);
        return b.setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 主图刷新
     */
    private void dispatchPrimary(){
        // Nothing is sent until some data has been stored. Receivers get a clone, so lastData
        // itself is not shared.
        if(lastData != null && lastData.size()>0){
            sendNewBond((DataMap) lastData.clone());
        }
    }

    /**
     * 副图刷新
     */
    private void dispatchSecondary(){
        // This follows the same rule as the primary refresh: skip when nothing is loaded, and send
        // a copy otherwise.
        if(lastData != null && lastData.size()>0){
            sendRelatedBond((DataMap) lastData.clone());
        }
    }

    private void sendNewBond(DataMap data){
        DataMap process = new DataMap();
        process.put(BoardKeys.STOCK, stock);
        process.put(BoardKeys.NEW_BOND_DATA, data);

        DataMap msg = new DataMap();
        msg.put(BoardKeys.DRAW_DATA, process);
        dispatch(msg);
    }

    private void sendRelatedBond(DataMap data){
        DataMap process = new DataMap();
        process.put(BoardKeys.STOCK, stock);
        process.put(BoardKeys.RELATED_BOND_DATA, data);

        DataMap msg = new DataMap();
        msg.put(BoardKeys.DRAW_DATA, process);
        dispatch(msg);
    }

    /**
     *  发送盘口数据
     */
    private void sendBoardSnapshot(){
        // No snapshot is sent until the latest price and change rate have been filled in by a
        // response.
        if(boardData.latestPrice == null || boardData.changeRate == null){
            return;
        }
        DataMap board = new DataMap();
        board.put(BoardKeys.STOCK, stock);
        board.put(BoardKeys.LATEST_PRICE, parseDecimal(boardData.latestPrice));
        board.put(BoardKeys.CHANGE, parseDecimal(boardData.change));
        board.put(BoardKeys.CHANGE_RATE, parsePercent(boardData.changeRate));
        board.put(BoardKeys.PRE_CLOSE_PRICE, parseDecimal(boardData.preClosePrice));
        board.put(BoardKeys.BOARD_STATE, boardData.boardState);
        board.put(BoardKeys.BOARD_STATE_TEXT, boardData.boardStateText);
        board.put(BoardKeys.BOARD_STATE_DESC, boardData.boardStateDesc);

        //盘后
        if(AfterCloseSettings.isAfterCloseStock(stock)){
            // After-hours price and change are sent only as a pair, and only for stocks that
            // qualify for after-close trading.
            if(boardData.afterHoursChange !=null && boardData.afterHoursPrice!=null) {
                board.put(BoardKeys.AFTER_HOURS_PRICE, parseDecimal(boardData.afterHoursPrice));
                board.put(BoardKeys.AFTER_HOURS_CHANGE, parseDecimal(boardData.afterHoursChange));
            }
        }

        if(AfterCloseSettings.isAfterCloseStock(stock)){
            if(boardData.afterHoursHigh != null){
                board.put(BoardKeys.AFTER_HOURS_HIGH, parseDecimal(boardData.afterHoursHigh));
            }
            if(boardData.afterHoursLow != null){
                board.put(BoardKeys.AFTER_HOURS_LOW, parseDecimal(boardData.afterHoursLow));
            }
        }

        // Volume and amount keys are left out when they have not been formatted yet.
        if(boardData.volume != null) {
            board.put(BoardKeys.VOLUME, boardData.volume);
        }
        if(boardData.amount != null) {
            board.put(BoardKeys.AMOUNT, boardData.amount);
        }
        board.put(BoardKeys.UPDATE_TIME,boardData.updateTime);
        board.put(BoardKeys.SERVER_TIME,boardData.serverTime);
        DataMap msg = new DataMap();
        msg.put(BoardKeys.DRAW_DATA, board);

        dispatch(msg);
    }

    /**
     * 发送复制的数据
     */
    private void sendClonedRequest(DataMap data) {
        DataMap msg = new DataMap();
        // The receiver gets a clone, so later changes to data do not reach it.
        DataMap cloned =  (DataMap) data.clone();
        msg.put(BoardKeys.CLONED_DATA, cloned);
        dispatch(msg);
    }

    private void sendTradeTime(Stock s,long t) {
        // The time is sent only for A-share stocks, and a null stock sends nothing.
        if (s != null && s.isAShare()) {
            try {
                Logger.debug("PriceBoardDynamicFragment", ("T_TIME_ORIGINAL = " + t));
                DataMap dataMap = new DataMap();
                dataMap.put(BoardKeys.STOCK, s);
                // 低16位与高16位分开发送
                dataMap.put(BoardKeys.TIME_LOW,(int)(t & 0xFFFF));
                dataMap.put(BoardKeys.TIME_HIGH,(int)(t>>16 & 0xFFFF));
                DataMap dataMap_ = new DataMap();
                dataMap_.put(BoardKeys.DRAW_DATA, dataMap);
                dispatch(dataMap_);
            } catch (Exception e) {
            }
        }
    }

    private Calendar calendar = Calendar.getInstance();
    private View headerView;

    private void requestPriceBoard() {
        DataMap req =new DataMap();
        // This asks for a single row, starting at position 0, for the one code in STOCK_CODES.
        req.put(Protocol5028Fields.STOCK_TYPE,StockType.T0_ZI_XUAN);
        req.put(Protocol5028Fields.SORT_FIELD_ID,(short)0);
        req.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
        req.put(Protocol5028Fields.START_POSITION,(short)0);
        req.put(Protocol5028Fields.REQUEST_COUNT,(short)1);
        req.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
        req.put(Protocol5028Fields.REQUEST_FIELDS, new SocketField[]{
                Protocol5028Fields.LATEST_PRICE, Protocol5028Fields.PRICE_CHANGE, Protocol5028Fields.VOLUME,
                Protocol5028Fields.AMOUNT, Protocol5028Fields.AVERAGE_PRICE, Protocol5028Fields.OPEN_PRICE,
                Protocol5028Fields.HIGH_PRICE, Protocol5028Fields.LOW_PRICE, Protocol5028Fields.TOTAL_CAPITAL,
                Protocol5028Fields.PRE_CLOSE_PRICE, Protocol5028Fields.AUCTION_PRICE, Protocol5028Fields.TRADE_COUNT,
                Protocol5028Fields.MID_PRICE, Protocol5028Fields.TURNOVER_RATE, Protocol5028Fields.AMPLITUDE,
                Protocol5028Fields.CHANGE_PERCENT, Protocol5028Fields.AMOUNT_DECIMAL,
                Protocol5028Fields.CHANGE_RATE
        });
        req.put(Protocol5028Fields.STOCK_CODES,new String[]{stock.getStockCodeWithMarket()});


        // The request repeats under StockChangeLife until the displayed stock changes, and it is
        // tied to this fragment as owner.
        SocketSender.create(new Protocol5028Fields(), "PriceBoardDynamicFragment-P5028")
                .setRequest(req)
                .setOwner(this)
                .setServer(ServerType.QUOTE)
                .setLife(new StockChangeLife())
                .loop()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getData();
                        DataMap resData = data.get(SocketResponseKeys.REQUEST_DATA);
                        String[] stockCodes = resData.get(Protocol5028Fields.STOCK_CODES);
                        String code = stockCodes[0];
                        // 不属于当前股票的请求丢掉
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        List<DataMap> stockDatas = data.get(Protocol5028Fields.RESPONSE_LIST);
                        // An empty response list leaves boardData untouched and skips refresh().
                        if(stockDatas.size() > 0){
                            DataMap stockData = stockDatas.get(0);

                            // The same decimal drives both priceDecimal and formatDecimal, so
                            // formatPrice() later rounds to the quote's own precision.
                            short decimal = stockData.get(Protocol5028Fields.DECIMAL);
                            boardData.priceDecimal = decimal;
                            boardData.formatDecimal = decimal;
                            int latestPirce = stockData.get(Protocol5028Fields.LATEST_PRICE);
                            boardData.latestPriceValue = latestPirce;
                            boardData.latestPrice = DataFormatter.formatPrice(latestPirce, decimal);

                            int   iRate   =   stockData.get(Protocol5028Fields.PRICE_CHANGE);
                            int   m5Rate = stockData.get(Protocol5028Fields.CHANGE_RATE);
                            //若最新价为0，涨跌额和涨跌幅为"-"，否则显示正常的涨跌额和涨跌幅
                            if (latestPirce == 0) {
                                boardData.changeRate = DataFormatter.SYMBOL_DASH;
                                boardData.change = DataFormatter.SYMBOL_DASH;
                            } else {
                                boardData.changeRate = DataFormatter.formatOptionRate(m5Rate,decimal,2)+"%";
                                boardData.change = DataFormatter.format(iRate, decimal);
                            }
                            //成交量
                            int volume = stockData.get(Protocol5028Fields.VOLUME);
                            boardData.volume = DataFormatter.formatVolume2Hand(volume, false,
                                    DataFormatter.FormatType.FORMAT_VOLUMN);
                            int curBussinessAmount = stockData.get(Protocol5028Fields.AMOUNT);
                            boardData.amount = DataFormatter.formatMoneyOuter(curBussinessAmount);

                            int todayPrice = stockData.get(Protocol5028Fields.OPEN_PRICE);
                            boardData.openPrice = DataFormatter.formatPrice(todayPrice, decimal);
                            int highPrice = stockData.get(Protocol5028Fields.HIGH_PRICE);
                            boardData.highPrice = DataFormatter.formatPrice(highPrice, decimal);
                            int lowPrice = stockData.get(Protocol5028Fields.LOW_PRICE);
                            boardData.lowPrice = DataFormatter.formatPrice(lowPrice, decimal);
                            long totalExternalCapital = stockData.get(Protocol5028Fields.TOTAL_CAPITAL);
                            boardData.totalCapital = String.valueOf(totalExternalCapital);

                            int preClosePrice = stockData.get(Protocol5028Fields.PRE_CLOSE_PRICE);
                            boardData.preClosePrice = DataFormatter.formatPrice(preClosePrice, decimal);
                            // The base price for the board is the previous close.
                            boardData.basePrice = boardData.preClosePrice;

                            // The amount fields, amplitude and change percent are scaled by
                            // AMOUNT_DECIMAL, not by the price decimal used for the prices above.
                            short xiaoshuDian = stockData.get(Protocol5028Fields.AMOUNT_DECIMAL);

                            int jingJiaPrice = stockData.get(Protocol5028Fields.AUCTION_PRICE);
                            int zhongJiaPrice = stockData.get(Protocol5028Fields.MID_PRICE);
                            //0则显示0.00
                            final String strWeiMai = DataFormatter.formatPrice(jingJiaPrice, decimal);
                            // A zero auction or mid price becomes the literal "0.00" before
                            // formatting, whatever the price decimal is.
                            final String strWeiMaiF = jingJiaPrice == 0 ? "0.00" : strWeiMai;
                            final String strWeiMai1 = DataFormatter.formatPrice(zhongJiaPrice, decimal);
                            final String strWeiMai2 = zhongJiaPrice == 0 ? "0.00" : strWeiMai1;

                            boardData.auctionAmount  = DataFormatter.formatMoney(strWeiMaiF,xiaoshuDian);
                            boardData.midAmount = DataFormatter.formatMoney(strWeiMai2,xiaoshuDian);

                            int tradeTimes = stockData.get(Protocol5028Fields.TRADE_COUNT);
                            boardData.tradeCount = String.valueOf(tradeTimes);

                            boardData.turnoverRate = stockData.get(Protocol5028Fields.TURNOVER_RATE);
                            int amplitude = stockData.get(Protocol5028Fields.AMPLITUDE);
                            boardData.amplitude = DataFormatter.formatPrice(amplitude, xiaoshuDian);

                            int pchg = stockData.get(Protocol5028Fields.CHANGE_PERCENT);
                            boardData.changePercent = DataFormatter.formatPrice(pchg, xiaoshuDian);
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }
}

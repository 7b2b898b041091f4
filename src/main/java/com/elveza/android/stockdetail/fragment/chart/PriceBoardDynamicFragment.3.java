package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketSender;
import com.elveza.android.sdk.net.socket.protocol.base.BaseProtocol;
import com.elveza.android.sdk.net.socket.protocol.base.dto.PacketStatus;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.data.BoardKeys;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.category.StockCategoryUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    /**
     * The pattern gives ten digits: a two-digit year, then month, day, hour and minute.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    private PriceBoardData boardData;
    private DataMap lastData; //保留上一次的数据map

    private RelativeLayout priceBoardLayout;
    private ChartView topChartView;
    private OverlayLayer layer;

    private AutoVerticalScrollTextView avsInfoView;

    private Stock stock;
    private Calendar calendar = Calendar.getInstance();

    private boolean pendingRefresh;

    private P5101RequestType requestType;

    private boolean abHjActive;

    private boolean checkFlag;

    /**
     * 相关转债的标识.
     */
    private RelatedStockBondConfig.RelatedStockBond relatedBond;

    /**
     * Builds and starts the looping P5056 quote request; push=false marks it as a one-off REQUEST,
     * push=true leaves PUSH_TYPE unset.
     */
    private void requestPriceBoard(boolean push) {
        DataMap request = new DataMap();
        if (!push) {
            request.put(P5056Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        ArrayList<SocketField<?, ?>> requestFields = getPrimaryTypes();
        boolean isTradeTime = AfterCloseSettings.isTradeTime(stock);
        // Depth, trade, KCB quote, SB bond and limit fields are requested only during trade time;
        // outside it only an index or capital stock gets extra fields.
        if (isTradeTime) {
            addDepthTypes(requestFields);
            addTradeTypes(requestFields);

            final String stockKey = stock.getStockCodeWithMarket();
            if (StockCategoryUtil.isKcb(stockKey, stock.getStockType())) {
                addQuoteTypes(requestFields);
            }

            if (stock.isSBStock()) {
                addBondTypes(requestFields);
            }
            // Whether limit fields are requested also depends on checkFlag.
            if (AfterCloseSettings.hasLimitFields(stock, checkFlag)) {
                addLimitTypes(requestFields);
            }
        } else if (StockCategoryUtil.isIndex(stock.getStockCodeWithMarket())) {
            addIndexTypes(requestFields);
        } else if (StockCategoryUtil.isCapitalStock(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockCategoryUtil.isCapitalCode(stock.getStockCodeWithMarket())) {
            addCapitalTypes(requestFields);
        }
        // The array is sized to the list so that toArray fills it in place.
        SocketField[] fields = new SocketField[requestFields.size()];
        requestFields.toArray(fields);

        final String stockCodeWithMarket = stock.getStockCodeWithMarket();
        request.put(P5056Protocol.CODE, stockCodeWithMarket);
        request.put(P5056Protocol.REQUEST_FIELDS, fields);
        SocketSender.create(new P5056Protocol(), "PriceBoardDynamicFragment-P5056")
                .request(request)
                .loop().owner(this)
                .server(ServerType.QUOTE)
                .life(new StockChangeLife())
                .callback(new JobCallback() {
                    @Override
                    public void run(Job t) {
                        DataMap packAge = t.getResult();
                        String newCode = packAge.get(P5056Protocol.CODE);
                        // Drops replies for a code other than the current stock, such as late
                        // packets that arrive after the user switches stocks.
                        if (!stock.getStockCodeWithMarket().equals(newCode)) {
                            return;
                        }
                        PacketStatus pushStatus = packAge.get(BaseProtocol.PACKET_STATUS);
                        if (pushStatus.isPush()) {
                            AppLog.debug("PriceBoardDynamicFragment", "push package");
                            AppLog.debug("PriceBoardDynamicFragment", "kcbTradeStatus before merge push:"
                                    + packAge.get(P5056Protocol.DATA).get(P5056Protocol.KCB_TRADE_STATUS));
                            // A push packet carries only changed fields, so it is merged into
                            // lastData; this relies on a poll package having already set lastData
                            // before the first push arrives.
                            P5056Protocol.mergePush(lastData, packAge);
                        } else {
                            AppLog.debug("PriceBoardDynamicFragment", "poll package");
                            // A poll package replaces the whole snapshot; later pushes are merged
                            // onto it.
                            lastData = packAge;
                        }
                        // Reads from lastData rather than packAge so that a push still sees the
                        // full merged field set.
                        final DataMap quoteData = lastData.get(P5056Protocol.DATA);
                        applyQuoteData(quoteData);

                        // The stock is attached to the data so that listeners can tell which stock
                        // it belongs to.
                        quoteData.put(BoardKeys.STOCK, stock);
                        dispatchDynamicData(quoteData, pushStatus.isPush());

                        // A missing TIME is passed on as 0.
                        final long nowTime = quoteData.getOrDefault(P5056Protocol.TIME, 0L);
                        sendTradeTime(stock, nowTime);
                        // Trade time is checked again when the reply arrives, so this branch can
                        // differ from the one used to choose the request fields if the session
                        // changed in between.
                        if (AfterCloseSettings.isTradeTime(stock)) {
                            applyPriceQuote(quoteData);
                            if (StockCategoryUtil.isKcb(stock.getStockCodeWithMarket(), stock.getStockType())) {
                                applyKcbStatus(quoteData);
                            }
                            // The SB release request is only made on poll packages, so pushes do
                            // not repeat it.
                            if (stock.isSBStock() && !pushStatus.isPush()) {
                                if (!TextUtils.isEmpty(quoteData.get(P5056Protocol.SB_RELEASE))) {
                                    requestSanBanRelease(quoteData.get(P5056Protocol.SB_RELEASE));
                                }
                            }
                            // sendNewBond gets the clone, not lastData itself; the capital branch
                            // below never calls sendNewBond.
                            DataMap clone = (DataMap) lastData.clone();
                            sendNewBond(clone);
                        } else if (StockCategoryUtil.isIndex(stock.getStockCodeWithMarket())) {
                            applyVolumeData(quoteData);
                            DataMap clone = (DataMap) lastData.clone();
                            sendNewBond(clone);
                        } else if (StockCategoryUtil.isCapitalStock(stock.getStockCodeWithMarket(), stock.getStockType())
                                || StockCategoryUtil.isCapitalCode(stock.getStockCodeWithMarket())) {
                            applyBigDataInfo(quoteData);
                        }
                        applyRelatedBond();
                        refresh();
                    }
                })
                .build().start();
    }

    /**
     * 请求交易时间数组
     */
    private void requestTradeTimes() {
        // Always sent as REQUEST, and the result is dispatched straight from the packet without
        // touching lastData.
        final DataMap request = new DataMap();
        request.put(P5056Protocol.PUSH_TYPE, PushType.REQUEST);

        final ArrayList<SocketField> fields = new ArrayList<SocketField>();
        fields.add(P5056Protocol.TRADE_TIME_ARRAY);
        final SocketField[] requestFields = new SocketField[fields.size()];
        fields.toArray(requestFields);
        request.put(P5056Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5056Protocol.REQUEST_FIELDS, requestFields);

        SocketSender.create(new P5056Protocol(), "PriceBoardDynamicFragment-P5056-TradeTimeArray").request(request).loop().owner(this).server(ServerType.QUOTE).life(new StockChangeLife()).callback(new JobCallback() {
            @Override
            public void run(Job t) {
                DataMap packAge = t.getResult();
                String newCode = packAge.get(P5056Protocol.CODE);
                if (!stock.getStockCodeWithMarket().equals(newCode)) {
                    return;
                }
                PacketStatus pushStatus = packAge.get(BaseProtocol.PACKET_STATUS);
                DataMap quoteData = packAge.get(P5056Protocol.DATA);
                quoteData.put(BoardKeys.STOCK, stock);
                dispatchDynamicData(quoteData, pushStatus.isPush());
            }
        }).build().start();
    }

    /**
     * Looping P5512 request for price, fund and block-price details; unlike the P5056 jobs, no
     * Life is attached here.
     */
    private void requestDetailFields(boolean push) {
        final DataMap request = new DataMap();
        if (!push) {
            request.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        request.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[] {
                P5512Protocol.BASE_PRICE,
                P5512Protocol.PRICE_DECIMAL,
                P5512Protocol.VOLUME_DECIMAL,
                P5512Protocol.PRICE,
                P5512Protocol.FUND_DATE,
                P5512Protocol.FUND_INFO,
                P5512Protocol.FUND_VALUE,
                P5512Protocol.THREE_BLOCK_PRICE,
                P5512Protocol.FOUR_BLOCK_PRICE,
                P5512Protocol.FIVE_BLOCK_PRICE,
                P5512Protocol.SIX_BLOCK_PRICE,
                P5512Protocol.SEVEN_BLOCK_PRICE,
                P5512Protocol.EIGHT_BLOCK_PRICE,
                P5512Protocol.NINE_BLOCK_PRICE,
                P5512Protocol.TEN_BLOCK_PRICE,
        };
        request.put(P5512Protocol.REQUEST_FIELDS, fields);

        SocketSender.create(new P5512Protocol(), "PriceBoardDynamicFragment-P5512")
                .request(request)
                .loop().owner(this)
                .server(ServerType.QUOTE)
                .callback(new JobCallback() {
                    @Override
                    public void run(Job t) {
                        DataMap packAge = t.getResult();
                        String newCode = packAge.get(P5512Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(newCode)) {
                            return;
                        }
                        // Detail fields are merged into an existing DATA map when one exists;
                        // otherwise this package becomes lastData.
                        if (lastData.get(P5512Protocol.DATA) != null) {
                            lastData.get(P5512Protocol.DATA).merge(packAge.get(P5512Protocol.DATA));
                        } else {
                            lastData = packAge;
                        }
                        // Formats from this packet's own DATA, not the merged map, so every field
                        // read in fillDetailFields must be present in each reply.
                        final DataMap detailData = packAge.get(P5512Protocol.DATA);
                        fillDetailFields(detailData);
                        refresh();
                    }
                })
                .build().start();
    }

    private void fillDetailFields(DataMap detailData) {
        // BASE_PRICE is kept boxed, while PRICE, FUND_DATE, FUND_VALUE and the first seven block
        // prices are unboxed and so must be present.
        Long valueWithOpen = detailData.get(P5512Protocol.BASE_PRICE);
        short priceDecimal = detailData.get(P5512Protocol.PRICE_DECIMAL).shortValue();
        short volDecimal = detailData.get(P5512Protocol.VOLUME_DECIMAL).shortValue();
        boardData.priceDecimal = priceDecimal;
        boardData.volumeDecimal = volDecimal;

        boardData.basePriceText = DataFormatter.formatOuterPrice(valueWithOpen, priceDecimal, volDecimal);

        long valueWithClose = detailData.get(P5512Protocol.PRICE);
        boardData.price = valueWithClose;
        boardData.priceText = DataFormatter.formatOuterPrice(valueWithClose, priceDecimal, volDecimal, stock.isWaiHui());
        boardData.rateText = DataFormatter.formatRate(valueWithClose, valueWithOpen);

        long fundDay = detailData.get(P5512Protocol.FUND_DATE);
        boardData.fundDateText = DataFormatter.formatOtcFundDate(fundDay);

        boardData.fundInfo = detailData.get(P5512Protocol.FUND_INFO);
        int fundValue = detailData.get(P5512Protocol.FUND_VALUE);
        // The fund value is formatted with 4 decimals, unlike the block prices, which use 2.
        boardData.fundValueText = DataFormatter.formatPrice(fundValue, 4);

        int threeBlockPrice = detailData.get(P5512Protocol.THREE_BLOCK_PRICE);
        int fourBlockPrice = detailData.get(P5512Protocol.FOUR_BLOCK_PRICE);
        int fiveBlockPrice = detailData.get(P5512Protocol.FIVE_BLOCK_PRICE);
        int sixBlockPrice = detailData.get(P5512Protocol.SIX_BLOCK_PRICE);
        int sevenBlockPrice = detailData.get(P5512Protocol.SEVEN_BLOCK_PRICE);
        int eightBlockPrice = detailData.get(P5512Protocol.EIGHT_BLOCK_PRICE);
        int nineBlockPrice = detailData.get(P5512Protocol.NINE_BLOCK_PRICE);
        // Only the tenth block price may be absent; a missing value becomes Integer.MIN_VALUE and
        // is shown as a dash below.
        int tenBlockPrice = detailData.getOrDefault(P5512Protocol.TEN_BLOCK_PRICE, Integer.MIN_VALUE);

        // Integer.MIN_VALUE marks a missing price and is shown as SYMBOL_DASH; any other value is
        // formatted with 2 decimals.
        boardData.threeBlockPriceText = threeBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(threeBlockPrice, 2);
        boardData.fourBlockPriceText = fourBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fourBlockPrice, 2);
        boardData.fiveBlockPriceText = fiveBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fiveBlockPrice, 2);
        boardData.sixBlockPriceText = sixBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(sixBlockPrice, 2);
        boardData.sevenBlockPriceText = sevenBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(sevenBlockPrice, 2);
        boardData.eightBlockPriceText = eightBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(eightBlockPrice, 2);
        boardData.nineBlockPriceText = nineBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(nineBlockPrice, 2);
        boardData.tenBlockPriceText = tenBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(tenBlockPrice, 2);
    }

    /**
     * Ends a loop job once the fragment moves to another stock.
     */
    class StockChangeLife extends LoopJob.Life {

        private final Stock stock;

        /**
         * Captures the stock at the moment the job is built, so a later stock change ends every
         * loop created before it.
         */
        private StockChangeLife() {
            this.stock = getStock();
        }

        @Override
        protected void onStop(LoopJob loopJob) {
        }

        @Override
        protected void onStart(LoopJob loopJob) {
        }

        /**
         * Alive only while the current stock has the same code as the one captured at
         * construction; a null stock or a null code on either side ends the loop.
         */
        @Override
        public State getState(LoopJob loopJob) {
            Stock current = getStock();
            if (stock != null && current != null && stock.getStockCodeWithMarket() != null
                    && stock.getStockCodeWithMarket().equals(current.getStockCodeWithMarket())) {
                return State.STATE_ALIVE;
            }
            return State.STATE_DEAD;
        }
    }

    /**
     * Ends a loop job once the fragment's requestType is replaced.
     */
    class RequestTypeLife extends LoopJob.Life {

        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onStop(LoopJob loopJob) {

        }

        @Override
        protected void onStart(LoopJob loopJob) {

        }

        /**
         * Compares by reference, so the loop stays alive only while the fragment still holds this
         * exact requestType instance.
         */
        @Override
        public State getState(LoopJob loopJob) {
            if (requestType == PriceBoardDynamicFragment.this.requestType) {
                return State.STATE_ALIVE;
            }

            return State.STATE_DEAD;
        }
    }


    /**
     * Draws a 1px line under each row except the last, from a 10dp left inset to the full width;
     * nothing is drawn when there are fewer than two children.
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = DensityUtil.dpToPx(10.0F);
            final int childCount = parent.getChildCount();
            final int width = parent.getWidth();

            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            //不绘制最后一条分割线
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final int top = child.getBottom();
                // Each divider is one pixel high, starting at the child's bottom edge.
                final int bottom = top + 1;
                divider.setBounds(left, top, width, bottom);
                divider.draw(c);
            }
        }
    }
}

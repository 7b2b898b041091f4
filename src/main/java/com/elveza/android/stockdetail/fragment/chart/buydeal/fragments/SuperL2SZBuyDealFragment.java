/*
 * Shows a stock's order-book depth level by level and its trade ticks, switching between a
 * scrollable per-level list and a chart panel with the five-level quote and recent trades. Three
 * socket jobs feed it. The quote job sets price digits, base price and the bid ratio and fills
 * BuyDealLayer. The trade job fills both deal layers. The depth job's results are applied to a
 * copied TableData that is then swapped into BuySellAdapter on the UI thread. The list stays
 * detached until both depth data and price digits exist, and scrolling re-requests only the window
 * of levels around the visible rows, with margin rows on each side.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5102.BuySellTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.TableItem;
import com.elveza.android.sdk.net.socket.protocol.p5208.AuctionDepthProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.Level2QuotationActivity;
import com.elveza.android.stockdetail.fragment.EntrustDetailDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.StockSuperL2Item;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 买卖盘千档与成交明细视图
 */
public class SuperL2SZBuyDealFragment extends AbsBuyDealFragment{
    /**
     * Created in setupViews. Its scrollToPositionWithOffset calls place the first buy row at half
     * the list height, and its visible positions drive the window requests after a scroll.
     */
    private WrapLinearLayoutManager layoutManager;
    /**
     * Rebuilt on each setupViews. Holds both the displayed TableData and the pending copy that
     * depth responses are applied to before being swapped in.
     */
    private BuySellAdapter adapter;
    /**
     * Stays nullable: onReset clears it, handleQuoteData only overwrites it when a response
     * carries the field, and bindHolder passes it to the ratio bar on the 卖1 row.
     */
    private Long weiBuyPer; // 委买比例
    private RecyclerView recyclerView; //千档视图
    /**
     * Also recomputed in onGlobalLayout as half the fitted window, and in onScrollStateChanged as
     * a quarter of the visible rows rounded up; e.g. 10 visible rows give (10 + 3) / 4 = 3.
     */
    private int margin = 5; //分组数据超出可视后本地扩展的档数
    /**
     * Starts at 15. onGlobalLayout grows it when more rows fit, and the overflow buttons reset it
     * to margin + 10 using whatever margin currently holds.
     */
    private int windowSize = margin + 10; //构建窗口大小(前up，后down)
    /**
     * sellIndex, sellRequestCount, buyIndex and buyRequestCount together form the depth window
     * sent by every buildBuySellJob call. A side whose index and count are both 0 is not
     * requested.
     */
    private int sellIndex = 1; //起始卖档
    private int sellRequestCount = windowSize; //请求卖档数据量
    private int buyIndex = 1; //起始买档
    private int buyRequestCount = windowSize; //请求买档数据量
    /**
     * Caps both the trade count asked of the trade job and the rows kept by appendDealDetails in
     * both layers.
     */
    private int maxRows = 20; //成交单列表可显示的最大行数
    private Job buyDealJob;
    private RecyclerItemClickListener itemTouchListener; //千档view点击监听
    /**
     * Stays -1 until the first non-push quote. While it is -1 the list is never attached and item
     * clicks do nothing.
     */
    private int priceDigits = -1;
    /**
     * Previous close from the quote. It colors prices against it and is passed to the entrust
     * dialog.
     */
    private long basePrice = 0;
    /**
     * Set by the first request, so onResume does not request a second time, while every later
     * onActivate requests again.
     */
    boolean requested = false;
    private View rootView;
    private ChartView chartView, dealChartView;
    private BuyDealLayer buyLayer;
    private ViewGroup thousandContainer;
    private View overflowDown;
    private View overflowUp;
    /**
     * Makes buildBuySellJob use the auction depth protocol instead of the plain depth table;
     * onReset clears it.
     */
    private boolean auctionMode = false;
    /**
     * True once the first push of the current auction job has been applied as a full snapshot;
     * later pushes are then merged as changes.
     */
    private boolean auctionSnapshotSent = false;
    private DealDetailLayer dealLayer;
    /**
     * Written by handleQuoteData and read in bindHolder to choose the highlighted background of
     * the top levels.
     */
    private AtomicBoolean tradingHalted = new AtomicBoolean(false);
    /**
     * Replaced by each full quote response and merged with each push, so it holds the latest
     * complete quote to broadcast.
     */
    private TypedDataMap lastQuote = new TypedDataMap();//缓存最新的行情数据
    private static DataKey<String> mPkKey = DataKey.of("mPk");
    /**
     * Static, so the panel choice is shared by every instance of this fragment in the process;
     * onActivate restores it.
     */
    private static byte panelState = 0;//0-千档面板显示 1-盘口图表显示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks the views up. setupViews, run when a stock is bound, wires them and does
        // nothing if this has not run yet.
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        chartView = (ChartView) rootView.findViewById(R.id.chart_view);
        thousandContainer = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        overflowDown = rootView.findViewById(R.id.level2_buydeal_sell_overflow_down);
        overflowUp = rootView.findViewById(R.id.level2_buydeal_buy_overflow_up);
        return rootView;
    }

    @Override
    protected void onReset() {
        // Cancels buyDealJob in addition to cancelJobs, clears both chart layers and the
        // quote-derived state, so the next stock starts with priceDigits -1 and no auction
        // snapshot.
        super.onReset();
        cancelJobs();
        weiBuyPer = null;
        if (null != buyDealJob) {
            buyDealJob.cancel();
        }
        priceDigits = -1;
        basePrice = 0;
        if (null != chartView) {
            chartView.removeAllLayer();
        }
        if (null != dealChartView) {
            dealChartView.removeAllLayer();
        }
        auctionMode = false;
        auctionSnapshotSent = false;
        Logger3.debug("SuperL2SZBuyDealFragment", "onReset");
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // The list, layers and listeners are rebuilt each time a stock is bound.
        setupViews();
        Logger3.debug("SuperL2SZBuyDealFragment", "onBindStock:" + stock.getStockCodeWithMarket());
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (null == this.stock) {
            return;
        }
        // Restores the last chosen panel before any data arrives.
        setPanelVisibility(panelState);
        // The first request waits until the fragment is resumed; after that every activation
        // requests again. onResume covers activation that happened before resume.
        if (requested || isResumed()) {
            requestData(stock);
            requested = true;
        }
        Logger3.debug("SuperL2SZBuyDealFragment", "onActivate");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!requested && isActive()) {
            requestData(stock);
            requested = true;
        }
    }

    private void requestData(final Stock stock) {
        Logger3.debug("SuperL2SZBuyDealFragment", "sendRequest");
        // new Handler() binds to the calling thread's looper, so the three jobs start on a later
        // pass of that loop. The depth job reads the window fields and auctionMode when the
        // runnable runs, not when it is posted.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                (quoteJob = buildBasicInfoJob(stock, true)).start();
                (buyDealJob = buildBuySellJob(stock, sellIndex, sellRequestCount, buyIndex, buyRequestCount, true, auctionMode)).start();
                (dealJob = buildTradeDataJob(stock, maxRows, true)).start();
            }
        });
    }

    /**
     * 获取基本行情数据(五档行情P5056)
     *
     * @param pushMode 推送模式：true推送模式，默认； false 请求模式
     */
    private Job buildBasicInfoJob(final Stock stock, boolean pushMode) {
        // Asks for previous close, settlement price, decimal count, the five-level quote, the bid
        // ratio and trade status. Each result goes through handleQuoteData first and then into
        // lastQuote for other modules.
        TypedDataMap param = new TypedDataMap();
        if (!pushMode) {
            param.put2(NatureProtocol.pushType, PushType.REQUEST);//默认为推送模式，设置该字段值为PushType.REQUEST，会变为请求模式
        }
        param.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.preSettlementPrice,
                StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.reqAskBid5,
                StockQuoteProtocol.weiBuyPer,
                StockQuoteProtocol.allTradeStatus
        };
        param.put2(StockQuoteProtocol.fieldIdList, fields);
        final Job job = SocketRequestBuilder
                .create(new StockQuoteProtocol(), "SuperL2SZBuyDealFragment-P5056-" + "requestStockBasicInfo" + requestTagSuffix)
                .params(param)
                .enableLoop()
                .bindTo(this)
                .lifecycle(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        //本地处理
                        handleQuoteData(job.getResult());
                        //给外部模块提供数据
                        TypedDataMap data = job.getResult();
                        // A full response replaces the cached quote, while a push is merged into
                        // it with mergeQuote. The clone, not the cache itself, is passed to
                        // broadcastData.
                        boolean pushType = data.get(PackageCodec.attr).isPush();
                        if (!pushType) {
                            lastQuote = data;
                        } else {
                            StockQuoteProtocol.mergeQuote(lastQuote,data);
                        }
                        broadcastData((TypedDataMap) lastQuote.clone());
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.info("onFail P5056");
                    }
                }).build();
        return job;
    }

    private void broadcastData(TypedDataMap lastQuote) {
        // Wraps the quote under the ACTION_BROADCAST_BUY_DEAL_DATA key before handing it to
        // dispatchData.
        TypedDataMap outer = new TypedDataMap();
        outer.put2(StockSuperL2Item.ACTION_BROADCAST_BUY_DEAL_DATA, lastQuote);
        dispatchData(outer);
    }

    /**
     * 获取成交数据(P5058)
     *
     * @param count    请求的成交单数
     * @param pushMode 推送模式：true推送模式，默认； false 请求模式
     */
    private Job buildTradeDataJob(final Stock stock, final int count, boolean pushMode) {
        // Requests trades by count: flag COUNT with extPara1 = count, which requestData passes as
        // maxRows (20). handleDealDetailData then replaces or appends rows depending on whether a
        // response is a push.
        TypedDataMap param = new TypedDataMap();
        if (!pushMode) {
            param.put2(NatureProtocol.pushType, PushType.REQUEST);//默认为推送模式，设置该字段值为PushType.REQUEST，会变为请求模式
        }
        param.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket());
        param.put2(TradeDataProtocol.fieldIdList, new SocketField[]{TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume, TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag});
        param.put2(TradeDataProtocol.flag, RequestType.COUNT);
        param.put2(TradeDataProtocol.extPara1, count);
        Job job = SocketRequestBuilder
                .create(new TradeDataProtocol(), "SuperL2SZBuyDealFragment-P5058" + requestTagSuffix)
                .params(param)
                .bindTo(this)
                .lifecycle(MarketSessionLife.COMM)
                .enableLoop()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        handleDealDetailData(data);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail p5058");
                    }
                }).build();
        return job;
    }


    /**
     * 获取买卖盘数据(P5102)，竞价模式下获取P5208
     *
     * @param sellIndex        卖盘起始档
     * @param sellRequestCount 卖档请求数量
     * @param buyIndex         买盘起始档
     * @param buyRequestCount  买档请求数量
     * @param pushMode         推送模式：true推送模式，默认； false 请求模式
     */
    private Job buildBuySellJob(final Stock stock, final int sellIndex, final int sellRequestCount, final int buyIndex, final int buyRequestCount, boolean pushMode, final boolean isAuction) {
        // Both branches send the same window (a start level and a count per side) under the keys
        // of the chosen protocol. resizeTables later reads those values back from the response
        // header to pad the tables.
        TypedDataMap param = new TypedDataMap();
        if (!pushMode) {
            param.put2(NatureProtocol.pushType, PushType.REQUEST);//默认为推送模式，设置该字段值为PushType.REQUEST，会变为请求模式
        }
        if (isAuction) {
            // A new auction job must take its first push as a full snapshot, so the flag is
            // cleared whenever one is built.
            auctionSnapshotSent = false;
            param.put2(AuctionDepthProtocol.code, stock.getStockCodeWithMarket());
            // BiddingFlag follows the isBeforeOpenLv2On switch of the minute config, the same
            // switch bindHolder checks for the top-level highlight.
            param.put2(AuctionDepthProtocol.supportAuctionBidding, StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() ? BiddingFlag.YES : BiddingFlag.NO);
            param.put2(AuctionDepthProtocol.fieldIdList, new SocketField[]{
                    AuctionDepthProtocol.buyItemNo,
                    AuctionDepthProtocol.itemPrice,
                    AuctionDepthProtocol.itemVolume,
                    AuctionDepthProtocol.itemBigFlag
            });
            param.put2(AuctionDepthProtocol.sellIndex, sellIndex);
            param.put2(AuctionDepthProtocol.sellRequestCount, sellRequestCount);
            param.put2(AuctionDepthProtocol.buyIndex, buyIndex);
            param.put2(AuctionDepthProtocol.buyRequestCount, buyRequestCount);
        } else {
            param.put2(BuySellTableProtocol.codeField, stock.getStockCodeWithMarket());
            param.put2(BuySellTableProtocol.supportAuctionBiddingField, StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() ? BiddingFlag.YES : BiddingFlag.NO);
            param.put2(BuySellTableProtocol.fieldIdListField, new SocketField[]{
                    BuySellTableProtocol.iNoField,
                    BuySellTableProtocol.liPriceField,
                    BuySellTableProtocol.liVolumeField,
                    BuySellTableProtocol.iBigFlagField
            });
            param.put2(BuySellTableProtocol.sellIndexField, sellIndex);
            param.put2(BuySellTableProtocol.sellRequestCountField, sellRequestCount);
            param.put2(BuySellTableProtocol.buyIndexField, buyIndex);
            param.put2(BuySellTableProtocol.buyRequestCountField, buyRequestCount);
        }
        Job job = SocketRequestBuilder
                .create(isAuction ? new AuctionDepthProtocol() : new BuySellTableProtocol(), "SuperL2SZBuyDealFragment-P5102|P5208" + requestTagSuffix)
                .params(param)
                .bindTo(this)
                .lifecycle(MarketSessionLife.COMM)
                .enableLoop()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        handleThousandBuySell(data, isAuction);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail " + (isAuction ? "P5208" : "P5102"));
                    }
                }).build();
        return job;
    }

    private void handleQuoteData(TypedDataMap quoteSnapshot) {
        // Price digits are read only from full responses, and handleThousandBuySell and the item
        // clicks wait for them. A full response also resets the layer's five-level data and
        // basePrice, while a push only patches that data.
        try {
            boolean push = quoteSnapshot.get(PackageCodec.attr).isPush();
            TypedDataMap fields = quoteSnapshot.get(StockQuoteProtocol.fieldValues);
            // 小数位数只在非推送数据中更新
            if (!push) {
                priceDigits = fields.get(StockQuoteProtocol.decimalNum).shortValue();
            }
            Long weiBuyPer = fields.get(StockQuoteProtocol.weiBuyPer);
            if (null != weiBuyPer) {
                this.weiBuyPer = weiBuyPer;
            }
            // An absent status reads as 0. Values 2 and 5 set tradingHalted, and any other value
            // clears it.
            short allTradeStatus = fields.get(StockQuoteProtocol.allTradeStatus, (short) 0);
            tradingHalted.set(allTradeStatus == 2 || allTradeStatus == 5);
            if (!push) {
                buyLayer.setBuySellData(fields);
                basePrice = fields.get(StockQuoteProtocol.prePrice);
                // Handles depth data that arrived before the first full quote.
                // handleThousandBuySell left the list detached while priceDigits was -1, so here
                // it is attached once digits are known and centered on the sell/buy boundary.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != adapter && adapter.hasData() && recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                            layoutManager.scrollToPositionWithOffset((int) adapter.getSellCount(), recyclerView.getHeight() / 2);
                        }
                    }
                });
            } else {
                buyLayer.updateBuySellData(fields);
            }
            // Both layers are redrawn after every quote, full or push.
            chartView.drawLayer(buyLayer);
            dealChartView.drawLayer(dealLayer);
        } catch (Exception e) {
            // Any exception is logged and the rest of this update is skipped; steps already
            // applied stay.
            Logger3.error("SuperL2SZBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
        }
    }

    private void handleDealDetailData(TypedDataMap dealData) {
        try {
            // A full response replaces the trade rows in both layers and a push appends to them.
            // Appending reads the old rows from the last full set, so a full response must come
            // first.
            boolean push = dealData.get(PackageCodec.attr).isPush();
            if (!push) {
                buyLayer.setDealDetails(dealData);
                dealLayer.setDealDetails(dealData);
            } else {
                buyLayer.appendDealDetails(dealData);
                dealLayer.appendDealDetails(dealData);
            }
            chartView.drawLayer(buyLayer);
            dealChartView.drawLayer(dealLayer);
        } catch (Exception e) {
            Logger3.error("SuperL2SZBuyDealFragment", "exception handleDealDetailData:" + e.getMessage());
        }
    }

    /**
     * Never edits the adapter's pendingData in place. It copies it, applies the response to the
     * copy, stores the copy as pending, then swaps it in as displayed data on the UI thread.
     */
    private void handleThousandBuySell(TypedDataMap buySellResult, boolean isAuction) {
        try {
            boolean push = buySellResult.get(PackageCodec.attr).isPush();
            final BuySellAdapter.TableData pendingData = adapter.getPendingData().copy();
            boolean skipUpdate = false;
            if (isAuction) {
                // Auction data: the first push after a new job is a full snapshot and later pushes
                // are changes. A non-push response is used only when pushes are disabled;
                // otherwise it is ignored.
                if (push) {
                    if (!auctionSnapshotSent) {
                        pendingData.update(buySellResult, isAuction);
                        auctionSnapshotSent = true;
                    } else {
                        pendingData.applyChange(buySellResult, isAuction);
                    }
                } else if (EmSocketManager.PushSwitch.isPushDisabled()) {
                    pendingData.update(buySellResult, isAuction);
                } else {
                    skipUpdate = true;
                }
            } else {
                // Plain depth table: full responses rebuild the table and pushes merge into it.
                if (!push) {
                    pendingData.update(buySellResult, isAuction);
                } else {
                    pendingData.applyChange(buySellResult, isAuction);
                }
            }
            if (skipUpdate) {
                return;
            }
            // Stored before the UI post, so the next response builds on this result even if the UI
            // has not shown it yet.
            adapter.setPendingData(pendingData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(pendingData);
                    // With unknown digits the data is kept but the list stays detached;
                    // handleQuoteData attaches it later.
                    if (priceDigits == -1) {
                        return;
                    }
                    // For the first data the list is attached and centered. For later data,
                    // inserts are announced first and then a full refresh follows.
                    if (null == recyclerView.getAdapter()) {
                        recyclerView.setAdapter(adapter);
                        // 初次联动到当前档位 使卖1居中显示
                        layoutManager.scrollToPositionWithOffset((int) adapter.getSellCount(), recyclerView.getHeight() / 2);
                    } else {
                        // Sell rows fill the list from the deepest level down, so new sell levels
                        // appear above the current rows and are reported as inserted at position
                        // 0; e.g. sellCount growing from 10 to 14 reports 4 rows.
                        int changeCount = adapter.getChangedCount();
                        if (changeCount > 0) {
                            adapter.notifyItemRangeInserted(0, changeCount);
                        }
                        // The full refresh goes through runOnUiThread again, and exceptions from
                        // it are only printed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Logger3.error("SuperL2SZBuyDealFragment", "exception handleThousandBuySellData:" + e.getMessage());
        }
    }

    private void setupViews() {
        // Needs the views from onCreateView and a context. Without either it returns at once and
        // keeps whatever an earlier binding built.
        if (null == thousandContainer) {
            return;
        }
        final Context context = getContext();
        if (null == context) {
            return;
        }
        // Tapping the depth area switches to the chart panel; the chart layer's upper touch area
        // switches back.
        thousandContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChartVisibility();
            }
        });
        TextView lookupThousand = (TextView) thousandContainer.findViewById(R.id.tv_lookup_thousand_buysell);
        // The link to the full depth page is shown only in portrait.
        lookupThousand.setText("查看千档");
        lookupThousand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevel2Page();
            }
        });
        recyclerView = (RecyclerView) thousandContainer.findViewById(R.id.rv_level2);
        dealChartView = (ChartView) thousandContainer.findViewById(R.id.chart_view_dealdetail);
        // Fresh layers are created and attached on every binding, so rows and quotes from the
        // previous stock are not drawn.
        dealLayer = new DealDetailLayer();
        dealChartView.drawLayer(dealLayer);
        buyLayer = new BuyDealLayer();
        chartView.drawLayer(buyLayer);
        if (portrait) {
            lookupThousand.setVisibility(View.VISIBLE);
        } else {
            lookupThousand.setVisibility(View.GONE);
        }
        layoutManager = new WrapLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Stays detached until depth data and price digits both exist. Until then single taps on
        // the list toggle the panel and the parent receives drags.
        recyclerView.setAdapter(null);
        adapter = new BuySellAdapter(context);
        // Old scroll and item-touch listeners are removed before new ones are added, because
        // setupViews runs for every bound stock on the same RecyclerView.
        recyclerView.clearOnScrollListeners();

        recyclerView.removeOnItemTouchListener(itemTouchListener);
        itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In landscape, a tap hands the row's formatted price to the hosting trade screen;
                // placeholder rows (price -1) and unknown digits give no action. In portrait, a
                // tap toggles the panel.
                if (isActivityLandscape()) {
                    if (priceDigits == -1) {
                        return;
                    }
                    String customPriceTake = DataFormatter.SYMBOL_DASH;
                    TableItem tableItem = adapter.getItem(position);
                    if (tableItem != null && tableItem.getPrice() != -1) {
                        customPriceTake = DataFormatter.formatPrice(tableItem.getPrice(), priceDigits);
                    }
                    if (DataFormatter.SYMBOL_DASH.equals(customPriceTake)) {
                        return;
                    }
                    // Only these two host activity types are handled; with any other host the tap
                    // does nothing.
                    if (activityRef.get() instanceof SuperLv2Activity) {
                        ((SuperLv2Activity) activityRef.get()).forwardToTradeFragment(customPriceTake);
                    } else if (activityRef.get() instanceof HorizontalSuperLv2Activity) {
                        ((HorizontalSuperLv2Activity) activityRef.get()).updateTradeCode(customPriceTake);
                    }
                } else {
                    toggleChartVisibility();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
                // A long press opens the entrust detail dialog for the row's price and volume.
                // Placeholder rows are skipped, and errors while showing the dialog are logged,
                // not thrown.
                if (!isAdded()) {
                    return;
                }
                try {
                    TableItem tableItem =  adapter.getItem(position);
                    String entrustPrice = DataFormatter.SYMBOL_DASH;
                    if (tableItem != null && tableItem.getPrice() != -1) {
                        entrustPrice = DataFormatter.formatPrice(tableItem.getPrice(), priceDigits);
                    }
                    if (!DataFormatter.SYMBOL_DASH.equals(entrustPrice)) {
                        // The tracking event depends on the orientation value returned by
                        // getParameter.
                        if ("CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"))) {
                            Tracking.newEvent("l2sp.dwmx", (View) null).send();
                        } else {
                            Tracking.newEvent("l2hp.dwmx", (View) null).send();
                        }
                        EntrustDetailDialogFragment entrustFragment = new EntrustDetailDialogFragment();
                        entrustFragment.setStock(stock);
                        // The side comes from the row label set by getItem: 0 for buy rows and 1
                        // for sell rows.
                        int wtlx = tableItem.getCode().startsWith("买") ? 0 : 1;
                        entrustFragment.setEntrustData(wtlx, tableItem.getPrice(), tableItem.getVolume(), basePrice, priceDigits);
                        entrustFragment.show(getChildFragmentManager(), "EntrustDialogFragment");
                    }
                } catch (Exception e) {
                    Logger3.error("SuperL2SZBuyDealFragment", "entrustFragment.show() catch error :" + e.getMessage());
                }
            }
        });
        recyclerView.addOnItemTouchListener(itemTouchListener);
        // Runs after the first layout, when the list height is known, to size the depth window to
        // the rows that fit.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView == null) {
                    return;
                }
                // removeGlobalOnLayoutListener is the name used below API 16. Removing the
                // listener in either branch makes it run only once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int rvHeight = recyclerView.getMeasuredHeight();
                double i1 = rvHeight;
                double itemHeight = ScreenUtils.dpToPx(16); //行高
                // Takes the number of rows that fit, minus 10, plus 1, but never less than the
                // current window. E.g. 40 rows of 16dp: max(31, 15) = 31, so margin becomes 15 and
                // windowSize 46. With 20 rows, max(11, 15) = 15 and nothing changes.
                int avalibleWindowSize = Math.max((int) ((i1 * 1.0 / itemHeight) - 10) + 1, windowSize);
                if (avalibleWindowSize != windowSize) {
                    margin = avalibleWindowSize / 2;
                    windowSize = avalibleWindowSize + margin;
                }
                // Both sides still start at level 1 with the full window. The counts are stored
                // even when the request below is skipped because the tab is hidden.
                sellRequestCount = buyRequestCount = windowSize;
                if (!SuperL2SZBuyDealFragment.this.getUserVisibleHint()) { //当tab不可见时 不能发请求
                    return;
                }
                // COMPARE_CHART_NO2 mode uses request mode and every other mode uses push mode.
                // The same rule is applied wherever the window changes.
                boolean pushMode = !(getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2);

                (buyDealJob = buildBuySellJob(stock, sellIndex, sellRequestCount, buyIndex, buyRequestCount, pushMode, auctionMode)).start();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Used only to detect single taps. A tap on the detached list toggles the panel and
            // consumes the event.
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            float downX;
            float downY;
            boolean isHorizontal;
            boolean firstMove;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event) && recyclerView.getAdapter() == null) {
                    // 列表无数据时单击切换面板
                    toggleChartVisibility();
                    return true;
                }
                switch (event.getAction()) {
                    // With data attached, the list claims the gesture from its parent at once; the
                    // move handling may give it back.
                    case MotionEvent.ACTION_DOWN:
                        //列表有数据时请求父控件不要拦截事件
                        downX = event.getX();
                        downY = event.getY();
                        firstMove = true;
                        isHorizontal = false;
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float nw = event.getX();
                        float nh = event.getY();
                        float dx = nw - downX;
                        float dy = nh - downY;
                        float adx = Math.abs(dx);
                        float ady = Math.abs(dy);
                        // Moves below touchSlop are ignored. The first move past it fixes the
                        // direction for the rest of the gesture, and a mostly horizontal move
                        // releases the gesture to the parent.
                        if (adx >= touchSlop || ady >= touchSlop) {
                            //第一次移动时 决定是横向还是竖向移动
                            if (firstMove) {
                                if (adx > ady) {
                                    isHorizontal = true;
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                firstMove = false;
                            }
                            // Vertical drags at the top of the list, where it cannot scroll up
                            // further, are released to the parent as well. The reference point
                            // moves after each step, so each step is measured from the last one.
                            if (!isHorizontal && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                                //竖向滑动且已到达顶部，交给父控件处理
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            downY = event.getY();
                            downX = event.getX();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returns false so the RecyclerView still processes every event after this
                // routing.
                return false;
            }

        });
        // Tracks the visible positions while scrolling and, when scrolling stops, requests only
        // the levels around the visible rows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible;
            int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    auctionMode = true;
                    long sellCount = adapter.getSellCount();
                    int visibleCount = lastVisible - firstVisible + 1;
                    // The extra rows on each side are a quarter of the visible rows rounded up, so
                    // the counts span visibleCount + 2 * margin in total.
                    margin = (visibleCount + 3) / 4;
                    // Three cases depend on where the visible rows sit relative to position
                    // sellCount, the first buy row. All sell: e.g. sellCount 50, rows 3..12
                    // (卖47..卖38), margin 3: halfCount = 50 - 12 - 3 = 35, so sell levels 35..50
                    // and no buy levels are requested. If the margin reaches 卖1, halfCount is ≤ 0;
                    // 1 - halfCount buy levels are then added, and the sell count shrinks to keep
                    // the same total.
                    if (lastVisible < sellCount) {
                        int halfCount = (int) (sellCount - lastVisible) - margin;
                        if (halfCount > 0) { //只卖档
                            buyRequestCount = 0;
                            buyIndex = 0;
                            sellIndex = halfCount;
                            sellRequestCount = visibleCount + 2 * margin;
                        } else {
                            buyRequestCount = 1 - halfCount;
                            buyIndex = 1;
                            sellIndex = 1;
                            sellRequestCount = visibleCount + 2 * margin - buyRequestCount;
                        }
                    } else if (firstVisible > sellCount) {
                        int halfCount = (int) (firstVisible - sellCount) + 1 - margin;
                        if (halfCount > 0) { //只买档
                            sellRequestCount = 0;
                            sellIndex = 0;
                            buyIndex = halfCount;
                            buyRequestCount = visibleCount + 2 * margin;
                        } else {
                            sellRequestCount = 1 - halfCount;
                            sellIndex = 1;
                            buyIndex = 1;
                            buyRequestCount = visibleCount + 2 * margin - sellRequestCount;
                        }
                    } else {
                        sellIndex = 1;
                        buyIndex = 1;
                        sellRequestCount = (int) (sellCount - firstVisible) + margin;
                        buyRequestCount = (int) (lastVisible - sellCount) + margin;
                    }
                    boolean pushMode = !(getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2);
                    (buyDealJob = buildBuySellJob(stock, sellIndex, sellRequestCount, buyIndex, buyRequestCount, pushMode, auctionMode)).start();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible positions are kept for onScrollStateChanged, which uses them once
                // the scroll stops.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                long sellCount = adapter.getSellCount();
                // An overflow button shows when the view is far from the boundary. With only sell
                // rows in view and more than 29 rows from the first of them to 买1, overflowDown
                // shows. With only buy rows in view and the last more than 28 rows past 卖1,
                // overflowUp shows. Any other position hides both, and visibility is checked first
                // to skip redundant calls.
                if (lastVisible < sellCount) {
                    if (overflowUp.getVisibility() != View.GONE) {
                        overflowUp.setVisibility(View.GONE);
                    }
                    if (sellCount - firstVisible > 29) {
                        if (overflowDown.getVisibility() != View.VISIBLE) {
                            overflowDown.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (overflowDown.getVisibility() != View.GONE) {
                            overflowDown.setVisibility(View.GONE);
                        }
                    }
                } else if (firstVisible > sellCount) {
                    if (overflowDown.getVisibility() != View.GONE) {
                        overflowDown.setVisibility(View.GONE);
                    }
                    if (lastVisible - sellCount > 28) {
                        if (overflowUp.getVisibility() != View.VISIBLE) {
                            overflowUp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (overflowUp.getVisibility() != View.GONE) {
                            overflowUp.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (overflowUp.getVisibility() != View.GONE) {
                        overflowUp.setVisibility(View.GONE);
                    }
                    if (overflowDown.getVisibility() != View.GONE) {
                        overflowDown.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Both overflow buttons jump back to the sell/buy boundary, hide themselves, reset the
        // window to start at level 1 on both sides, and request it; any exception is swallowed.
        overflowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    layoutManager.scrollToPositionWithOffset((int) adapter.getSellCount(), recyclerView.getHeight() / 2);
                    v.setVisibility(View.GONE);
                    // 还原默认值，滚动到卖1底部
                    windowSize = margin + 10;
                    sellIndex = 1;
                    sellRequestCount = windowSize;
                    buyIndex = 1;
                    buyRequestCount = windowSize;
                    boolean pushMode = !(getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2);
                    (buyDealJob = buildBuySellJob(stock, sellIndex, sellRequestCount, buyIndex, buyRequestCount, pushMode, auctionMode)).start();
                } catch (Exception ignored) {
                }
            }
        });
        overflowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    layoutManager.scrollToPositionWithOffset((int) adapter.getSellCount(), recyclerView.getHeight() / 2);
                    v.setVisibility(View.GONE);
                    // 还原默认值，滚动到卖1底部
                    windowSize = margin + 10;
                    sellIndex = 1;
                    sellRequestCount = windowSize;
                    buyIndex = 1;
                    buyRequestCount = windowSize;
                    boolean pushMode = !(getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2);
                    (buyDealJob = buildBuySellJob(stock, sellIndex, sellRequestCount, buyIndex, buyRequestCount, pushMode, auctionMode)).start();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void openLevel2Page() {
        Intent intent = new Intent();
        // Opens the full depth page with the bound stock as a serializable extra under "stock",
        // then sends a tracking event.
        intent.setClass(getContext(), Level2QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        Tracking.newEvent("fx.l2.qdmx", (View) null).send();
    }

    //按面板状态显示千档或盘口图表
    private void setPanelVisibility(byte panelState) {
        if (null == thousandContainer) {
            return;
        }
        // 0 shows the depth list and hides the chart, and any other value does the reverse.
        // INVISIBLE keeps the layout space of both panels.
        if (panelState == 0) {
            chartView.setVisibility(View.INVISIBLE);
            thousandContainer.setVisibility(View.VISIBLE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            thousandContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleChartVisibility() {
        // Flips according to the chart's current visibility, not panelState, then writes the
        // result to the static panelState so the next activation and other instances reuse it.
        if (chartView.getVisibility() == View.VISIBLE) {
            chartView.setVisibility(View.INVISIBLE);
            thousandContainer.setVisibility(View.VISIBLE);
            panelState = 0;
        } else {
            chartView.setVisibility(View.VISIBLE);
            thousandContainer.setVisibility(View.INVISIBLE);
            panelState = 1;
        }
    }

    private boolean isThousandVisible() {
        // BuyDealLayer reserves and draws its bottom button strip only when this holds.
        return portrait && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Rows run sell side first, deepest level at the top, then buy levels from 买1 down. The item
     * count is the total level count, and levels outside the cached window are shown as
     * placeholders.
     */
    private class BuySellAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private TableData data;
        private TableData pendingData;

        public BuySellAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            data = new TableData();
            pendingData = new TableData();
        }

        public TableData getPendingData() {
            return pendingData;
        }

        public void setPendingData(TableData pendingData) {
            this.pendingData = pendingData;
        }

        public void setData(TableData data) {
            this.data = data;
        }

        public boolean hasData() {
            // handleQuoteData checks it before it may attach the list.
            return this.data != null && this.data.buyItems != null;
        }

        /**
         * True when the first cached buy and sell prices are positive and equal; bindHolder needs
         * it for the top-level highlight.
         */
        private boolean pricesEqual() {
            if (this.data == null || this.data.buyItems == null || this.data.buyItems.length <= 0 || this.data.sellItems == null || this.data
                    .sellItems
                    .length <= 0) {
                return false;
            }
            return this.data.buyItems[0].getPrice() > 0 && this.data.buyItems[0].getPrice() == this.data.sellItems[0].getPrice();
        }

        /**
         * Positive only after the latest response raised sellCount; read once per UI update for
         * the insert notification.
         */
        public int getChangedCount() {
            return this.data.changedCount;
        }

        public long getSellCount() {
            return this.data.sellCount;
        }

        /**
         * Every holder shows the big-order flag, and bindHolder chooses its image.
         */
        public BuyDealViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_super_l2_hs_buysell, parent, false);
            BuyDealViewHolder holder = new BuyDealViewHolder(view);
            holder.bigFlag.setVisibility(View.VISIBLE);
            return holder;
        }

        public void bindHolder(BuyDealViewHolder holder, int position) {
            TableItem it = getItem(position);
            String no = it.getCode();
            // Only 卖1 carries the bid ratio bar.
            if ("卖1".equals(no)) {
                holder.ratioBar.setVisibility(View.VISIBLE);
                holder.ratioBar.setWeiBuyRatio(weiBuyPer);
            } else {
                holder.ratioBar.setVisibility(View.GONE);
            }
            // A price of -1 marks a placeholder or padded level, shown as dashes in the neutral
            // color with the empty flag.
            if (it.getPrice() == -1) {
                holder.priceText.setTextColor(SkinColors.getSkinColor(R.color.equal_white));
                holder.priceText.setText(DataFormatter.SYMBOL_DASH);
                holder.amountText.setText(DataFormatter.SYMBOL_DASH);
                holder.bigFlag.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.big_flag_no));
            } else {
                long price = it.getPrice();
                long amount = it.getVolume();
                holder.priceText.setTextColor(BuyDealDrawUtil.toTextColor(DataFormatter.getColor(price, basePrice)));
                String priceStr = DataFormatter.formatPrice(price, priceDigits);
                // A level with zero price and zero volume shows a dash for volume. The price color
                // comes from comparing the price with basePrice.
                String amountStr = price == 0 && amount == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter2(amount);
                holder.priceText.setText(priceStr);
                holder.amountText.setText(amountStr);
                if (it.getBigFlag() == BigFlag.YES) {
                    if (no.startsWith("卖")) {
                        holder.bigFlag.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.big_flag_sell));
                    } else {
                        holder.bigFlag.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.big_flag_buy));
                    }
                } else {
                    holder.bigFlag.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.big_flag_no));
                }
            }
            holder.noText.setText(no);
            // The highlight needs all four: tradingHalted, the row is 卖1 or 买1, the pre-open
            // switch is on, and pricesEqual.
            if (tradingHalted.get() && ("卖1".equals(no) || "买1".equals(no)) && StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() && pricesEqual()) {
                holder.priceAmountLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.recyleview_item_background_askbid1));
            } else {
                holder.priceAmountLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.recyleview_item_background));
            }
        }

        @Override
        public int getItemCount() {
            // Counts the level totals, not the cached window: the defaults give 10 + 10 = 20 rows
            // before any response.
            return (int) (data.buyCount + data.sellCount);
        }

        /**
         * Maps a position to a level and its cached entry. A sell position p gives level sellCount
         * - p at cache index level - sellStartNo, and a buy position gives level p - sellCount + 1
         * at index level - buyStartNo. E.g. with sellCount 10 and sellStartNo 1, position 0 is 卖10
         * at index 9, position 9 is 卖1 at index 0, and position 10 is 买1. Levels outside the cache
         * get the one shared placeholder, whose label each call overwrites.
         */
        public TableItem getItem(int position) {
            TableItem it = data.placeholder;

            if (position < data.sellCount) { //卖盘
                int index = (int) (data.sellCount - position);
                int pos = index - data.sellStartNo; //数据缓存索引
                if (data.sellItems == null || pos < 0 || pos >= data.sellItems.length) {
                    it = data.placeholder;
                } else {
                    it = data.sellItems[pos];
                }
                it.setCode("卖" + index);
            } else { //买盘
                int index = (int) (position - data.sellCount) + 1;
                int pos = index - data.buyStartNo;
                if (data.buyItems == null || pos < 0 || pos >= data.buyItems.length) {
                    it = data.placeholder;
                } else {
                    it = data.buyItems[pos];
                }
                it.setCode("买" + index);
            }
            return it;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BuyDealViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class TableData implements Cloneable {
            private int sellStartNo = 1; //缓存中首个卖档的序号
            private int buyStartNo = 1; //缓存中首个买档的序号
            /**
             * Both sides default to 10 until a response reports larger totals. update and
             * applyChange raise them only through Math.max, so they never shrink for a given
             * table.
             */
            private long sellCount = 10; //卖盘总量
            private long buyCount = 10; //买盘总量
            /**
             * Reset at the start of every update or applyChange, so it reflects only the latest
             * response.
             */
            private int changedCount; //卖盘变化数量
            private TableItem placeholder = new TableItem(); //占位数据
            private TableItem[] buyItems;
            private TableItem[] sellItems;

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copy();
            }

            /**
             * A full rebuild from a response. The cache arrays are replaced, start numbers come
             * from the first returned item, totals can only grow, and short arrays are padded to
             * the requested counts. It is synchronized on the table, the same lock applyChange
             * takes.
             */
            private synchronized void update(TypedDataMap buySellResult, boolean isAuction) {
                changedCount = 0;
                long preCount = sellCount;
                if (isAuction) {
                    sellItems = buySellResult.get(AuctionDepthProtocol.sellItems);
                    buyItems = buySellResult.get(AuctionDepthProtocol.buyItems);
                    sellCount = Math.max(buySellResult.get(AuctionDepthProtocol.totalSellCount), sellCount);
                    buyCount = Math.max(buySellResult.get(AuctionDepthProtocol.totalBuyCount), buyCount);
                } else {
                    sellItems = buySellResult.get(BuySellTableProtocol.tableSellDataField);
                    buyItems = buySellResult.get(BuySellTableProtocol.tableBuyDataField);
                    sellCount = Math.max(buySellResult.get(BuySellTableProtocol.totalSellCountField), sellCount);
                    buyCount = Math.max(buySellResult.get(BuySellTableProtocol.totalBuyCountField), buyCount);
                }
                if (null != sellItems && sellItems.length != 0) {
                    this.sellStartNo = sellItems[0].getNo();
                }
                if (null != buyItems && buyItems.length != 0) {
                    this.buyStartNo = buyItems[0].getNo();
                }
                // e.g. totals going from 10 to 14 give changedCount 4, the rows later announced as
                // inserted at the top.
                if (preCount < sellCount) {
                    changedCount = (int) (sellCount - preCount);
                }
                resizeTables(buySellResult, isAuction);
                Logger2.debug("spy", String.format("sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellItems), Arrays.toString(buyItems)));
            }

            /**
             * Pads each side up to the count requested, read back from the response header. E.g. a
             * sell request from level 1 for 15 levels that returns 10 starts numbering at 1 + 10 -
             * 1 = 10, so new items numbered 11..15 are appended. The padded items are fresh
             * TableItem objects whose number is set here, so applyChange can later merge pushes
             * into them by number.
             */
            private void resizeTables(TypedDataMap buySellResult, boolean isAuction) {
                int sellSize = sellItems.length;
                int sellRequestCount;
                int sellIndex;
                if (isAuction) {
                    sellRequestCount = buySellResult.get(SocketRequestKeys.HEADER).get(AuctionDepthProtocol.sellRequestCount);
                    sellIndex = buySellResult.get(SocketRequestKeys.HEADER).get(AuctionDepthProtocol.sellIndex);
                } else {
                    sellRequestCount = buySellResult.get(SocketRequestKeys.HEADER).get(BuySellTableProtocol.sellRequestCountField);
                    sellIndex = buySellResult.get(SocketRequestKeys.HEADER).get(BuySellTableProtocol.sellIndexField);
                }
                if (sellSize < sellRequestCount) {
                    int no = sellIndex + sellSize - 1;
                    TableItem[] sellTabs = new TableItem[sellRequestCount];
                    System.arraycopy(sellItems, 0, sellTabs, 0, sellItems.length);
                    for (int i = sellSize; i < sellTabs.length; i++) {
                        TableItem item = new TableItem();
                        ++no;
                        item.setNo(no);
                        sellTabs[i] = item;
                    }
                    sellItems = sellTabs;
                }
                int buySize = buyItems.length;
                int buyIndex;
                int buyRequestCount;
                if (isAuction) {
                    buyRequestCount = buySellResult.get(SocketRequestKeys.HEADER).get(AuctionDepthProtocol.buyRequestCount);
                    buyIndex = buySellResult.get(SocketRequestKeys.HEADER).get(AuctionDepthProtocol.buyIndex);
                } else {
                    buyRequestCount = buySellResult.get(SocketRequestKeys.HEADER).get(BuySellTableProtocol.buyRequestCountField);
                    buyIndex = buySellResult.get(SocketRequestKeys.HEADER).get(BuySellTableProtocol.buyIndexField);
                }
                if (buySize < buyRequestCount) {
                    int no = buyIndex + buySize - 1;
                    TableItem[] buyTabs = new TableItem[buyRequestCount];
                    System.arraycopy(buyItems, 0, buyTabs, 0, buyItems.length);
                    for (int i = buySize; i < buyTabs.length; i++) {
                        TableItem item = new TableItem();
                        ++no;
                        item.setNo(no);
                        buyTabs[i] = item;
                    }
                    buyItems = buyTabs;
                }
            }

            // 差分数据，只更新变化部分的档位
            private void applyChange(TypedDataMap changedData, boolean isAuction) {
                // Merges a push into the cache by level number: each incoming item updates the
                // cached item with the same number through mergeFrom. Items whose number is not
                // cached are dropped, and when the cache is empty the incoming array becomes the
                // cache. Totals are raised and changedCount set as in update.
                synchronized (this) {
                    changedCount = 0;
                    TableItem[] sellTableData;
                    TableItem[] buyTableData;
                    if (isAuction) {
                        sellTableData = changedData.get(AuctionDepthProtocol.sellItems);
                        buyTableData = changedData.get(AuctionDepthProtocol.buyItems);
                    } else {
                        sellTableData = changedData.get(BuySellTableProtocol.tableSellDataField);
                        buyTableData = changedData.get(BuySellTableProtocol.tableBuyDataField);
                    }
                    Logger2.debug("spy", String.format("changedData:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellTableData), Arrays.toString
                            (buyTableData)));
                    if (!(null == sellTableData || sellTableData.length == 0)) {
                        if (null != sellItems && sellItems.length != 0) {
                            for (TableItem postdata : sellTableData) {
                                int postIndex = postdata.getNo();
                                for (TableItem target : sellItems) {
                                    if (postIndex == target.getNo()) {
                                        target.mergeFrom(postdata);
                                        break;
                                    }
                                }
                            }
                        } else {
                            sellItems = sellTableData;
                        }
                    }
                    if (!(null == buyTableData || buyTableData.length == 0)) {
                        if (null != buyItems && buyItems.length != 0) {
                            for (TableItem postdata : buyTableData) {
                                int postIndex = postdata.getNo();
                                for (TableItem target : buyItems) {
                                    if (postIndex == target.getNo()) {
                                        target.mergeFrom(postdata);
                                        break;
                                    }
                                }
                            }
                        } else {
                            buyItems = buyTableData;
                        }
                    }
                    long preCount = sellCount;
                    if (isAuction) {
                        sellCount = Math.max(changedData.get(AuctionDepthProtocol.totalSellCount), sellCount);
                        buyCount = Math.max(changedData.get(AuctionDepthProtocol.totalBuyCount), buyCount);
                    } else {
                        sellCount = Math.max(changedData.get(BuySellTableProtocol.totalSellCountField), sellCount);
                        buyCount = Math.max(changedData.get(BuySellTableProtocol.totalBuyCountField), buyCount);
                    }

                    if (preCount < sellCount) {
                        changedCount = (int) (sellCount - preCount);
                    }
                    Logger2.debug("spy", String.format("alterUpdate:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellItems), Arrays.toString
                            (buyItems)));
                }
            }

            /**
             * Object.clone copies the counters and references. The placeholder and every item are
             * then replaced by their copy() results, held in arrays of the copy's own.
             */
            protected TableData copy() throws CloneNotSupportedException {
                TableData tableData = (TableData) super.clone();
                tableData.placeholder = placeholder.copy();
                if (null != buyItems) {
                    tableData.buyItems = buyItems.clone();
                    for (int i = 0; i < buyItems.length; i++) {
                        tableData.buyItems[i] = buyItems[i].copy();
                    }
                }
                if (null != sellItems) {
                    tableData.sellItems = sellItems.clone();
                    for (int i = 0; i < sellItems.length; i++) {
                        tableData.sellItems[i] = sellItems[i].copy();
                    }
                }
                return tableData;
            }
        }
    }

    /**
     * The chart panel draws the five-level quote on top, then an arrow bar, then trade rows, and
     * in portrait a bottom strip leading to more trades. The setters and draw are synchronized on
     * the layer, so a draw never runs in the middle of an update.
     */
    private class BuyDealLayer extends ChartView.Layer {
        final int rowHeight = ScreenUtils.dpToPx(16);
        final int buttonHeight = 22;
        /**
         * Only the initial value: drawContent recomputes it on every draw.
         */
        int bottomHeight = isThousandVisible() ? ScreenUtils.dpToPx(buttonHeight) : 0;
        Paint paint;
        Bitmap arrowBitmap;
        TouchArea[] touchAreas;
        TypedDataMap buySellData;//买卖盘 5组
        TypedDataMap dealDetails;//成交明细

        /**
         * Replaces the trade rows with a clone of a full response; appendDealDetails reads the old
         * rows from it.
         */
        public synchronized void setDealDetails(TypedDataMap dealDetails) {
            this.dealDetails = (TypedDataMap) dealDetails.clone();
        }

        /**
         * Appends the push's rows after the existing ones and keeps the last maxRows. E.g. 18 old
         * + 5 new = 23 rows, trimmed to old rows 3..17 followed by the 5 new ones. An empty push
         * is logged and ignored.
         */
        public synchronized void appendDealDetails(TypedDataMap dealDetails) {
            TypedDataMap[] newTableData = dealDetails.get(TradeDataProtocol.tableData);
            if (null == newTableData || newTableData.length == 0) {
                Logger2.error("SuperL2SZBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] oldTableData = this.dealDetails.get(TradeDataProtocol.tableData);
            int newLength = newTableData.length;
            int oldLength = oldTableData.length;
            TypedDataMap[] mergedTableData = new TypedDataMap[newLength + oldLength];
            System.arraycopy(oldTableData, 0, mergedTableData, 0, oldLength);
            System.arraycopy(newTableData, 0, mergedTableData, oldLength, newLength);
            if (mergedTableData.length > maxRows) {
                mergedTableData = Arrays.copyOfRange(mergedTableData, mergedTableData.length - maxRows, mergedTableData.length);
            }
            this.dealDetails.put2(TradeDataProtocol.tableData, mergedTableData);
        }

        /**
         * Clones the quote fields and copies the bid ratio into the reqAskBid5 sub-map, the map
         * drawContent passes to drawBuySellTable.
         */
        public synchronized void setBuySellData(TypedDataMap buySellData) {
            this.buySellData = (TypedDataMap) buySellData.clone();
            TypedDataMap fields = this.buySellData.get(StockQuoteProtocol.reqAskBid5);
            if (null != fields) {
                fields.put2(StockQuoteProtocol.weiBuyPer, buySellData.get(StockQuoteProtocol.weiBuyPer));
            }
        }

        /**
         * Puts push fields into the existing reqAskBid5 sub-map. Without an earlier full quote,
         * the push is logged and dropped.
         */
        public synchronized void updateBuySellData(TypedDataMap newDataList) {
            if (null == buySellData || newDataList == null) {
                Logger2.error("SuperL2SZBuyDealFragment", "updateBuySellData error!");
                return;
            }
            TypedDataMap tableData = buySellData.get(StockQuoteProtocol.reqAskBid5);
            tableData.putAll(newDataList);
        }

        /**
         * The paint uses 12dp text in the skin's neutral color, and the downward arrow bitmap is
         * scaled to that text height.
         */
        BuyDealLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // descent - top covers the full glyph height; e.g. 14.2px rounds up to 15, giving a 15
            // x 15 arrow.
            int arrowSize = (int) Math.ceil(fm.descent - fm.top); //计算字体高度
            Bitmap bmp = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            if (null != bmp) {
                arrowBitmap = Bitmap.createScaledBitmap(bmp, arrowSize, arrowSize, false);
            }
        }

        @Override
        public ChartView.Layer.TouchArea[] getTouchAreas() {
            // Built once, from the layer size and bottomHeight at that moment: the area above the
            // bottom strip toggles the panel and the strip opens more trades.
            if (touchAreas == null) {
                Rect leftAreaRect = new Rect(0, 0, getWidth(), getHeight() - bottomHeight);
                Rect rightAreaRect = new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight());
                touchAreas = new ChartView.Layer.TouchArea[]{
                        new ChartView.Layer.TouchArea("按钮上方区域", leftAreaRect),
                        new ChartView.Layer.TouchArea("更多成交", rightAreaRect)
                };
            }
            return touchAreas;
        }

        @Override
        public void onTargetTouched(ChartView.Layer.TouchArea area) {
            // Areas are matched by name, so these names must stay equal to those in getTouchAreas.
            if (area.name.equals("更多成交")) {
                openMoreActivity();
            } else {
                toggleChartVisibility();
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            drawContent(canvas);
        }

        /**
         * From top to bottom: a quote block of two rows plus 10dp, an arrow bar of one row plus
         * 3dp, then trade rows above the optional bottom strip. E.g. a 600px canvas at 3x density
         * with 48px rows: 66px strip, quote block to 126px, bar to 183px, leaving 351px for 7
         * trade rows (capped at 20).
         */
        private void drawContent(Canvas canvas) {
            int h = canvas.getHeight();
            int w = canvas.getWidth();
            if (isThousandVisible()) {
                bottomHeight = ScreenUtils.dpToPx(buttonHeight);
                BuyDealDrawUtil.drawBottomButton(canvas, new Rect(0, h - bottomHeight, w, h), paint);
            } else {
                bottomHeight = 0;
            }
            h -= bottomHeight;
            float startY = rowHeight * 2 + ScreenUtils.dpToPx(10);
            RectF recSell = new RectF(0, 0, w, startY);
            float startBuyY = (int) (startY + rowHeight + ScreenUtils.dpToPx(3));
            RectF recArrow = new RectF(0, startY, w, startBuyY);
            RectF recBuy = new RectF(0, startBuyY, w, h);
            int maxDealRows = (int) (recBuy.height() / rowHeight);
            maxDealRows = Math.min(maxDealRows, maxRows);

            TypedDataMap tableData = null;
            if (null != buySellData) {
                tableData = buySellData.get(StockQuoteProtocol.reqAskBid5);
            }
            //绘制五档买卖盘
            BuyDealDrawUtil.drawBuySellTable(canvas, recSell, paint, tableData, 1, priceDigits, basePrice, getStock());

            //填充委比中间双向箭头
            BuyDealDrawUtil.drawArrowBar(canvas, recArrow, paint, arrowBitmap);
            //绘制成交明细
            BuyDealDrawUtil.drawDealDetails(canvas, recBuy, paint, dealDetails, maxDealRows, priceDigits, basePrice, getStock());
        }
    }

    /**
     * A trade-only panel inside the depth container: an arrow bar of one row plus 3dp, then as
     * many trade rows as fit, capped at maxRows.
     */
    private class DealDetailLayer extends ChartView.Layer {
        final int rowHeight = ScreenUtils.dpToPx(16);
        Paint paint;
        Bitmap arrowBitmap;
        TypedDataMap dealDetails;

        public synchronized void setDealDetails(TypedDataMap dealDetails) {
            this.dealDetails = (TypedDataMap) dealDetails.clone();
        }

        /**
         * Same append-and-trim rule as BuyDealLayer.appendDealDetails, applied to this layer's own
         * rows.
         */
        public synchronized void appendDealDetails(TypedDataMap dealDetails) {
            TypedDataMap[] newTableData = dealDetails.get(TradeDataProtocol.tableData);
            if (null == newTableData || newTableData.length == 0) {
                Logger2.error("SuperL2SZBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] oldTableData = this.dealDetails.get(TradeDataProtocol.tableData);
            int length0 = newTableData.length;
            int length1 = oldTableData.length;
            TypedDataMap[] mergeTableData = new TypedDataMap[length0 + length1];
            System.arraycopy(oldTableData, 0, mergeTableData, 0, length1);
            System.arraycopy(newTableData, 0, mergeTableData, length1, length0);
            if (mergeTableData.length > maxRows) {
                mergeTableData = Arrays.copyOfRange(mergeTableData, mergeTableData.length - maxRows, mergeTableData.length);
            }
            this.dealDetails.put2(TradeDataProtocol.tableData, mergeTableData);
        }

        /**
         * Same paint setup as BuyDealLayer, but with the upward arrow drawable.
         */
        DealDetailLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int arrowSize = (int) Math.ceil(fm.descent - fm.top); //计算字体高度
            Bitmap bmp = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            if (null != bmp) {
                arrowBitmap = Bitmap.createScaledBitmap(bmp, arrowSize, arrowSize, false);
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            //绘制箭头标题栏
            float startBuyY = rowHeight + ScreenUtils.dpToPx(3);
            RectF recArrow = new RectF(0, 0, w, startBuyY);
            RectF recBuy = new RectF(0, startBuyY, w, h);
            BuyDealDrawUtil.drawArrowBar(canvas, recArrow, paint, arrowBitmap);
            // e.g. 400px below the bar with 48px rows gives 8 rows, under the cap of 20.
            int rows = (int) (recBuy.height() / rowHeight);
            rows = Math.min(rows, maxRows);
            BuyDealDrawUtil.drawDealDetails(canvas, recBuy, paint, dealDetails, rows, priceDigits, basePrice, getStock());
        }
    }
}

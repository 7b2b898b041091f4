/*
 * Shows a stock's level-two order book and its tick-by-tick trades, either as a 20-row list with a
 * trade chart or as a single canvas view, switched by taps. onActivate calls requestData, which
 * starts socket jobs for quotes and for trades. Quote results go through updateBuySellData into
 * the list adapter and the downLayer. Trade results go through deliverData into both drawing
 * layers. Quote packets are also dispatched again under the price-board keys that onDataReceived
 * reads, and full packets set the shared priceDecimals and basePrice that every layer and row uses
 * for formatting and colors.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;

/**
 * Uses stock, dealJob, quoteJob, requestTagSuffix, portrait and activityRef from
 * AbsBuyDealFragment, because this class declares none of them.
 */
public class L2SHBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Used as the logging tag and also as the tag of the background Job created in onDataReceived.
     */
    private static final String tag = "L2SHBuyDealFragment";

    /** 根布局 */
    private View rootView;
    /** 委买委卖 */
    private ChartView chartView;
    /** 委买委卖的父布局 */
    private ViewGroup layerContainer;
    /** 逐笔成交 */
    private ChartView dealDetailChart;

    /** 十档买卖盘列表 */
    private RecyclerView levelTwoRecycler;
    /**
     * Kept so that onModeChanged and updateBuySellData can scroll row index 10 to the middle of
     * the list.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Always lists 20 fixed rows. The adapter is attached to the RecyclerView only once the first
     * quote data has been processed.
     */
    private LevelTwoAdapter levelTwoAdapter;
    /**
     * Kept in a field so that initViews can remove the previous listener before it adds a new one,
     * which stops clicks from firing twice after a rebind.
     */
    private RecyclerItemClickListener itemTouchListener;

    /**
     * Draws on chartView: the header with the ten-level book, then an arrow row, then the trade
     * rows.
     */
    private DealDetailDownLayer downLayer;
    /**
     * Draws on dealDetailChart: an arrow row above the trade rows.
     */
    private DealDetailUpLayer upLayer;

    /**
     * Caps both the number of trades requested and the number each layer keeps. The layout
     * listener can raise it but never lower it.
     */
    private int maxRows = 20;

    /**
     * Kept so that bindLayoutListener can unregister it before it registers a new one on every
     * bind.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * A value of -1 means the price precision is still unknown, and buildLevels then leaves every
     * row as dashes. Only a full (non-incremental) quote packet sets it.
     */
    private int priceDecimals = -1;
    /**
     * Reference price that DataFormatter.getColor compares each level price against to choose a
     * row color. A full quote packet sets it, and onReset clears it.
     */
    private long basePrice = 0;

    /**
     * Key under which buildLevels stores each row's level number and which the long-press handler
     * reads back. It is shared by every snapshot because it is a fragment field.
     */
    private DataKey<String> levelKey = DataKey.of("");

    /**
     * 当前显示的视图（0：买卖盘，1：走势图），静态保存以便切换后保留
     */
    private static byte chartVisibilityState;

    /**
     * Only inflates the layout and looks up the canvas view and the list container. The other
     * views are looked up later, from layerContainer, in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        chartView = (ChartView) rootView.findViewById(R.id.chart_view);
        layerContainer = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    /**
     * Reports true only after a stock is bound and initViews has created the list, the adapter and
     * the down layer.
     */
    @Override
    protected boolean isReady() {
        return stock != null && levelTwoRecycler != null && downLayer != null && levelTwoAdapter != null;
    }

    /**
     * Skips the whole price-board update while the fragment is hidden from the user.
     */
    @Override
    protected void onDataReceived(TypedDataMap data) {
        super.onDataReceived(data);
        if (!getUserVisibleHint()) {
            Logger2.debug(tag, String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        // Unpacks the same broadcastPriceBoard / entrustQueue nesting that forwardBasicInfo
        // builds.
        TypedDataMap internalPriceBoard = data.get(DataKeys.broadcastPriceBoard);
        if (internalPriceBoard != null) {
            final TypedDataMap queue = internalPriceBoard.get(DataKeys.entrustQueue);
            if (queue != null) {
                // The update runs on a background Job, which is why updateBuySellData posts its
                // adapter changes with runOnUiThread.
                new Job(tag) {
                    {
                        setTag(tag);
                    }

                    @Override
                    protected State doWork() {
                        // Visibility is checked again because the user may hide the fragment
                        // between scheduling the Job and running it.
                        if (!getUserVisibleHint()) {
                            Logger2.debug(tag, String.format("Fragment is not visible to user:%s", stock));
                        } else {
                            updateBuySellData(queue);
                        }
                        return State.done();
                    }
                }.schedule();
            }
        }
    }

    /**
     * Re-centers the list after a chart mode change, but only once initViews has created the list
     * and its adapter.
     */
    @Override
    protected void onModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(oldMode, newMode);
        if (null == levelTwoRecycler || null == levelTwoAdapter) {
            return;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Puts row index 10, the first row of the lower half of the book, at half
                        // the list height. For example, a 400px list places that row's top at
                        // 200px, so the boundary between the two halves sits in the middle.
                        layoutManager.scrollToPositionWithOffset(10, levelTwoRecycler.getHeight() / 2);
                    } catch (Exception e) {
                        // A scroll failure is only logged and does not interrupt the mode change.
                        Logger3.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Cancels pending jobs and clears the precision and reference price, so the next full quote
     * packet sets them again. It also detaches every layer from both charts.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        priceDecimals = -1;
        basePrice = 0;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
        if (dealDetailChart != null) {
            dealDetailChart.removeAllLayer();
        }
    }

    /**
     * initViews must run first, because the layout listeners resize dealDetailChart, which
     * initViews looks up.
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        initViews();
        bindLayoutListener();
    }

    /**
     * Restores the saved view mode, then requests quotes and trades and refreshes the rows.
     */
    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        // Applies the static state, so a view switched by the user in one instance stays switched
        // in the next.
        setViewMode(chartVisibilityState);
        requestData();
        if (levelTwoAdapter != null) {
            levelTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求盘口与逐笔成交数据
     */
    private void requestData() {
        // Starts the quote requests for this stock.
        loadStockData(stock);
        // Starts the trade request for this stock.
        loadDealDetail(stock);
    }

    /** 监听布局变化，调整逐笔成交图表的高度 */
    private void bindLayoutListener() {
        // The buy/sell queue page sizes the trade chart once, from the whole root view. Every
        // other page resizes it whenever the list container's height changes.
        if (isBuySellQueueMode()) {
            if (null == rootView)
                return;
            // This listener removes itself on its first call, so it sizes the chart and
            // re-requests trades only once per bind.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView == null) {
                        return;
                    }
                    // removeOnGlobalLayoutListener exists only from API 16. Older devices need the
                    // deprecated method of the same purpose.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int height = rootView.getMeasuredHeight();
                    // Estimates how many 16dp trade rows fit on the page. For example, a 1280px
                    // root at a density of 3 gives 1280 / 48 = 26 rows, so maxRows becomes max(20,
                    // 28) = 28.
                    int rows = height / ScreenUtils.dpToPx(16.0F);
                    maxRows = Math.max(maxRows, rows + 2);

                    if (dealDetailChart != null) {
                        ViewGroup.LayoutParams params = dealDetailChart.getLayoutParams();
                        // The trade chart takes whatever height is left after the fixed 323dp
                        // taken by the other parts of this page.
                        params.height = height - ScreenUtils.dpToPx(323.0F);
                        dealDetailChart.setLayoutParams(params);
                        // Requests trades again, because maxRows may have grown. The flag is true,
                        // so the request carries no REQUEST push type.
                        dealJob = createDealDetailJob(stock, maxRows, true);
                        dealJob.schedule();
                    }
                }
            });

            // The four border lines are shown only on the buy/sell queue page.
            rootView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_right).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
        } else {
            if (layerContainer == null)
                return;
            // Unregisters the listener from a previous bind, so listeners do not pile up on the
            // container.
            layerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

            layerContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener =
                                                                                   new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                       // Setting the layout params starts another layout
                                                                                       // pass. Comparing against the last height stops the
                                                                                       // listener from acting again when the height has not
                                                                                       // changed.
                                                                                       int lastHeight = 0;

                                                                                       final int padding = ScreenUtils.dpToPx(70.0F);
                                                                                       // Container height above which the chart gets every
                                                                                       // pixel beyond BASE_HEIGHT instead of the fixed
                                                                                       // minimum.
                                                                                       final int threshold = L2HKBuyDealFragment.BASE_HEIGHT + padding;

                                                                                       @Override
                                                                                       public void onGlobalLayout() {
                                                                                           if (layerContainer == null || dealDetailChart == null) {
                                                                                               return;
                                                                                           }
                                                                                           int height = layerContainer.getMeasuredHeight();
                                                                                           if (height == lastHeight) {
                                                                                               return;
                                                                                           }
                                                                                           lastHeight = height;

                                                                                           ViewGroup.LayoutParams params = dealDetailChart.getLayoutParams();

                                                                                           // Both branches give the chart at least 70dp. For
                                                                                           // example, with 70dp equal to 140px, a container
                                                                                           // 100px taller than BASE_HEIGHT is under the
                                                                                           // threshold, so the chart gets 140px. A container
                                                                                           // 300px taller gets 300px.
                                                                                           if (height > threshold) {
                                                                                               params.height = height - L2HKBuyDealFragment.BASE_HEIGHT;
                                                                                           } else {
                                                                                               params.height = padding;
                                                                                           }
                                                                                           dealDetailChart.setLayoutParams(params);
                                                                                       }
                                                                                   });
        }
    }

    private void loadDealDetail(Stock stock) {
        // Only COMPARE_CHART_NO2 mode sends the REQUEST push type.
        boolean dropRequestFlag = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        dealJob = createDealDetailJob(stock, maxRows, dropRequestFlag);
        dealJob.schedule();
    }

    /**
     * Builds a request of the trade protocol that asks for the latest dataLength trades. The job
     * is started, returned to the caller and also stored in dealJob by the callers.
     */
    private Job createDealDetailJob(Stock stock, int dataLength, boolean dropRequestFlag) {
        Job dealDetailJob;
        TypedDataMap params = new TypedDataMap();
        // The push type is added only when the caller does not ask to drop it.
        if (!dropRequestFlag) {
            params.put(NatureProtocol.pushType, PushType.REQUEST);
        }

        // Every request always asks for time, price, volume, trade number, trade flag and big
        // flag. Stocks for which isSBStock is true also ask for cSBTradeType.
        params.put(TradeDataProtocol.code, stock.getStockCodeWithMarket());
        if (stock.isSBStock()) {
            params.put(TradeDataProtocol.fieldIdList, new SocketField[] { TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume, TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag, TradeDataProtocol.cBigFlag, TradeDataProtocol.cSBTradeType});
        } else {
            params.put(TradeDataProtocol.fieldIdList, new SocketField[] { TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume, TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag, TradeDataProtocol.cBigFlag});
        }
        // COUNT together with extPara1 asks for a number of records instead of a range. For
        // example, a dataLength of 28 asks for 28 trades.
        params.put(TradeDataProtocol.flag, RequestType.COUNT);
        params.put(TradeDataProtocol.extPara1, dataLength);

        // The tag combines a fixed name with requestTagSuffix, and the owner and the COMM
        // market-session lifecycle are passed to the request builder.
        dealDetailJob = SocketRequestBuilder.create(new TradeDataProtocol(), "BuySellAndDealDetailChartFragment-P5058" + requestTagSuffix)
                .withParams(params)
                .withOwner(this)
                .withLifecycle(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        // Both full and pushed trade packets arrive here and are passed to
                        // deliverData.
                        deliverData(result);
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("");
                    }
                })
                .start();

        return dealDetailJob;
    }

    /** 处理逐笔成交数据（P5058） */
    private void deliverData(TypedDataMap data) {
        // The codec attribute marks a packet as incremental. A false value replaces both trade
        // lists, and a true value appends the pushed rows to them.
        boolean incremental = data.get(PackageCodec.attr).asBoolean();
        if (!incremental) {
            // This method name says snapshot, but the call stores the trade table of the down
            // layer, not the order book.
            downLayer.setBuySellSnapshot(data);

            // The up layer receives the same packet, so both views show the same trades.
            upLayer.setDealDetails(data);
        } else {
            //更新交易列表
            downLayer.appendDealDetail(data);

            // Appending assumes a full packet has already arrived, because the layers concatenate
            // onto the table they stored from it.
            upLayer.appendDealDetail(data);
        }

        // 绘制更新
        chartView.drawLayer(new ChartView.Layer[]{downLayer});

        // Both views are redrawn after every packet, whether it was full or incremental.
        dealDetailChart.drawLayer(new ChartView.Layer[]{upLayer});
    }

    private void loadStockData(Stock stock) {
        // The push type is dropped everywhere except in COMPARE_CHART_NO2 mode.
        boolean requestAtBeginningFlag = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // A quote job starts here only for stock options or in the two named modes. In every other
        // case, quotes reach the fragment only through the price-board path.
        if (stock.isStockOptions() || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            quoteJob = createBasicInfoJob(stock, requestAtBeginningFlag);
            quoteJob.schedule();
        }

        // On the buy/sell queue page a quote job always starts. If the first job also started,
        // this one replaces it in quoteJob.
        if (isBuySellQueueMode()) {
            quoteJob = createBasicInfoJob(stock, true);
            quoteJob.schedule();
        }

        // Always asks for the internal price board to be sent again, which is the other path that
        // feeds onDataReceived.
        requestCurrentState();
    }

    /** 请求股票基本信息与十档盘口：{P5056} */
    private Job createBasicInfoJob(Stock stock, boolean dropRequestFlag) {
        TypedDataMap params = new TypedDataMap();
        if (!dropRequestFlag) {
            params.put(NatureProtocol.pushType, PushType.REQUEST);
        }
        params.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[] { StockQuoteProtocol.prePrice, StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.decimalNum, StockQuoteProtocol.reqAskBid10, StockQuoteProtocol.weiBuyPer, StockQuoteProtocol.priceLast};
        params.put(StockQuoteProtocol.fieldIdList, fields);
        return SocketRequestBuilder.create(new StockQuoteProtocol(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + requestTagSuffix)
                .withParams(params)
                .withDefaults()
                .withOwner(this)
                .withLifecycle(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The result is first shared with other listeners as price-board data, and
                        // only then applied to this fragment's own list and layers.
                        forwardBasicInfo(job.getResult());

                        updateBuySellData(job.getResult());
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.warn("");
                    }
                })
                .start();
    }

    /** 用盘口数据更新买卖盘列表与图层 */
    private void updateBuySellData(TypedDataMap data) {
        try {
            boolean incremental = data.get(PackageCodec.attr).asBoolean();

            // The quote fields sit nested under fieldValues. If that entry is missing, the code
            // below fails and ends up in the catch block.
            TypedDataMap t = data.get(StockQuoteProtocol.fieldValues);

            if (!incremental) {
                // Precision changes only with a full packet, so incremental packets keep the last
                // known value.
                priceDecimals = t.get(StockQuoteProtocol.decimalNum).shortValue();
            }
            // Works on a copy, so this thread never changes the snapshot that the adapter binds
            // from on the UI thread. The new copy then replaces both adapter snapshots.
            final LevelTwoAdapter.OrderBookSnapshot latestSnapshot = levelTwoAdapter.getSellSnapshot().copy();

            if (!incremental) {
                // The reference price is the previous settlement price when the stock uses
                // yesterday's settlement, and the previous close otherwise.
                if (stock.isUseYesterdaySettle()) {
                    basePrice = t.get(StockQuoteProtocol.preSettlementPrice).longValue();
                } else {
                    basePrice = t.get(StockQuoteProtocol.prePrice).longValue();
                }

                // priceDecimals and basePrice are set above before this call, because buildLevels
                // reads both when it formats prices and picks colors.
                latestSnapshot.update(t);

                downLayer.setBuySellData(t);

            } else {
                // Applies only the changed fields onto the stored full packet and rebuilds all 20
                // rows.
                latestSnapshot.merge(t);

                downLayer.updateBuySellData(t);
            }

            // sellSnapshot becomes the base that the next packet copies from.
            levelTwoAdapter.setSellSnapshot(latestSnapshot);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bound snapshot is swapped on the UI thread, just before the adapter is
                    // attached or notified there.
                    levelTwoAdapter.setBuySnapshot(latestSnapshot);

                    // The first packet attaches the adapter, which also changes the touch handling
                    // that checks for an adapter, and centers row index 10. Later packets only
                    // refresh the rows.
                    if (levelTwoRecycler.getAdapter() == null) {
                        levelTwoRecycler.setAdapter(levelTwoAdapter);
                        layoutManager.scrollToPositionWithOffset(10, levelTwoRecycler.getHeight() / 2);
                    } else {
                        levelTwoAdapter.notifyDataSetChanged();
                    }
                }
            });
            //重绘盘口与成交明细图层
            chartView.drawLayer(new ChartView.Layer[]{downLayer});

            dealDetailChart.drawLayer(new ChartView.Layer[]{upLayer});
        } catch (Exception e) {
            // Any failure, such as a missing field, is logged and ends the update at the step
            // where it happened.
            Logger3.logException(e);
            e.printStackTrace();
        }
    }

    /** 将P5056数据以内部盘口数据的形式分发 */
    private void forwardBasicInfo(TypedDataMap basicInfo) {

        // Wraps the quote result in the same two-level nesting that onDataReceived unpacks.
        TypedDataMap internalQueue = new TypedDataMap();
        internalQueue.put(DataKeys.entrustQueue, basicInfo);

        TypedDataMap t = new TypedDataMap();
        t.put(DataKeys.broadcastPriceBoard, internalQueue);
        dispatchData(t);
    }

    /** 请求重发内部盘口数据 */
    private void requestCurrentState() {
        // The resend request carries only an empty map under resendInnerPriceBoardRequest.
        TypedDataMap t = new TypedDataMap();
        t.put(DataKeys.resendInnerPriceBoardRequest, new TypedDataMap());
        dispatchData(t);
    }

    // 是否买卖盘页面
    private boolean isBuySellQueueMode() {
        // This returns true only when the arguments hold the key BuySellQueueDetailActivity with
        // that activity's simple class name as its value. Missing arguments or any other value
        // give false.
        if (getArguments() != null) {
            String activityName = getArguments().getString("BuySellQueueDetailActivity");
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {

        // Returns early without the container or a context. The list and layer fields then stay
        // unset, so isReady stays false.
        if (layerContainer == null) {
            return;
        }

        final Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        levelTwoRecycler = (RecyclerView) layerContainer.findViewById(R.id.rv_level2);
        //具体的逐笔成交数据
        dealDetailChart = (ChartView) layerContainer.findViewById(R.id.chart_view_dealdetail);

        // 千档买卖盘入口
        TextView btn_lookup_thousand_buysell = (TextView) layerContainer.findViewById(R.id.tv_lookup_thousand_buysell);
        // The button shows the configured name, or no text when none is configured.
        String superL2Name = AppConfigManager.getInstance().getSuperL2Name();
        btn_lookup_thousand_buysell.setText(TextUtils.isEmpty(superL2Name) ? "" : superL2Name);
        btn_lookup_thousand_buysell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSuperLv2Activity();
            }
        });

        // The button uses the same condition that decides whether the down layer reserves a bottom
        // label strip.
        if (isShowingLabel()) {
            btn_lookup_thousand_buysell.setVisibility(View.VISIBLE);
        } else {
            btn_lookup_thousand_buysell.setVisibility(View.GONE);
        }

        // Each bind creates new layers, so trade and book data from an earlier stock are not
        // carried over.
        this.downLayer = new DealDetailDownLayer();
        chartView.drawLayer(new ChartView.Layer[]{downLayer});

        this.upLayer = new DealDetailUpLayer();
        dealDetailChart.drawLayer(new ChartView.Layer[]{upLayer});

        // 十档买卖盘列表
        layoutManager = new LinearLayoutManager(ctx);
        levelTwoRecycler.setLayoutManager(layoutManager);
        // The list starts without an adapter. updateBuySellData attaches one when the first quote
        // data arrives, and until then taps on the list switch views.
        levelTwoRecycler.setAdapter(null);
        levelTwoAdapter = new LevelTwoAdapter(ctx);
        // Ids equal positions, which stays consistent because the list always holds the same 20
        // fixed rows.
        levelTwoAdapter.setHasStableIds(true);
        // The item animator is removed so the frequent full refreshes are not animated.
        levelTwoRecycler.setItemAnimator(null);
        levelTwoRecycler.clearOnScrollListeners();

        // A tap on the container outside the list switches to the other view.
        layerContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleChartMode();
            }
        });

        // Removes the listener from the previous bind before adding the new one.
        levelTwoRecycler.removeOnItemTouchListener(itemTouchListener);
        levelTwoRecycler.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(ctx, levelTwoRecycler,
                                                                                                  new RecyclerItemClickListener.OnItemClickListener() {
                                                                                                      @Override
                                                                                                      public void onItemClick(View view, int position) {
                                                                                                          // In the activity layout, a tap passes the row's
                                                                                                          // price to the trade screen, or a dash when the row
                                                                                                          // is missing. Otherwise the tap switches views.
                                                                                                          if (shouldUseActivityLayout()) {
                                                                                                              TypedDataMap dealDetail = levelTwoAdapter.getDealDetail(position);
                                                                                                              String price = DataFormatter.SYMBOL_DASH;
                                                                                                              DataKey<String> priceKey = levelTwoAdapter.getPriceKey();
                                                                                                              if (null != dealDetail) {
                                                                                                                  price = dealDetail.get(priceKey);
                                                                                                              }
                                                                                                              if (isStockActivityAlive()) {
                                                                                                                  ((StockActivity) activityRef.get()).forwardToTradeFragment(price);
                                                                                                              }
                                                                                                          } else {
                                                                                                              toggleChartMode();
                                                                                                          }
                                                                                                      }

                                                                                                      @Override
                                                                                                      public void onItemLongPress(View view, int position) {
                                                                                                          // A long press opens the trade dialog only when
                                                                                                          // shouldShowThunderStall allows it. It passes the
                                                                                                          // row price and a 1 or 0 side code chosen from the
                                                                                                          // row's levelKey value.
                                                                                                          if (shouldShowThunderStall()) {
                                                                                                              TypedDataMap dealDetail = levelTwoAdapter.getDealDetail(position);
                                                                                                              String price = DataFormatter.SYMBOL_DASH;
                                                                                                              if (null != dealDetail) {
                                                                                                                  if (dealDetail.get(levelTwoAdapter.getPriceKey()) != null) {
                                                                                                                      price = dealDetail.get(levelTwoAdapter.getPriceKey());
                                                                                                                  }
                                                                                                                  boolean isBuy = dealDetail.get(levelKey).startsWith("") ? true : false;

                                                                                                                  if (isStockActivityAlive()) {
                                                                                                                      ((StockActivity) activityRef.get()).showTradeDialog(isBuy ? 1 : 0, price);
                                                                                                                  }
                                                                                                              }
                                                                                                          }
                                                                                                      }
                                                                                                  }));

        // Decides whether the list or its parent handles a drag. The listener returns false, so
        // the RecyclerView still gets every event for its own scrolling and clicks.
        levelTwoRecycler.setOnTouchListener(new View.OnTouchListener() {
            // 上次触摸的X坐标
            float downX;

            // 上次触摸的Y坐标
            float downY;

            // 手势判断误差,平常控制操作的时候，手指都可能处于微动方法判断为滑动，所以做此处理
            int touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();

            // Set on touch-down, so that only the first move beyond the touch slop decides the
            // drag direction.
            boolean firstMove;

            // Once a drag is judged horizontal, it stays horizontal until the next touch-down.
            boolean horizontalScroll;

            GestureDetector gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the adapter is attached, a single tap on the list switches views and
                // consumes the event.
                if (gestureDetector.onTouchEvent(event)) {
                    if (levelTwoRecycler.getAdapter() == null) {
                        toggleChartMode();
                        return true;
                    }
                }

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // 默认不是水平方向滑动
                    horizontalScroll = false;
                    firstMove = true;
                    // 当未显示深度交易数据时,不能在recyclerview上进行拖动事件的处理
                    if (levelTwoRecycler.getAdapter() == null) {
                        // Without an adapter the list cannot scroll, so the parent may intercept.
                        // With an adapter, the list keeps the gesture at first.
                        levelTwoRecycler.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        levelTwoRecycler.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    levelTwoRecycler.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowX = event.getX();

                    float nowY = event.getY();

                    float moveX = nowX - downX;

                    float moveY = nowY - downY;

                    // 如果和上次十分细微的变化,直接return ,不做处理
                    if (Math.abs(moveX) < touchSlop && Math.abs(moveY) < touchSlop) {
                        // downX and downY are not updated here, so small moves add up. For
                        // example, with a slop of 8px, moves of 3px and then 6px from the same
                        // start reach 9px and pass on the second event.
                        return false;
                    }

                    // 判断是否是水平方向滑动
                    if (firstMove) {
                        // 左右方向滑动,设置父布局可拦截滑动事件
                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            horizontalScroll = true;
                            // A horizontal drag is given back to the parent, which can then
                            // intercept it.
                            levelTwoRecycler.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        firstMove = false;
                    }

                    // 竖直方向滑动且已到顶部时,交给父布局处理
                    if (!horizontalScroll && !ViewCompat.canScrollVertically(levelTwoRecycler, -1)) {
                        // A vertical drag while the list is already at its top is handed to the
                        // parent, so the outer view can scroll.
                        levelTwoRecycler.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // After a move passes the slop, later comparisons measure from this event, not
                    // from the touch-down.
                    downY = event.getY();
                    downX = event.getX();
                    break;
                }
                return false;
            }
        });
    }

    /** 设置显示的视图；0：展示买卖盘，其他：展示走势图 */
    private void setViewMode(byte visibility) {
        if (null == layerContainer) {
            return;
        }
        if (visibility == 0) {
            chartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /** 切换界面 */
    private void toggleChartMode() {
        if (chartView.getVisibility() == View.VISIBLE) {
            chartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
            chartVisibilityState = 0;
            StockTableTracker.trackSwitchMode(true);

        } else {
            chartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
            chartVisibilityState = 1;
            StockTableTracker.trackSwitchMode(false);
        }
    }

    private boolean isShowingLabel() {
        // The bottom label and the lookup button appear only in portrait, and never in the
        // self-stock landscape chart mode.
        return portrait && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * The network callbacks write this layer's data and the chart draws it, so the methods that
     * read and write that data share the layer's lock.
     */
    private class DealDetailDownLayer extends ChartView.Layer {
        TypedDataMap buySellSnapshot;
        TypedDataMap dealDetails;
        Paint paint;
        Bitmap arrowBitmap;

        final int padding = ScreenUtils.dpToPx(16.0F);

        final int rowHeightBase = 22;

        /**
         * This is only an initial value, because each draw sets it again from isShowingLabel.
         */
        int bottomHeight = isShowingLabel() ? ScreenUtils.dpToPx(22.0F) : 0;

        DealDetailDownLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0F));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // The arrow bitmap is scaled to the text height, from the top of the font to its
            // descent, so it fits a text row.
            int h = (int) Math.ceil(metrics.descent - metrics.top);
            Bitmap bmp = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.drawable.arrow_down_buysell);
            // If the drawable cannot be decoded, the arrow bitmap stays null and the arrow row is
            // drawn without it.
            if (null != bmp) {
                arrowBitmap = Bitmap.createScaledBitmap(bmp, h, h, false);
            }
        }

        public synchronized void setBuySellSnapshot(TypedDataMap dealDetails) {
            // Stores a clone, so later appends change the layer's map and not the caller's result.
            this.dealDetails = (TypedDataMap) dealDetails.clone();
        }

        /**
         * Needs a full table stored first, because the pushed rows are appended to it.
         */
        public synchronized void appendDealDetail(TypedDataMap dealDetails) {
            TypedDataMap[] pushedRowList = dealDetails.get(TradeDataProtocol.tableData);
            if (pushedRowList == null || pushedRowList.length == 0) {
                Logger2.error(tag, "appendDealDetail error!");
                return;
            }

            TypedDataMap[] currentRows = this.dealDetails.get(TradeDataProtocol.tableData);
            // The combined array puts the old rows first and the new rows last, so the newest
            // trades are at the end.
            TypedDataMap[] tds = new TypedDataMap[pushedRowList.length + currentRows.length];
            System.arraycopy(currentRows, 0, tds, 0, currentRows.length);
            System.arraycopy(pushedRowList, 0, tds, currentRows.length, pushedRowList.length);

            // Keeps only the newest maxRows rows. For example, 18 stored rows plus 5 pushed rows
            // give 23, and with a maxRows of 20 the range from 3 to 23 drops the three oldest.
            if (tds.length > maxRows) {
                tds = Arrays.copyOfRange(tds, tds.length - maxRows, tds.length);
            }
            this.dealDetails.put(TradeDataProtocol.tableData, tds);
        }

        public synchronized void setBuySellData(TypedDataMap buySellData) {
            this.buySellSnapshot = (TypedDataMap) buySellData.clone();
            TypedDataMap snaInfo = this.buySellSnapshot.get(StockQuoteProtocol.reqAskBid10);
            if (snaInfo != null) {
                // The header receives only the ten-level submap, so weiBuyPer is copied into it
                // for the header to read.
                snaInfo.put(StockQuoteProtocol.weiBuyPer, buySellData.get(StockQuoteProtocol.weiBuyPer));
            }
        }

        public synchronized void updateBuySellData(TypedDataMap buySellData) {
            // Incremental book data is ignored until a full packet has set the snapshot.
            if (buySellSnapshot == null || buySellData == null) {
                Logger2.error(tag, "updateBuySellData error!");
                return;
            }
            // Incremental fields are merged into the ten-level submap, which is the map the header
            // draws from.
            buySellSnapshot.get(StockQuoteProtocol.reqAskBid10).putAll(buySellData);
        }

        @Override
        public ChartView.Layer.TouchArea[] getTouchAreas() {
            // The touch areas follow the bottomHeight set by the last draw, so they line up with
            // the drawn label strip.
            Rect[] rects = new Rect[]{new Rect(0, 0, getWidth(), getHeight() - bottomHeight),// 按钮上方区域
                                      new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight()),};// 按钮下方区域

            return new TouchArea[]{
                    new TouchArea("按钮上方区域", rects[0]),
                    new TouchArea("", rects[1])};
        }

        @Override
        public void onTargetTouched(ChartView.Layer.TouchArea area) {
            // The second area, the bottom label strip, opens the extra-data screen. A touch on the
            // upper area switches views.
            if (area.name.equals("")) {
                openMoreActivity();
            } else {
                toggleChartMode();
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            drawWithSize(canvas);
        }

        /**
         * Splits the canvas from top to bottom into the label strip, a 42dp header, a 19dp arrow
         * row and the trade rows. For example, at a density of 2 with no label, a 600px canvas
         * leaves 600 - 84 - 38 = 478px, which fits 14 rows of 32px.
         */
        private void drawWithSize(Canvas canvas) {
            int height = canvas.getHeight(),
                    width = canvas.getWidth();
            if (isShowingLabel()) {
                // Setting bottomHeight on every draw keeps getTouchAreas in step when the
                // orientation or mode changes.
                bottomHeight = ScreenUtils.dpToPx(22.0F);
                BuyDealDrawUtil.drawBottomLabel(canvas, new Rect(0, height - bottomHeight, width, height), paint);
            } else {
                bottomHeight = 0;
            }

            height -= bottomHeight;
            final float headerHeight = padding * 2 + ScreenUtils.dpToPx(10.0F);
            final float arrowRowHeight = padding + ScreenUtils.dpToPx(3.0F);
            // 区域 1
            RectF area1Rect = new RectF(0, 0, width, headerHeight);

            // 区域 2
            RectF area2Rect = new RectF(0, headerHeight, width, headerHeight + arrowRowHeight);

            // 区域 3
            float base = headerHeight + arrowRowHeight;
            RectF area3Rect = new RectF(0, base, width, height);

            // Draws as many 16dp rows as fit, but never more than maxRows.
            int maxDetails = Math.min((int) (area3Rect.height() / padding), maxRows);

            // Before the first quote packet the header gets null for the book, and priceDecimals
            // may still be -1.
            BuyDealDrawUtil.drawHeaderRow(canvas,
                                          area1Rect,
                                          paint,
                                          buySellSnapshot != null ? buySellSnapshot.get(StockQuoteProtocol.reqAskBid10) : null,
                                          1,
                                          priceDecimals,
                                          basePrice,
                                          getStock());

            // 绘制箭头标志
            BuyDealDrawUtil.drawArrowRow(canvas, area2Rect, paint, arrowBitmap);

            BuyDealDrawUtil.drawRows(canvas, area3Rect, paint, dealDetails, maxDetails, priceDecimals, basePrice, getStock());
        }
    }

    /**
     * Holds the trade list drawn in dealDetailChart. Its locking and row cap follow the same rules
     * as the down layer.
     */
    private class DealDetailUpLayer extends ChartView.Layer {
        TypedDataMap latestDetails;
        Paint paint;
        Bitmap arrowBitmap;
        final int padding = ScreenUtils.dpToPx(16.0F);

        DealDetailUpLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0F));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int h = (int) Math.ceil(metrics.descent - metrics.top);
            Bitmap bmp = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.drawable.arrow_up_buysell);
            if (null != bmp) {
                arrowBitmap = Bitmap.createScaledBitmap(bmp, h, h, false);
            }
        }

        public synchronized void setDealDetails(TypedDataMap dealDetails) {
            // Stores a clone, so later appends change only this layer's copy.
            this.latestDetails = (TypedDataMap) dealDetails.clone();
        }

        /**
         * Follows the same rules as the down layer's append: it needs a full table first, puts the
         * newest rows last and keeps at most maxRows rows.
         */
        public synchronized void appendDealDetail(TypedDataMap dealDetails) {
            TypedDataMap[] pushedRowList = dealDetails.get(TradeDataProtocol.tableData);
            if (pushedRowList == null || pushedRowList.length == 0) {
                Logger2.error(tag, "appendDealDetail error!");
                return;
            }

            TypedDataMap[] currentRows = this.latestDetails.get(TradeDataProtocol.tableData);
            TypedDataMap[] tds = new TypedDataMap[pushedRowList.length + currentRows.length];
            System.arraycopy(currentRows, 0, tds, 0, currentRows.length);
            System.arraycopy(pushedRowList, 0, tds, currentRows.length, pushedRowList.length);
            if (tds.length > maxRows) {
                tds = Arrays.copyOfRange(tds, tds.length - maxRows, tds.length);
            }
            this.latestDetails.put(TradeDataProtocol.tableData, tds);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            int width = canvas.getWidth(),
                    height = canvas.getHeight();

            // The arrow row is 19dp tall, and the rest of the canvas holds the trade rows.
            float headerHeight = padding + ScreenUtils.dpToPx(3.0F);
            // 区域 1
            // 箭头标志行
            RectF area1Rect = new RectF(0, 0, width, headerHeight);

            // 区域 2
            RectF area2Rect = new RectF(0, headerHeight, width, height);

            // 绘制箭头标志
            BuyDealDrawUtil.drawArrowRow(canvas, area1Rect, paint, arrowBitmap);

            // For example, at a density of 2, a 400px canvas leaves 362px, which fits 11 rows of
            // 32px, capped at maxRows.
            int maxDetails1 = (int) Math.min(area2Rect.height() / padding, maxRows);

            BuyDealDrawUtil.drawRows(canvas, area2Rect, paint, latestDetails, maxDetails1, priceDecimals, basePrice, getStock());
        }
    }

    /**
     * Shows the 20 book rows. Rows are always bound from buySnapshot, and sellSnapshot is the base
     * that updateBuySellData copies from.
     */
    private class LevelTwoAdapter extends RecyclerView.Adapter<BuyDealViewHolder> {

        LayoutInflater inflater;

        OrderBookSnapshot buySnapshot;

        OrderBookSnapshot sellSnapshot;

        LevelTwoAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);

            buySnapshot = new OrderBookSnapshot();
            sellSnapshot = new OrderBookSnapshot();

        }

        /**
         * The keys are set when each snapshot is created, so every snapshot uses the same price
         * key.
         */
        public DataKey<String> getPriceKey() {
            return buySnapshot.priceKey;
        }

        /**
         * Called on the UI thread, so the snapshot used for binding changes only there.
         */
        public void setBuySnapshot(OrderBookSnapshot snapshot) {
            this.buySnapshot = snapshot;
        }

        /**
         * Called from the thread that runs updateBuySellData, and holds the newest copy for the
         * next merge.
         */
        public void setSellSnapshot(OrderBookSnapshot snapshot) {
            this.sellSnapshot = snapshot;
        }

        public OrderBookSnapshot getSellSnapshot() {
            return sellSnapshot;
        }

        @Override
        public BuyDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_hs_buysell_highlight_red, parent, false);
            return new BuyDealViewHolder(view);
        }

        /**
         * Reads row data only from buySnapshot, the snapshot set on the UI thread.
         */
        @Override
        public void onBindViewHolder(BuyDealViewHolder holder, int position) {

            TypedDataMap dealDetail = getDealDetail(position);

            // 第10行显示委比条
            if (position == 9) {
                holder.ratioBar.setVisibility(View.VISIBLE);
                // The ratio bar receives the weiBuyPer value that update and merge store in
                // latestTimestamp.
                holder.ratioBar.setWeiBuyRatio(buySnapshot.latestTimestamp);
            } else {
                holder.ratioBar.setVisibility(View.GONE);
            }

            // A row missing any of its keys is logged, and that row keeps whatever texts it showed
            // before.
            try {
                String priceString = dealDetail.get(buySnapshot.priceKey);
                String volumeString = dealDetail.get(buySnapshot.volumeKey);
                holder.noText.setText(dealDetail.get(buySnapshot.rowLabelKey));
                holder.priceText.setTextColor(dealDetail.get(buySnapshot.priceColorKey).intValue());
                holder.priceText.setText(priceString);
                DataFormatter.DecimalTextDrawer.setDecimalText(holder.amountText, volumeString);
            } catch (Exception e) {
                Logger3.logException(e);
            }

            // Rows are clickable only when quick trading is allowed. Otherwise they are also given
            // a fixed background color.
            if (shouldShowThunderStall()) {
                holder.priceAmountLayout.setClickable(true);
            } else {
                holder.priceAmountLayout.setClickable(false);
                holder.priceAmountLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            }
        }

        /** 买卖盘快照 */
        class OrderBookSnapshot implements Cloneable {
            /** 原始盘口数据 */
            TypedDataMap latestDetail;
            /**
             * Holds the weiBuyPer field, not a time.
             */
            Long latestTimestamp;

            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> rowLabelKey = DataKey.of("");

            DataKey<Integer> priceColorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");

            /** 共20档的行数据 */
            TypedDataMap[] levels = buildLevels(null);

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copy();
            }

            /**
             * Replaces the stored packet with a clone of the full one and rebuilds every row from
             * it.
             */
            public synchronized void update(TypedDataMap data) {
                latestDetail = (TypedDataMap) data.clone();
                levels = buildLevels(latestDetail);
                latestTimestamp = data.get(StockQuoteProtocol.weiBuyPer);
            }

            public synchronized void merge(TypedDataMap data) {
                // Does nothing until update has stored a full packet to merge into.
                if (latestDetail == null || data == null) {
                    Logger2.error(tag, "updateBuySellData error!");
                    return;
                }

                TypedDataMap rAB = latestDetail.get(StockQuoteProtocol.reqAskBid10);
                if (rAB != null) {
                    // Incremental fields are written into the ten-level submap of the stored
                    // clone, and the row maps are then rebuilt from it.
                    rAB.putAll(data);
                }
                levels = buildLevels(latestDetail);

                // weiBuyPer changes only when the incremental packet carries it.
                Long t = data.get(StockQuoteProtocol.weiBuyPer);
                if (t != null) {
                    latestTimestamp = t;
                }
            }

            /**
             * 构建20档盘口的行数据
             */
            private TypedDataMap[] buildLevels(TypedDataMap rawData) {
                TypedDataMap[] levels = new TypedDataMap[20];

                String isHK = null;
                for (int i = 0; i < 20; i++) {
                    TypedDataMap level = new TypedDataMap();
                    if (i < 10) {
                        isHK = (10 - i) + "";
                        level.put(levelKey, isHK + "");
                    } else {
                        isHK = (i - 9) + "";
                        level.put(levelKey, isHK + "");
                    }
                    level.put(rowLabelKey, isHK);

                    String priceText = DataFormatter.SYMBOL_DASH;
                    String volumeText = DataFormatter.SYMBOL_DASH;
                    Integer priceColorVal = SkinColors.getSkinColor(R.color.equal_white);

                    // Real values appear only after a full packet has set priceDecimals. Until
                    // then every row keeps its dashes and the neutral color.
                    if (rawData != null && priceDecimals != -1) {
                        TypedDataMap reqAskBid10 = rawData.get(StockQuoteProtocol.reqAskBid10);
                        // BuyDealDrawUtil.getLevelValues gives a price at index 0 and a volume at
                        // index 1, and the code reads only these two.
                        long[] levelValues = BuyDealDrawUtil.getLevelValues(reqAskBid10, i);
                        priceText = DataFormatter.formatPrice(levelValues[0], priceDecimals);
                        // A level whose price and volume are both zero shows a dash for its
                        // volume, although its price is still formatted.
                        if (levelValues[0] == 0 && levelValues[1] == 0) {
                            volumeText = DataFormatter.SYMBOL_DASH;
                        } else {
                            // The volume is formatted in hands, with a flag from
                            // isPlainCodeAType23 for this stock's code and type.
                            volumeText = DataFormatter.formatVolume2Hand(levelValues[1], StockMarketUtil.isPlainCodeAType23(
                                    getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                        }
                        // The row color comes from comparing the level price with basePrice.
                        priceColorVal = BuyDealDrawUtil.toColorValue(DataFormatter.getColor(levelValues[0], basePrice));
                    }

                    level.put(priceColorKey, priceColorVal);
                    level.put(priceKey, priceText);
                    level.put(volumeKey, volumeText);

                    levels[i] = level;

                }
                return levels;
            }

            protected OrderBookSnapshot copy() throws CloneNotSupportedException {
                // super.clone copies the keys, the timestamp and the references. The lines below
                // then replace the packet and each row map with clones, so edits to the copy never
                // reach the original.
                OrderBookSnapshot clone = (OrderBookSnapshot) super.clone();
                if (this.latestDetail != null) {
                    clone.latestDetail = (TypedDataMap) this.latestDetail.clone();
                }
                if (this.levels != null) {
                    // Cloning the array alone would share the row maps, so each map is cloned as
                    // well.
                    clone.levels = this.levels.clone();
                    for (int i = 0; i < levels.length; i++) {
                        clone.levels[i] = (TypedDataMap) levels[i].clone();
                    }
                }

                return clone;
            }
        }

        public TypedDataMap getDealDetail(int pos) {
            // Any position outside 0 to 19 throws, because the levels array always has exactly 20
            // entries.
            return buySnapshot.levels[pos];
        }

        @Override
        public int getItemCount() {
            // The count is fixed, matching the 20 levels that buildLevels always builds.
            return 20;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which setHasStableIds relies on for these fixed rows.
            return position;
        }

    }

}

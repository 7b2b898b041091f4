/*
 * Shows a stock's order-depth rows (buy and sell side by side under a totals header) and puts the
 * current price and change rate in the title bar's subtitle. Each load has two stages:
 * requestQuotation asks for the quote, applyQuote stores priceScale and latestPrice and then calls
 * requestOrderPage, and the order response goes through buildRows and sendEntries. sendEntries
 * posts the rows to listHandler on the main looper, which replaces the shared entries list the
 * adapter reads. refreshHandler stops the title progress and pull-to-refresh when a load fails or
 * is skipped. A load starts on resume, on pull-to-refresh, from the title's right button and when
 * scrolling stops.
 */
package com.elveza.android.stockdetail.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataFormatter;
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
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.PagedResult;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5208.AuctionDepthProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.Level2QuotationAdapter;
import com.elveza.android.ui.Level2Entry;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * Level2实时行情列表页
 */
public class Level2QuotationActivity extends BaseActivity implements View.OnClickListener {
    //当前股票
    private Stock stock;
    private EMTitleBarWithSubTitle titleBar;

    /**
     * Backing list shared with the adapter; only listHandler changes it, on the main looper, right
     * before calling notifyDataSetChanged.
     */
    private ArrayList<Level2Entry> entries = new ArrayList<Level2Entry>();
    private RecyclerView recyclerView;
    private Level2QuotationAdapter adapter;
    /**
     * Used to find the first visible row, both for startPosition and for the adapter's header
     * count in buildRows.
     */
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    /**
     * Row offset sent as both buyIndex and sellIndex in requestOrderPage; set when scrolling stops
     * and reset to 0 by the title refresh button.
     */
    private int startPosition = 0;

    /**
     * True only while a pull-to-refresh is running, so listHandler knows when to call
     * refreshComplete; every handler message and onPause clear it.
     */
    private boolean refreshing = false;
    private EMPtrLayout ptrLayout;
    private Context context;

    /**
     * Decimal count from the quote (2 when absent); buildRows and the price formatting use it.
     */
    private int priceScale = 0;
    /**
     * Holds the quote's prePrice as an unscaled integer; 0 means no quote yet, which blocks order
     * rows and shows dashes.
     */
    private int latestPrice = 0;
    /**
     * Holds the quote's priceLast value; applyQuote compares it with latestPrice.
     */
    private long totalVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stock must be resolved before any view work; without one the activity shows a toast
        // and finishes, so initViews never runs with a null stock.
        loadStock(savedInstanceState);
        if (stock == null) {
            EMToast.show("股票不存在！");
            finish();
            return;
        }
        setContentView(R.layout.activity_level2quotation);
        context = Level2QuotationActivity.this;
        initViews();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarHelper.applyStatusBarColor(activity);
    }

    /**
     * Sources are tried in order: intent extra, then saved state, then NearStockManager.mStock.
     */
    private void loadStock(Bundle savedInstanceState) {
        stock = (Stock) getIntent().getSerializableExtra("stock");
        if (stock == null && savedInstanceState != null) {
            stock = (Stock) savedInstanceState.getSerializable("stock");
        }
        if (stock == null) {
            stock = NearStockManager.mStock;
        }
    }

    private void initViews() {
        titleBar = (EMTitleBarWithSubTitle) findViewById(R.id.titleBar);
        // The subtitle shows two dashes until the first quote arrives; the right button uses this
        // activity as its listener, so it lands in onClick.
        titleBar.setTitleText(stock.getStockName()).setSubTitleText(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.ic_stock_refresh))
                .setRightCtvOnClickListener(this).getTitleCtv().setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        titleBar.getMainTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        titleBar.getSubTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
        recyclerView = (RecyclerView) findViewById(R.id.list);
        ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // refreshing is set before the request so listHandler later ends the pull animation.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshing = true;
                requestQuotation();
            }
        });
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        adapter = new Level2QuotationAdapter(getLayoutInflater(), entries);

        ListDividerDecoration dividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        dividerDecoration.setDividerSize(1);
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_11_1);
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger2.info("Level2QuotationList", "onScrollStateChanged: " + adapter.getHeaderCount());
                    // Reloads from one row above the first visible row, kept at or above 0; e.g.
                    // first visible 10 gives 9, and an empty list (position -1) gives 0.
                    startPosition = Math.max(0, layoutManager.findFirstVisibleItemPosition() - 1);
                    requestQuotation();
                }
            }
        });
    }

    /**
     * This is a two-stage load. The quote request supplies the decimal count and prePrice, and
     * applyQuote then requests the order page. Only stocks where isLinuxNormalStock() holds are
     * requested; for any other stock nothing is sent and any running progress and refresh are stopped.
     */
    private void requestQuotation() {
        // Other stocks get no request, and refreshHandler stops the progress and refresh right
        // away.
        if (stock.isLinuxNormalStock()) {
            ((Level2QuotationActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startTitleProgress(titleBar.getRightCtv());
                }
            });

            TypedDataMap input = new TypedDataMap();
            input.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
            // Exactly these three fields are read back in applyQuote.
            input.put2(StockQuoteProtocol.fieldIdList, new SocketField[]{StockQuoteProtocol.decimalNum, StockQuoteProtocol.prePrice, StockQuoteProtocol.priceLast});

            SocketRequestBuilder.create(new StockQuoteProtocol(), "Level2QuotationActivity_P5056")
                    .withRequest(input)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                           applyQuote(job.getResponse());
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // A failed quote never reaches requestOrderPage; it only stops the
                            // progress and refresh.
                            refreshHandler.sendEmptyMessage(0);
                        }
                    })
                    .bindTo(Level2QuotationActivity.this)
                    .withSession(MarketSessionLife.COMM)
                    .build()
                    .prepare()
                    .start();
        } else {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    private void requestOrderPage() {
        TypedDataMap input = new TypedDataMap();
        input.put2(AuctionDepthProtocol.code, stock.getStockCodeWithMarket());
        // The order fields are those read back: buyItemNo for the row number, plus itemPrice and
        // itemVolume.
        input.put2(NatureProtocol.pushType, PushType.REQUEST);
        input.put2(AuctionDepthProtocol.supportAuctionBidding, BiddingFlag.NO);
        input.put2(AuctionDepthProtocol.fieldIdList, new SocketField[]{AuctionDepthProtocol.buyItemNo, AuctionDepthProtocol.itemPrice, AuctionDepthProtocol.itemVolume});
        // Both sides start at the same offset and ask for 50 rows each, so a page holds up to 50
        // rows per side plus the header.
        input.put2(AuctionDepthProtocol.buyIndex, startPosition);
        input.put2(AuctionDepthProtocol.buyRequestCount, 50);
        input.put2(AuctionDepthProtocol.sellIndex, startPosition);
        input.put2(AuctionDepthProtocol.sellRequestCount, 50);

        SocketRequestBuilder.create(new AuctionDepthProtocol(),"Level2QuotationActivity_P5208")
                .withRequest(input)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        // Rows are built only once prePrice is known (latestPrice not 0), because
                        // every row carries it; otherwise the refresh just ends.
                        if (data != null && latestPrice!=0) {
                            // PagedResult is used as a container: the start and end time slots
                            // hold total buy and sell volume, pageSize and pageNo hold total buy
                            // and sell counts, and items and summary hold the buy and sell tables.
                            // buildRows reads them back through those same getters.
                            PagedResult level2PagePackage = new PagedResult(data.get(AuctionDepthProtocol.totalBuyVolume), data.get(AuctionDepthProtocol.totalSellVolume),
                                    data.get(AuctionDepthProtocol.totalBuyCount).intValue(), data.get(AuctionDepthProtocol.totalSellCount).intValue(), data.get(AuctionDepthProtocol.tableBuyData), data.get(AuctionDepthProtocol.tableSellData));
                            // This local list shadows the field; the field is only replaced on the
                            // main looper by listHandler.
                            final ArrayList<Level2Entry> entries = buildRows(level2PagePackage,priceScale,latestPrice);
                            sendEntries(entries);
                        } else {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        refreshHandler.sendEmptyMessage(0);
                    }
                })
                .bindTo(Level2QuotationActivity.this)
                .withSession(MarketSessionLife.COMM)
                .build()
                .prepare()
                .start();
    }

    private void applyQuote(final TypedDataMap typedDataMap) {
        // Drops empty responses and responses whose code differs from the current stock's.
        if(stock == null || typedDataMap == null){
            return;
        }
        if(!stock.getStockCodeWithMarket().equals(typedDataMap.get(StockQuoteProtocol.codeKey))){
            return;
        }
        TypedDataMap quotePackage = typedDataMap.get(StockQuoteProtocol.fieldValues);
        if(quotePackage != null){
            // Only a non-push response updates scale and prePrice and starts the order request, so
            // each quote request leads to at most one order request; pushes only refresh the
            // subtitle.
            if (!typedDataMap.get(PackageCodec.attr).isPush()) {
                priceScale = quotePackage.getOrDefault(StockQuoteProtocol.decimalNum,(short)2);
                if(quotePackage.get(StockQuoteProtocol.prePrice)!=null){
                    latestPrice = quotePackage.get(StockQuoteProtocol.prePrice).intValue();
                }
                requestOrderPage();
            }
            if(quotePackage.get(StockQuoteProtocol.priceLast)!=null){
                totalVolume = quotePackage.get(StockQuoteProtocol.priceLast);
            }
            String currentPrice;
            String changeRate;
            long changePrice = 0;
            // Example: priceScale 2, latestPrice 1000, totalVolume 1050 gives currentPrice from
            // 1050, a rate from formatRate and changePrice 50, so the subtitle uses the rising
            // colour. With totalVolume 0 it shows latestPrice, "0.00" and the neutral colour.
            if (latestPrice==0) {
                currentPrice = changeRate = DataFormatter.SYMBOL_DASH;
            } else {
                if (totalVolume==0) {
                    currentPrice = DataFormatter.formatWithDecimal(latestPrice,priceScale,priceScale);
                    changeRate = "0.00";
                } else {
                    currentPrice = DataFormatter.formatWithDecimal(totalVolume,priceScale,priceScale);
                    changeRate = DataFormatter.formatRate(totalVolume, latestPrice);
                    changePrice = totalVolume-latestPrice;
                }
            }
            showSubTitle(currentPrice, changeRate,changePrice);
        }

    }

    @Override
    public void onClick(View v) {
        // Scrolls to the top and resets startPosition so the reload starts at row 0; autoRefresh
        // fires onRefreshBegin, which sets refreshing and calls requestQuotation.
        if (v.getId() == R.id.ctv_em_titlebar_right) {
            startTitleProgress(titleBar.getRightCtv());
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                startPosition = 0;
                ptrLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so a result arriving after the pause does not call refreshComplete.
        refreshing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads both stages from the current startPosition.
        requestQuotation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startPosition = 0;
    }

    /**
     * Any message, whatever its what value, stops the title progress and the pull-to-refresh and
     * clears refreshing.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeTitleProgress(titleBar.getRightCtv());
            ptrLayout.refreshComplete(false);
            refreshing = false;
        }
    };

    /**
     * For what 0, the rows in obj replace entries and the adapter is notified. For -1, the old
     * rows stay. Both cases clear refreshing and stop the progress.
     */
    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1://数据获取失败
                    break;
                case 0://数据获取成功
                    entries.clear();
                    entries.addAll((ArrayList<Level2Entry>) msg.obj);
                    if (refreshing) {
                        ptrLayout.refreshComplete();
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            refreshing = false;
            closeTitleProgress(titleBar.getRightCtv());
        }

    };

    /**
     * 表头行数
     */
    private final static int HEAD_INFO = 1;

    /**
     * 构建买卖盘行数据list
     *
     * @param res 原始数据
     * @return 买卖盘行数据list
     */
    public ArrayList<Level2Entry> buildRows(PagedResult res,int pscale,int preClosePrice) {
        // Unpacks the totals and tables from the PagedResult slots filled in requestOrderPage.
        long nTotalBuyVolume = res.getStartTime();
        long nTotalSellVolume = res.getEndTime();
        int nTotalBuyCount = res.getPageSize();
        int nTotalSellCount = res.getPageNo();
        TypedDataMap[] buyList = res.getItems();
        TypedDataMap[] sellList = res.getSummary();
        ArrayList<Level2Entry> rows = new ArrayList<Level2Entry>();
        // Row count is the longer table plus the header; e.g. 30 buy and 45 sell rows give 46
        // rows.
        int bigListSize = Math.max(buyList.length + HEAD_INFO, sellList.length + HEAD_INFO);
        if (bigListSize > 0) {
            for (int i = 0; i < bigListSize; i++) {
                if (i == 0) {
                    // The header row carries the total counts and volumes for each side, plus
                    // prePrice and the scale.
                    rows.add(new Level2Entry(i, res.getPageSize(), nTotalBuyVolume, i, res.getPageNo(), nTotalSellVolume,preClosePrice,(byte) pscale));
                } else {
                    // The side with the larger total count decides which table supplies the
                    // single-sided rows after the shorter paired run. Missing values stay -1.
                    if (nTotalBuyCount >= nTotalSellCount) {
                        long buyIndex = -1, buyPrice = -1, buyCount = -1;
                        long sellPrice = -1, sellCount = -1;
                        if (i == 1) {
                            // The header count is the smaller of the first visible position and
                            // the first row's item number; e.g. visible 12 and item number 9 give
                            // 9.
                            adapter.setHeaderCount(Math.min(layoutManager.findFirstVisibleItemPosition(), buyList[0].get(AuctionDepthProtocol.buyItemNo)));
                        }
                        if (i <= sellList.length) {
                            // In paired rows both columns share one item number, read here from
                            // the sell table.
                            buyIndex = sellList[i - 1].get(AuctionDepthProtocol.buyItemNo);
                            buyPrice = buyList[i - 1].get(AuctionDepthProtocol.itemPrice);
                            buyCount = buyList[i - 1].get(AuctionDepthProtocol.itemVolume);
                            sellPrice = sellList[i - 1].get(AuctionDepthProtocol.itemPrice);
                            sellCount = sellList[i - 1].get(AuctionDepthProtocol.itemVolume);

                        } else {
                            // Past the sell table only buy data is set; the sell price and count
                            // stay -1.
                            buyIndex = buyList[i - 1].get(AuctionDepthProtocol.buyItemNo);
                            buyPrice = buyList[i - 1].get(AuctionDepthProtocol.itemPrice);
                            buyCount = buyList[i - 1].get(AuctionDepthProtocol.itemVolume);
                        }
                        rows.add(new Level2Entry(buyIndex, buyPrice, buyCount, buyIndex, sellPrice, sellCount, preClosePrice, (byte) pscale));

                    } else {
                        long buyIndex = -1, buyPrice = -1, buyCount = -1;
                        long sellPrice = -1, sellCount = -1;
                        if (i == 1) {
                            // Same header-count rule as above, taken from the first sell row.
                            adapter.setHeaderCount(Math.min(layoutManager.findFirstVisibleItemPosition(), sellList[0].get(AuctionDepthProtocol.buyItemNo)));
                        }
                        if (i <= buyList.length) {
                            buyIndex = buyList[i - 1].get(AuctionDepthProtocol.buyItemNo);
                            buyPrice = buyList[i - 1].get(AuctionDepthProtocol.itemPrice);
                            buyCount = buyList[i - 1].get(AuctionDepthProtocol.itemVolume);
                            sellPrice = sellList[i - 1].get(AuctionDepthProtocol.itemPrice);
                            sellCount = sellList[i - 1].get(AuctionDepthProtocol.itemVolume);

                        } else {
                            // Past the buy table only sell data is set; the buy price and count
                            // stay -1.
                            buyIndex = sellList[i - 1].get(AuctionDepthProtocol.buyItemNo);
                            sellPrice = sellList[i - 1].get(AuctionDepthProtocol.itemPrice);
                            sellCount = sellList[i - 1].get(AuctionDepthProtocol.itemVolume);
                        }
                        rows.add(new Level2Entry(buyIndex, buyPrice, buyCount, buyIndex, sellPrice, sellCount, preClosePrice, (byte) pscale));
                    }
                }
            }
        }
        return rows;
    }

    /**
     * A null or empty list sends what -1, so listHandler keeps the current rows.
     */
    private void sendEntries(ArrayList<Level2Entry> entries) {
        if (entries == null) {
            Message msg = new Message();
            msg.what = -1;
            listHandler.sendMessage(msg);
            return;
        }
        //如果数据大于50项就只显示50条，且只在初始化的时候显示
        if (entries.size() > 50 && this.entries.size() == 0) {
            entries.remove(50);
        }
        Message msg = new Message();
        if (entries.size() > 0) {
            msg.what = 0;
            msg.obj = entries;
        } else {
            msg.what = -1;
        }
        listHandler.sendMessage(msg);
    }

    /**
     * Returns without change if the title bar is gone or either text is empty.
     */
    private void showSubTitle(final String price, String rate,long rateValue) {
        if (titleBar == null) {
            return;
        }
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(rate)) {
            return;
        }
        // Adds a percent sign unless the rate is a dash or already has one; e.g. "0.00" becomes
        // "0.00%".
        if (!rate.equals(DataFormatter.SYMBOL_DASH) && !rate.contains("%")) {
            rate += "%";
        }
        // Colour follows the sign of rateValue: above 0 uses skin colour 20, below 0 uses 19, and
        // 0 keeps 15.
        int textColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
        if (rateValue > 0) {
            textColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if(rateValue < 0) {
            textColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        }
        final int finalTextColor = textColor;
        final String subTitle = rate;
        // Text and colour are set on the UI thread, since this can be reached from a request
        // callback.
        Level2QuotationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setSubTitleText(price + "   " + subTitle);
                    titleBar.getSubTitleCtv().setTextColor(finalTextColor);
                }
            }
        });
    }

}

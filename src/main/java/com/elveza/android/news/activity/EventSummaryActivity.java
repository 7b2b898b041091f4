/*
 * Shows a stock's event summaries as groups under 最新, 未来 and 历史 labels, filtered by six tab
 * buttons, with pull-to-refresh, paging and a QR-code share dialog. onCreate reads the Stock from
 * the intent and finishes at once if it is absent. Otherwise it builds the title bar, loading
 * view, tabs and list, creates the data loader and runs the first refreshData, which does nothing
 * until all of these exist. The loader reports back through loadListener, which rebuilds the
 * shared items list behind the adapter; the loader is registered with tracker on creation and
 * removed in onDestroy.
 */
package com.elveza.android.news.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.format.ScreenshotUtil;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.news.adapter.NewsItemViewTypeAdapter;
import com.elveza.android.news.model.NoticeEventSummaryModel;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ShareConfig;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class EventSummaryActivity extends BaseActivity implements View.OnClickListener {
    private EMTitleBar titleBar;
    private LoadingView loadingView;

    private Button btnAll;
    private Button btnImp;
    private Button btnPd;
    private Button btnShareProfit;
    private Button btnTradeTips;
    private Button btnTrade;

    /**
     * Suffix appended to the stock code in the query key; empty means all types, matching btnAll's
     * initial selection.
     */
    private String typeFilter = "";

    private EMRecyclerView recyclerView;
    private NewsItemViewTypeAdapter adapter;

    /**
     * Backs the adapter directly: section-label Strings, each followed by the group Lists under
     * it.
     */
    private List<Object> items = new ArrayList<>();

    private Stock stock;

    /**
     * Holds the data loader as a listener from createDataLoader until onDestroy.
     */
    RequestManager tracker = new RequestManager();

    private NoticeEventSummaryModel dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_summary_list);

        // Return before any view setup, since initTitleBar and refreshData read stock.
        if (!loadStockFromIntent()) {

            finish();
            return;
        }

        initTitleBar();

        initLoadingView();

        initButtonsAndList();

        // Must come before refreshData, which returns early while dataLoader is null.
        createDataLoader();

        refreshData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tracker != null) {
            tracker.removeListener(dataLoader);
        }
    }

    private boolean loadStockFromIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            // Expects a Stock under the STOCK extra; a missing intent or extra leaves stock null.
            stock = (Stock) intent.getSerializableExtra("STOCK");
        }

        if (stock == null) {
            EMToast.show("未获取到股票代码,请重试");

            return false;
        }
        return true;
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);

        String title = StringResUtil.getString3(R.string.imp_summary);
        String stockName = stock.getStockName();
        if (!TextUtils.isEmpty(stockName)) {
            // For a stock name " ABC " the title becomes "ABC-" plus the imp_summary string; a
            // null or empty name leaves just that string.
            title = stockName.trim() + "-" + title;
        }

        titleBar.setTitleText(title);
        titleBar.setRightText(StringResUtil.getString3(R.string.share));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });


        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   finish();
                                               }
                                           }
        );
    }

    @SuppressLint("WrongConstant")
    private void showShareDialog() {

        // No dialog is shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }

        try {
            Tracking.newEvent("gonggao.dsjy.xq.fx", titleBar).send();
            // The share bitmap is captured from the activity's content view as it is currently
            // drawn.
            View content = this.getWindow().getDecorView().findViewById(android.R.id.content);
            Map<String, String> map = new HashMap<>();
            map.put("stockWithMarket", stock.getStockCodeWithMarket());
            map.put("stockName", stock.getStockName());
            new QRCodeShareDialogBuilder(this)
                    .setShareTypes(ScreenshotUtil.sizes)
                    .setBitmap(ScreenshotUtil.capture(Arrays.asList(content)))
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int position) {

                            String gbsyFxEvent = "gbsy.fenxiang";
                            // Maps the tapped share target's position to a tracking event;
                            // positions without a case, such as 4, keep the generic gbsy.fenxiang
                            // event.
                            switch (position) {
                                case 1:
                                    gbsyFxEvent = "gbsy.fenxiang.weixin";
                                    break;
                                case 2:
                                    gbsyFxEvent = "gbsy.fenxiang.pyq";
                                    break;
                                case 3:
                                    gbsyFxEvent = "gbsy.fenxiang.weibo";
                                    break;
                                case 5:
                                    gbsyFxEvent = "gbsy.fenxiang.qq";
                                    break;
                                case 6:
                                    gbsyFxEvent = "gbsy.fenxiang.qqkj";
                                    break;
                                case 12:
                                    gbsyFxEvent = "gbsy.fenxiang.download";
                                    break;
                            }

                            Tracking.newEvent(gbsyFxEvent, titleBar).send();

                        }
                    })
                    .setWithImage(false)
                    .setTheme(1)
                    .setUrl(ShareConfig.getQrShareUrlWithParams(851, 1, map))
                    .setTitle("扫描或长按二维码")
                    .setSubtitle("下载示例应用APP").show();


        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged instead of thrown into
            // the click handler.
            Logger3.error(EventSummaryActivity.class.getSimpleName(), "showShareDialog", e);
        }
    }

    private void initLoadingView() {

        loadingView = findViewById(R.id.v_loading);
        loadingView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_4));
        // Tapping the loading view's hint retries the full refresh.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                refreshData();
            }
        });
    }

    private void initButtonsAndList() {

        btnAll = findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        // Starts selected to match the empty typeFilter.
        btnAll.setSelected(true);

        btnImp = findViewById(R.id.btn_imp);
        btnImp.setOnClickListener(this);

        btnPd = findViewById(R.id.btn_pd);
        btnPd.setOnClickListener(this);

        btnShareProfit = findViewById(R.id.btn_share_profit);
        btnShareProfit.setOnClickListener(this);

        btnTradeTips = findViewById(R.id.btn_trade_tips);
        btnTradeTips.setOnClickListener(this);

        btnTrade = findViewById(R.id.btn_trade);
        btnTrade.setOnClickListener(this);

        // Colors and backgrounds are resolved through SkinManager; the color state list responds
        // to the setSelected calls in onClick.
        btnAll.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_event_summary_tab_btn));
        btnImp.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_event_summary_tab_btn));
        btnPd.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_event_summary_tab_btn));
        btnShareProfit.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_event_summary_tab_btn));
        btnTradeTips.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_event_summary_tab_btn));
        btnTrade.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_event_summary_tab_btn));

        btnAll.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_event_summary_tab_btn));
        btnImp.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_event_summary_tab_btn));
        btnPd.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_event_summary_tab_btn));
        btnShareProfit.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_event_summary_tab_btn));
        btnTradeTips.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_event_summary_tab_btn));
        btnTrade.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_event_summary_tab_btn));

        recyclerView = findViewById(R.id.rv_event_summary);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullToRefreshEnabled(true);

        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (dataLoader != null) {
                    // Paging goes straight to the loader without the reset that refreshData does.
                    dataLoader.requestMore();
                }
            }
        });

        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        adapter = new NewsItemViewTypeAdapter();
        // The adapter shares this list instance, so loadListener only mutates items and calls
        // notifyDataSetChanged.
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
    }

    private void refreshData() {
        // Returns silently until every view, the stock and the loader exist.
        if (loadingView == null
                || dataLoader == null
                || recyclerView == null
                || stock == null
                || recyclerView.getLayoutManager() == null
                || adapter == null) {
            return;
        }

        // Query key value: the code from buildSuffixedCode plus the filter, so code C with the ,02
        // tab gives "C,02".
        String unsuffixedCodeStock = StockMarketUtil.buildSuffixedCode(stock.getStockCodeWithMarket());
        if (!TextUtils.isEmpty(typeFilter)) {
            unsuffixedCodeStock += typeFilter;
        }

        this.dataLoader.setQueryKey("RTP_F10_SUMMARYDETAIL", unsuffixedCodeStock);

        // When the loader already holds data and has no cache, the old list stays visible and
        // scrolls to the top while reloading; otherwise the loading view shows and the list is
        // emptied first.
        if (!this.dataLoader.isEmpty() && !this.dataLoader.hasCachedData()) {
            this.recyclerView.stopScroll();
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            this.loadingView.load();
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }

        // reset runs before request on every refresh, including tab switches.
        this.dataLoader.reset();
        this.dataLoader.request();
    }

    @Override
    public void onClick(View view) {
        // Blocks another tap on the same button for 500 ms, so a double tap does not start two
        // refreshes.
        ViewClickUtil.disableClickTemporarily(view, 500);

        // Clear every tab, then select only the tapped one below.
        btnAll.setSelected(false);
        btnImp.setSelected(false);
        btnPd.setSelected(false);
        btnShareProfit.setSelected(false);
        btnTradeTips.setSelected(false);
        btnTrade.setSelected(false);

        if (view.getId() == R.id.btn_all) {
            typeFilter = "";
            btnAll.setSelected(true);
            Tracking.newEvent("gonggao.dsjy.xq.qb", view).send();
        } else if (view.getId() == R.id.btn_imp) {
            // Each tab sets its own suffix, ,01 through ,05, which refreshData appends to the
            // query code.
            typeFilter = ",01";
            btnImp.setSelected(true);
            Tracking.newEvent("gonggao.dsjy.xq.zdsx", view).send();
        } else if (view.getId() == R.id.btn_pd) {
            typeFilter = ",02";
            btnPd.setSelected(true);
            Tracking.newEvent("gonggao.dsjy.xq.yjpl", view).send();
        } else if (view.getId() == R.id.btn_share_profit) {
            typeFilter = ",03";
            btnShareProfit.setSelected(true);
            Tracking.newEvent("gonggao.dsjy.xq.lrfp", view).send();
        } else if (view.getId() == R.id.btn_trade_tips) {
            typeFilter = ",04";
            btnTradeTips.setSelected(true);
            Tracking.newEvent("gonggao.dsjy.xq.jyts", view).send();
        } else if (view.getId() == R.id.btn_trade) {
            typeFilter = ",05";
            btnTrade.setSelected(true);
            Tracking.newEvent("gonggao.dsjy.xq.jyxw", view).send();
        }

        refreshData();
    }

    protected void createDataLoader() {
        // loadListener is a field initialized at construction, so it is already set when onCreate
        // calls this.
        this.dataLoader = new NoticeEventSummaryModel(true, loadListener);
        tracker.addListener(dataLoader);
    }

    /**
     * Receives loader results; every callback works on the activity's views and the shared items
     * list.
     */
    private final ModelCallback loadListener = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            String noData = StringResUtil.getString3(R.string.event_summary_no_data);
            // Goes through showHint, which also turns off load-more and ends the refresh as
            // complete.
            this.showHint(noData);
        }

        @Override
        public void onSuccess(boolean firstPage, boolean nonEmpty, boolean isLast) {
            List dataList = dataLoader.getDataList();

            // Only the first page hides the full-screen loading view shown by refreshData.
            if (firstPage) {
                loadingView.hide();
            }

            try {
                // Rebuilds items from the loader's whole data list. An empty result leaves already
                // shown items in place, and when nothing is shown it simply clears and redraws.
                if (!CollectionUtils.isEmpty(dataList) || CollectionUtils.isEmpty(items)) {
                    items.clear();

                    for (List group : (List<List>) dataList) {
                        // An empty group or an unparsable date throws here. The catch below
                        // completes the refresh and redraws the list, leaving load-more state
                        // untouched.
                        StockItemNoticeEventSummaryResp.DataBean first = (StockItemNoticeEventSummaryResp.DataBean) group.get(0);
                        String date = first.getNoticeDate();
                        long value = DateUtils.DATE_FORMAT.parse(date).getTime();
                        // Labels come from each group's first notice date: today's formatted date
                        // gives 最新, a later time gives 未来, and anything else gives 历史. The today
                        // check compares strings and runs first. Each label is added once, before
                        // the first group that needs it, so groups dated today, next week and last
                        // year give [最新, g1, 未来, g2, 历史, g3].
                        if (TextUtils.equals(date, DateUtils.format4(DateUtils.DATE_FORMAT))) {
                            if (!items.contains("最新")) {
                                items.add("最新");
                            }
                        } else if (value > System.currentTimeMillis()) {
                            if (!items.contains("未来")) {
                                items.add("未来");
                            }
                        } else {
                            if (!items.contains("历史")) {
                                items.add("历史");
                            }
                        }

                        items.add(group);
                    }

                    recyclerView.completeRefresh(true);
                    // Load-more stays on only when this page is not the last and returned data.
                    recyclerView.notifyLoadMoreEnabled(isLast ? false : nonEmpty);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                recyclerView.completeRefresh(false);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int errorCode, String message, boolean firstPage) {
            // On a first-page failure with cached data, the hint replaces the list. Otherwise the
            // error shows in the load-more footer, and the loading view is hidden if this was the
            // first page.
            if (firstPage && dataLoader.hasCachedData()) {
                recyclerView.notifyLoadMoreEnabled(false);
                showHint(message);
            } else {
                if (firstPage) {
                    loadingView.hide();
                }
                recyclerView.showLoadMoreError(message);
            }
            // Every error ends the refresh as not successful.
            recyclerView.completeRefresh(false);
        }

        // Shared by onNoData and the cached first-page error: shows the message in the loading
        // view, disables paging and ends the refresh as complete.
        private void showHint(String message) {
            loadingView.hint(true, message);
            recyclerView.notifyLoadMoreEnabled(false);
            recyclerView.completeRefresh(true);
        }
    };
}

/*
 * Shows a stock's tick-by-tick trade list when PermissionManager.hasHsPermission() is true, and
 * otherwise shows a promotional web page with a login button while a 500 ms polling job waits for
 * the permission to appear. A load runs in a fixed chain. requestMergeData sends a quote request,
 * and dataHandler stores two of its values in startSeq and sequenceNum. It then calls
 * requestDealCount(61), whose reply goes back through dataHandler into parseDeals and
 * updateDealList. updateDealList replaces dealItems or merges the reply into it through
 * mergeDeals; dealItems is the list the adapter draws. Load-more uses requestOlderDeals, any
 * failure goes through refreshHandler, and the flags isRefreshing, loadFailed and noMoreData tie
 * the list callbacks, both handlers and the posted update together. The volume filter popup writes
 * filterData, and both trade requests read it.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5099.FilterTickV2Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.TradeFlagType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.stockdetail.util.DealListFilterHeader;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.DealinfoFilterView;
import com.elveza.android.ui.flow.TradeRecords;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.QuotaAdConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the volume filter tab and as the confirm, reset and cancel
 * listener of the filter popup.
 */
public class DealInfoForL2Fragment extends StockItemBaseFragment implements View.OnClickListener, DealinfoFilterView.FilterListener {
    /**
     * Inflated only once and then kept, so a second onCreateView returns the same view tree with
     * its list and filter state intact.
     */
    private View rootView;
    private TextView orderText;
    private ImageView volumeArrow;
    private RelativeLayout volumeTab;
    private Stock stock;
    private DealInfoList dealInfoList;
    private DealInfoList.DealInfoAdapter adapter;
    private View level2Layout, spreadLayout;
    private SkinnableH5View webController;
    /**
     * Set by every onCreateView so that the first onResume after it skips the permission polling.
     * Later resumes, such as a return from the login page, start the polling.
     */
    private boolean resumePending;
    /**
     * Only the latest polling job is kept here. startCheckLoop cancels the previous one before it
     * replaces it.
     */
    private Job checkJob;
    /**
     * Computed in onActivate from the stock code and type, and passed into every TradeRecord that
     * parseDeals builds.
     */
    private boolean isSpecialStock;
    private DealinfoFilterView filterView;
    // 是否为L2的方式。
    private boolean isLevel2 = true;

    /**
     * The list the adapter draws, ordered newest first as mergeDeals and requestOlderDeals assume.
     * The last element is the oldest record and serves as the anchor for load-more. It is changed
     * only inside runnables posted by updateDealList.
     */
    private ArrayList<TradeRecords.TradeRecord> dealItems = new ArrayList<TradeRecords.TradeRecord>();
    /**
     * True while a pull-to-refresh is in flight. A reply that arrives in that state replaces
     * dealItems outright instead of being merged.
     */
    private boolean isRefreshing = false;
    /**
     * Set to true just before a load-more request. parseDeals also reads it so that a load-more
     * reply keeps sequenceNum as its starting previous price.
     */
    private boolean loadFailed = false;
    /**
     * Computed in parseDeals or set for a null reply. updateDealList turns it into the bottom
     * loader's enabled state.
     */
    private boolean noMoreData = false;
    /**
     * Both are filled from the quote reply: startSeq from decimalNum and sequenceNum from
     * prePrice. They are passed into every parsed TradeRecord, and sequenceNum is also the default
     * previous price of the oldest parsed record.
     */
    private int startSeq = 0, sequenceNum = 0;

    /**
     * Keyed by the id of the clicked tab view. Only volume_tab is registered, so onClick ignores
     * every other view.
     */
    private SparseArray<DealListFilterHeader> filterTabs = new SparseArray<>();
    private DealListFilterData filterData = new DealListFilterData();
    /**
     * -1 means no filter popup is open. Otherwise it holds the tab id whose popup is showing.
     */
    private int selectedTabId = -1;

    /**
     * Succeeds only while the permission is present, so the loop's onSuccess callback fires once
     * the user has gained it.
     */
    private static class Level2CheckJob extends Job {
        public Level2CheckJob(String name) {
            super(name);
        }

        @Override
        protected State execute() {
            if (PermissionManager.hasHsPermission()) {
                return State.success();
            } else {
                return State.failure();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, filter tabs and the permission-dependent layout are set up only on the first
        // call. Later calls reuse rootView as it is.
        if (rootView == null) {
            rootView = getLayoutInflater(null).inflate(R.layout.fragment_dealinfo_level2, container, false);
            initViews();
            initFilterTabs();
            updateStockViews();
            // Exactly one of the two layouts is shown. The web page is loaded only when the trade
            // list is hidden.
            if(PermissionManager.hasHsPermission()) {
                level2Layout.setVisibility(View.VISIBLE);
                spreadLayout.setVisibility(View.GONE);
            }else {
                level2Layout.setVisibility(View.GONE);
                spreadLayout.setVisibility(View.VISIBLE);
                // The login hint is shown only to users who are not logged in. onResume hides it
                // again after a later login.
                if (AccountManager.isLogin()) {
                    spreadLayout.findViewById(R.id.login_tips).setVisibility(View.GONE);
                } else {
                    spreadLayout.findViewById(R.id.login_tips).setVisibility(View.VISIBLE);
                }
                webController.loadUrl(QuotaAdConfig.moreSpreadUrl.get());
            }
            spreadLayout.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("account", "login").navigate(getContext());
                }
            });
        }
        // Every view creation re-arms the skip, including one that reuses an existing rootView.
        resumePending = true;
        return rootView;
    }

    private void initFilterTabs() {
        // The header shares the same filterData that the requests read, so its highlight matches
        // the filter actually sent. The string is the tracking event key that onClick sends.
        filterTabs.put(R.id.volume_tab, new DealListFilterHeader(filterData, R.id.volume_text, R.id.volume_arrow, R.id.filterview, "fx.zbcj.sx"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resumePending and spreadLayout are set in onCreateView, so the else branch always
        // has a view to use.
        if (resumePending) {
            resumePending = false;
        } else {
            if (AccountManager.isLogin()) {
                spreadLayout.findViewById(R.id.login_tips).setVisibility(View.GONE);
            }
            // Polls for a permission gained while the fragment was paused. On success it switches
            // to the list layout and loads data.
            startCheckLoop();
        }

        // The web view is forwarded the fragment's resume and pause so it follows the fragment's
        // state.
        if(webController!=null)
            webController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webController != null)
            webController.onPause();
    }

    /**
     * Starts a looping job every 500 ms whose life is bound to this fragment and to the default
     * loop life. Each success callback switches layouts and requests data again.
     */
    private void startCheckLoop(){
        if (checkJob != null) {
            checkJob.cancel();
        }
        checkJob = new Level2CheckJob("level2-check");
        checkJob.loop().interval(500L).lives(new FragmentLife(this)).lives(LoopJob.DEFAULT_LIFE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                // The callback may run after the activity has finished or before a view exists. In
                // those cases nothing is touched.
                if (getActivity() == null || getActivity().isFinishing() || rootView == null) {
                    return;
                }
                // View changes and the request are posted through AppUtil2 instead of being made
                // directly in the job callback.
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because it runs later than the
                        // callback that posted it.
                        if(level2Layout!=null&&spreadLayout!=null) {
                            level2Layout.setVisibility(View.VISIBLE);
                            spreadLayout.setVisibility(View.GONE);
                            requestMergeData();
                        }
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        level2Layout = rootView.findViewById(R.id.level2_layout);
        spreadLayout = rootView.findViewById(R.id.spread_layout);

        // The stub inflates the web view on demand. If the inflated view is not a WebView, the
        // controller is built with null.
        WebViewViewStub stub = (WebViewViewStub) rootView.findViewById(R.id.webview);

        View viewStub = stub.inflate();
        WebView webView = viewStub instanceof WebView ? (WebView) viewStub : null;
        Bundle args = new Bundle();
        args.putBoolean("isCFH",true);
        // Progress updates are ignored, and the host activity is taken from this fragment at call
        // time.
        webController = new SkinnableH5View(webView, args) {
            @Override
            public void showProgress(int progress) {

            }

            @Override
            public Activity getRootActivity() {
                return DealInfoForL2Fragment.this.getActivity();
            }
        };

        orderText = (TextView) rootView.findViewById(R.id.order);
        volumeArrow = (ImageView) rootView.findViewById(R.id.volume_arrow);
        volumeTab = (RelativeLayout) rootView.findViewById(R.id.volume_tab);
        volumeTab.setOnClickListener(this);

        // The popup texts set here are titles and edit hints. The filter items come from the
        // filterItems field, which is initialized during construction, so it is already set when
        // onCreateView runs.
        filterView = (DealinfoFilterView) rootView.findViewById(R.id.filterview);
        filterView.setTitle("成交量筛选");
        filterView.setHint("");
        filterView.setEdit_min("最小手数");
        filterView.setEdit_max("最大手数");
        filterView.setFilterItems(filterItems);
        filterView.setEditLogEvent("fx.zbcj.sx.zdy");
        // The popup's confirm, reset and cancel callbacks arrive at onConfirm, onReset2 and
        // onCancel in this class.
        filterView.setDataChangeListener(this);

        dealInfoList = (DealInfoList) rootView.findViewById(R.id.list);
        dealInfoList.setIsLevel2(isLevel2);
        dealInfoList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down clears both flags and reloads from the quote request. Its reply then
                // replaces dealItems instead of being merged.
                isRefreshing = true;
                loadFailed = false;
                noMoreData = false;
                requestMergeData();
            }

            @Override
            public void onLoadMore() {
                isRefreshing = false;
                loadFailed = true;
                noMoreData = false;
                // Asks for the 61 records before the oldest shown one. requestOlderDeals sends
                // this as -(61 + 1) = -62.
                requestOlderDeals(61);
            }
        });

        dealInfoList.setRefreshable(true);
        dealInfoList.setRefreshBottomAuto(true);
        dealInfoList.setBottomEnable(true);
        // The adapter is built on the dealItems list itself, so changes made by updateDealList and
        // mergeDeals appear after notifyDataSetChanged.
        adapter = dealInfoList.new DealInfoAdapter(getLayoutInflater(null), dealItems);
        dealInfoList.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flags are cleared so that no late handler message treats a pending load as refresh or
        // load-more.
        isRefreshing = false;
        loadFailed = false;
        if(webController!=null)
            webController.onDestroy();
    }

    /**
     * Does nothing until a stock is bound. Every data load starts here.
     */
    private void requestMergeData() {
        if (stock == null) {
            return;
        }
        requestLevel2Data();
    }

    /**
     * Only stocks for which isLinuxNormalStock is true get a quote request, so the trade chain
     * starts only for them.
     */
    private void requestLevel2Data() {
        if (stock.isLinuxNormalStock())
        {
            TypedDataMap outParams = new TypedDataMap();
            // A one-off request for four quote fields. dataHandler reads only decimalNum and
            // prePrice from the reply.
            outParams.put2(StockQuoteProtocol.pushTypeField, PushType.REQUEST);
            outParams.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
            outParams.put2(StockQuoteProtocol.fieldIdList, new SocketField[]
                    {
                            StockQuoteProtocol.decimalNum,
                            StockQuoteProtocol.prePrice,
                            StockQuoteProtocol.rongZiRongQuanFlag,
                            StockQuoteProtocol.huGuTongFlag,
                    });
            // A reply is handed to dataHandler as message 5056, which then asks for the latest
            // trades. A failure completes the pending list load through refreshHandler.
            SocketRequestBuilder.create(new StockQuoteProtocol(), "DealInfoForL2Fragment_HS_P5056").params(outParams).onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap inParams = job.getResponse();
                    if (null != inParams) {
                        Message msg = new Message();
                        msg.what = 5056;
                        msg.obj = inParams;
                        dataHandler.sendMessage(msg);
                    }
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    refreshHandler.sendEmptyMessage(0);
                }
            }).bind(this).life(MarketSessionLife.DEFAULT).life(LoopJob.DEFAULT_LIFE).build().prepare().start();
        }
    }

    /**
     * Requests the newest count trades with the current volume filter applied. The first page
     * always asks for 61 so that the extra oldest record can supply the previous price of the
     * 60th.
     */
    private void requestDealCount(int count) {
        if (stock == null) {
            return;
        }

        TypedDataMap outParams = new TypedDataMap();

        // 1.1请求参数注入：codeField。
        outParams.put2(FilterTickV2Protocol.codeField, stock.getStockCodeWithMarket());

        // 1.2请求参数注入：fieldIdList。
        // 取一些声明好的请求字段列表。
        outParams.put2(FilterTickV2Protocol.fieldIdList, new SocketField[]{
                FilterTickV2Protocol.liTimeField,//时间
                FilterTickV2Protocol.iTradeNoField,//tradeno
                FilterTickV2Protocol.tradeFlagField,//买卖盘
                FilterTickV2Protocol.liPriceField,//成交价
                FilterTickV2Protocol.liVolumeField,//成交的量
                FilterTickV2Protocol.bigFlagField,//是否大单
        });

        // 1.3请求参数注入：flagField。
        // 用枚举来传值。
        outParams.put2(FilterTickV2Protocol.flagField, RequestType.COUNT);

        // 1.4请求参数注入：extPara3Field：请求的记录条数。
        outParams.put2(FilterTickV2Protocol.extPara3Field, Short.valueOf((short) count));

         // 1.5请求参数注入：filterValueField。
        short filterValue = (short) filterData.getFilterValue(100, FilterType.CUSTOM.toValue().shortValue());
        outParams.put2(FilterTickV2Protocol.filterValueField, Short.valueOf(filterValue));
        outParams.put2(FilterTickV2Protocol.minVolField, Long.valueOf(filterData.getMinValue()));
        outParams.put2(FilterTickV2Protocol.maxVolField, Long.valueOf(filterData.getMaxValue()));

        SocketRequestBuilder.create(new FilterTickV2Protocol(), "DealInfoForL2Fragment_HS_P5099_1").params(outParams).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap inParams = job.getResponse();
                if (null != inParams) {
                    // A reply without a trade table goes to showDeals(null), which clears the list
                    // and marks that no more data exists.
                    TypedDataMap[] tradeRecords = inParams.get(FilterTickV2Protocol.tableDataKey);
                    if (null != tradeRecords) {
                        Message msg = new Message();
                        msg.what = 5099;
                        msg.obj = inParams;
                        dataHandler.sendMessage(msg);
                    } else {
                        showDeals((ArrayList<TradeRecords.TradeRecord>) null);
                    }
                }
            }
        }).onFailure(new JobCallback2() {
            @Override
            public void run(Job job) {
                refreshHandler.sendEmptyMessage(0);
            }
        }).bind(this).life(MarketSessionLife.DEFAULT).build().prepare().start();
    }

    /**
     * 往前翻，刷新表格。
     *
     * @param count 一次请求的数据条数。
     */
    private void requestOlderDeals(int count) {
        if (stock == null) {
            return;
        }

        // With an empty list there is no anchor, so nothing is requested.
        if (dealItems != null && dealItems.size() > 0) {
            TypedDataMap outParams = new TypedDataMap();
            // 1.1请求参数注入：codeField。
            outParams.put2(FilterTickV2Protocol.codeField, stock.getStockCodeWithMarket());

            // 1.2请求参数注入：pushTypeField。
            outParams.put2(NatureProtocol.pushTypeField, PushType.REQUEST);

            // 1.3请求参数注入：fieldIdList。
            outParams.put2(FilterTickV2Protocol.fieldIdList, new SocketField[]{
                    FilterTickV2Protocol.liTimeField,//时间
                    FilterTickV2Protocol.iTradeNoField,//tradeno
                    FilterTickV2Protocol.tradeFlagField,//买卖盘
                    FilterTickV2Protocol.liPriceField,//成交价
                    FilterTickV2Protocol.liVolumeField,//成交的量
                    FilterTickV2Protocol.bigFlagField,//是否大单
            });

            // 1.4请求参数注入：flagField。
            outParams.put2(FilterTickV2Protocol.flagField, RequestType.TIME);

            // 1.5请求参数注入：extPara1Field：时间 。
            outParams.put2(FilterTickV2Protocol.extPara1Field, Integer.valueOf(dealItems.get(dealItems.size() - 1).getTimeValue()));

            // 1.6请求参数注入：extPara2Field：tradeno。
            outParams.put2(FilterTickV2Protocol.extPara2Field, Short.valueOf((short) dealItems.get(dealItems.size() - 1).getTradeNo()));

            // 1.7请求参数注入：extPara3Field：请求数量，取负值。
            outParams.put2(FilterTickV2Protocol.extPara3Field, Short.valueOf((short) ((count + 1) * -1)));

            // 1.8请求参数注入：filterValueField。
            short filterValue = (short) filterData.getFilterValue(100, FilterType.CUSTOM.toValue().shortValue());
            outParams.put2(FilterTickV2Protocol.filterValueField, Short.valueOf(filterValue));
            outParams.put2(FilterTickV2Protocol.minVolField, Long.valueOf(filterData.getMinValue()));
            outParams.put2(FilterTickV2Protocol.maxVolField, Long.valueOf(filterData.getMaxValue()));

            // The success path ignores a reply without a table. Only a failure completes the load
            // through refreshHandler.
            SocketRequestBuilder.create(new FilterTickV2Protocol(), "DealInfoForL2Fragment_HS_P5099_2").params(outParams).onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap inParams = job.getResponse();
                    if (null != inParams) {
                        TypedDataMap[] tradeRecords = inParams.get(FilterTickV2Protocol.tableDataKey);
                        if (null != tradeRecords) {
                            Message msg = new Message();
                            msg.what = 5099;
                            msg.obj = inParams;
                            dataHandler.sendMessage(msg);
                        }
                    }
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    refreshHandler.sendEmptyMessage(0);
                }
            }).bind(this).life(MarketSessionLife.DEFAULT).life(LoopJob.DEFAULT_LIFE).build().prepare().start();
        }
    }

    /**
     * Used for request failures and unreadable replies. loadFailed is set before a load-more
     * request, so a failed load-more shows the retry footer, while a failed refresh resets the
     * list header.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so it may touch the list views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (dealInfoList != null) {
                // The footer state depends on the kind of load: load-more shows a retry footer,
                // refresh resets the list, and any other load restores the bottom.
                dealInfoList.onRefreshComplete("", loadFailed ? 1 : 0);
                if (loadFailed) {
                    dealInfoList.showRetryBottom("加载失败，点击重试");
                } else if (isRefreshing) {
                    dealInfoList.iniList();
                } else {
                    dealInfoList.resumeBottom();
                    // With nothing shown there is nothing to page back from, so bottom loading is
                    // turned off.
                    if (dealItems == null || dealItems.size() == 0) {
                        dealInfoList.setBottomEnable(false);
                    }
                }
            }

            // Both flags are cleared together so the next request starts from a plain state.
            isRefreshing = loadFailed = false;
        }
    };

    /**
     * Parses replies on the main looper. Message 5056 carries the quote reply and message 5099
     * carries a trade reply from either trade request.
     */
    private Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<TradeRecords.TradeRecord> levelTmp = new ArrayList<TradeRecords.TradeRecord>();
            TypedDataMap inParams = (TypedDataMap) msg.obj;
            try {
                switch (msg.what) {
                    case 5056:
                        // The two quote values are stored before the trade request is sent, so
                        // parseDeals receives them as arguments.
                        startSeq = inParams.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).shortValue();
                        sequenceNum = inParams.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.prePrice).intValue();
                        requestDealCount(61);
                        break;
                    case 5099:
                        // A clear status of 1 becomes the flag of updateDealList, which makes an
                        // empty reply clear the list instead of ending paging.
                        boolean clearFlag = inParams.get(FilterTickV2Protocol.clearStatusField).toValue().shortValue() == 1;

                        levelTmp = parseDeals(
                                inParams.get(FilterTickV2Protocol.tableDataKey), startSeq, sequenceNum);

                        updateDealList(levelTmp, clearFlag);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception while reading a reply (for example a missing field) is logged, that
                // message is dropped, and the pending refresh or load-more is completed as failed.
                Logger3.e("DealInfoForL2Fragment", "mergeHandler error msg:" + msg.what);
                refreshHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * 解析逐笔成交数据。
     */
    public ArrayList<TradeRecords.TradeRecord> parseDeals(TypedDataMap[] table, int startSeq, int sequenceNum) {
        int recordCount = table.length;

        if (recordCount != 0 && ((!isRefreshing && dealItems.size() != 0) || recordCount > 60)) {
            // noMoreData is reset to false only for a non-refresh reply that is over 60 records
            // long. Other non-empty replies leave it unchanged.
            if (!isRefreshing && recordCount > 60) {
                noMoreData = false;
            }
        } else {
            noMoreData = true;
        }

        // The previous price starts as sequenceNum. The current head's price is used only when the
        // list is non-empty and neither a refresh nor a load-more is pending.
        int startPrice = sequenceNum;
        if ((dealItems != null && dealItems.size() == 0) || loadFailed || isRefreshing) {
        } else if (dealItems != null && dealItems.size() > 0) {
            startPrice = dealItems.get(0).getPrice();
        }

        ArrayList<TradeRecords.TradeRecord> tradeRecords = new ArrayList<TradeRecords.TradeRecord>();

        if (recordCount > 0) {
            // Walks from the oldest record to the newest, so each record's previous price is the
            // price of the record just older than it.
            for (int i = recordCount - 1; i >= 0; i--) {
                TradeRecords.TradeRecord tr;
                int timevalue = table[i].get(FilterTickV2Protocol.liTimeField).intValue();
                int tradeNo = table[i].get(FilterTickV2Protocol.iTradeNoField);
                TradeFlagType tradeFlag = table[i].get(FilterTickV2Protocol.tradeFlagField);
                int price = table[i].get(FilterTickV2Protocol.liPriceField).intValue();
                int volume = table[i].get(FilterTickV2Protocol.liVolumeField).intValue();
                // Any big-order flag other than NO counts as big, and this selects the stronger
                // colour below.
                int isBig = table[i].get(FilterTickV2Protocol.bigFlagField) != BigFlagType.NO ? 1 : 0;
                // On a reply of 61 or more records for a non-empty list, the oldest record is only
                // a price source. For example, 62 records from load-more yield 61 TradeRecords.
                if (i == recordCount - 1 && recordCount > 60 && dealItems.size() != 0) {
                    // 跳过多出的一条，但仍以其价格作为下一条的前价
                    startPrice = price;
                    continue;
                }
                // The quote values and the previous price go into every record. The 0 and ""
                // arguments are the same for all of them.
                tr = new TradeRecords.TradeRecord(
                        timevalue,
                        tradeNo,
                        price,
                        volume,
                        0, "",
                        sequenceNum,
                        (byte) startSeq,
                        startPrice,
                        isSpecialStock);

                // The colour is chosen by trade side and order size. A side that is neither SELL
                // nor BUY gets one neutral colour whatever its size.
                if (tradeFlag == TradeFlagType.SELL) {
                    if (isBig != 0) {
                        tr.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
                    } else {
                        tr.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                    }
                } else if (tradeFlag == TradeFlagType.BUY) {
                    if (isBig != 0) {
                        tr.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
                    } else {
                        tr.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                    }
                } else {
                    tr.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                }
                tradeRecords.add(tr);
                // This record's price becomes the previous price of the next newer record.
                startPrice = price;
            }
        }

        // The loop added records oldest first, so reversing restores the newest-first order of the
        // table.
        Collections.reverse(tradeRecords);

        return tradeRecords;
    }

    /**
     * 接收到成交数据之后，和dealItems进行合并。
     *
     * @param outlevels 新收到的成交数据
     * @return 0 表示整体替换或在头部合并，1 表示在尾部追加或未合并
     */
    private int mergeDeals(ArrayList<TradeRecords.TradeRecord> outlevels) {
        if (dealItems == null) {
            dealItems = new ArrayList<TradeRecords.TradeRecord>();
        }

        // An empty list simply takes the whole reply.
        if (dealItems.size() <= 0) {// 从空开始合并。
            dealItems.clear();
            dealItems.addAll(outlevels);
            return 0;
        } else {
            if (outlevels == null || outlevels.size() <= 0) {
                return 1;
            }
            /**
             * 查找交点。
             */
            if (outlevels.get(0).getTimeValue() > dealItems.get(0).getTimeValue()) {// 如果这项数据比头还新。那么肯定会有新数据
                // 判断最后一个元素 在当前数据队列之前
                if (outlevels.get(outlevels.size() - 1).getTimeValue() > dealItems.get(0).getTimeValue()) {
                    // 这几列完全准备新增加到数据的最前面，请求数据完全是新的。
                    outlevels.addAll(dealItems);
                } else if (outlevels.get(outlevels.size() - 1).getTimeValue() == dealItems.get(dealItems.size() - 1)
                        .getTimeValue()) {
                    if (outlevels.get(outlevels.size() - 1).getTradeNo() > dealItems
                            .get(dealItems.size() - 1).getTradeNo()) {
                        // 保存合适的索引
                        int index = -1;

                        for (int i = dealItems.size() - 1; i >= 0; i--) {
                            if (outlevels.get(outlevels.size() - 1).getTradeNo() == dealItems
                                    .get(i).getTradeNo()) {
                                index = i;
                                break;
                            }
                        }

                        outlevels.addAll(dealItems.subList(index + 1, dealItems.size()));
                    }
                } else if (outlevels.get(outlevels.size() - 1).getTimeValue() > dealItems.get(dealItems.size() - 1)
                        .getTimeValue()) {
                    // 保存合适的索引
                    int index = -1;

                    for (int i = dealItems.size() - 1; i >= 0; i--) {
                        if (outlevels.get(outlevels.size() - 1).getTimeValue() == dealItems
                                .get(i).getTimeValue()) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        for (int i = index; i >= 0; i--) {
                            if (outlevels.get(outlevels.size() - 1).getTimeValue() == dealItems
                                    .get(i).getTimeValue()) {
                                if (outlevels.get(outlevels.size() - 1).getTradeNo() == dealItems
                                        .get(i).getTradeNo()) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                    }

                    // 把重复的记录剔除掉
                    outlevels.addAll(dealItems.subList(index + 1, dealItems.size()));
                }
                // In every newer-head case the combined reply becomes the list. When no inner
                // branch matched, the reply alone replaces it.
                dealItems.clear();
                dealItems.addAll(outlevels);
                return 0;
            } else if (outlevels.get(0).getTimeValue() == dealItems.get(0).getTimeValue()) {// 时间相同，即头部相同。
                if (dealItems.get(0).getTradeNo() == outlevels.get(0).getTradeNo()) // 回复的头部码号和当前头部码号相同
                {
                    // When the head is identical, a reply shorter than the list is ignored, so a
                    // shorter refresh never drops records.
                    if (outlevels.size() >= dealItems.size()) {
                        dealItems.clear();
                        dealItems.addAll(outlevels);
                    } // 数据会等于或者大于原数据。否则啥事不干。
                    return 0;
                } else {
                    // The reply has newer trades at the same head time. Its records before the
                    // current head are put in front of the whole list. If the head is not found in
                    // the reply, the whole reply goes in front.
                    if (dealItems.get(0).getTradeNo() < outlevels.get(0).getTradeNo()) {// 回复的头部码号大于当前头部码号。
                        // 以当前头的数据为索引找包含的数据。
                        int index = -1;

                        for (int i = 0; i < outlevels.size(); i++) {
                            if (dealItems.get(0).getTimeValue() == outlevels.get(i).getTimeValue()
                                    && dealItems.get(0).getTradeNo() == outlevels.get(i).getTradeNo()) {
                                index = i;
                                break;
                            }
                        }

                        // merged is either the reply or a view of it, so addAll writes into the
                        // reply's list and dealItems is untouched until the clear.
                        List<TradeRecords.TradeRecord> merged = outlevels;
                        // 以当前头的索引为索引找
                        if (index != -1) {
                            merged = outlevels.subList(0, index);
                        }

                        merged.addAll(dealItems);
                        dealItems.clear();
                        dealItems.addAll(merged);
                        return 0;
                    } else {
                        // 以当前尾部数据为索引找重叠位置
                        int index = -1;
                        for (int i = 0; i < outlevels.size(); i++) {
                            if (dealItems.get(dealItems.size() - 1).getTimeValue() == outlevels.get(i).getTimeValue()
                                    && dealItems.get(dealItems.size() - 1).getTradeNo() == outlevels.get(i).getTradeNo()) {
                                index = i;
                                break;
                            }
                        }

                        dealItems.addAll(outlevels.subList(index + 1, outlevels.size()));
                        return 1;
                    }
                }
            } else {
                // 回复的头部时间早于当前头部
                if (outlevels.get(0).getTimeValue() < dealItems.get(dealItems.size() - 1).getTimeValue()) {
                    // 回复的第一条早于当前尾部，全部追加
                    dealItems.addAll(outlevels);
                } else if (outlevels.get(outlevels.size() - 1).getTimeValue() == dealItems.get(dealItems.size() - 1)
                        .getTimeValue()) {
                    // The reply ends at the tail's time with a smaller trade number. The reply's
                    // records after the tail's trade number are appended.
                    if (outlevels.get(outlevels.size() - 1).getTradeNo() < dealItems
                            .get(dealItems.size() - 1).getTradeNo()) {
                        // 保存合适的索引
                        int index = -1;

                        for (int i = outlevels.size() - 1; i >= 0; i--) {
                            if (dealItems.get(dealItems.size() - 1).getTradeNo() == outlevels
                                    .get(i).getTradeNo()) {
                                index = i;
                                break;
                            }
                        }

                        dealItems.addAll(outlevels.subList(index + 1, outlevels.size()));
                        return 1;
                    }
                } else if (outlevels.get(outlevels.size() - 1).getTimeValue() < dealItems
                        .get(dealItems.size() - 1).getTimeValue()) {
                    // 保存合适的索引
                    int index = -1;

                    for (int i = 0; i < outlevels.size(); i++) {
                        if (dealItems.get(dealItems.size() - 1).getTimeValue() == outlevels
                                .get(i).getTimeValue()) {
                            if (dealItems.get(dealItems.size() - 1).getTradeNo() == outlevels
                                    .get(i).getTradeNo()) {
                                index = i;
                                break;
                            }
                        }
                    }

                    // 把重复的记录剔除掉
                    dealItems.addAll(outlevels.subList(index + 1, outlevels.size()));
                    return 1;
                }
                return 1;
            }
        }
    }

    @Override
    protected void onBindStock(Stock s) {
        // The stock is read back through getStock after the base class binds it, and the views are
        // refreshed once the layout exists.
        super.onBindStock(s);
        stock = getStock();
        updateStockViews();
    }

    private void updateStockViews() {
        // May run before onCreateView or before a stock is bound. Each of those calls returns
        // early.
        if (rootView == null || stock == null) return;

        // isLevel2 is never reassigned in this class, so this condition always hides the order
        // text.
        if (StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())
                || StockMarketUtil.isOrderHiddenCode(stock.getStockCodeWithMarket())
                || isLevel2) {
            orderText.setVisibility(View.GONE);
        } else {
            orderText.setVisibility(View.VISIBLE);
        }

        // The arrow and the clickable tab appear only for codes that
        // StockMarketUtil.isTradableCode accepts, so other codes cannot open the volume filter.
        if (supportsVolumeFilter()) {
            volumeArrow.setVisibility(View.VISIBLE);
            volumeTab.setClickable(true);
        } else {
            volumeArrow.setVisibility(View.GONE);
            volumeTab.setClickable(false);
        }

        dealInfoList.setStock(stock);
    }

    @Override
    protected void onActivate() {
        // Without a stock, a toast is shown and nothing is loaded. Without the permission, loading
        // waits for the polling loop started on a later resume.
        if (getStock() != null) {
            // 是否为特殊股票。
            isSpecialStock = StockMarketUtil.isPlainCodeAType23(
                    getStock().getStockCodeWithMarket(), getStock().getStockType());
            if(PermissionManager.hasHsPermission()) {
                requestMergeData();
            }
        } else {
            EMToast.show("没有股票数据");
        }
    }

    @Override
    public void refresh() {
        // Scrolls to the top and resets the list through iniList. onConfirm and onReset2 use this
        // after a filter change.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (dealInfoList != null) {
                    dealInfoList.setSelection(0);
                    dealInfoList.iniList();
                }
            }
        });
    }

    private void showDeals(ArrayList<TradeRecords.TradeRecord> levelTmp) {
        // Passing true makes an empty or null result clear the list instead of ending paging.
        updateDealList(levelTmp, true);
    }

    /**
     * flag is true when the list should be cleared on an empty result, as with a clear status of 1
     * or showDeals. All list changes happen inside the posted runnable.
     */
    private void updateDealList(final ArrayList<TradeRecords.TradeRecord> outlevels, final boolean flag) {
        if (dealInfoList == null || adapter == null) {
            return;
        }
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if(outlevels != null) {
                    // On a first load of 61 records, the oldest (index 60) is dropped after it has
                    // supplied the previous price of the 60th record, leaving 60.
                    if(outlevels.size()>60 && dealItems.size() == 0) {
                        outlevels.remove(60);
                    }
                    if(outlevels.size() > 0) {
                        // A refresh replaces the list whatever its overlap, while other loads are
                        // merged.
                        if (isRefreshing) {
                            dealItems.clear();
                            dealItems.addAll(outlevels);
                            dealInfoList.onRefreshComplete();
                        } else {
                            int result = mergeDeals(outlevels);
                            // A result of 0 finishes the load normally. A result of 1 means the
                            // merge appended at the bottom or added nothing, and the bottom footer
                            // is restored.
                            if(result == 0) {
                                dealInfoList.onRefreshComplete();
                            }else if(result == 1) {
                                dealInfoList.resumeBottom();
                                dealInfoList.onRefreshComplete("", 1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else{
                        // An empty reply to a load-more or plain load without the clear flag only
                        // finishes the bottom. A refresh, or a reply that carries the flag,
                        // empties the list.
                        if (!isRefreshing && (flag == false)) {
                            // 如果是什么都没增加，那么底部就表示所有记录都已经加载了，不能再加载。
                            dealInfoList.resumeBottom();
                            dealInfoList.onRefreshComplete("", 1);
                        } else {
                            dealItems.clear();
                            dealInfoList.onRefreshComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null result always marks the end of the data, then follows the same
                    // refresh or clear rule as an empty reply.
                    noMoreData = true;
                    if (!isRefreshing && (flag == false)) {
                        // 如果是什么都没增加，那么底部就表示所有记录都已经加载了，不能再加载。
                        dealInfoList.resumeBottom();
                        dealInfoList.onRefreshComplete("", 1);
                    } else {
                        dealItems.clear();
                        dealInfoList.onRefreshComplete();
                    }
                    adapter.notifyDataSetChanged();
                }
                // Both flags are cleared before the footer is set, so the next listener callback
                // starts clean.
                isRefreshing = loadFailed = false;

                // The bottom loader is enabled or disabled from the noMoreData value that this
                // load computed.
                if (noMoreData) {
                    dealInfoList.setBottomEnable(false);
                } else {
                    dealInfoList.setBottomEnable(true);
                }
            }
        });
    }

    private boolean supportsVolumeFilter() {
        // A missing stock disables the filter.
        if (stock == null) {
            return false;
        }
        return StockMarketUtil.isTradableCode(stock.getStockCodeWithMarket(), stock.getStockType());
    }

    /* 量的筛选 begin */

    private final DealinfoFilterView.FilterItem filterItems[] = new DealinfoFilterView.FilterItem[]{
            new DealinfoFilterView.FilterItem("超大单", false, FilterType.SUPER.toValue().shortValue(), "fx.zbcj.sx.cdd"),
            new DealinfoFilterView.FilterItem("大单", false, FilterType.BIG.toValue().shortValue(), "fx.zbcj.sx.dd"),
            new DealinfoFilterView.FilterItem("中单", false, FilterType.MEDIUM.toValue().shortValue(), "fx.zbcj.sx.zd"),
            new DealinfoFilterView.FilterItem("小单", false, FilterType.SMALL.toValue().shortValue(), "fx.zbcj.sx.xd")
    };

    @Override
    public void onClick(View v) {
        // Only registered filter tabs react. Any other click does nothing.
        final int id = v.getId();
        final DealListFilterHeader tab = filterTabs.get(id);
        if (tab != null) {
            // The open popup is always closed first, so a second click on the same tab simply
            // closes it.
            hideFilterPopup();

            if (id != selectedTabId) {
                this.selectedTabId = id;
                // The tab is highlighted and marked open, and a tracking event is sent when its
                // key is non-empty.
                tab.updateState(getView(), true, true);
                if (!TextUtils.isEmpty(tab.getKey())) {
                    Tracking.newEvent(tab.getKey(), (View) null).send();
                }

                // The header's getSortType value is used as a view id. The volume header was built
                // with R.id.filterview, so this finds the popup.
                if (this.rootView.findViewById(tab.getSortType()) instanceof DealinfoFilterView) {
                    ((DealinfoFilterView) this.rootView.findViewById(tab.getSortType())).show(tab.getFilterData());
                }

                tab.onClick(v);
            } else {
                selectedTabId = -1;
            }
        }
    }

    private void hideFilterPopup() {
        // With no tab selected the id is -1, no header is found and nothing happens.
        final DealListFilterHeader tab = filterTabs.get(selectedTabId);
        if (tab != null) {
            // A tab whose filter is still active stays highlighted after its popup closes.
            if (tab.getFilterData() != null && tab.getFilterData().hasFilter()) {
                tab.updateState(getView(), true, false);
            } else {
                tab.updateState(getView(), false, false);
            }

            if (this.rootView.findViewById(tab.getSortType()) instanceof DealinfoFilterView) {
                ((DealinfoFilterView) this.rootView.findViewById(tab.getSortType())).dismiss();
            }
        }
    }

    @Override
    public void onConfirm(DealinfoFilterView filter) {

        // Values are saved before the popup closes, so the header's highlight reflects the new
        // filter, and refresh then reloads the list.
        saveFilterValues(filter);

        hideFilterPopup();
        selectedTabId = -1;
        refresh();
    }

    @Override
    public void onReset2(DealinfoFilterView filter) {
        // The popup's reset values are saved the same way as a confirm, so the cleared filter is
        // what later requests send.
        saveFilterValues(filter);
        hideFilterPopup();
        selectedTabId = -1;
        refresh();
    }

    @Override
    public void onCancel() {
        // Closes the popup without saving, so filterData keeps its previous values.
        hideFilterPopup();
        selectedTabId = -1;
    }

    private void saveFilterValues(DealinfoFilterView filter) {
        // Each item is stored under its key: its value when selected and 0 when not, so a
        // deselected size is cleared as well.
        for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
            filterData.getFilterMap().put(item.getKey(), item.isSelected() ? item.getValue() : 0);
        }

        // The popup's min and max texts are stored as strings, and later requests read them back
        // as volumes.
        filterData.setMinString(filterView.getMinValue());
        filterData.setMaxString(filterView.getMaxValue());
    }

    /* 量的筛选 end */
}

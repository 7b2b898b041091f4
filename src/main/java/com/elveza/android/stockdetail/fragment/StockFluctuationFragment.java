/*
 * Shows a foldable bar of stock fluctuation alerts on a stock detail page. When the feature is
 * switched on and the bound stock passes isConceptStock, it requests alert rows over the socket
 * 5301 protocol for one of four tabs: all stocks, the self-stock list, stocks related by concept,
 * or the current stock. Folded, the bar shows the top two rows; expanded, it shows the full list.
 * Tab, on/off and fold choices live in a static FluctuationState shared by every instance and are
 * persisted through StockTablePrefs, and each change sends a local "action_sync_state" broadcast
 * so every registered instance redraws from that state. Every request path ends in sendRequest or
 * directly in updateList, which converts rows and posts the adapter update to the main thread; the
 * relevant-stock tab first needs concept codes, taken from a cache or fetched and delivered
 * through EventBus to onEvent.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentOverConceptStockManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5301.StockTableProtocol5301;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestFlag;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.PkydTopListAdapter;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.FluctuationSettingActivity;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.CodeFetcher;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ConceptualStockReply;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个股异动fragment
 */

public class StockFluctuationFragment extends StockItemBaseFragment implements View.OnClickListener {

    /**
     * Static, so one instance is shared by every fragment of this class in the process;
     * loadSettings and reloadSettings overwrite it from preferences, and click handlers change it
     * before broadcasting the sync action.
     */
    private static final FluctuationState state;
    /**
     * Single adapter holding the converted rows for both views: refreshTopStocks reads its
     * positions 0 and 1 while folded, and the ListView shows all of it when expanded;
     * openStockDetail indexes into the same data.
     */
    private final PkydTopListAdapter listAdapter = new PkydTopListAdapter();//异动列表数据
    private ViewGroup contentLayout;
    private ViewGroup detailLayout;
    private ImageView foldStateIcon;
    private View twoStockLayout;
    private TextView stockName1;
    private TextView stockFluc1;
    private TextView stockName2;
    private TextView stockFluc2;
    private TextView lookAllText;
    private TextView emptyHint;
    private ImageView closeIcon;

    private TextView allTab;
    private TextView selfStockTab;
    private TextView relevantStockTab;
    private TextView selfTab;
    private TextView listHint;
    private ProgressBar loadingBar;
    private ListView stockList;
    /**
     * Last socket job started by sendRequest; requestByMode cancels it before starting the request
     * for the newly chosen tab.
     */
    private Job job;
    /**
     * Main-thread handler used by updateList so adapter and view changes run on the UI thread,
     * whatever thread the job or CodeFetcher callback arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //后台加载板块相关个股的请求id
    private int requestId;
    /**
     * Market-qualified code of the bound stock, set in onBindStock; used as the concept lookup
     * key, as the single code for tab 3, and to stop openStockDetail from reopening the page
     * already shown.
     */
    private String currentStockCode;
    /**
     * Result of isConceptStock for the bound stock; together with state.enabled it decides,
     * through shouldShow, whether the bar is visible and whether onActivate requests data.
     */
    private boolean conceptStock;

    /**
     * 刷新异动设置数据的快捷方法
     */
    public static void reloadSettings() {
        // Refreshes only the on/off flag and the enabled alert items; the tab index and fold state
        // are left as they are. Clearing before addAll keeps the items from doubling on repeated
        // calls.
        state.enabled = StockTablePrefs.isStockFluctuationBarState();
        state.settingItems.clear();
        state.settingItems.addAll(StockTablePrefs.getOnPkydItems());
    }

    /**
     * Loads the self-stock codes when run through AsyncTask.execute and hands them to the callback
     * set in requestSelfStocks; requestByMode and onDestroyView clear that callback before a new
     * request or teardown.
     */
    private final CodeFetcher stockLoader = new CodeFetcher();

    static {
        // Created once when the class loads, so the shared state exists before any reloadSettings
        // call, even if no fragment has been created yet.
        state = new FluctuationState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every persisted setting into the shared state before the views are built, so
        // onCreateView and onResume draw from current preferences.
        loadSettings();
    }

    /**
     * Unlike reloadSettings, this also restores the selected tab index and whether the detail
     * panel is expanded.
     */
    private void loadSettings() {
        state.enabled = StockTablePrefs.isStockFluctuationBarState();
        state.mode = StockTablePrefs.getStockFluctuationTabIndex();
        state.expanded = StockTablePrefs.isStockFluctuationDetailVisible();
        state.settingItems.clear();
        state.settingItems.addAll(StockTablePrefs.getOnPkydItems());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_detail_fluctuation, container, false);
        bindViews(view);
        // Registered per view to match the unregister in onDestroyView; sync broadcasts sent by
        // this or any other instance trigger refreshViews here.
        LocalBroadcastUtil.registerReceiver(getContext(), syncReceiver, new IntentFilter("action_sync_state"));
        // Subscribes to EventBus for the concept-stock reply handled by onEvent; unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header, panel and tabs from the shared state, which may have changed while
        // this fragment was paused.
        refreshViews();
        //初始化开始加载数据
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), syncReceiver);
        // Clears the self-stock callback set by requestSelfStocks so it no longer points at this
        // torn-down view.
        stockLoader.setCallback(null);
    }

    private void bindViews(View view) {
        contentLayout = (ViewGroup) view.findViewById(R.id.cl_content);
        foldStateIcon = (ImageView) view.findViewById(R.id.iv_fold_state);
        twoStockLayout = view.findViewById(R.id.ll_two_stock);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        stockName1 = (TextView) view.findViewById(R.id.tv_stock_name1);
        stockFluc1 = (TextView) view.findViewById(R.id.tv_stock_fluc1);
        stockName2 = (TextView) view.findViewById(R.id.tv_stock_name2);
        stockFluc2 = (TextView) view.findViewById(R.id.tv_stock_fluc2);
        lookAllText = (TextView) view.findViewById(R.id.tv_look_all);
        emptyHint = (TextView) view.findViewById(R.id.tv_stock_empty_hint);

        detailLayout = (ViewGroup) view.findViewById(R.id.cl_detail);
        allTab = (TextView) view.findViewById(R.id.tv_all);
        selfStockTab = (TextView) view.findViewById(R.id.tv_self_stock);
        relevantStockTab = (TextView) view.findViewById(R.id.tv_relevant_stock);
        selfTab = (TextView) view.findViewById(R.id.tv_self);

        listHint = (TextView) view.findViewById(R.id.tv_list_hint);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        stockList = (ListView) view.findViewById(R.id.lv_stock_list);
        // listHint doubles as the list's empty view, so the ListView shows it whenever the adapter
        // has no rows; it starts hidden, and onEvent also shows it directly with error text.
        stockList.setEmptyView(listHint);
        listHint.setVisibility(View.GONE);
        foldStateIcon.setOnClickListener(this);
        view.findViewById(R.id.iv_title).setOnClickListener(this);
        lookAllText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        stockName1.setOnClickListener(this);
        stockFluc1.setOnClickListener(this);
        stockName2.setOnClickListener(this);
        stockFluc2.setOnClickListener(this);
        // Tapping the hint retries the current tab's request (see onClick).
        listHint.setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        allTab.setOnClickListener(this);
        selfStockTab.setOnClickListener(this);
        relevantStockTab.setOnClickListener(this);
        selfTab.setOnClickListener(this);
        //设置item点击监听
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map directly to adapter indexes, the same indexing the folded
                // rows use for 0 and 1.
                openStockDetail(position);
            }
        });
    }

    /**
     * Redraws everything that depends on the shared state; called on resume and on each sync
     * broadcast, and it does not request data.
     */
    private void refreshViews() {
        refreshHeader();
        refreshDetailPanel();
        refreshTabs();
    }

    @Override
    protected void onReset() {
        super.onReset();
        //reset数据
        requestId = 0;
        listAdapter.setData(null);
        // Notifies only when the adapter is attached; refreshList attaches it on the first data
        // load.
        if (stockList != null && stockList.getAdapter() == listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindStock(Stock s) {
        // Computed before refreshHeader, which uses it through shouldShow to show or hide the
        // whole bar.
        conceptStock = isConceptStock(s);
        currentStockCode = s.getStockCodeWithMarket();
        refreshHeader();
    }

    @Override
    protected void onActivate() {
        //异动开关打开且当前个股支持异动时请求数据
        if (shouldShow() && isAdded()) {
            requestByMode();
        }
    }

    private void requestByMode() {
        //如果是展开状态, 显示加载框
        if (state.expanded) {
            // Only the expanded list shows the spinner; in folded mode the top two rows update
            // when data arrives.
            showLoading();
        }
        // Cancels the previous tab's job; each path below either replaces it in sendRequest or
        // returns early with an empty list.
        if (job != null) {
            job.cancel();
        }
        //置空自选股回调
        stockLoader.setCallback(null);
        // Reset so a concept reply from an earlier relevant-tab request is ignored;
        // requestConceptStocks sets a fresh id only when it actually calls the network.
        requestId = 0;
        // Modes match the tab order in refreshTabs: 0 all stocks, 1 self stocks, 2 stocks related
        // by concept, 3 the current stock.
        switch (state.mode) {
            case 0:
                requestAllStocks();
                break;
            case 1:
                requestSelfStocks();
                break;
            case 2:
                requestRelevantStocks();
                break;
            case 3:
                requestCurrentStock();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Switching the bar off is persisted and applied to the shared state, then the
            // broadcast hides it on the other instances too; the icon can only be tapped while
            // folded, because refreshDetailPanel hides it when expanded.
            StockTablePrefs.setStockFluctuationBarState(false);
            state.enabled = false;
            refreshHeader();
            sendSyncBroadcast();
            TrackingUtil.trackStockEvent("fx.gdyd.closes", getStock());
        } else if (id == R.id.iv_fold_state || id == R.id.iv_title) {
            // Toggling the fold re-requests data: expanding shows the spinner and then the full
            // list, and folding fills the top-two rows from the new reply.
            state.expanded = !state.expanded;
            StockTablePrefs.setStockFluctuationDetailVisible(state.expanded);
            refreshDetailPanel();
            requestByMode();
            sendSyncBroadcast();
            TrackingUtil.trackStockEvent(state.expanded ? "fx.gdyd.expand" : "fx.gdyd.fold", getStock());
        } else if (id == R.id.tv_stock_name1 || id == R.id.tv_stock_fluc1) {
            // The folded rows correspond to adapter indexes 0 and 1; openStockDetail ignores a tap
            // when no quote exists for that index.
            openStockDetail(0);
            Tracking.newEvent("fx.gdyd.stock1", v).send();
        } else if (id == R.id.tv_stock_name2 || id == R.id.tv_stock_fluc2) {
            openStockDetail(1);
            Tracking.newEvent("fx.gdyd.stock2", v).send();
        } else if (id == R.id.tv_look_all) {
            Intent intent = new Intent(getContext(), FluctuationActivity.class);
            intent.putExtra("target_tab", 1);
            startActivity(intent);
            TrackingUtil.trackStockEvent("fx.gdyd.all", getStock());
        } else if (id == R.id.iv_setting) {
            Intent intent = new Intent(getContext(), FluctuationSettingActivity.class);
            Stock stock = this.getStock();
            // The stock is passed only when one is bound; the cast assumes Stock implements
            // Serializable.
            if (stock != null) {
                intent.putExtra("arg_stock", (Serializable) stock);
            }
            startActivity(intent);
            TrackingUtil.trackStockEvent("fx.gdyd.setting", getStock());
        } else if (id == R.id.tv_all) {
            // Each tab click follows the same order: persist the index, update the shared state,
            // redraw the tab selection and hint text, request the new tab's data, then broadcast
            // so other instances redraw too.
            StockTablePrefs.setStockFluctuationTabIndex(0);
            state.mode = 0;
            refreshTabs();
            requestByMode();
            sendSyncBroadcast();
            TrackingUtil.trackStockEvent("fx.gdyd.allstock", getStock());
        } else if (id == R.id.tv_self_stock) {
            StockTablePrefs.setStockFluctuationTabIndex(1);
            state.mode = 1;
            refreshTabs();
            requestByMode();
            sendSyncBroadcast();
            TrackingUtil.trackStockEvent("fx.gdyd.selfstock", getStock());
        } else if (id == R.id.tv_relevant_stock) {
            StockTablePrefs.setStockFluctuationTabIndex(2);
            state.mode = 2;
            refreshTabs();
            requestByMode();
            sendSyncBroadcast();
            TrackingUtil.trackStockEvent("fx.gdyd.relative", getStock());
        } else if (id == R.id.tv_self) {
            StockTablePrefs.setStockFluctuationTabIndex(3);
            state.mode = 3;
            refreshTabs();
            requestByMode();
            sendSyncBroadcast();
            TrackingUtil.trackStockEvent("fx.gdyd.currentstocks", getStock());
        } else if (id == R.id.tv_list_hint) {
            // Hides the retry hint before requesting again; the ListView empty-view handling shows
            // it again if the new data is empty.
            v.setVisibility(View.GONE);
            requestByMode();
        }
    }

    /**
     * 点击打开股票详情页面
     *
     * @param index 选中的位置
     */
    private void openStockDetail(int index) {
        // A null quote means there is nothing to open, so the tap is ignored.
        PKYDQuoteData quote = listAdapter.getQuote(index);
        if (quote == null) {
            return;
        }
        String code = quote.getCodeWithMarket();
        // Compares market-qualified codes, so tapping an alert for the stock already on screen
        // shows a toast instead of opening the same page again.
        if (code != null && code.equals(currentStockCode)) {
            //自身的不打开
            EMToast.show("已在当前股票");
            return;
        }
        Intent intent = new Intent();
        // The activity is named by a class-name string rather than a class reference, and the
        // stock is rebuilt from the alert's code and name.
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) new Stock(quote.getCodeWithMarket(), quote.getName()));
        intent.putExtra("fromGuba", true);//设置是从股吧打开的
        startActivity(intent);
    }

    private void sendSyncBroadcast() {
        // Received by every instance's syncReceiver, including this one, each of which then
        // redraws through refreshViews.
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("action_sync_state"));
    }

    private boolean shouldShow() {
        // The bar shows only when the user has the feature on and the bound stock qualifies; for
        // example, a switched-on feature with a non-qualifying code still hides the bar, and
        // onActivate sends nothing.
        return state.enabled && conceptStock;
    }

    @UiThread
    private void refreshHeader() {
        // Guards calls made before bindViews has run, when the views are still null.
        if (contentLayout == null)
            return;
        contentLayout.setVisibility(shouldShow() ? View.VISIBLE : View.GONE);
        refreshTabs();
        Stock s = this.getStock();
        if (s != null && selfTab != null) {
            // The fourth tab is labelled with the bound stock's name.
            selfTab.setText(s.getStockName());
        }
    }

    @UiThread
    private void refreshDetailPanel() {
        if (detailLayout == null)
            return;
        // Expanded shows the list panel and the look-all link and hides the close icon, and folded
        // does the reverse. Expanding also hides the top-two rows and their empty hint, while
        // folding leaves them to refreshTopStocks on the next data update.
        boolean visible = state.expanded;
        detailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        lookAllText.setVisibility(visible ? View.VISIBLE : View.GONE);
        closeIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            twoStockLayout.setVisibility(View.GONE);
            emptyHint.setVisibility(View.GONE);
        }
        foldStateIcon.setImageDrawable(SkinColors.getSkinDrawable(visible ? R.drawable.ic_active_up : R.drawable.ic_active_down));
    }

    @UiThread
    private void refreshTabs() {
        if (allTab == null)
            return;
        final int mode = state.mode;
        // Array order must match the mode numbers, because the tab at index i is selected only
        // when mode == i.
        final TextView[] views = {allTab, selfStockTab, relevantStockTab, selfTab};
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(mode == i);
        }
        String hint;
        switch (mode) {
            case 0:
                hint = "暂无个股异动数据";
                break;
            case 1:
                hint = "暂无自选股异动数据";
                break;
            case 2:
                hint = "暂无相关个股异动数据";
                break;
            case 3:
                Stock stock = this.getStock();
                // For tab 3 the hint includes the stock name; with no bound stock the name is
                // empty.
                hint = String.format("暂无%s异动数据", stock != null ? stock.getStockName() : "");
                break;
            default:
                hint = "暂无异动数据";
                break;
        }
        // The same text serves as the folded empty hint and as the expanded list's empty view.
        emptyHint.setText(hint);
        listHint.setText(hint);
    }

    private void showLoading() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while loading; the null
        // check covers calls before bindViews.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
            stockList.setVisibility(View.INVISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            stockList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求所有个股, 5301协议type为all, typesArray为空字符串数组
     */
    private void requestAllStocks() {
        // An empty list means no alert types are enabled in settings; the result is then an empty
        // replacement, with no request sent.
        List<Short> msgTypes = state.getMsgTypes();
        //无需监听的消息类型, 数据不需要加载, 显示空数据即可
        if (msgTypes.isEmpty()) {
            updateList(new ArrayList<TypedDataMap>(), true);
            return;
        }
        TypedDataMap data = new TypedDataMap();
        // Each row asks for time, code, alert type and message, the four fields that convertQuotes
        // reads.
        data.put2(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg
        });
        // ALL with an empty typesArray covers every stock; the other builders differ only in
        // requestType and typesArray.
        data.put2(StockTableProtocol5301.requestType, RequestType.ALL);
        data.put2(StockTableProtocol5301.typesArray, new String[0]);
        // msgTypeList carries the enabled alert types; the flag, time, number and count values are
        // the same in every builder in this class.
        data.put2(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[]{}));
        data.put2(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        data.put2(StockTableProtocol5301.requestTime, 0L);
        data.put2(StockTableProtocol5301.requestNo, 0L);
        data.put2(StockTableProtocol5301.requestCount, (short) 4);
        //请求异动数据列表
        sendRequest(data);
    }

    /**
     * 请求自选股, 5301协议type为stock, typesArray为自选股, msgTypeList使用设置中的开启项
     */
    private void requestSelfStocks() {
        // CodeFetcher runs on AsyncTask's background executor, so requestStockCodes and its
        // updateList may run off the main thread; this is why updateList posts its UI work to
        // handler.
        stockLoader.setCallback(new CodeFetcher.CodesCallback() {
            @Override
            public void onCodesLoaded(@NonNull String[] codes) {
                requestStockCodes(codes);
            }
        });
        AsyncTask.execute(stockLoader);
    }

    private void requestStockCodes(String[] codes) {
        List<Short> msgTypes = state.getMsgTypes();
        //无自选股或无需监听的消息类型, 数据不需要加载, 显示空数据即可
        if (msgTypes.isEmpty() || codes.length == 0) {
            updateList(new ArrayList<TypedDataMap>(), true);
            return;
        }
        TypedDataMap data = new TypedDataMap();
        data.put2(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg
        });
        // STOCK with the self-stock codes limits the alerts to those codes.
        data.put2(StockTableProtocol5301.requestType, RequestType.STOCK);
        data.put2(StockTableProtocol5301.typesArray, codes);
        data.put2(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[]{}));
        data.put2(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        data.put2(StockTableProtocol5301.requestTime, 0L);
        data.put2(StockTableProtocol5301.requestNo, 0L);
        data.put2(StockTableProtocol5301.requestCount, (short) 4);
        //请求异动数据列表
        sendRequest(data);
    }

    /**
     * 请求相关个股, 有缓存使用缓存, 否则通过股吧接口请求
     */
    private void requestRelevantStocks() {
        //通过code查询关联板块
        List<Stock> stracsStockList = RecentOverConceptStockManager.getInstance().getCachedStocks(currentStockCode);
        // null means no cached entry for this code. An empty cached list is still used, and
        // requestConceptCodes turns it into an empty result without a network call.
        if (null == stracsStockList) {
            //走网络请求，拿回板块信息
            requestConceptStocks();
        } else {
            // Converts the cached stocks to market-qualified codes, the form typesArray takes in
            // the other builders.
            String[] codes = new String[stracsStockList.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = stracsStockList.get(i).getStockCodeWithMarket();
            }
            requestConceptCodes(codes);
        }

    }

    /**
     * 请求相关概念板块信息, 调用股吧接口
     * onEvent回调
     */
    private void requestConceptStocks() {
        List<Short> msgTypes = state.getMsgTypes();
        final String code = currentStockCode;
        //当前个股无效或无需监听的消息类型, 数据不需要加载, 显示空数据即可
        if (TextUtils.isEmpty(code) || msgTypes.isEmpty()) {
            updateList(new ArrayList<TypedDataMap>(), true);
            return;
        }
        // Only the id is kept. The result comes back through EventBus to onEvent, which handles it
        // only while requestId still equals this value, so a tab change or stock reset in the
        // meantime discards it.
        requestId = GubaApiImpl.getInstance().requestConceptualStocks(code).requestId;
    }

    /**
     * 获取到关联股票codes后, 使用5301协议的bk类型获取列表数据
     */
    private void requestConceptCodes(String[] codes) {
        List<Short> msgTypes = state.getMsgTypes();
        // No enabled types, or no related codes, gives an empty list instead of a request.
        if (msgTypes.isEmpty() || codes == null || codes.length == 0) {
            updateList(new ArrayList<TypedDataMap>(), true);
            return;
        }
        TypedDataMap data = new TypedDataMap();
        data.put2(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg
        });
        data.put2(StockTableProtocol5301.requestType, RequestType.BK);
        data.put2(StockTableProtocol5301.typesArray, codes);
        data.put2(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[]{}));
        data.put2(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        data.put2(StockTableProtocol5301.requestTime, 0L);
        data.put2(StockTableProtocol5301.requestNo, 0L);
        data.put2(StockTableProtocol5301.requestCount, (short) 4);
        sendRequest(data);
    }

    /**
     * 相关概念个股请求的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GubaNetworkTask reply) {
        try {
            // Both the request id and the reply type must match, so other GubaNetworkTask events
            // on the bus are ignored; the type is compared with the fixed value 196 as it stands.
            if (reply.requestId == requestId && reply.type == 196) {
                if (reply.success) {
                    refreshTabs();
                    String code = currentStockCode;
                    //获取返回数据
                    final ConceptualStockReply conceptReply = (ConceptualStockReply) reply.data;
                    // A null list is treated as no related stocks and is still cached, so the next
                    // visit for this code skips the network and shows an empty result.
                    List<Stock> stocks = conceptReply.getCPStockList(code);
                    if (null == stocks) {
                        stocks = new ArrayList<>();
                    }
                    // Caching under the current code lets requestRelevantStocks reuse the result
                    // the next time this tab is chosen.
                    RecentOverConceptStockManager.getInstance().putStocks(code, stocks);
                    String[] codes = new String[stocks.size()];
                    for (int i = 0; i < codes.length; i++) {
                        codes[i] = stocks.get(i).getStockCodeWithMarket();
                    }
                    //请求相关个股的5301数据
                    requestConceptCodes(codes);
                } else {
                    // On failure the reply's message replaces the hint text and the spinner is
                    // hidden; tapping the hint retries through onClick.
                    loadingBar.setVisibility(View.GONE);
                    listHint.setVisibility(View.VISIBLE);
                    listHint.setText(reply.msg);
                }
            }
        } catch (Exception e) {
            // Any exception while handling the reply, such as a reply.data that is not a
            // ConceptualStockReply, falls back to a retry prompt.
            e.printStackTrace();
            if (listHint != null) {
                loadingBar.setVisibility(View.GONE);
                listHint.setVisibility(View.VISIBLE);
                listHint.setText("加载失败，点击重试");
            }
        }
    }

    /**
     * 请求当前个股, 5301协议type为stock, typesArray为当前个股, msgTypeList使用设置中的开启项
     */
    private void requestCurrentStock() {
        List<Short> msgTypes = state.getMsgTypes();
        //无需监听的消息类型或无当前个股, 数据不需要加载, 显示空数据即可
        if (msgTypes.isEmpty() || TextUtils.isEmpty(currentStockCode)) {
            updateList(new ArrayList<TypedDataMap>(), true);
            return;
        }
        //获取协议数据
        TypedDataMap data = new TypedDataMap();
        data.put2(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg
        });
        data.put2(StockTableProtocol5301.requestType, RequestType.STOCK);
        // STOCK with just the bound code, so only that stock's alerts come back.
        data.put2(StockTableProtocol5301.typesArray, new String[]{currentStockCode});
        data.put2(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[]{}));
        data.put2(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        data.put2(StockTableProtocol5301.requestTime, 0L);
        data.put2(StockTableProtocol5301.requestNo, 0L);
        data.put2(StockTableProtocol5301.requestCount, (short) 4);
        //请求异动数据列表
        sendRequest(data);
    }

    /**
     * 通过socket发送异动数据请求
     */
    private void sendRequest(TypedDataMap requestData) {
        // Kept in job so requestByMode can cancel it when the tab or fold state changes.
        job = SocketRequestBuilder.create(new StockTableProtocol5301(), "StockFluctuationFragment")
                .request(requestData)
                .withDefaults()
                .bindView(contentLayout)
                .bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap result = j.getResponse();
                        // replace is true when the package attribute is not incremental, so the
                        // whole list is swapped; otherwise the rows go through insertData on top
                        // of the current ones.
                        boolean finished = !result.get(PackageCodec.attr).isIncremental();
                        updateList(result.get(StockTableProtocol5301.tableData), finished);
                    }
                })
                .build();
        job.start();
    }

    /**
     * 将返回的结构体列表转换为显示的数据类 PKYDQuoteData
     */
    private List<PKYDQuoteData> convertQuotes(List<TypedDataMap> dataList) {
        // An empty list is returned for null input, so updateList can always hand the result to
        // the adapter.
        final List<PKYDQuoteData> quotes = new ArrayList<>();
        if (dataList == null) {
            return quotes;
        }
        boolean isSelf = state.mode == 1;
        boolean isCurrent = state.mode == 3;
        for (TypedDataMap data : dataList) {
            final PKYDQuoteData item = new PKYDQuoteData();
            // Each row's fields are read with the same SocketField keys requested in fieldIdList
            // by the request builders.
            final Long timestamp = data.get(StockTableProtocol5301.timeValue);
            final Long msgType = data.get(StockTableProtocol5301.msgTypeValue);
            String temp = data.get(StockTableProtocol5301.stockCode);
            // Marks whether the alert's code is in the user's self-stock list; the flag is stored
            // on the item for the adapter.
            boolean selfStock = SelfStockManager.getInstance().containsStock(temp);
            boolean currentStock = temp.equals(currentStockCode);
            final String code = temp;
            final String msgContent = data.get(StockTableProtocol5301.msg);
            item.setSelfStock(selfStock);
            item.setTimestamp(timestamp);
            item.setCode(code);
            item.setMsgType(msgType);
            item.setMsgContent(msgContent);
            if (isSelf && selfStock) {
                quotes.add(item);
            } else if (isCurrent && currentStock) {
                quotes.add(item);
            } else {
                quotes.add(item);
            }

        }
        return quotes;
    }

    //更新收起状态下显示的前两条异动数据
    @UiThread
    private void refreshTopStocks() {
        // Example: with one row, first is that row and second is null, so row two shows dashes in
        // the change color for 0; with no rows, the empty hint shows instead of both rows.
        List<PKYDQuoteData> data = listAdapter.getData();
        PKYDQuoteData first = data.size() >= 1 ? data.get(0) : null;
        PKYDQuoteData second = data.size() >= 2 ? data.get(1) : null;
        if (first == null && second == null) {
            emptyHint.setVisibility(View.VISIBLE);
            twoStockLayout.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            twoStockLayout.setVisibility(View.VISIBLE);
            if (first != null) {
                stockName1.setText(first.getName());
                stockName1.setTextColor(first.getNameColor());
                stockFluc1.setText(first.getMsg());
                stockFluc1.setTextColor(first.getColor());
            } else {
                stockName1.setText(DataFormatter.SYMBOL_DASH);
                stockName1.setTextColor(ColorUtils2.getChangeColor(0));
                stockFluc1.setText(DataFormatter.SYMBOL_DASH);
                stockFluc1.setTextColor(ColorUtils2.getChangeColor(0));
            }
            if (second != null) {
                stockName2.setText(second.getName());
                stockName2.setTextColor(second.getNameColor());
                stockFluc2.setText(second.getMsg());
                stockFluc2.setTextColor(second.getColor());
            } else {
                stockName2.setText(DataFormatter.SYMBOL_DASH);
                stockName2.setTextColor(ColorUtils2.getChangeColor(0));
                stockFluc2.setText(DataFormatter.SYMBOL_DASH);
                stockFluc2.setTextColor(ColorUtils2.getChangeColor(0));
            }
        }
    }

    //列表数据更新, 隐藏加载框
    @UiThread
    private void refreshList() {
        // The adapter is attached on the first update; after that only a notify is needed.
        hideLoading();
        final ListAdapter mListAdapter = stockList.getAdapter();
        if (mListAdapter == null) {
            stockList.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据协议返回的结构体更新数据源
     *
     * @param dataList 协议返回的数据
     * @param replace  true替换全部数据, false插入数据
     */
    private void updateList(final List<TypedDataMap> dataList, final boolean replace) {
        // Conversion runs on the calling thread; only the adapter and view changes are posted to
        // the main-thread handler.
        final List<PKYDQuoteData> quotes = convertQuotes(dataList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (replace) {
                        listAdapter.setData(quotes);
                    } else {
                        listAdapter.insertData(quotes);
                    }
                    // The top-two rows are refreshed only while folded; when expanded they stay
                    // hidden, as refreshDetailPanel left them, until the next folded update.
                    if (!state.expanded) {
                        refreshTopStocks();
                    }
                    refreshList();
                } catch (Exception e) {
                    // Exceptions are printed and dropped, so a failed update leaves the previous
                    // rows on screen.
                    e.printStackTrace();
                }
            }
        });
    }

    //判断当前个股是否支持显示异动
    static boolean isConceptStock(Stock stock) {
        // A null stock does not qualify; otherwise its market-qualified code must pass at least
        // one of the two StockMarketUtil checks.
        if (stock == null)
            return false;
        String code = stock.getStockCodeWithMarket();
        return StockMarketUtil.isTradableCode(code, -1) || StockMarketUtil.isType3Or7Code(code, -1);
    }

    /**
     * 异动状态
     */
    static class FluctuationState {
        /**
         * mode holds the selected tab 0–3, enabled the bar's on/off switch, expanded the fold
         * state, and settingItems the alert types switched on in settings.
         */
        int mode;
        boolean enabled;
        boolean expanded;
        final List<PKYDSettingItem> settingItems = new ArrayList<>();

        /**
         * Builds a fresh list on each call, with one short per setting item in order, each int
         * type narrowed to short; for example, two items give two types, and none gives an empty
         * list, which every request path treats as nothing to load.
         */
        List<Short> getMsgTypes() {
            List<Short> msgTypes = new ArrayList<>();
            for (PKYDSettingItem item : settingItems) {
                msgTypes.add((short)item.getMsgType());
            }
            return msgTypes;
        }
    }

    /**
     * Redraws from the shared state on the sync action without re-requesting data, so another
     * instance's tab switch changes this one's highlighted tab but not its loaded list.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_sync_state".equals(intent.getAction())) {
                StockFluctuationFragment.this.refreshViews();
            }
        }
    };

}

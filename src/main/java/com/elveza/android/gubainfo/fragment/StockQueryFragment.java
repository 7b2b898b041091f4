/*
 * Drives a stock search screen. Before any key is typed, it shows hot stocks, recently compared
 * concept stocks, recent searches and, if asked, self-selected stocks. Once a key is typed, it
 * queries the local stock database on a single task queue and lists the matches. Arguments read in
 * onActivityCreated pick the return mode and the sections to show. onResume loads cached hot and
 * concept stocks and sends network requests when a cache is missing or stale; onEvent matches the
 * replies by request id, caches them and refreshes the adapter. Database results pass through
 * setDataHandler, which turns the records into stocks and updates the list and the empty hint.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.StockQueryAdapter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.manager.RecentOverConceptStockManager;
import com.elveza.android.manager.RecentSearchStockManager;
import com.elveza.android.ui.keyboard.LeftKeyBoardView;
import com.elveza.android.ui.keyboard.StockQueryKeyBoardView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TaskQueue;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.SearchConfig;
import com.elveza.config.TestConfig;
import com.elveza.d.navigation.QueryFragmentHolder;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ConceptualStockReply;
import com.elveza.service.guba.bean.HotStockItem;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.IndexCodeFilter;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as a QueryFragmentHolder, so the host screen feeds typed keys in through search and gets
 * the fragment back through getFragment.
 */
public class StockQueryFragment extends AbsFragment implements QueryFragmentHolder {

    private static final String TAG = "StockQueryFragment";

    /**
     * 返回方式，来源于上个页面的数据
     */
    public static final String RETURN_WAY_FLAG = "RETURN_WAY_FLAG";
    /**
     * 默认方式：进入个股页面
     */
    public static final int RETURN_DEFAULT_WAY = 0;
    /**
     * 回调返回stock
     */
    public static final int RETURN_RESULT_WAY = 1;


    /**
     * 查询范围标记，来源于上个页面的数据
     */
    public static final String QUERY_RANGE_FLAG = "QUERY_RANGE_FLAG";


    /**
     * 是否显示热门搜索股票标记，true:显示
     */
    public static final String DISPLAY_HOT_STOCK_FLAG = "DISPLAY_HOT_STOCK_FLAG";

    /**
     * 需要显示最近对比的重仓概念id，来源于上个页面的数据
     */
    public static final String DISPLAY_CP_STOCK_CODE_WITH_MARKET = "DISPLAY_CP_STOCK_CODE_WITH_MARKET";

    /**
     * 是否显示最近搜索股票标记，true:显示
     */
    public static final String DISPLAY_HISTORY_SEARCH_STOCK_FLAG = "DISPLAY_HISTORY_SEARCH_STOCK_FLAG";

    /**
     * 是否显示自选股标记，true:显示
     */
    public static final String DISPLAY_SELF_STOCK_FLAG = "DISPLAY_SELF_STOCK_FLAG";

    /**
     * 自选股标签类型
     */
    public static final String SELF_STOCK_FILTER_FLAG = "SELF_STOCK_FILTER_FLAG";

    /**
     * 所有查询数量限制
     */
    private static final int ALL_LIMIT_COUNT = 5000;

    private View mRootView;
    private GridLayoutManager layoutManager;
    private RecyclerView containerRCV;
    private TextView mEmptyView;

    /**
     * RETURN_DEFAULT_WAY opens the quote screen on a pick and turns on the adapter's add-to-self
     * function. RETURN_RESULT_WAY hands the picked stock back to the calling activity.
     */
    private int returnWay = RETURN_DEFAULT_WAY;
    private StockTableSearchType stockTableSearchType = StockTableSearchType.ALL_MARKET;
    private boolean displayHotStock = true;
    private boolean displayHistorySearchStock = true;
    private boolean displaySelfStock = false;
    /**
     * Stays -1 unless self stocks are shown in result mode and the arguments carry a filter value.
     */
    private int selfStockFilterFlag = -1;

    /**
     * Reused buffer, cleared and refilled on every handler pass.
     */
    private List<Stock> searchList = new ArrayList<>();

    private EditText searchEditView;
    private StockQueryKeyBoardView stockQueryKeyBoardView;
    private LeftKeyBoardView leftKeyBoardView;
    /**
     * Last trimmed key. The background query reads it when the task runs, not when it is
     * submitted, so a queued task searches the newest key.
     */
    private String searchKey;
    /**
     * Ids of the pending network requests, used to pick out this fragment's replies on the event
     * bus.
     */
    private int cpReqId;
    private int hotReqId;
    private TaskQueue singleThreadPool;
    private String overCpStockCodeWithMarket;
    private List<HotStockItem> mHotStockDataList;
    /**
     * Expand state of the hot stock section, read from preferences in onResume and passed to the
     * adapter.
     */
    private boolean previousOpenHotStockState;

    /**
     * Filled only when displaySelfStock is true; otherwise null reaches the adapter.
     */
    private List<SelfStockPo> selfStockList;

    /**
     * This preference file holds the time of the last hot stock fetch, under the same key as the
     * CommonCache entry.
     */
    private static final String HOT_STOCK_SHAREDPREF_FILE_NAME = "hot_stock_sharedpref_file_name";
    private static final String HOT_STOCK_KEY = "stock_query_hot_stock_key";

    private StockQueryAdapter stockQueryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so replies are still received while the
        // view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. It is detached
        // from its old parent first, because adding a view that still has a parent throws.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_stock_query, container, false);
            initView(mRootView);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();

        // Each field keeps its default unless its key is present. Self stock options are read only
        // in result mode.
        if (bundle != null) {
            if (bundle.containsKey(RETURN_WAY_FLAG)) {
                returnWay = bundle.getInt(RETURN_WAY_FLAG, RETURN_DEFAULT_WAY);
            }
            if (bundle.containsKey(QUERY_RANGE_FLAG)) {
                stockTableSearchType = StockTableSearchType.findSearchType(bundle.getInt(QUERY_RANGE_FLAG));
            }
            if (bundle.containsKey(DISPLAY_HOT_STOCK_FLAG)) {
                displayHotStock = bundle.getBoolean(DISPLAY_HOT_STOCK_FLAG);
            }
            if (bundle.containsKey(DISPLAY_CP_STOCK_CODE_WITH_MARKET)) {
                overCpStockCodeWithMarket = bundle.getString(DISPLAY_CP_STOCK_CODE_WITH_MARKET);
            }
            if (bundle.containsKey(DISPLAY_HISTORY_SEARCH_STOCK_FLAG)) {
                displayHistorySearchStock = bundle.getBoolean(DISPLAY_HISTORY_SEARCH_STOCK_FLAG);
            }
            if (returnWay != RETURN_DEFAULT_WAY) {
                if (bundle.containsKey(DISPLAY_SELF_STOCK_FLAG)) {
                    displaySelfStock = bundle.getBoolean(DISPLAY_SELF_STOCK_FLAG);
                }
                if (displaySelfStock) {
                    selfStockFilterFlag = bundle.getInt(SELF_STOCK_FILTER_FLAG, -1);
                }
            }

        }
        // Safe to use here because onCreateView, which builds the adapter in initView, runs before
        // onActivityCreated.
        stockQueryAdapter.setAddToSelfFunction(returnWay == RETURN_DEFAULT_WAY);
        // onDestroy shuts the queue down, so a reused fragment needs a fresh one.
        if (singleThreadPool == null || singleThreadPool.isShutdown()) {
            singleThreadPool = new TaskQueue();
        }
        //第一次进来，默认展示热门股票
        search(searchKey, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The remote switch overrides the argument: when it is off, the hot section stays hidden
        // for the rest of this fragment's life.
        if (!SearchConfig.isHotStockOn.get()) {
            displayHotStock = false;
        }

        if (displayHotStock) {
            mHotStockDataList = CommonCache.where(HOT_STOCK_KEY).load(new TypeToken<List<HotStockItem>>() {
            }
            );
            if (mHotStockDataList != null && mHotStockDataList.size() != 0) {
                SharedPreferences preferences = getContext().getSharedPreferences(HOT_STOCK_SHAREDPREF_FILE_NAME, Context.MODE_PRIVATE);
                long lastUpdateTime = preferences.getLong(HOT_STOCK_KEY, 0);
                int hotStockExpireTime = SearchConfig.sHotStockExpireTime.get();
                // Example: with an expiry of 600 seconds and a last fetch at time T, a new request
                // goes out once now - T exceeds 600000 ms. The cached list is still shown
                // meanwhile.
                long currentTime = System.currentTimeMillis();
                //缓存过期后重新请求
                if (currentTime - lastUpdateTime > hotStockExpireTime * 1000) {
                    sendHotStockReq();
                }
            } else {
                // No cached list at all, so fetch now. onEvent fills the section when the reply
                // arrives.
                sendHotStockReq();
            }

            // The expand state is read only when hot stocks are shown.
            previousOpenHotStockState = openDisplayHotStock();
        } else {
            mHotStockDataList = null;
        }

        List<Stock> overCpConceptStockList = null;
        if (StringUtil.isNotBlank(overCpStockCodeWithMarket)) {
            overCpConceptStockList = RecentOverConceptStockManager.getInstance().getCachedStocks(overCpStockCodeWithMarket);
            // Null means nothing is cached for this code yet. The reply handled in onEvent stores
            // the list and refreshes the adapter.
            if (overCpConceptStockList == null) {
                sendCPStockReq(overCpStockCodeWithMarket);
            }
        }

        if (displaySelfStock) {
            //同步自选股数据
            selfStockList = SelfStockManager.getInstance().getFilteredStockList(true, false, selfStockFilterFlag, false);
        }

        // Rebuilds the non-search sections on every resume, so recent searches added on other
        // screens show up. Recent searches are passed only when their flag is set.
        stockQueryAdapter.setDataOnNotSearch(mHotStockDataList, previousOpenHotStockState, overCpConceptStockList,
            displayHistorySearchStock ? RecentSearchStockManager.getInstance().getStocks() : null, selfStockList);
    }

    /**
     * Called once, from onCreateView. searchEditView may still be null here; setEditText hands the
     * field to the keyboard later.
     */
    public void initView(View root) {

        stockQueryKeyBoardView = root.findViewById(R.id.keyboard);
        leftKeyBoardView = root.findViewById(R.id.left_keyboard);
        stockQueryKeyBoardView.setEditText(searchEditView);
        stockQueryKeyBoardView.setMaxLength(30);
        stockQueryKeyBoardView.setLeftKeyBoardView(leftKeyBoardView);
        // When the keyboard posts a query message, the adapter selects its first search row.
        stockQueryKeyBoardView.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Guards against the handler firing before the adapter is built a few lines below.
                if (stockQueryAdapter == null) {
                    return;
                }
                stockQueryAdapter.onSelectFirstSearchData();
            }
        });

        containerRCV = root.findViewById(R.id.rcv_container);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        containerRCV.setItemAnimator(itemAnimator);

        // Routes adapter actions: picking a stock, adding one to self stocks, loading more results
        // and clearing recent searches.
        stockQueryAdapter = new StockQueryAdapter(mActivity, new StockQueryAdapter.OnDealClickListener() {
            @Override
            public void onSelect(Stock stock) {
                if (stock == null) {
                    return;
                }
                if (returnWay == RETURN_RESULT_WAY) {
                    // A pick is recorded against the compared code only when a compare code was
                    // passed and the stock is a bankuai.
                    if (StringUtil.isNotBlank(overCpStockCodeWithMarket) && stock.isBankuai()) {
                        RecentOverConceptStockManager.getInstance().recordOverStock(overCpStockCodeWithMarket, stock);
                    }
                    returnForResult(stock);
                } else {
                    // Opening the quote screen finishes this activity. The stock is then added to
                    // the recent searches.
                    goToStockActivity(stock);
                    //最近搜索新增股票
                    RecentSearchStockManager.getInstance().addStock(stock);
                }

            }

            @Override
            public void onAddStock(Stock added) {
                hideKeyBoard();
            }

            @Override
            public void searchMore() {
                // Reruns the database query for the current key with the 5000-row limit instead of
                // 50.
                sendQueryListReq(ALL_LIMIT_COUNT);
            }

            @Override
            public void cleanRecentStock() {
                RecentSearchStockManager.getInstance().clear();
            }
        });

        // Any scroll hides both keyboards. The dragging case falls through to settling.
        containerRCV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 滚动停止时
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 首次滚动时
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滚动非首次时
                        hideKeyBoard();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Lifting a finger over an empty area, or a cancelled gesture, hides the keyboards.
        // Returning false lets taps still reach the rows.
        containerRCV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                        View childView = rv.findChildViewUnder((int) e.getX(), (int) e.getY());
                        if (childView == null) {
                            hideKeyBoard();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        hideKeyBoard();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Three columns; the adapter sets how many columns each position spans.
        layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return stockQueryAdapter.getSpanSize(position);
            }
        });

        containerRCV.setLayoutManager(layoutManager);
        containerRCV.setAdapter(stockQueryAdapter);
        mEmptyView = (TextView) root.findViewById(R.id.tv_empty_hint);

    }


    @Override
    public void search(String key, boolean displayKeyboard, boolean inputValid) {

        //点击输入框时交由自定义键盘处理
        if (inputValid) {
            if (searchEditView != null && stockQueryKeyBoardView != null) {
                // Touches on the input field then go to the custom keyboard instead of the system
                // one.
                searchEditView.setOnTouchListener(stockQueryKeyBoardView.getOnTouchListener());
            }
        }

        //若自定义键盘显示，先隐藏系统键盘
        if (inputValid && isStockQueryKeyBoardShown()) {
            hideSystemKeyBoard();
        }

        //无需重复查询
        if (inputValid && !StringSearch.isDifferentState(key, searchKey)) {
            // StringSearch reports no change from the last key, so a repeated text event does not
            // run the query again.
            return;
        }

        if (displayKeyboard && !isStockQueryKeyBoardShown()) {
            showStockQueryKeyBoard();
        }

        // A null key becomes the empty string. A blank key posts a null result, and the handler
        // shows the non-search sections again.
        searchKey = key == null ? "" : key.trim();
        if (StringUtil.isBlank(searchKey)) {
            setSearchData(null);
            return;
        }

        // This key is honoured only in test mode. It opens a confirm dialog and skips the search.
        if (TestConfig.enableTestMode.get() && searchKey.equalsIgnoreCase("pppppp")) {
            DialogUtils.showConfirmDialog(mActivity,
                "测试页",
                "点击确定进入测试页面",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.navigate("launcher", "testingNsm").open(mActivity);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
            );
            return;
        }

        // Unlike the key above, this one works whether or not test mode is on.
        if (searchKey.equalsIgnoreCase("tttttt")) {
            DialogUtils.showConfirmDialog(mActivity,
                "测试反馈",
                "点击确定进入测试问题反馈",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.navigate("launcher", "testingFeedback").open(mActivity);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
            );
            return;
        }

        // The first page is limited to 50 rows. The handler compares the row count with 50 to set
        // the adapter's more flag.
        sendQueryListReq(50);
    }

    /**
     * 请求数据库, 查询stock代码
     */
    private synchronized void sendQueryListReq(final int limitCount) {
        // Declared synchronized, so concurrent callers cannot both create a queue. A blank key
        // skips the database and clears the results.
        if (StringUtil.isBlank(searchKey)) {
            setSearchData(null);
            return;
        }

        if (singleThreadPool == null || singleThreadPool.isShutdown()) {
            singleThreadPool = new TaskQueue();
        }
        singleThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key may have been cleared after submission. The task then returns
                    // without posting anything.
                    if (StringUtil.isBlank(searchKey)) {
                        return;
                    }
                    //数据库获取数据
                    List<StockDataBaseHelper.StockRecord> result = StockDataBaseHelper.getInstance().
                        searchStocksByTypeAndLimit(searchKey, limitCount, stockTableSearchType, true);
                    // Posts from the worker thread to the handler. An exception is printed and
                    // dropped, so the list keeps its previous contents.
                    setSearchData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null result leaves msg.obj null, and the handler treats that as zero rows.
     */
    private void setSearchData(List<StockDataBaseHelper.StockRecord> result) {
        Message msg = setDataHandler.obtainMessage();
        if (result != null) {
            msg.obj = result;
        }
        msg.sendToTarget();
    }

    /**
     * Built when the fragment is created, so each message runs on that thread's looper.
     */
    private final Handler setDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Results that arrive after the activity starts finishing, or before the list exists,
            // are dropped.
            if (mActivity == null || mActivity.isFinishing() || containerRCV == null) {
                return;
            }

            // The key is checked again here, since it may have been cleared while the query ran.
            if (StringUtil.isBlank(searchKey)) {
                stockQueryAdapter.setSearchListOnKeyNull();
                mEmptyView.setVisibility(View.GONE);
            } else {

                searchList.clear();

                // total counts raw database records, before failed conversions and index codes are
                // removed.
                int total = 0;
                if (msg.obj != null) {
                    List<StockDataBaseHelper.StockRecord> result = (List<StockDataBaseHelper.StockRecord>) msg.obj;
                    if (result != null) {
                        total = result.size();
                        StockDataBaseHelper.StockRecord r;
                        for (int i = 0; i < total; i++) {
                            r = result.get(i);
                            Stock stock = StockDataBaseHelper.toStock(r);
                            if (stock != null) {
                                searchList.add(stock);
                            }
                        }
                    } else {
                        Logger3.log(TAG, "query no data searchKey:" + searchKey);
                    }
                }

                // IndexCodeFilter trims the converted list. The empty hint shows only when a key
                // is set and nothing is left.
                List<Stock> showList = IndexCodeFilter.filterStocks(searchList);
                int showlistize = showList.size();

                //判断空白提示
                if (StringUtil.isBlank(searchKey) || showlistize > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                // Example: a 50-row query that returns 50 records gives true; one that returns 23
                // gives false. A 5000-row search gives true only if it returns exactly 50.
                stockQueryAdapter.setSearchStockList(showList, total == 50);
                // Example: 120 rows shown after a search for more scrolls to position 50. At 50
                // rows or fewer, the list goes back to the top.
                containerRCV.scrollToPosition(showlistize > 50 ? 50 : 0);

            }

        }
    };


    /**
     * Asks for hot stocks using today's date in yyyy-MM-dd form and stores the request id. A
     * failure is ignored, so the old cache, if any, stays on screen.
     */
    private void sendHotStockReq() {

        try {

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
            String todayStr = dateFormat.format(date);

            hotReqId = GubaApiImpl.getInstance().requestByStringIntDetailVariant(todayStr, 9).requestId;
        } catch (Exception ignored) {
        }
    }

    /**
     * 请求重仓股数据
     */
    private void sendCPStockReq(String stockCodeWithMarket) {
        // A blank code sends nothing, so cpReqId keeps its old value.
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return;
        }
        try {
            cpReqId = GubaApiImpl.getInstance().requestConceptStocks(stockCodeWithMarket).requestId;
        } catch (Exception ignored) {
        }
    }

    /**
     * POSTING runs this on the thread that posted the event, and the adapter is updated on that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Drops replies to other requests, then any type other than the two handled below, then
        // failed or empty replies.
        if (hotReqId != event.requestId && cpReqId != event.requestId) {
            return;
        }
        if ((event.type != 116)
            && (event.type != 196)) {
            return;
        }
        if (!event.success || event.data == null) {
            return;
        }

        switch (event.type) {
            case 116:
                List<HotStockItem> list = (List<HotStockItem>) event.data;
                // An empty hot list keeps the current one and skips the refresh below.
                if (list.size() == 0) {
                    return;
                }
                mHotStockDataList = list;
                // The list and its fetch time are saved together, so onResume can tell whether the
                // cache is stale.
                CommonCache.where(HOT_STOCK_KEY).save(mHotStockDataList);
                SharedPreferences.Editor editor = getContext().getSharedPreferences(HOT_STOCK_SHAREDPREF_FILE_NAME, Context.MODE_PRIVATE).edit();
                editor.putLong(HOT_STOCK_KEY, System.currentTimeMillis());
                editor.apply();
                break;

            case 196:
                if (StringUtil.isBlank(overCpStockCodeWithMarket)) {
                    return;
                }
                // Pulls out the concept stocks for the compared code and caches them in
                // RecentOverConceptStockManager, which onResume reads.
                List<Stock> overCpConceptStockList = ((ConceptualStockReply) event.data).getCPStockList(overCpStockCodeWithMarket);
                RecentOverConceptStockManager.getInstance().putStocks(overCpStockCodeWithMarket, overCpConceptStockList);
                break;
            default:
                break;
        }
        // After either reply, the non-search sections are rebuilt from the current hot list and
        // the cached concept stocks.
        List<Stock> overCpConceptStockList = null;
        if (StringUtil.isNotBlank(overCpStockCodeWithMarket)) {
            overCpConceptStockList = RecentOverConceptStockManager.getInstance().getCachedStocks(overCpStockCodeWithMarket);
        }
        stockQueryAdapter.setDataOnNotSearch(mHotStockDataList, previousOpenHotStockState, overCpConceptStockList,
            displayHistorySearchStock ? RecentSearchStockManager.getInstance().getStocks() : null, selfStockList);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the adapter's expand state, which the next onResume reads.
        if (displayHotStock && stockQueryAdapter != null) {
            setOpenDisplayHotStock(stockQueryAdapter.openDisplayHotStock);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }


    @Override
    public void onDestroy() {
        // Queued database tasks are shut down with the fragment; onActivityCreated builds a new
        // queue if the fragment is used again.
        if (!singleThreadPool.isShutdown()) {
            singleThreadPool.shutdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * May be called before or after initView. The field is always kept, and it is passed to the
     * keyboard once the keyboard exists.
     */
    public void setEditText(EditText searchTextView) {
        searchEditView = searchTextView;
        if (stockQueryKeyBoardView != null) {
            stockQueryKeyBoardView.setEditText(searchTextView);
        }
    }

    /**
     * 查看股票行情
     */
    private void goToStockActivity(Stock stock) {
        if (stock == null) {
            return;
        }

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // Targets the quote activity by class name, with the stock as a serializable extra. This
        // activity then finishes.
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);

        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Returns RESULT_OK with the stock under the "stock" extra, then finishes so the caller
     * receives it.
     */
    private void returnForResult(Stock stock) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void hideKeyBoard() {
        hideStockQueryKeyBoard();
        hideSystemKeyBoard();
    }

    public boolean isStockQueryKeyBoardShown() {
        return this.stockQueryKeyBoardView != null && this.stockQueryKeyBoardView.isShowing();
    }

    public void showStockQueryKeyBoard() {
        // The system keyboard is hidden first, so the two keyboards never show together.
        hideSystemKeyBoard();

        if (isStockQueryKeyBoardShown()) {
            return;
        }

        if (this.stockQueryKeyBoardView != null) {
            this.stockQueryKeyBoardView.show();
        }

    }

    public void hideSystemKeyBoard() {
        try {
            // Any failure here, for example when the view is already gone, is swallowed.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void hideStockQueryKeyBoard() {
        if (stockQueryKeyBoardView.isShown()) {
            stockQueryKeyBoardView.hide();
        }
    }

    /**
     * Static and stored in a shared app-wide preference file, so every instance sees the same
     * expand state. It defaults to collapsed.
     */
    public static boolean openDisplayHotStock() {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("eastmoney",
            Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("hot_stock_open_display", false);
    }

    public static void setOpenDisplayHotStock(boolean openDisplayHotStock) {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("eastmoney",
            Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before onPause returns.
        sharedPreferences.edit().putBoolean("hot_stock_open_display", openDisplayHotStock).commit();
    }


}

/*
 * Searchable stock picker shared by subclasses, which supply the title, the list adapter, the
 * history cache key and what to do with a picked stock. On start it shows the saved search history
 * and the user's watchlist, or requests hot stocks when both are empty. Typing runs a local
 * database query on a background queue and swaps the list to the results. mDataList holds the
 * default list, made of section header strings followed by stocks, and mQueryList holds the latest
 * results. Every pick goes through onSelectStock, which records it at the head of a five-entry
 * history before the subclass handles it.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.model.GbHotStockModel;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.ui.keyboard.LeftKeyBoardView;
import com.elveza.android.ui.keyboard.StockQueryKeyBoardView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TaskQueue;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.GbHotStock;
import com.elveza.service.guba.bean.HotStock;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AddStockParentActivity extends ContentBaseActivity implements View.OnClickListener {
    /**
     * The activity puts a SelectStockListener into the adapter's context map under this key, so
     * list items can report a tapped stock back to onSelectStock.
     */
    public static final DataKey<SelectStockListener> $SelectStockListener = DataKey.of("$SelectStockListener");
    public static final String SELECT_STOCK = "select_stock"; // 返回已选股票key
    public static final String INTENT_ONLY_HS = "intent_only_hs"; //true只展示沪深

    private static final int MAX_HOT_SIZE = 5; // 最热显示条数
    /**
     * Row limit for the load-more query; a typed search asks for 50 rows.
     */
    private static final int ALL_LIMIT_COUNT = 5000; // 全查询条数

    /**
     * Set from INTENT_ONLY_HS in onCreate. It narrows the database search type and the watchlist
     * filter, and AddStockActivity uses it to choose its cache key.
     */
    protected boolean mOnlyHS = false;

    protected abstract MultiRecyclerViewAdapter getAdapter();

    protected abstract void initTitleBar(GTitleBar titlebar);

    protected abstract void selectStock(Stock stock);

    protected abstract String getCacheKey();

    public interface SelectStockListener {
        void selectStock(Stock stock);
    }

    private StockQueryKeyBoardView stockQueryKeyBoardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stock);

        // initView runs before the intent check because it creates the task queue, adapter and
        // views that the later calls and onDestroy use.
        initView();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mOnlyHS = intent.getBooleanExtra(INTENT_ONLY_HS, false);
        // Both lists are loaded before the check below. mDataList is still empty here, so
        // showHistoryAndSelfStock appends to a clean list.
        getSearchHistory();
        getSelfStock();
        if (CollectionUtils.isEmpty(mSearchHistoryList) && CollectionUtils.isEmpty(mSelfStockList))
            initRequest(); // 无自选和历史记录的去请求最热股票
        else
            showHistoryAndSelfStock();
    }

    @Override protected void onPause() {
        super.onPause();
        hideSystemKeyBoard();
    }

    @Override protected void onDestroy() {
        if (!singleThreadPool.isShutdown())
            singleThreadPool.shutdown();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Back first dismisses the custom stock keyboard; only a press while it is hidden leaves
        // the screen.
        if (stockQueryKeyBoardView.isShowing()) {
            hideStockQueryKeyBoard();
            return;
        }
        super.onBackPressed();
    }

    // region 页面数据

    private TaskQueue singleThreadPool;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private MultiRecyclerViewAdapter mAdapter;
    private List<Object> mDataList = new ArrayList<>();

    private PtlWrapperAdapter mPtlWrapperAdapter;

    private EditText mEditText;
    private ImageView mDeleteImage;
    private InputMethodManager mInputMethodManager;

    /**
     * Hot stocks become a Stock built from Guba.getStockCodeWithMarket of their bar market plus
     * their bar name, and watchlist entries yield their own stock. Any other item, such as a
     * header string, is dropped, so the result can be shorter than the input.
     */
    private List<Stock> translate2Stock(@NonNull List<?> dataList) {
        List<Stock> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            Object object = dataList.get(i);
            if (object instanceof HotStock) {
                HotStock hotStock = (HotStock) object;
                String code = Guba.getStockCodeWithMarket(hotStock.getStockBarMarket());
                list.add(new Stock(code, hotStock.getStockBarName()));
            } else if (object instanceof SelfStockPo)
                list.add(((SelfStockPo) object).getStock());
        }

        return list;
    }

    private void searchStock(final String searchKey, final int limit) {
        // A blank key (empty or whitespace) restores the default list instead of querying, and
        // turns load-more off. If that list is empty, a hint replaces the recycler view.
        if (StringUtil.isBlank(searchKey)) {
            // 清空搜索
            if (CollectionUtils.isEmpty(mDataList)) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.hint("\u6ca1\u6709\u6570\u636e");
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingView.hide();
                mAdapter.setData(mDataList);
                mPtlWrapperAdapter.setLoading(false);
            }
        } else {
            // onDestroy shuts the queue down, so a search that arrives afterwards gets a new queue
            // instead of using the closed one.
            if (singleThreadPool.isShutdown())
                singleThreadPool = new TaskQueue();
            final StockTableSearchType searchType = mOnlyHS ? StockTableSearchType.ONLY_GB_A_STOCK : StockTableSearchType.ONLY_GB_SUPPORT_STOCK;
            singleThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The query runs on the queue's thread, and only its result is posted to
                        // the UI thread. If it throws, the stack trace is printed and the list
                        // keeps what it showed before.
                        final List<StockDataBaseHelper.StockRecord> searchStockList = StockDataBaseHelper.getInstance().searchStocksByTypeAndLimit(searchKey, limit, searchType, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showQueryResult(searchStockList, limit);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showQueryResult(List<StockDataBaseHelper.StockRecord> searchStockList, int limit) {
        // 可能没有结果
        if (CollectionUtils.isEmpty(searchStockList)) {
            mQueryList.clear();
            mAdapter.setData(mQueryList);
            mRecyclerView.setVisibility(View.GONE);
            mLoadingView.hint("没有找到相关股票");
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingView.hide();

            mQueryList.clear();
            for (int i = 0; i < searchStockList.size(); i++) {
                StockDataBaseHelper.StockRecord stockRecord = searchStockList.get(i);
                Stock stock = StockDataBaseHelper.toStock(stockRecord);
                mQueryList.add(stock);
            }
            mAdapter.setData(mQueryList);
            // 判断是否还可以加载更多
            mPtlWrapperAdapter.setLoading(limit == 50 && mQueryList.size() == 50);
        }
    }

    private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-runs the search with a 50-row limit, including clearing the text with
            // the delete button. An empty text also hides the delete icon.
            mDeleteImage.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            searchStock(s.toString(), 50);
        }
    };

    // endregion

    // region 热门股票

    private GbHotStockModel mGbHotStockModel;
    private RequestCallback<GbHotStock> mGbHotStockCallback = new RequestCallback<GbHotStock>() {
        @Override
        public void onSuccess(GbHotStock entity) {
            // A null entity or stock list leaves the loading view unchanged. Lists longer than
            // five are cut to the first five with subList before they are converted.
            if (entity != null && entity.getStockList() != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingView.hide();

                List<HotStock> stockList = entity.getStockList();
                if (stockList.size() > MAX_HOT_SIZE)
                    stockList = stockList.subList(0, MAX_HOT_SIZE);
                List<Stock> list = translate2Stock(stockList);
                showHotStock(list);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // A blank message is replaced by a default retry text. Tapping the hint re-sends the
            // same request through the listener set in initView.
            errorMsg = StringUtil.isBlank(errorMsg) ? "网络出错了,点击重试" : errorMsg;
            mLoadingView.hint(errorMsg);
            mRecyclerView.setVisibility(View.GONE);
        }
    };

    private void showHotStock(List<Stock> list) {
        mLoadingView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);

        // Clearing first makes a repeated successful request replace the hot list rather than add
        // to it; the header string becomes the first row.
        mDataList.clear();
        mDataList.add("热门股票");
        mDataList.addAll(list);

        mAdapter.setDataList(mDataList);
        mPtlWrapperAdapter.notifyDataSetChanged();
    }

    // endregion

    // region 历史记录

    private String mUserUID;
    private List<Stock> mSearchHistoryList = new ArrayList<>();

    private List<Stock> mSelfStockList = new ArrayList<>();

    /**
     * Appends to mDataList without clearing it; onCreate calls it once, while the list is still
     * empty. Each non-empty group gets its header string before its stocks: history first, then
     * watchlist.
     */
    private void showHistoryAndSelfStock() {
        mLoadingView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
        if (!CollectionUtils.isEmpty(mSearchHistoryList)) {
            mDataList.add("历史记录");
            mDataList.addAll(mSearchHistoryList);
        }

        if (!CollectionUtils.isEmpty(mSelfStockList)) {
            mDataList.add("我的自选");
            mDataList.addAll(mSelfStockList);
        }

        mAdapter.setData(mDataList);
        mPtlWrapperAdapter.notifyDataSetChanged();
    }

    private void getSelfStock() {
        // If the manager returns nothing, mSelfStockList stays the empty list created with the
        // field.
        int marketType = mOnlyHS ? 1001 : 1009;
        List<SelfStockPo> selfStockList = SelfStockManager.getInstance().getFilteredStockList(true, false, marketType, false);
        if (!CollectionUtils.isEmpty(selfStockList)) {
            mSelfStockList = translate2Stock(selfStockList);
        }
    }

    private void getSearchHistory() {
        // mUserUID is set only when logged in, and history is cached under it followed by the
        // subclass cache key. The cache may return null; onSelectStock replaces a null list before
        // editing it.
        if (AccountManager.isLogin())
            mUserUID = AccountManager.accountInfo.getUID();
        mSearchHistoryList = CommonCache.where(mUserUID + getCacheKey()).get(new TypeToken<List<Stock>>() {
        });
    }

    // endregion

    private List<Stock> mQueryList = new ArrayList<>();

    /**
     * The model is registered with the request manager before the first request. The hint retry
     * reuses this model, so the retry does nothing when hot stocks were never requested.
     */
    private void initRequest() {
        mGbHotStockModel = new GbHotStockModel(mGbHotStockCallback);
        getReqModelManager().register(mGbHotStockModel);
        mGbHotStockModel.setParams("Stock", "Hour");
        mGbHotStockModel.request();
    }

    private void initView() {
        singleThreadPool = new TaskQueue();
        GTitleBar titlebar = findViewById(R.id.TitleBar);
        initTitleBar(titlebar);

        mDeleteImage = findViewById(R.id.image_delete);
        mDeleteImage.setOnClickListener(this);

        mEditText = findViewById(R.id.editText_search);
        mEditText.addTextChangedListener(mTextChangedListener);
        mEditText.requestFocus();

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = getAdapter();
        mAdapter.setData(mDataList);
        mAdapter.getContextMap().put($SelectStockListener, new SelectStockListener() {
            @Override
            public void selectStock(Stock stock) {
                onSelectStock(stock);
            }
        });

        // The recycler view shows this wrapper, which adds load-more around the subclass adapter.
        // Its load-more callback asks for up to ALL_LIMIT_COUNT rows for the current text.
        mPtlWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mPtlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchStock(mEditText.getEditableText().toString(), ALL_LIMIT_COUNT);
            }
        });

        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mPtlWrapperAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list starts moving, both the custom keyboard and the system input
                // method are hidden.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    hideStockQueryKeyBoard();
                    hideSystemKeyBoard();
                }
            }
        });

        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.load();
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                hideStockQueryKeyBoard();
                hideSystemKeyBoard();
                if (null != mGbHotStockModel) {
                    mGbHotStockModel.setParams("Stock", "Hour");
                    mGbHotStockModel.request();
                }
            }
        });

        stockQueryKeyBoardView = findViewById(R.id.keyboard);
        LeftKeyBoardView leftKeyBoardView = findViewById(R.id.left_keyboard);
        stockQueryKeyBoardView.setEditText(mEditText);
        // Input is capped at eight characters. The custom keyboard edits mEditText, so its edits
        // fire the same text watcher and search.
        stockQueryKeyBoardView.setMaxLength(8);
        stockQueryKeyBoardView.setLeftKeyBoardView(leftKeyBoardView);
        stockQueryKeyBoardView.setQueryHandler(new QueryHandler(this));
        // showStockQueryKeyBoard hides the system keyboard first, so the screen opens with only
        // the custom keyboard.
        showStockQueryKeyBoard();
    }

    private void onSelectStock(Stock stock) {
        hideStockQueryKeyBoard();
        hideSystemKeyBoard();

        if (mSearchHistoryList == null)
            mSearchHistoryList = new ArrayList<>();
        // 查看是否存在相同记录，有就移除
        Iterator<Stock> iterator = mSearchHistoryList.iterator();
        while (iterator.hasNext()) {
            Stock history = iterator.next();
            if (TextUtils.equals(history.getCode(), stock.getCode())) {
                iterator.remove();
                break;
            }
        }

        // A full list loses its fifth entry before the new stock goes to index 0, so it stays at
        // five. For example, picking F with A,B,C,D,E saved gives F,A,B,C,D.
        if (mSearchHistoryList.size() >= 5)
            mSearchHistoryList.remove(4);
        mSearchHistoryList.add(0, stock);
        // History is saved before the subclass handler runs, because both subclasses finish the
        // activity in selectStock.
        CommonCache.where(mUserUID + getCacheKey()).save(mSearchHistoryList);
        selectStock(stock);
    }

    private static class QueryHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while the keyboard view still holds
         * this handler. Messages that arrive after the activity is gone or finishing are ignored.
         */
        WeakReference<AddStockParentActivity> activityWeakReference;

        QueryHandler(AddStockParentActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddStockParentActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing())
                return;
            // A stock is selected only when mQueryList holds exactly one result; zero or several
            // results leave the message without effect.
            if (!CollectionUtils.isEmpty(activity.mQueryList) && activity.mQueryList.size() == 1) {
                activity.onSelectStock(activity.mQueryList.get(0));
            }
        }
    }

    // region 键盘相关事件

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_delete) {
            // Clearing the text fires the text watcher, which hides this icon and restores the
            // default list.
            mEditText.setText("");
        }
    }

    public boolean isStockQueryKeyBoardShown() {
        return null != stockQueryKeyBoardView && stockQueryKeyBoardView.isShowing();
    }

    public void showStockQueryKeyBoard() {
        if (isStockQueryKeyBoardShown())
            return;
        hideSystemKeyBoard();
        if (null != stockQueryKeyBoardView)
            stockQueryKeyBoardView.show();
    }

    public void hideSystemKeyBoard() {
        try {
            // The input method manager is looked up once and kept. Any exception while hiding is
            // logged, not thrown.
            if (mInputMethodManager == null)
                mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null && mInputMethodManager.isActive())
                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    public void hideStockQueryKeyBoard() {
        // Unlike isStockQueryKeyBoardShown, this has no null check, so it must run only after
        // initView has found the keyboard view.
        if (stockQueryKeyBoardView.isShown())
            stockQueryKeyBoardView.hide();
    }

    // endregion
}

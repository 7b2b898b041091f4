/*
 * Shows the signed-in user's followed themes in a sortable, horizontally scrollable table and
 * keeps quotes for the visible rows current. The constructor registers the list model with the
 * request manager, builds a four-column header, and lets TableScrollHelper copy the rows'
 * horizontal offset onto the header. A successful load re-applies the current sort, resizes the
 * list, asks the fragment for news on the themes' category codes, and then requests quotes for the
 * visible rows. Sorting, dragging, pausing, empty results and errors all cancel the running quote
 * job. quoteJob holds the job most recently started.
 */
package com.elveza.android.stockpick.segment;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ConcernedTopicAdapter;
import com.elveza.android.stockpick.fragment.ConcernFragment;
import com.elveza.android.stockpick.list.MyFocusedThemesListModel;
import com.elveza.android.stockpick.navigation.HQDataLoader;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.MyFocusedThemes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 关注主题
 */
public class ConcernedThemesSegment extends Segment implements ModelCallback, SortableTitleBar.SortableTabClickListener {
    /**
     * Tag passed to HQDataLoader with each quote request.
     */
    private final String tag2 = ConcernedThemesSegment.class.getSimpleName();

    private ConcernFragment concernFragment;
    private MyFocusedThemesListModel dataSource;
    private ConcernedTopicAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TableScrollHelper tableHelper;
    private Job quoteJob;
    private SortableTitleBar sortableTitleBar;
    /**
     * Main-looper handler, used to run quote loading on a later main-thread pass after a sort or a
     * data change.
     */
    private Handler mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * Name column, 120 dp, created with false as its second argument; picking it in applySort
     * restores the model's own order.
     */
    private SortableTitleBar.SortableTabItem nameSortTitle = new SortableTitleBar.SortableTabItem("名称", false,
            ScreenUtils.dpToPx(120), Gravity.LEFT)
            .setPadding(ScreenUtils.dpToPx(10), 0);

    /**
     * Change column, 90 dp and right-aligned; applySort matches it by title and sorts with
     * ZFComparator.
     */
    private SortableTitleBar.SortableTabItem changeSortTitle = new SortableTitleBar.SortableTabItem("涨幅", true,
            ScreenUtils.dpToPx(90), Gravity.RIGHT).setPadding(ScreenUtils.dpToPx(10), 0);

    /**
     * Concern-date column, 120 dp with 30 dp left padding; applySort matches it by title and sorts
     * with GZRQComparator.
     */
    private SortableTitleBar.SortableTabItem concernDateSortTitle = new SortableTitleBar.SortableTabItem("关注日期", true,
            ScreenUtils.dpToPx(120), Gravity.LEFT).setPadding(ScreenUtils.dpToPx(30), 0);

    public ConcernedThemesSegment(ConcernFragment concernFragment, @NonNull View view, RequestManager reqModelManager2) {
        super(concernFragment, view, reqModelManager2);
        this.concernFragment = concernFragment;

        SubtitleBar subtitleBar = (SubtitleBar) findViewById2(R.id.sb_concern);
        subtitleBar.initSubtitleBar("关注主题");
        // 初始化数据对象
        dataSource = new MyFocusedThemesListModel(false, this);
        // Registers the model before onResume makes the first request() call.
        reqModelManager2.addListener(dataSource);
        // 可排序标题
        sortableTitleBar = (SortableTitleBar) findViewById2(R.id.tb_sortable);
        sortableTitleBar.setHorizontalScrollEnable(true);
        // Columns from left to right are name, change, a leading-stock column that cannot be
        // clicked, and concern date. Their widths add up to 120 + 90 + 100 + 120 = 430 dp, which
        // is why horizontal scrolling is enabled.
        sortableTitleBar.initialize(nameSortTitle, changeSortTitle,
                new SortableTitleBar.SortableTabItem("领涨股", false,
                        ScreenUtils.dpToPx(100), Gravity.RIGHT).setPadding(ScreenUtils.dpToPx(10),
                        0).setClickable(false),
                concernDateSortTitle);
        sortableTitleBar.setOnTabItemClickListener(this);
        // 添加RecyclerView并进行初始化
        recyclerView = (RecyclerView) findViewById2(R.id.rv_all_topic);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.invest_list_divider);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        decoration.setPadding(ScreenUtils.dpToPx(10), 0);
        layoutManager = new LinearLayoutManager(getContext2());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new ConcernedTopicAdapter();
        // The adapter starts on the model's own list, so rows follow model updates after
        // notifyDataSetChanged until applySort swaps in a sorted copy.
        adapter.setDataList(dataSource.getDataList());
        recyclerView.setAdapter(adapter);
        // 滑动效果辅助类
        tableHelper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override
            public void onOffsetChanged(int offset) {
                // Scrolls the header container to the same x offset as the rows so the columns
                // stay aligned.
                sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
            }
        });
        tableHelper.setRecyclerView(recyclerView);
        adapter.setListener(new ConcernedTopicAdapter.ConcernedTopicListener() {
            // 点击股票
            @Override
            public void onStockClick(String market, String code) {
                StockPickNavigator.openStockPage(getContext2(), market, code);
            }

            // 点击投资主题
            @Override
            public void onThemeClick(boolean isSystem, String categoryCode, String themeCode, String name) {
                StockPickNavigator.openThemeDetail(getContext2(), isSystem, categoryCode, themeCode, name);
            }
        });
        // 设置RecyclerView滚动的监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When a drag starts, the pending quote job is cancelled so rows scrolling past
                // are not updated. When scrolling goes idle, quotes are fetched for the rows
                // visible at that point.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelQuotes();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 加载行情数据
                    loadVisibleQuotes();
                }
            }
        });
    }

    /**
     * 点击排序标签后会触发该方法
     */
    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem item, int updateState) {
        // Jumps to the top so the visible range after sorting starts at row 0.
        recyclerView.scrollToPosition(0);
        // 取消上次行情
        cancelQuotes();
        // 执行排序
        applySort(item, updateState);
        // 更新RecyclerView
        adapter.notifyDataSetChanged();
        // 加载行情数据
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later main-thread pass, after the notifyDataSetChanged above, so the
                // visible positions are read from the re-sorted list.
                loadVisibleQuotes();
            }
        });
    }

    /**
     * 执行排序工作
     */
    private void applySort(SortableTitleBar.SortableTabItem sortItem, int updateState) {
        // Tabs are matched by title text. The name tab resets the adapter to the model's list.
        // Change and date sort a copy, so the model's order is never altered; updateState is
        // handed to the comparator as is. A tab with no matching branch, such as the leading-stock
        // tab, leaves the adapter's list unchanged.
        if (nameSortTitle.getTitle().equals(sortItem.getTitle())) {
            adapter.setDataList(dataSource.getDataList());
        } else if (changeSortTitle.getTitle().equals(sortItem.getTitle())) {
            List<MyFocusedThemes> modelList = new ArrayList<>(dataSource.getDataList());
            Collections.sort(modelList, new MyFocusedThemes.ZFComparator(updateState));
            adapter.setDataList(modelList);
        } else if (concernDateSortTitle.getTitle().equals(sortItem.getTitle())) {
            List<MyFocusedThemes> modelList = new ArrayList<>(dataSource.getDataList());
            Collections.sort(modelList, new MyFocusedThemes.GZRQComparator(updateState));
            adapter.setDataList(modelList);
        }
    }


    @Override
    public void onResume() {
        // Attaches the fragment's root view once, on the first resume after it exists.
        if (tableHelper.getParent() == null) {
            tableHelper.setParent((ViewGroup) getFragment().getView());
        }
        // 未登录状态
        if (!AccountManager.isLoggedIn()) {
            concernFragment.showEmptyConcern();
            return;
        }
        // The loading view appears only when nothing has been loaded yet. On a refresh the old
        // rows stay visible during the request.
        if (dataSource.isEmpty()) {
            concernFragment.showLoading();
        }
        loadData();
    }

    public void loadData() {
        // Results come back through onSuccess, onNoData or onError.
        dataSource.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops quote updates while paused. The next onResume reloads the data, and a successful
        // load requests quotes again.
        cancelQuotes();
    }

    /**
     * 数据集为空时回调
     */
    @Override
    public void onNoData(String message) {
        concernFragment.showEmptyConcern();
        cancelQuotes();
    }

    /**
     * 数据集加载成功回调
     */
    @Override
    public void onSuccess(boolean cacheHit, boolean hasNextPage, boolean isEmpty) {
        // 按当前选中的标签排序
        SortableTitleBar.SortableTabItem item = sortableTitleBar.getCurrentItem();
        // getCurrentItem can be null when no tab is selected; the adapter then keeps whichever
        // list it already holds.
        if (item != null) {
            applySort(item, sortableTitleBar.getCurrentState());
        }
        // 更新RecyclerView
        adapter.notifyDataSetChanged();
        // 如果没有我的关注，则显示空内容布局
        if (dataSource.isEmpty()) {
            concernFragment.showEmptyConcern();
            return;
        }
        // 关注主题数量达到阈值(6)以上时，需要自己控制RecyclerView的高度
        int len = adapter.getItemCount();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // Under six rows the list wraps its content and leaves scrolling to the enclosing layout.
        // From six rows on, its height is fixed at six 50 dp rows plus 5 px (300 dp + 5 px) and it
        // scrolls itself. For example, 4 rows give WRAP_CONTENT and 9 rows give the fixed height.
        if (len < 6) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            params.height = ScreenUtils.dpToPx(50) * 6 + 5;
            recyclerView.setNestedScrollingEnabled(true);
        }
        recyclerView.setLayoutParams(params);
        concernFragment.showContent();
        // 更新主题资讯的分类
        StringBuilder builder = new StringBuilder();
        List<MyFocusedThemes> themes = dataSource.getDataList();
        // Joins category codes with commas and no trailing comma: A, B, C become "A,B,C". The
        // order is the model's, not the sorted one, and an empty list gives "".
        for (int i = 0, size = themes.size(); i < size; i++) {
            builder.append(themes.get(i).getCategoryCode());
            if (i != size - 1) {
                builder.append(",");
            }
        }
        concernFragment.searchRelevantNews(builder.toString());
        // 加载行情数据
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVisibleQuotes();
            }
        }, 200);
    }

    /**
     * 数据集加载失败回调
     */
    @Override
    public void onError(int errorCode, String message, boolean cacheHit) {
        // The error hint replaces the list only when nothing was loaded before; otherwise the
        // earlier rows stay on screen.
        if (dataSource.isEmpty()) {
            concernFragment.showHint(ResultPoster.getErrorMessage(errorCode, message));
        }
        cancelQuotes();
    }

    /**
     * 加载当前可见RecyclerView项的行情
     */
    private void loadVisibleQuotes() {
        // 获取可见项的索引限位
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // -1 means the layout manager has no laid-out row, for example before the first layout or
        // with an empty list.
        if (start == -1 || end == -1) {
            return;
        }
        List<MyFocusedThemes> data = adapter.getDataList();
        // Clamps end to the adapter's current list size, for when the layout still reports
        // positions from a longer list.
        end = Math.min(end, data.size() - 1);
        List<String> codeWithMarkets = new ArrayList<>();
        for (; start <= end; start++) {
            MyFocusedThemes model = data.get(start);
            if (model == null) {
                continue;
            }
            // Only rows whose model passes isSendHQStockDataValid add a code, built as market
            // followed by security code.
            if (model.isSendHQStockDataValid()) {
                codeWithMarkets.add(model.getMarket() + model.getSecuCode());
            }
        }
        int len = codeWithMarkets.size();
        // No request is sent when no visible row has a usable code.
        if (len <= 0) {
            return;
        }
        String[] codes = codeWithMarkets.toArray(new String[len]);

        // 向行情服务发送行情指令
        cancelQuotes();
        quoteJob = HQDataLoader.loadHQData(getFragment(), tag2, codes, new HQDataLoader.HQDataCallback() {
            @Override
            public void onHQDataLoaded(Map<String, HQData> quotes) {
                // onQuotesReceived posts its work to the UI thread before touching the adapter.
                onQuotesReceived(quotes);
            }
        });
        quoteJob.start();
    }

    /**
     * 取消获取行情
     */
    private void cancelQuotes() {
        // Null before the first quote request.
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    /**
     * Walks the visible range again, since it may have changed since the request. For each row
     * whose getCodeWithMarket key has a quote, it notifies that position with the quote as
     * payload, then stores the map on the adapter. If the adapter already holds an equal map, the
     * first row with a quote ends the pass.
     */
    private void onQuotesReceived(final Map<String, HQData> quotes) {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                // 获取可见项的索引限位
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                if (start == -1 || end == -1) {
                    return;
                }

                Map<String, HQData> oldQuotes = adapter.getQuotes();
                List<MyFocusedThemes> data = adapter.getDataList();
                end = Math.min(end, data.size() - 1);
                for (; start <= end; start++) {
                    MyFocusedThemes model = data.get(start);
                    // A null row or a missing key yields no quote, so that row is not notified.
                    HQData q = model == null ? null : quotes.get(model.getCodeWithMarket());
                    if (q != null) {
                        if (oldQuotes != null && oldQuotes.equals(quotes)) {
                            return;
                        }
                        adapter.notifyItemChanged(start, q);
                    }
                    adapter.setQuotes(quotes);
                }
            }
        });
    }
}

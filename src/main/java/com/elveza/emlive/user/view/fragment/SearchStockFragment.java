/*
 * Runs a stock search screen. Text from a search box goes to a presenter, which calls back with a
 * first page, further pages or a failure; the fragment then updates a paged list, its empty view
 * and a pull-to-refresh spinner. In live mode, set by an argument flag, an empty query lists live
 * stocks under a header, and a bottom bar counts the selected stocks. Ticking a stock's video
 * toggle adds it to a shared selection and flies a bubble to the bar icon before the count
 * updates. The last search text in keyword drives search, refresh and load more alike, and every
 * page request asks for 50 items.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.a.CycleInterpolator;
import com.elveza.emlive.common.anim.ListItemAnimator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.SelectedStockManager;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.home.presenter.impl.StockSearchPresenter;
import com.elveza.emlive.home.view.adapter.StockAdapter;
import com.elveza.emlive.live.widget.stock.StockConnectedView;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.user.view.StockSearchView;
import com.elveza.live.ui.ToastUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchStockFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, SearchViewLayout.OnButtonClickListener, StockConnectedView.BubbleViewListener,
        StockItemListener, StockSearchView {
    private static final String TAG = SearchStockFragment.class.getSimpleName();
    private StockSearchPresenter presenter;
    private StockAdapter stockAdapter;
    private RecyclerView resultList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last text passed to search(); it stays null until the first search, and onRefresh treats
     * null as nothing to refresh.
     */
    private String keyword;

    private ImageView emptyImage;
    private TextView emptyText;
    private View progressLayout;
    private ViewGroup searchViewContainer;
    private SearchViewLayout searchView;
    private ViewGroup bubbleContainer;
    private ImageView videoIcon;
    private TextView stockCountText;
    /** 是否为搜索直播股 */
    private boolean searchForLive;
    private View bottomBar;
    /**
     * Inflated only in live mode; it is re-attached when the query is cleared and dropped when
     * results arrive.
     */
    private View headerView;
    private boolean revealAnim = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_search_stock, container, false);

        // getArguments() must not be null here, so the fragment has to be built through
        // newInstance or given the same two flags.
        searchForLive = getArguments().getBoolean("search_for_live");
        revealAnim = getArguments().getBoolean("search_with_reveal_anim");
        bindViews(view);
        initViews();
        presenter = new StockSearchPresenter(this);
        // The search box is animated in only on a fresh start, not when the fragment is restored
        // from saved state.
        if (savedInstanceState == null) {
            searchView.show(revealAnim);
        }

        sessionTracker.setSessionOrder("page.ht");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchForLive) {
            // In live mode every resume reloads the live stock list after 600 ms and turns the
            // spinner on; onSearchResult or a failure callback turns it off.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadLiveStocks();
                    refreshLayout.setRefreshing(true);
                }
            }, 600);

            // The selection lives in SelectedStockManager's static state, so the bar count is read
            // again on each resume.
            updateVideoCount();
        }

        MobclickAgent.onPageStart("page_ht");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_ht");
    }

    /**
     * Packs the two flags that onCreateView reads back under the same keys.
     */
    public static SearchStockFragment newInstance(boolean searchForLive, boolean revealAnim) {
        Bundle args = new Bundle();
        args.putBoolean("search_for_live", searchForLive);
        args.putBoolean("search_with_reveal_anim", revealAnim);
        SearchStockFragment fragment = new SearchStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {

        resultList = (RecyclerView) view.findViewById(R.id.search_result_list);
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.search_result_swipe);
        progressLayout = view.findViewById(R.id.progress_layout);
        searchViewContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
        bubbleContainer = (ViewGroup) view.findViewById(R.id.stock_bubble_view);
        videoIcon = (ImageView) view.findViewById(R.id.stock_video);
        stockCountText = (TextView) view.findViewById(R.id.search_stock_count);
        bottomBar = view.findViewById(R.id.stock_bottom);
        // The bottom selection bar exists only for live search; otherwise it is removed from
        // layout entirely.
        if (searchForLive) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new ListItemAnimator());

        //隐藏键盘
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // A tap with no selected stocks does nothing; otherwise it opens video for the selection
        // and closes this activity.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectedStockManager.getSelectedCount() > 0) {
                    Navigator.openSelectedStockVideo(getContext());
                    EventTracker.getInstance().track("ht.glsl");
                    getActivity().finish();
                }
            }
        });

        // The search box is built in code; its button and text callbacks arrive at onSearchClick,
        // onSearchTextChannged and onCancelClick.
        searchView = new SearchViewLayout(getContext(), R.string.search_stock_hint);
        searchView.setOnButtonClickListener(this);
        searchViewContainer.addView(searchView);
        searchView.setCancelTextView(R.string.close_search);

        setupAdapter();
    }

    private void setupAdapter() {
        stockAdapter = new StockAdapter(getContext(), R.layout.item_stock, new ArrayList<StockEntity>());
        // A page size of 50 matches the 50 passed to presenter.search and loadMore, and the
        // short-page check in onSearchResult.
        stockAdapter.openLoadMore(50, true);
        stockAdapter.setOnLoadMoreListener(this);
        stockAdapter.setLoadingView(LayoutInflater.from(getActivity())
                .inflate(R.layout.item_footer_loading, (ViewGroup) resultList.getParent(), false));
        // Must run before showEmptyState or hideEmptyState, since emptyText and emptyImage are
        // looked up inside the adapter's empty view.
        setupEmptyView();
        setupHeader();
        resultList.setAdapter(stockAdapter);
        stockAdapter.setSearchForLive(searchForLive);
        stockAdapter.setStockItemListener(this);
    }

    private void setupEmptyView() {
        stockAdapter.setEmptyView(LayoutInflater.from(getActivity())
                .inflate(R.layout.view_empty_base, (ViewGroup) resultList.getParent(), false));
        emptyText = (TextView) stockAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) stockAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void setupHeader() {
        if (searchForLive) {
            headerView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.partial_search_stock_header, (ViewGroup) resultList.getParent(), false);
            stockAdapter.setHeaderView(headerView);
            // Sets the bottom bar state as soon as the header exists, before any result arrives.
            updateVideoCount();
        }
    }

    /**
     * With 0 selected the icon is disabled, the bar turns gray and the count is made INVISIBLE so
     * the layout keeps its space; with 3 selected the text shows "3", the icon is enabled and the
     * bar turns blue.
     */
    private void updateVideoCount() {
        int videoCount = SelectedStockManager.getSelectedCount();

        if (videoCount == 0) {
            videoIcon.setImageResource(R.drawable.icon_stock_video_disable);
            bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_9));
            stockCountText.setVisibility(View.INVISIBLE);
        } else {
            stockCountText.setVisibility(View.VISIBLE);
            stockCountText.setText(String.valueOf(videoCount));
            videoIcon.setImageResource(R.drawable.icon_stock_video_enable);
            bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        }
    }

    private void showEmptyState(String emptyInfo, int emptyImageId) {
        emptyText.setText(emptyInfo);
        emptyImage.setImageResource(emptyImageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void search(CharSequence input) {
        keyword = input.toString();
        // Clearing the query resets the list: live mode reloads live stocks and puts the header
        // back, while normal mode empties the data and hides the list.
        if (input.toString().length() == 0) {
            stockAdapter.removeAllFooterView();
            if (searchForLive) {
                presenter.loadLiveStocks();
                stockAdapter.setHeaderView(headerView);
            } else {
                stockAdapter.setHeaderView(null);
                stockAdapter.setNewData(new ArrayList<StockEntity>());
                resultList.setVisibility(View.GONE);
            }
        } else {
            // A non-empty query shows the spinner, re-attaches the adapter and asks for the first
            // 50 matches.
            refreshLayout.setRefreshing(true);
            stockAdapter.addFooterView(null);
            resultList.setAdapter(stockAdapter);
            presenter.search(input.toString(), 50);
            EventTracker.getInstance().track("ht.ssgg");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bubbleContainer.removeAllViews();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the last query; with no search yet it just stops the spinner,
        // and with an empty query it also shows a toast.
        if (keyword == null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        if (!keyword.isEmpty()) {
            refreshLayout.setRefreshing(true);
            presenter.search(keyword, 50);
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.show(R.string.search_null_input);
        }
    }


    @Override
    public void onStockClick(StockEntity stockItem) {
        Navigator.openStockDetail(getContext(), stockItem.getStockId(), true);
        EventTracker.getInstance().track("gght.lbdj");
    }

    /**
     * Selecting adds the stock and starts a bubble, and the count updates only in onEndListener
     * when the bubble lands. Deselecting removes the stock and updates the count at once.
     */
    @Override
    public void onVideoSelectChanged(boolean isSelected, StockEntity stockInfo, int x, int y) {
        if (isSelected) {
            SelectedStockManager.addStock(stockInfo);
            showBubble(x, y);
            EventTracker.getInstance().track("ht.glgg");
        } else {
            SelectedStockManager.removeStock(stockInfo);
            updateVideoCount();
        }
    }

    /**
     * The bubble runs from the touch point to the video icon's window position; bubble views stay
     * in bubbleContainer until onEndListener or onDestroy removes them.
     */
    private void showBubble(int startX, int startY) {
        int[] location = new int[2];
        videoIcon.getLocationInWindow(location);
        final StockConnectedView view = new StockConnectedView(getContext());
        view.setStartEndPoint(startX, startY, location[0], location[1]);
        view.setBubbleViewListener(this);
        view.start();
        bubbleContainer.addView(view);
    }


    @Override
    public void onCancelClick() {
        // On API 21 and above the activity's back handling runs; below that the activity is
        // finished directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().onBackPressed();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchClick(String input) {
        search(input);
    }

    @Override
    public void onSearchTextChannged(String input) {
        search(input);
    }

    @Override
    public void onSearchResult(List<StockEntity> stocks, String emptyInfo) {
        progressLayout.setVisibility(View.GONE);
        // Any result replaces the live-stock header, so the header is seen only for the
        // empty-query live list.
        stockAdapter.setHeaderView(null);
        refreshLayout.setRefreshing(false);
        stockAdapter.setOnLoadMoreListener(this);
        stockAdapter.setKeyword(keyword);
        // On the first page, a non-empty result replaces the data and turns load-more on again,
        // while an empty or null result clears the list and shows emptyInfo.
        if (presenter.isFirstPage()) {
            if (stocks != null && stocks.size() > 0) {
                resultList.setVisibility(View.VISIBLE);
                hideEmptyState();
                stockAdapter.setNewData(stocks);
                stockAdapter.openLoadMore(50, true);
            } else {
                stockAdapter.setNewData(new ArrayList<StockEntity>());
                showEmptyState(emptyInfo, R.drawable.img_content_default);
            }
        } else {
            // On later pages, rows are appended. A page shorter than 50, for example 30 rows or
            // null, also calls addFooterView.
            if (stocks != null && stocks.size() > 0) {
                stockAdapter.notifyDataChangedAfterLoadMore(stocks, true);
            }
            if (stocks == null || stocks.size() < 50) {
                stockAdapter.addFooterView(resultList);
            }
        }
    }

    @Override
    public void onSearchError(String errorMsg) {
        refreshLayout.setRefreshing(false);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onMoreResult(List<StockEntity> stocks, String emptyInfo, boolean isHasMore) {
        progressLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        if (stocks != null && stocks.size() > 0) {
            resultList.setVisibility(View.VISIBLE);
            hideEmptyState();
            stockAdapter.setNewData(stocks);
        } else {
            stockAdapter.setNewData(new ArrayList<StockEntity>());
            showEmptyState(emptyInfo, R.drawable.img_content_default);
        }
    }

    @Override
    public void onLoadError(String errorMsg) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        resultList.setVisibility(View.VISIBLE);
        // If rows are already shown, a failed later page calls setHeaderView(resultList) and a
        // failed first page shows a network toast; with no rows the empty view shows a network
        // message and a signal image.
        if (stockAdapter.getData() != null && stockAdapter.getData().size() > 0) {
            if (!presenter.isFirstPage()) {
                stockAdapter.setHeaderView(resultList);
            } else {
                ToastUtil.showNetworkError();
            }
        } else {
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        }
    }

    @Override
    public void onEndListener(final StockConnectedView view) {
        playVideoAnimation();
        updateVideoCount();
        //延迟移除气泡View
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    bubbleContainer.removeView(view);
                } catch (Exception e) {
                    BuglyLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void playVideoAnimation() {
        // The cast requires anim_stock_video to be a scale animation; the 400 ms duration set here
        // replaces the resource's own.
        ScaleAnimation ca = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
        ca.setDuration(400);
        ca.setFillAfter(true);
        ca.setInterpolator(new CycleInterpolator(2, 0.3f));
        videoIcon.startAnimation(ca);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits for the load_more_delay resource before asking for the next 50 rows of the current
        // keyword.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(keyword, 50);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    public View getSearchView() {
        // Returns null until onCreateView has built the search box.
        return searchView != null ? searchView.getSearchView() : null;
    }
}

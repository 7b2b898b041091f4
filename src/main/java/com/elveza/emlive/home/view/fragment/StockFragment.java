/*
 * Shows a pull-to-refresh, paged vertical list of stock entries with a search bar above it.
 * onCreateView wires the views, adapter and layout manager, creates a StockPresenter with this
 * fragment as its view, and posts the first refresh 300 ms later. Refresh and load-more requests
 * go to the presenter with a page size of 30, and results come back through the StockView
 * callbacks, which swap or append adapter data, toggle the empty view and stop the spinner.
 * Tapping a row opens that stock and logs an event.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.StockPresenter;
import com.elveza.emlive.home.view.adapter.StockAdapter;
import com.elveza.emlive.home.view.StockView;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StockFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StockView,
        StockItemListener {
    private static final String TAG = StockFragment.class.getSimpleName();
    private StockAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private View searchView;

    private StockPresenter presenter;

    /**
     * Order matters: initViews must run first because initAdapter reads recyclerView's parent and
     * searchView, and the presenter is assigned before the delayed refresh runs, so onRefresh
     * finds it non-null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock, container, false);
        initViews(view);
        initAdapter();
        initRecyclerView();
        presenter = new StockPresenter(this);
        // Posting defers the first load until after this method has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300);
        sessionTracker.setSessionOrder("page.gght");
        return view;
    }

    /**
     * Page start here and page end in onPause form a pair for analytics, so they must stay
     * balanced.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_gght");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_gght");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in onCreateView, so it can still be null if the view was
        // never built.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with an OK result and non-null data is applied, and only once
        // initViews has set searchView.
        if (requestCode == 0 && searchView != null && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                ActivityResultHelper.applyResult(data, searchView);
            }
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.stock_recycle_view);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.stock_swipelayout);
        searchView = view.findViewById(R.id.search_view);
    }

    /**
     * Uses recyclerView and searchView, so it must run after initViews.
     */
    private void initAdapter() {
        adapter = new StockAdapter(getContext(), R.layout.item_stock, new ArrayList<StockEntity>());
        adapter.setOnLoadMoreListener(this);
        // The 30 here matches the 30 passed to the presenter and the short-page check in
        // onStocksLoaded, so change them together.
        adapter.openLoadMore(30, true);
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        // Must run before any presenter callback, since showEmpty and hideEmpty use the views it
        // looks up.
        initEmptyView();
        adapter.setStockItemListener((StockItemListener) this);
        recyclerView.setAdapter(adapter);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openSearch(getContext(), false, false, searchView);
            }
        });
    }

    private void initRecyclerView() {
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        swipeLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Fills emptyText and emptyImage from the inflated empty layout that the adapter shows when it
     * has no rows.
     */
    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String text, int imageId) {
        emptyText.setText(text);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the empty view's space in the layout, unlike GONE.
     */
    private void hideEmpty() {
        emptyText.setVisibility(View.INVISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // The isLoading guard keeps a pull or the delayed first call from starting a second
        // request while one is running; the spinner started here is stopped by whichever callback
        // arrives.
        if (presenter != null && !presenter.isLoading()) {
            swipeLayout.setRefreshing(true);
            presenter.refresh(30);
        }
    }

    // Called by the adapter when the next page is requested
    @Override
    public void onLoadMoreRequested() {
        // The delay comes from the load_more_delay integer resource before the next page of 30 is
        // asked for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(30);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onStockClick(final StockEntity stockEntity) {
        Navigator.openStock(getContext(), stockEntity.getStockId(), true);
        EventTracker.getInstance().logEvent("gght.lbdj");
    }

    /**
     * Child clicks, follow taps included, are ignored in this list.
     */
    @Override
    public void onStockChildClick(boolean isFollowClick, StockEntity entity, int pos, int botton) {
    }

    /**
     * A refresh with rows replaces the data and detaches load-more, while an empty refresh keeps
     * what is shown. Otherwise load-more is reattached; on the first page rows replace the data
     * and load-more is reopened, and no rows with an empty adapter shows moreAction as the empty
     * text. Later pages append, and a null page or one shorter than 30 (say 12 rows) takes the
     * footer path.
     */
    @Override
    public void onStocksLoaded(List<StockEntity> stocks, String moreAction, boolean isRefresh) {
        swipeLayout.setRefreshing(false);
        if (isRefresh) {
            if (stocks != null && stocks.size() > 0) {
                hideEmpty();
                adapter.setNewData(stocks);
                adapter.setOnLoadMoreListener(null);
            }
        } else {
            //设置加载更多可用
            adapter.setOnLoadMoreListener(this);
            if (presenter.isFirstPage()) {//第一次加载
                if (stocks != null && stocks.size() > 0) {
                    hideEmpty();
                    adapter.setNewData(stocks);
                    adapter.openLoadMore(30, true);
                } else if (adapter.getEmptyView() == null || adapter.getData() == null || adapter.getData().size() <= 0) {//adapter当前数据为null，显示空view
                    adapter.setNewData(new ArrayList<StockEntity>());
                    showEmpty(moreAction, R.drawable.img_content_default);
                }
            } else {//之后加载更多
                if (stocks != null && stocks.size() > 0) {
                    adapter.notifyDataChangedAfterLoadMore(stocks, true);
                }
                if (stocks == null || stocks.size() < 30) {
                    adapter.addFooterView(recyclerView);
                }
            }
        }

    }

    /**
     * With rows on screen, only a later page changes the header; a first-page failure just stops
     * the spinner. With no rows, moreAction becomes the empty text.
     */
    @Override
    public void onStocksError(String moreAction) {
        swipeLayout.setRefreshing(false);
        //当前存在数据
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            if (!presenter.isFirstPage()) {
                adapter.setHeaderView(recyclerView);
            }
        } else {
            showEmpty(moreAction, R.drawable.img_content_default);
        }
    }

    /**
     * With rows on screen, a later-page failure changes the header and a first-page failure shows
     * a toast; with no rows, the network error text and signal image fill the empty view.
     */
    @Override
    public void onNetworkError() {
        swipeLayout.setRefreshing(false);
        //when there is some data
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            if (!presenter.isFirstPage()) {
                adapter.setHeaderView(recyclerView);
            } else {
                //when refresh
                ToastUtil.showNetworkError();
            }
        } else {
            //no internet when there is no data
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        }
    }
}

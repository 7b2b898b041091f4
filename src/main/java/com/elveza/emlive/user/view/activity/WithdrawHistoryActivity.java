/*
 * Shows the user's total withdrawn amount in a list header and a paged list of withdrawal records,
 * with pull-to-refresh and load-more. loadFirstPage asks for the cash info and page pageStart.
 * showHistory replaces the data for the first page, appends later pages, and on an empty later
 * page stops load-more and adds an end footer. The field pageIndex is shared: onLoadMoreRequested
 * increments it after a 1 s delay, onRefresh resets it to 1, and showHistoryError decrements it so
 * a retry asks for the failed page again. The empty and error states reuse the adapter's empty
 * view with different text and image, and both remove the header.
 */
package com.elveza.emlive.user.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.view.WithdrawView;
import com.elveza.emlive.user.view.adapter.WithdrawHistoryAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, WithdrawView {

    private WithdrawPresenter presenter;
    private WithdrawHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private View headerView;
    private TextView totalCashView;

    private TextView emptyTextView;
    private ImageView emptyImageView;
    private Drawable emptyDrawable;

    /**
     * Delays load-more requests; onDestroy clears it so no pending request reaches a destroyed
     * presenter.
     */
    private final Handler loadMoreHandler = new Handler();

    private SwipeRefreshLayout refreshLayout;

    /**
     * Pages are 1-based with 15 rows each; pageIndex holds the last page requested by load-more.
     */
    private final int pageStart = 1;
    private final int pageSize = 15;
    private int pageIndex = 1;

    public WithdrawHistoryActivity() {
        // Reference to the Nuwa Hack class; the branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawhistory);
        setTitleRes(R.string.withdraw_history);

        presenter = new WithdrawPresenter(this);
        // loadFirstPage uses refreshLayout, so the views must already be bound when onCreate
        // reaches this call.
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadMoreHandler.removeCallbacksAndMessages(null);
        presenter.destroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.withdraw_history_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_withdrawhistory);
        // Inflated with the list's parent for layout params but not attached; it is added only
        // through the adapter header in refreshHeader.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_withdrawhistorytotalcash, (ViewGroup) recyclerView.getParent(), false);
        totalCashView = (TextView) headerView.findViewById(R.id.tv_withdrawhistory_value);
    }

    @Override
    public void initListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        initAdapter();
    }

    private void initAdapter() {
        adapter = new WithdrawHistoryAdapter(this, R.layout.item_withdrawhistory, new ArrayList<GetCashHistoryItem>());
        adapter.setOnLoadMoreListener(this);
        // Load-more is turned on with the same page size used for requests; showHistory turns it
        // on again after every first-page load.
        adapter.openLoadMore(pageSize, true);
        final View footView = LayoutInflater.from(this).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        adapter.setLoadingView(footView);
        initEmptyView();

        recyclerView.setAdapter(adapter);

    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);

        emptyTextView = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        // The layout's original drawable is saved so showEmptyState can restore it after
        // showErrorState has replaced it.
        emptyDrawable = emptyImageView.getDrawable();
    }

    private void loadFirstPage() {
        // The spinner is turned off again in showHistory, showHistoryError, showEmptyState or
        // showErrorState.
        refreshLayout.setRefreshing(true);
        presenter.loadCashInfo();
        presenter.loadCashHistory(pageStart, pageSize);
    }

    private void loadPage(int pageIndex) {
        presenter.loadCashHistory(pageIndex, pageSize);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public void showCashInfo(CurrentCashInfo cashInfo) {
        // Only a strictly positive total is shown in blue.
        if (cashInfo.getCashHistoryAmount().compareTo(new BigDecimal(0)) == 1) {
            totalCashView.setTextColor(ContextCompat.getColor(this, R.color.haitun_blue));
        }
        totalCashView.setText(String.valueOf(cashInfo.getCashHistoryAmount()));
    }

    @Override
    public void showExchangeItems(List<ExchangeItem> items) {

    }

    @Override
    public void onExchangeEmpty() {

    }

    /**
     * The parameter pageIndex is the page reported back by the presenter and shadows the field,
     * which is not changed here.
     */
    @Override
    public void showHistory(List<GetCashHistoryItem> cashHistoryList, int pageIndex) {

        refreshLayout.setRefreshing(false);
        if (null != cashHistoryList) {
            // A first page replaces all rows and puts the header back, so a refresh drops earlier
            // pages.
            if (pageIndex == pageStart) {
                hideEmptyState();
                adapter.setNewData(cashHistoryList);
                adapter.openLoadMore(pageSize, true);
            } else {
                // A non-empty later page is appended with load-more left on. An empty one turns
                // load-more off and adds an end footer, then resets the adapter and scrolls to the
                // last item so the footer is visible.
                if (cashHistoryList.size() > 0) {
                    adapter.notifyDataChangedAfterLoadMore(cashHistoryList, true);
                } else {
                    adapter.notifyDataChangedAfterLoadMore(cashHistoryList, false);
                    if (pageIndex > pageStart) {
                        View footView = getLayoutInflater().inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                        adapter.addFooterView(footView);
                        recyclerView.setAdapter(adapter);
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        recyclerView.invalidate();
                    }
                }
            }
        }

        // A first page that is null or leaves the adapter with no rows shows the empty state, e.g.
        // a refresh that returns an empty list.
        if (pageIndex == pageStart && (adapter.getData() == null || adapter.getData().size() == 0)) {
            showEmptyState();
        }

    }

    @Override
    public void showHistoryError(String error) {
        refreshLayout.setRefreshing(false);

        // 已加载页面出现加载失败
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            // Decrementing means the retry tap requests the same page: if page 3 failed, pageIndex
            // goes from 3 to 2, and onLoadMoreRequested raises it to 3 again.
            pageIndex--;
            adapter.notifyDataChangedAfterLoadMore(false);
            View view = getLayoutInflater().inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            view.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The retry footer first passes null to addFooterView, then asks for the next
                    // page through the normal 1 s delayed path.
                    adapter.addFooterView(null);
                    onLoadMoreRequested();
                }
            });
            adapter.addFooterView(view);
        } else {
            // With no rows loaded at all, the network error state is shown over an empty list.
            showErrorState();
            adapter.setNewData(new ArrayList<GetCashHistoryItem>());
        }

        // When rows exist, the adapter is reset and the list scrolls to the last item so the error
        // footer is in view.
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    @Override
    public void handleWithdrawResult(int resultCode, String resultMsg) {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onError(int code, String error) {

    }

    @Override
    public void showAccountInfo(GetUserPayAccountResponse userPayAccountResponse) {

    }

    @Override
    public void showAccountError(String error) {

    }

    @Override
    public void showNetworkError() {

    }

    /**
     * Shows the no-record text and restores the saved default image, which showErrorState may have
     * replaced.
     */
    public void showEmptyState() {
        refreshLayout.setRefreshing(false);
        removeHeader();
        emptyTextView.setText(R.string.no_withdraw_record);
        emptyImageView.setImageDrawable(emptyDrawable);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the network error text and signal image in the same empty view slot.
     */
    public void showErrorState() {
        refreshLayout.setRefreshing(false);
        removeHeader();
        emptyTextView.setText(R.string.network_error);
        emptyImageView.setImageResource(R.drawable.img_signal_default);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        refreshHeader();
        emptyTextView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
    }

    /**
     * Sets the header, makes it visible and sets it again; the header is reattached each time a
     * first page loads.
     */
    private void refreshHeader() {
        adapter.setHeaderView(headerView);
        headerView.setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView);
    }

    private void removeHeader() {
        // Detaches the header both from the list and from the adapter, so the empty or error view
        // shows without the total.
        recyclerView.removeView(headerView);
        adapter.setHeaderView(null);
    }

    @Override
    public void onRefresh() {
        // Reset to the same value as pageStart, so the next load-more asks for page 2.
        pageIndex = 1;
        loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The field is incremented before the request is sent, so pageIndex already names
                // the page in flight when showHistoryError decrements it.
                loadPage(++pageIndex);
            }
        }, 1000);
    }
}

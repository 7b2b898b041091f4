/*
 * Shows a paged list of blacklisted users with pull-to-refresh and load-more, driven by a
 * presenter that reports back through the BlackManagerView callbacks. Each resume posts a refresh
 * of the first page. First-page results replace the adapter data or show an empty message, while
 * later pages are appended and a short page marks the end. A successful removal clears footers and
 * reloads from the first page instead of dropping the row locally. One page size, twenty, is used
 * for refresh, load-more and the end-of-list check.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.BlackManagerPresenterImpl;
import com.elveza.emlive.user.view.BlackManagerView;
import com.elveza.emlive.user.view.adapter.BlackManagerAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */

public class BlackManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BlackManagerView {

    private final static String TAG = BlackManagerFragment.class.getSimpleName();

    protected SwipeRefreshLayout refreshLayout;

    private BlackManagerPresenterImpl presenter;

    /**
     * Starts as the empty list the adapter is built over; onUserListLoaded then points it at each
     * page the presenter delivers.
     */
    private List<UserSimple> users;

    private RecyclerView recyclerView;
    private BlackManagerAdapter adapter;

    private TextView emptyText;
    private ImageView emptyImage;

    private LayoutInflater inflater;

    /**
     * Page size passed to every presenter request and to openLoadMore. A later page shorter than
     * this is taken as the last one.
     */
    private final int PAGE_SIZE = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black, container, false);
        this.inflater = inflater;
        initViews(view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.refresh(PAGE_SIZE);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onUserListLoaded(List<UserSimple> userList, String msg) {
        users = userList;
        refreshLayout.setRefreshing(false);

        if (presenter.isFirstPage()) {
            if (userList != null && userList.size() > 0) {
                hideEmpty();

                adapter.setNewData(userList);
                adapter.openLoadMore(PAGE_SIZE, true);
            } else {
                adapter.setNewData(new ArrayList<>());
                showEmpty(msg, R.drawable.img_content_default);
            }
        } else {
            if (userList != null && userList.size() > 0) {
                adapter.notifyDataChangedAfterLoadMore(userList, true);
            }

            // With PAGE_SIZE 20, a page of 12 rows (or null) gets the footer, while a full page of
            // 20 does not.
            if (userList == null || userList.size() < PAGE_SIZE) {
                adapter.addFooterView(recyclerView);
            }
        }
    }

    @Override
    public void onLoadError(String msg) {
        showNetworkError();
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);

        if (adapter.getData() != null
                && adapter.getData().size() > 0) {
            if (!presenter.isFirstPage()) {
                adapter.setHeaderView(recyclerView);
            } else {
                ToastUtil.showNetworkErrorToast();
            }
        } else {
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        }
    }

    @Override
    public void onNotice(String msg) {

    }

    @Override
    public void onRemoveSucceeded(String msg) {
        adapter.removeAllFooterView();
        onRefresh();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onRemoveFailed(String msg) {
        LogUtil.e(TAG, msg);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onRemoveError(String msg) {
        adapter.removeAllFooterView();
        LogUtil.e(TAG, msg);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showToast(R.string.network_error);
    }

    @Override
    public void onLoadFailed() {
        adapter.removeAllFooterView();
        ToastUtil.showToast(R.string.network_error);
    }

    @Override
    public void onRefresh() {
        if (presenter != null && !presenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter.refresh(PAGE_SIZE);
        }
    }

    // called by the adapter to load the next page
    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(PAGE_SIZE);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_black);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.black_swipe_refresh_layout);
    }

    private void setupRecyclerView() {
        // The list must exist before setupAdapter builds the adapter over it. The presenter is
        // created here, in onCreateView, so the refresh that onResume posts finds it set.
        users = new ArrayList<>();

        presenter = new BlackManagerPresenterImpl(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new BlackManagerAdapter(getContext(), R.layout.item_user_relationship, users);

        adapter.setOnLoadMoreListener(this);
        adapter.openLoadMore(PAGE_SIZE, true);
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        setupEmptyView();

        recyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));

        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String msg, int resDrawable) {
        emptyText.setText(msg);
        emptyImage.setImageResource(resDrawable);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

}

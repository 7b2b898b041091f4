/*
 * Shows nearby live channels in a three-column grid with pull-to-refresh and paged load-more, 30
 * channels per page. NearPresenterImpl fetches pages and calls back onChannelsLoaded, onLoadError
 * or onNetworkError. From the presenter's isLoading and hasMore and the adapter's current data,
 * this fragment decides whether to replace the data, append to it or show the empty view. The
 * first refresh is posted one second after the view is made, and onDestroy releases the presenter
 * and clears every pending post on the shared handler. The empty view's image also works as a
 * retry button.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.home.presenter.impl.NearPresenterImpl;
import com.elveza.emlive.home.view.adapter.NearChannelAdapter;
import com.elveza.emlive.home.view.NearView;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近直播fragment
 */
public class NearChannelsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, NearView {
    /**
     * Text and image inside the adapter's empty view. They are set in setupEmptyView and reused by
     * showEmpty and hideEmpty.
     */
    private TextView emptyText;
    private ImageView emptyImage;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private NearChannelAdapter channelAdapter;
    private NearPresenterImpl channelPresenter;

    /**
     * Created once in onCreateView and used both for the delayed first refresh and for the delayed
     * load-more calls; onDestroy clears every pending post.
     */
    private Handler handler;
    private LayoutInflater inflater;

    public NearChannelsFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_near_channels, container, false);
        bindViews(v);
        setupRecyclerView();   //设置显示样式
        setupAdapter();
        this.inflater = inflater;
        channelPresenter = new NearPresenterImpl(this, getActivity());
        // A recreated view reuses the handler this instance already holds.
        if (handler == null) {
            handler = new Handler();
        }
        //表示延迟1000ms之后再执行run的东西
        handler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                onRefresh();   //刷新
            }
        }, 1000);

        sessionTracker.setSessionOrder("page.fjdzb");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_fjdzb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fjdzb");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (channelPresenter != null) {
            channelPresenter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.near_channel_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.near_channel_list);
    }

    private void setupRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        // With 3 columns, a full 30-item page fills 10 rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void setupAdapter() {
        channelAdapter = new NearChannelAdapter(getActivity(), new ArrayList<NearChannelEntity>());
        channelAdapter.setOnLoadMoreListener(this);
        // Load-more is enabled with a page size of 30, the same size the presenter is asked for.
        channelAdapter.openLoadMore(30, true);
        // Inflated with the RecyclerView's parent only for layout params and not attached to it;
        // the adapter shows it as the loading footer.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        channelAdapter.setLoadingView(footView);
        // Must run after the adapter exists, because the empty view is attached to the adapter.
        setupEmptyView();
        recyclerView.setAdapter(channelAdapter);
    }

    private void setupEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        channelAdapter.setEmptyView(emptyView);
        // Looked up through the adapter's empty view after it has been set.
        emptyText = (TextView) channelAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) channelAdapter.getEmptyView().findViewById(R.id.img_empty);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    private void showEmpty(String errorMessage, int imgResId) {
        emptyText.setText(errorMessage);
        emptyImage.setImageResource(imgResId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }


    // 刷新下拉
    @Override
    public void onRefresh() {
        // Skipped while a load is running, so a pull, a tap on the empty image and the delayed
        // first refresh cannot start overlapping requests. In that case the spinner is not turned
        // on.
        if (channelPresenter != null && !channelPresenter.isLoading()) {   //如果没有正在加载
            refreshLayout.setRefreshing(true);
            channelPresenter.loadChannels(30, true);
        }
    }

    // 加载更多
    @Override
    public void onLoadMoreRequested() {
        // The request waits for the load_more_delay resource value. false marks it as a next-page
        // load rather than a refresh.
        handler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                channelPresenter.loadChannels(30, false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onChannelsLoaded(List<NearChannelEntity> channels, String currentPage, boolean isRefresh, boolean isCityChanged) {
        // An answer flagged as a city change is ignored entirely, and the spinner and adapter data
        // are left untouched.
        if (isCityChanged) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (isRefresh) {  //刷新
            // A refresh that returns no channels leaves the old data and the empty view as they
            // are.
            if (channels != null && channels.size() > 0) {
                hideEmpty();
                channelAdapter.setNewData(channels);
                // The refresh branch passes this listener back in, as the load-more branch does.
                channelAdapter.setOnLoadMoreListener(this);
            }
        } else {
            channelAdapter.setOnLoadMoreListener(this);   //添加相应的监听加载更多
            // While the presenter reports more pages, a non-empty answer replaces the adapter data
            // and reopens load-more at 30. An empty answer shows the empty view with the
            // currentPage text, but only when nothing is displayed yet.
            if (channelPresenter.hasMore()) {
                if (channels != null && channels.size() > 0) {
                    hideEmpty();
                    channelAdapter.setNewData(channels);
                    channelAdapter.openLoadMore(30, true);
                } else {
                    if (channelAdapter.getData() == null || channelAdapter.getData().size() == 0) {
                        channelAdapter.setNewData(new ArrayList<NearChannelEntity>());
                        showEmpty(currentPage, R.drawable.img_content_default);
                    }
                }
            } else {
                // When no more pages remain, the answer is appended with load-more finished. A
                // short page, for example 12 of 30 channels, or a null answer also triggers
                // addFooterView.
                if (channels != null && channels.size() > 0) {
                    channelAdapter.notifyDataChangedAfterLoadMore(channels, true);
                }
                if (channels == null || channels.size() < 30) {
                    channelAdapter.addFooterView(recyclerView);
                }
            }
        }
    }

    @Override
    public void onLoadError(String errorMessage) {
        refreshLayout.setRefreshing(false);
        // With no channels shown, the error message replaces the list. With channels shown, the
        // list stays, and setHeaderView is called only when the presenter reports no more pages.
        if (channelAdapter.getData() == null || channelAdapter.getData().size() == 0) {
            showEmpty(errorMessage, R.drawable.img_content_default);
        } else {
            if (!channelPresenter.hasMore()) {
                channelAdapter.setHeaderView(recyclerView);
            }

        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);
        // A network error also hides ToastUtil's loading indicator.
        ToastUtil.hideLoading();
        // With an empty adapter, the network error text appears with the signal image, which can
        // also be tapped to retry.
        if (channelAdapter.getData() == null || channelAdapter.getData().size() == 0) {
            //空
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            //加载更多失败
            if (!channelPresenter.hasMore()) {
                channelAdapter.setHeaderView(recyclerView);
            }
        }
    }

    /**
     * Persons are not shown in this channel grid, so these callbacks do nothing.
     */
    @Override
    public void onPersonsLoaded(List<NearPersonEntity> persons, String currentPage, boolean isRefresh) {
        //do nothing
    }

    @Override
    public void onMessage(String message) {
        //do nothing
    }

    @Override
    public void onFinish() {
        //do nothing
    }

    @Override
    public void onComplete() {
    }
}

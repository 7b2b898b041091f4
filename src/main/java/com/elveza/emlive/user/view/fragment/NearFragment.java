/*
 * Shows nearby people in a vertical list whose header holds up to nine nearby channels, plus a
 * floating channels bar and a persons title that change as the list scrolls. Each resume posts a
 * refresh 200 ms later, and each pull-to-refresh asks the presenter to reload channels and the
 * first 50 persons. The overridden view callbacks then fill the two adapters, switch the empty
 * states and show or remove the header. The header starts GONE and is shown on the first channel
 * callback, success or failure, which also attaches the scroll listener. A channel network error
 * while no channels are listed removes the header and detaches that listener.
 */
package com.elveza.emlive.user.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.NearChannelsPresenter;
import com.elveza.emlive.home.view.HotHeaderView;
import com.elveza.emlive.home.view.adapter.NearChannelAdapter;
import com.elveza.emlive.home.view.adapter.NearPersonAdapter;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, load-more listener and presenter view, passing itself
 * to NearChannelsPresenter in onCreateView.
 */
public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, HotHeaderView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView nearList;
    private View paddingView;
    private NearPersonAdapter personAdapter;
    private TextView emptyText;
    private NearChannelsPresenter presenter;
    private ImageView emptyImage;
    private TextView channelsMore;
    // 这是头布局的控件
    private TextView headChannelsMore;
    private View channelsLayout;
    /**
     * Header cap: a list of 12 channels shows only the first 9, plus the more buttons.
     */
    private final int channelLimit = 9;
    private NearChannelAdapter channelAdapter;
    private TextView channelsTitle;
    private RecyclerView channelHeadList;
    private TextView channelsEmptyText;
    private View emptyLayout;
    /**
     * Set true only when a channel network error removes the header, and set false again by any
     * later channel success or failure callback.
     */
    private boolean loadingChannels = false;
    private LayoutInflater inflater;
    private View headerView;
    private TextView personsTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near, container, false);
        // bindViews must run before setupViews, whose listeners use the bound fields.
        // setupAdapters must come after both because it reads nearList.getParent().
        bindViews(view);
        setupViews();
        setupAdapters();
        this.inflater = inflater;
        // Created after the adapters exist. Until this line runs, onRefresh does nothing because
        // it checks presenter for null.
        presenter = new NearChannelsPresenter(this, getActivity());
        sessionTracker.setSessionOrder("page.fj");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is built on the main thread here, so the refresh runs on the UI thread.
        // Every resume refreshes, but onRefresh skips the request while the presenter is already
        // loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        MobclickAgent.onPageStart("page_fj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released with the fragment, not with its view.
        presenter.destroy();
    }

    private void bindViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.near_swipe_refresh_layout);
        nearList = (RecyclerView) view.findViewById(R.id.near_list);
        channelsMore = (TextView) view.findViewById(R.id.near_channels_more);
        channelsTitle = (TextView) view.findViewById(R.id.near_channels_title);
        channelsLayout = view.findViewById(R.id.near_channels_layout);
        personsTitle = (TextView) view.findViewById(R.id.near_persons_title);
    }

    private void setupViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.haitun_blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // getScrollDistance casts the layout manager back to LinearLayoutManager, so this manager
        // type must stay.
        nearList.setLayoutManager(linearLayoutManager);
        //设置channelsLayout 中右边按钮的点击事件
        channelsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNearChannels(getActivity());
                EventTracker.getInstance().track("fj.zbgd");
            }
        });

        // 设置滚动事件，来控制悬浮布局隐藏和展示
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.i("@Ming   \n dy : " + dy + "\n mheader top : " + headerView.getTop() + " \n scoll distance : " + getScrollDistance());
                int distance = getScrollDistance();
                // Thresholds are measured from the header height. With a 400 px header and 1 px
                // per dp, radiusHeight is 282. The bar is opaque below 282 and fades between 282
                // and 303. It is hidden from 304 to 359, and from 360 on the persons title shows.
                int headerViewTop = headerView.getHeight() - DensityUtil.dp2px(40);
                int radiusHeight = headerView.getHeight() - DensityUtil.dp2px(96) - DensityUtil.dp2px(22);
                // At zero the list sits at the top and the header itself shows the channels, so
                // both floating views are hidden.
                if (distance == 0) {
                    channelsLayout.setVisibility(View.GONE);
                    personsTitle.setVisibility(View.GONE);
                }
                // 显示不透明的悬浮布局
                else if (distance < radiusHeight) {
                    channelsLayout.setVisibility(View.VISIBLE);
                    personsTitle.setVisibility(View.GONE);
                    channelsLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    channelsMore.setTextColor(Color.argb(255, 29, 162, 255));
                    channelsTitle.setTextColor(Color.argb(255, 51, 51, 51));
                } else if ((distance < DensityUtil.dp2px(22) + radiusHeight)) {
                    // 悬浮布局逐渐变透明
                    float alpha = 1 - (float) (distance - radiusHeight) / (float) DensityUtil.dp2px(22);
                    channelsLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                    channelsMore.setTextColor(Color.argb((int) (255 * alpha), 29, 162, 255));
                    channelsTitle.setTextColor(Color.argb((int) (255 * alpha), 51, 51, 51));
                    channelsLayout.setVisibility(View.VISIBLE);
                    personsTitle.setVisibility(View.GONE);
                }
                // 悬浮布局隐藏
                else if (distance < headerViewTop) {
                    channelsLayout.setVisibility(View.GONE);
                    personsTitle.setVisibility(View.GONE);
                }
                // 头布局滑出了自己的时候
                else {
                    personsTitle.setVisibility(View.VISIBLE);
                    channelsLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Estimates how far the list has scrolled by assuming every row above the first visible one is
     * as tall as that row. At position 0, where the header is the first item, the result is just
     * minus the header's top, for example 120 when the header's top sits at -120.
     */
    public int getScrollDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) nearList.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableItem = layoutManager.findViewByPosition(pos);
        int firstItemHeight = firstVisiableItem.getHeight();
        LogUtil.i("@Ming item Height : " + pos * firstItemHeight);
        return (pos) * firstItemHeight - headerView.getTop();

    }

    private void setupAdapters() {
        personAdapter = new NearPersonAdapter(getActivity(), new ArrayList<NearPersonEntity>());
        personAdapter.setOnLoadMoreListener(this);
        // Paging size is 50, the same count passed to the presenter and used in the last-page
        // checks.
        personAdapter.openLoadMore(50, true);
        personAdapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) nearList.getParent(), false));
        // The header and empty view are built before the adapter is attached, so the first layout
        // already includes them.
        setupHeader();
        setupEmptyView();
        nearList.setAdapter(personAdapter);
    }


    private RecyclerView.OnScrollListener scrollListener;

    private void attachScrollListener() {
        // setOnScrollListener keeps a single listener and replaces any earlier one, so repeated
        // showHeader calls do not stack listeners.
        nearList.setOnScrollListener(scrollListener);

    }

    private void setupEmptyView() {
        personAdapter.setEmptyView(true, LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) nearList.getParent(), false));
        personAdapter.getEmptyView().setBackgroundResource(R.color.home_white);
        emptyText = (TextView) personAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) personAdapter.getEmptyView().findViewById(R.id.img_empty);
        // Tapping the empty image retries the same way a pull-to-refresh does.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // showEmptyState later changes this view's layout params as FrameLayout.LayoutParams, so
        // its parent in view_empty_base must stay a FrameLayout.
        emptyLayout = personAdapter.getEmptyView().findViewById(R.id.layout_empty);
    }

    private void showEmptyState(String text, int resId) {
        //修改背景颜色
        personAdapter.getEmptyView().setBackgroundResource(R.color.home_back);
        //根据情况决定是否悬浮
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
        // When the header is showing, the message is pinned 100 dp from the top so it appears
        // below the channels. Otherwise it is centred in the empty view.
        if (headerView.getVisibility() == View.VISIBLE) {
            params.topMargin = DensityUtil.dp2px(100);
            params.gravity = Gravity.TOP;
        } else {
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
        }
        emptyLayout.setLayoutParams(params);
        //设置emptyview内容
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(resId);
        emptyImage.setVisibility(View.VISIBLE);
    }


    private void hideEmptyView() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        // Restores the white background that showEmptyState replaced with home_back.
        personAdapter.getEmptyView().setBackgroundResource(R.color.home_white);
    }


    private void setupHeader() {
        initHeadView();
        setupChannelAdapter();
        // Registered as the adapter header but kept GONE until a channel callback calls
        // showHeader.
        headerView.setVisibility(View.GONE);
        personAdapter.setHeaderView(headerView);
    }

    private void initHeadView() {
        // 头布局
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_near_head, (ViewGroup) nearList.getParent(), false);
        // 头布局的频道列表
        channelHeadList = (RecyclerView) headerView.findViewById(R.id.near_channel_head);
        channelHeadList.setHasFixedSize(true);
        // 其中右边的点击事件也需要绑定一下
        headChannelsMore = (TextView) headerView.findViewById(R.id.near_channels_more);
        headChannelsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNearChannels(getActivity());
                EventTracker.getInstance().track("fj.zbgd");
            }
        });

    }

    private void setupChannelAdapter() {
        channelAdapter = new NearChannelAdapter(getActivity(), new ArrayList<NearChannelEntity>());

        channelAdapter.setEmptyView(true, LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) channelHeadList.getParent(), false));
        channelsEmptyText = (TextView) channelAdapter.getEmptyView().findViewById(R.id.tv_empty);
        // A tap anywhere on the channel empty view reloads both channels and persons.
        channelAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        channelHeadList.setAdapter(channelAdapter);
    }

    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);
        // The header is set again on the adapter so it is in place even after removeHeader cleared
        // it.
        personAdapter.setHeaderView(headerView);
        personAdapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        // 尽可能重绑定
        attachScrollListener();
    }

    private void showChannelsEmpty(String text) {
        channelsEmptyText.setText(text);
        channelsEmptyText.setVisibility(View.VISIBLE);
        channelAdapter.getEmptyView().setBackgroundResource(R.color.white);
    }

    private void hideChannelsEmpty() {
        channelsEmptyText.setVisibility(View.GONE);
    }

    private void removeHeader() {
        // Clears the header from both the RecyclerView and the adapter, so a later showHeader must
        // set it again.
        nearList.removeView(headerView);
        personAdapter.setHeaderView(null);
        headerView.setVisibility(View.GONE);
        resetHeaderVisibility();
    }

    private void resetHeaderVisibility() {
        // Called after removeHeader sets GONE, so the floating bar and title are hidden before the
        // scroll listener that would show them is detached.
        if (headerView.getVisibility() == View.GONE) {
            channelsLayout.setVisibility(View.GONE);
            personsTitle.setVisibility(View.GONE);
        }
        nearList.setOnScrollListener(null);
    }

    /*
        如果数据多于 9 条，只展示前 9 条和更多按钮
        如果数据大于等于 3 条，则展示更多按钮
        否则隐藏更多按钮
         */
    private void showChannels(List<NearChannelEntity> channels) {
        // Worked cases: 12 channels show the first 9 with the more buttons, 5 show all 5 with the
        // buttons, and 2 show both without them. Both more buttons are toggled because the
        // floating bar and the header each have one.
        if (channels.size() > channelLimit) {
            channelAdapter.setNewData(channels.subList(0, channelLimit));
            channelsMore.setVisibility(View.VISIBLE);
            headChannelsMore.setVisibility(View.VISIBLE);
        } else if (channels.size() >= 3) {
            channelAdapter.setNewData(channels);
            channelsMore.setVisibility(View.VISIBLE);
            headChannelsMore.setVisibility(View.VISIBLE);
        } else {
            channelAdapter.setNewData(channels);
            channelsMore.setVisibility(View.GONE);
            headChannelsMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while a load is running, so overlapping pulls and resumes do not send duplicate
        // requests. The true flag marks the person load as a refresh.
        if (presenter != null && !presenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.refreshChannels();
            presenter.loadNearPersons(50, true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next 50-person page is requested after the resource-defined delay, and false marks
        // it as a load-more.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadNearPersons(50, false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onNearPersonsLoaded(List<NearPersonEntity> personList, String text, boolean isSuccess) {
        swipeRefreshLayout.setRefreshing(false);
        // A successful result with rows replaces the list and turns load-more off. A successful
        // empty result changes nothing but the spinner.
        if (isSuccess) {
            if (personList != null && personList.size() > 0) {
                hideEmptyView();
                personAdapter.setNewData(personList);
                personAdapter.setOnLoadMoreListener(null);
                showPadding(personList.size());
            }
        } else {
            // Paging runs in this branch, so the load-more listener is attached again before the
            // page is handled.
            personAdapter.setOnLoadMoreListener(this);
            if (presenter.isRefresh()) { //是否是刷新
                if (personList != null && personList.size() > 0) {
                    hideEmptyView();
                    personAdapter.setNewData(personList);
                    personAdapter.openLoadMore(50, true);
                    showPadding(personList.size());
                } else if (personAdapter.getData() == null || personAdapter.getData().size() == 0) {
                    personAdapter.setNewData(new ArrayList<NearPersonEntity>());
                    showEmptyState(text, R.drawable.img_content_default);
                }
            } else {
                if (personList != null && personList.size() > 0) {
                    // Appends the page to the rows already shown.
                    personAdapter.notifyDataChangedAfterLoadMore(personList, true);
                }

                // A full page of 50 may have more after it. A page of 30, or null, is taken as the
                // last one.
                if (personList == null || personList.size() < 50) {
                    //最后一页了
                    personAdapter.addFooterView(nearList);
                }
            }
        }
    }

    private void showPadding(int personListSize) {
        // Fewer than 50 rows means no further page exists, so a padding footer is added and
        // load-more is switched off.
        if (personListSize < 50) {
            paddingView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, (ViewGroup) nearList.getParent(), false);
            personAdapter.addFooterView(paddingView);
            personAdapter.notifyDataChangedAfterLoadMore(false);
        }

    }


    @Override
    public void onNearPersonsFailed(String text) {
        // The spinner stops whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
        // Existing rows are kept on failure. The empty state is shown only when nothing is listed.
        // setHeaderView(nearList) is called only for a failed load-more, not a refresh.
        if (personAdapter.getData() == null || personAdapter.getData().size() == 0) {
            showEmptyState(text, R.drawable.img_content_default);
        } else {
            if (!presenter.isRefresh()) {
                personAdapter.setHeaderView(nearList);
            }
        }

    }

    @Override
    public void onNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkErrorToast();
        // Same handling as onNearPersonsFailed, but it also shows a toast and uses the
        // network-error text and signal image.
        if (personAdapter.getData() == null || personAdapter.getData().size() == 0) {
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            if (!presenter.isRefresh()) {
                personAdapter.setHeaderView(nearList);
            }
        }
    }

    @Override
    public void onNearChannelsLoaded(List<NearChannelEntity> channelEntities, String text, boolean isRefresh, boolean isSuccess) {
        // Only successful results are handled here. A result whose success flag is false is
        // ignored.
        if (isSuccess) {
            loadingChannels = false;
            // 如果head没有显示，则先显示head
            if (headerView.getVisibility() == View.GONE) {
                showHeader();
            }
            if (isRefresh) {
                // A refresh that returns no channels keeps the channels already shown.
                if (channelEntities != null && channelEntities.size() > 0) {
                    showChannels(channelEntities);
                }

            } else {
                if (channelEntities != null && channelEntities.size() > 0) {
                    hideChannelsEmpty();
                    showChannels(channelEntities);
                } else {
                    // A non-refresh call with no channels shows the message and hides both more
                    // buttons.
                    showChannelsEmpty(text);
                    channelsMore.setVisibility(View.GONE);
                    headChannelsMore.setVisibility(View.GONE);
                }

            }
        }

    }

    @Override
    public void onNearChannelsFailed(String text) {
        loadingChannels = false;
        // The header is shown even on failure so the channel empty message can appear inside it.
        if (headerView.getVisibility() == View.GONE) {
            showHeader();
        }
        // The failure text replaces the list only when no channels are shown. Earlier results
        // otherwise stay.
        if (channelAdapter.getData() == null || channelAdapter.getData().size() == 0) {
            showChannelsEmpty(text);
        }
    }

    @Override
    public void onNearPersonsLoadStart() {
        // 什么都不做
    }

    @Override
    public void onNearChannelsLoadStart() {
        // 什么都不需要做
    }

    @Override
    public void onNearChannelsNetworkError() {
        // With channels already listed, a network error leaves the header as it is. Otherwise the
        // whole header and the floating views are removed until a later channel callback shows
        // them again.
        if (channelAdapter.getData() == null || channelAdapter.getData().size() == 0) {
            loadingChannels = true;
            removeHeader();
        }
    }

}

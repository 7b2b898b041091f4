/*
 * Shows a two-column grid of live and recorded channels under a top ad carousel and an optional
 * banner block, with pull-to-refresh, a loading/error overlay and a one-minute auto refresh.
 * LiveApi calls return only a request id, and the answers come back as LiveEvent on EventBus.
 * onEvent keeps only events whose id matches the latest banner or channel request, so older
 * answers are dropped. The overlay status (0 loading, 1 failed, 2 loaded) drives what is visible
 * and what resume and failures do. nextRefreshTime and the resumed flag let the auto refresh pause
 * and pick up again with the remaining delay.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.elveza.android.ad.AdDataConverter;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.ChannelAdapter;
import com.elveza.android.news.decoration.GridSpacingItemDecoration;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.ui.ptrlayout.recycler.HeaderFooterRecyclerAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.config.ZhiboConfig;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeAdConfig;
import com.elveza.service.live.api.LiveApi;
import com.elveza.service.live.event.LiveEvent;
import com.elveza.service.live.bean.Banner;
import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.Channel;
import com.elveza.service.live.bean.ChannelsResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * 直播、录播频道列表.
 */
public class LiveChannelsFragment extends ContentBaseFragment {

    /**
     * Bound to the main looper, so autoRefreshTask runs on the UI thread, where it touches views.
     */
    private Handler mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());
    private HeaderFooterRecyclerAdapter adapterWrapper;
    private NewsLoadingLayout loadingLayout;
    private CarouseAdView bannerView;
    private View headerView;
    private View footerView;
    private PtrRecyclerView ptrRecyclerView;

    /**
     * Ids of the latest requests; onEvent ignores events carrying any other id. bannerRequestId is
     * only updated when a banner view exists.
     */
    private int bannerRequestId;
    private int channelRequestId;
    /**
     * elapsedRealtime-based time when the next auto refresh is due; it is kept while paused so
     * resume can wait only for the rest.
     */
    private long nextRefreshTime;
    /**
     * Type of the latest loadChannels call; 1 marks a timed refresh whose failure shows no
     * message.
     */
    private int pendingRefreshType;
    /**
     * True between onCustomResumed and onCustomPaused; it gates both posting the timer and showing
     * error toasts.
     */
    private boolean resumed;

    /**
     * A timed refresh reloads channels only, with type 1, and leaves the banners as they were.
     */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadChannels(1);
        }
    };

    private final ChannelAdapter.OnChannelClickListener channelClickListener = new ChannelAdapter.OnChannelClickListener() {
        @Override
        public void onChannelClick(View view, Channel channel, int position) {
            // The position is sent 1-based, e.g. the first tile reports "1".
            Tracking.newEvent("zx.zb.room", null)
                    .put("infoCode", String.valueOf(channel.getId()))
                    .put("infoCodeType", "10")
                    .put("eventContent", String.valueOf(position + 1))
                    .put("sourPageKey", "page.zixun.zhibo")
                    .send();
            // Type 0 opens the live channel route; any other type opens the recorded one.
            String type = channel.getType() == 0 ? "liveChannel" : "vodChannel";
            Router.newBuilder("launcher", type)
                    .with("channelId", channel.getId())
                    .navigate(getContext());
        }
    };

    private final PtrRecyclerView.OnRefreshListener refreshListener = new PtrRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A manual pull reloads both banners and channels, with type 0, so failures are
            // reported.
            refreshBannerRequestId();
            loadChannels(0);
        }
    };

    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps retry only in the failed state, so tapping while loading does not start a
            // second request.
            if (view == loadingLayout) {
                // 1: 加载失败
                if (loadingLayout.getStatus() == 1) {
                    refreshBannerRequestId();
                    loadChannels(0);
                }
            }
        }
    };

    public static LiveChannelsFragment newInstance() {
        return new LiveChannelsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate until the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);

        // 配置列表
        ptrRecyclerView = (PtrRecyclerView) view.findViewById(R.id.recycler_view);
        ptrRecyclerView.setHasFixedSize(false);
        // Two columns of channel tiles; the header and footer views are added through the wrapper.
        ptrRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        ptrRecyclerView.addItemDecoration(new GridSpacingItemDecoration(context, 1, 5.0F, 0.0F));
        // This local is the optional banner block passed into ChannelAdapter. It is a different
        // view from the headerView field, which holds the top carousel added to the wrapper. It is
        // null when banners are turned off, and bannerView is then null too.
        View headerView = createBannerView(inflater, ptrRecyclerView);
        bannerView = findBannerView(headerView);
        ChannelAdapter adapter = new ChannelAdapter(inflater, headerView);
        adapter.setOnChannelClickListener(channelClickListener);
        adapterWrapper = new HeaderFooterRecyclerAdapter(adapter);
        adapterWrapper.setAdapter(adapter);
        this.headerView = createHeaderView(inflater, ptrRecyclerView);
        if (this.headerView != null) adapterWrapper.addHeaderView(this.headerView);
        footerView = createFooterView(inflater, ptrRecyclerView);
        if (footerView != null) adapterWrapper.addFooterView(footerView);
        ptrRecyclerView.setAdapter(adapterWrapper);
        // Marked as having no more rows, since loadChannels fetches the whole list in one request.
        ptrRecyclerView.setNoMore(true);
        ptrRecyclerView.setOnRefreshListener(refreshListener);
        ptrRecyclerView.setLastUpdateTimeKey(getClass().getName());

        // 配置加载显示
        loadingLayout = (NewsLoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnClickListener(retryClickListener);
        // Starts in the loading state with the list hidden until the first channel answer arrives.
        setLoadState(0);

        refreshBannerRequestId();
        loadChannels(0);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        resumed = true;
        // When loaded, the timer resumes with the time left: due at 100000 ms with now at 70000 ms
        // waits 30000 ms, and an overdue time clamps to 0 and refreshes at once. When failed, it
        // retries right away. While loading a request is already out, so nothing is done.
        switch (loadingLayout.getStatus()) {
            case 2: // 加载成功
                scheduleAutoRefresh(Math.max(nextRefreshTime - SystemClock.elapsedRealtime(), 0));
                break;
            case 1: // 加载失败
                loadChannels(0);
                break;
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        resumed = false;
        cancelAutoRefresh();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Rebinds every row so they pick up the new skin.
        if (adapterWrapper != null) adapterWrapper.notifyDataSetChanged();
    }

    /**
     * 状态：0 加载中，1 加载失败，2 加载成功
     */
    private void setLoadState(int state) {
        loadingLayout.setStatus(state);
        // Only state 2 shows the list; 0, 1 and any other value hide it behind the loading layout.
        switch (state) {
            case 1:
                ptrRecyclerView.setVisibility(View.GONE);
                break;
            case 2:
                ptrRecyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                ptrRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    private void showRefreshError(String message) {
        // Needs a non-empty message and the root_layout container to anchor the toast; otherwise
        // it does nothing.
        if (TextUtils.isEmpty(message)) return;
        View rootView = getView();
        if (rootView == null) return;
        RelativeLayout root_layout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        if (root_layout == null) return;
        NewsUtils.showToast(root_layout, message);
    }

    private static View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_live_channels_header, container, false);
        final CarouseAdView carouseView = findBannerView(view);
        if (carouseView != null) {
            // The carousel takes the live ad list from HomeAdConfig when the header is created.
            List<HomePageData> list = HomeAdConfig.getInstance().getLiveList();
            if (list != null && !list.isEmpty()) {
                // Ads are tagged "zx.zb.banner.top1", "top2" and so on in list order, before
                // conversion to carousel data.
                int tracking_index = 1;
                for (HomePageData ad : list) {
                    ad.setLogeventStr("zx.zb.banner.top" + (tracking_index++));
                }
                // 0.32 of the shorter screen side, e.g. 0.32 × 1080 = 345.6, cut to 345 px on a
                // 1080×1920 screen.
                setBannerHeight(carouseView, 0.32F);
                carouseView.setData(AdDataConverter.convert(list));
            } else {
                // With no ads the carousel is removed from the header instead of being shown
                // empty.
                ViewParent parent = carouseView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(carouseView);
                }
            }
        }
        return view;
    }

    private static View createFooterView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_live_channels_footer, container, false);
    }

    private static View createBannerView(LayoutInflater inflater, ViewGroup container) {
        Boolean enabled = ZhiboConfig.isShowBanner.get();
        // Only an explicit true enables the block. Null or false returns null, which leaves
        // bannerView null, so no banner requests are made.
        if (enabled == null || enabled == false) return null;
        View view = inflater.inflate(R.layout.fragment_live_channels_banners, container, false);
        CarouseAdView carouseView = findBannerView(view);
        if (carouseView != null) {
            // 0.27 of the shorter side, e.g. 291 px when that side is 1080 px.
            setBannerHeight(carouseView, 0.27F);
        }
        return view;
    }

    private static CarouseAdView findBannerView(View container) {
        // Accepts a null container, as createBannerView can return null.
        return container != null ? (CarouseAdView) container.findViewById(R.id.carouse_ad_view) : null;
    }

    /**
     * Also sets the indicator dot drawables. The float multiplies the smaller of screen width and
     * height, so the height is the same in portrait and landscape. With no layout params the
     * height stays as inflated.
     */
    private static void setBannerHeight(CarouseAdView carouseAdView, float px) {
        carouseAdView.setPointResNormal(R.drawable.point_normal_ad);
        carouseAdView.setPointResSelected(R.drawable.point_selected_ad);
        ViewGroup.LayoutParams layoutParams = carouseAdView.getLayoutParams();
        if (layoutParams != null) {
            Context context = carouseAdView.getContext();
            int screenWidth = DeviceUtils.measureScreenWidth(context);
            int screenHeight = DeviceUtils.measureScreenHeight(context);
            layoutParams.height = (int) (px * Math.min(screenWidth, screenHeight));
        }
    }

    private static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshBannerRequestId() {
        // Without a banner view no banner request is made, so banner events never match.
        if (bannerView == null) return;
        bannerRequestId = LiveApi.getInstance().getBanners().requestId;
    }

    /**
     * @param refreshType 1 表示定时自动刷新，失败时不提示
     */
    private void loadChannels(int refreshType) {
        // Drops any queued timed refresh; the answer handlers schedule the next one.
        cancelAutoRefresh();
        // After a failure the overlay goes back to loading and the list stays hidden; a loaded
        // list stays visible during a refresh.
        if (loadingLayout.getStatus() == 1) {
            setLoadState(0);
        }
        // Only the newest id is kept, so the answer to an earlier, overlapping request is ignored.
        channelRequestId = LiveApi.getInstance().getHotChannels().requestId;
        this.pendingRefreshType = refreshType;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LiveEvent event) {
        // Type 2 carries banners and type 1 carries channels. A failed banner answer is ignored
        // and the current banners stay; a failed channel answer goes to onRefreshFailed.
        switch (event.type) {
            case 2:
                if (event.requestId == bannerRequestId && event.success) {
                    BannersResponse response = (BannersResponse) event.data;
                    showBanners(response != null ? response.getData() : null);
                }
                break;
            case 1:
                if (event.requestId == channelRequestId) {
                    if (event.success) {
                        ChannelsResponse response = (ChannelsResponse) event.data;
                        showChannels(response != null ? response.getData() : null);
                    } else {
                        // The alert flag follows the type of the latest loadChannels call, so
                        // failures of timed refreshes stay silent.
                        onRefreshFailed(pendingRefreshType != 1);
                    }
                }
                break;
        }
    }

    private void showBanners(List<Banner> banners) {
        // The wrapper's inner adapter is the ChannelAdapter set in onViewCreated.
        ChannelAdapter adapter = (ChannelAdapter) adapterWrapper.getAdapter();
        int size = banners != null ? banners.size() : 0;
        // With no banners the block is hidden in ChannelAdapter, and the carousel keeps its last
        // data.
        if (size == 0) {//无数据
            adapter.setHeaderVisible(false);
        } else {
            List<HomePageData> list = new ArrayList<>(banners.size());
            for (Banner banner : banners) {
                String url = banner.getJumpWebUrl();
                // The web link is preferred; the app link is used only when the web link is empty.
                if (TextUtils.isEmpty(url)) {
                    url = banner.getJumpAppUrl();
                }
                HomePageData homePageData = new HomePageData();
                homePageData.setImageUrl(banner.getImgUrl());
                homePageData.setJumpWebUrl(url);
                // list.size() + 1 is read before adding, so tags run "zx.zb.banner.mid1", "mid2"
                // and so on.
                homePageData.setLogeventStr("zx.zb.banner.mid" + (list.size() + 1));
                list.add(homePageData);
            }
            if (bannerView != null) {
                bannerView.setData(AdDataConverter.convert(list));
            }
            adapter.setHeaderVisible(true);
        }
        adapterWrapper.notifyDataSetChanged();
    }

    private void showChannels(List<Channel> channels) {
        // Every successful answer, even an empty one, schedules the next refresh a minute later
        // and marks the load as done.
        scheduleAutoRefresh(60 * 1000);
        setLoadState(2);

        int size = channels != null ? channels.size() : 0;
        // An empty or null list hides the top carousel and the footer and shows the header's empty
        // view instead; e.g. null gives size 0, so showEmpty is true.
        boolean showEmpty = (size == 0);
        if (headerView != null) {
            setViewVisible(findBannerView(headerView), !showEmpty);
            setViewVisible(headerView.findViewById(R.id.empty), showEmpty);
        }
        setViewVisible(footerView, !showEmpty);

        ((ChannelAdapter) adapterWrapper.getAdapter()).setChannels(channels);
        adapterWrapper.notifyDataSetChanged();
        // Ends a running pull; the overlay and the list were already switched by setLoadState
        // above.
        ptrRecyclerView.refreshComplete(0);
    }

    private void onRefreshFailed(boolean alert) {
        int state = loadingLayout.getStatus();
        // If the first load fails, the error state is shown. If a refresh fails after data was
        // shown, the old list stays and polling goes on. If it fails while already in the failed
        // state, nothing changes.
        switch (state) {
            case 0: // 加载中
                setLoadState(1);
                break;
            case 2: // 加载成功
                scheduleAutoRefresh(60 * 1000); // 继续自动刷新
                break;
        }
        ptrRecyclerView.refreshComplete(0); // 结束下拉刷新状态
        // Errors are shown only while the screen is resumed, and not for timed refreshes.
        if (alert && resumed) {
            showRefreshError(StringResUtil.getString(R.string.refresh_faild_check_net));
        }
    }

    private void scheduleAutoRefresh(long delayMillis) {
        // The due time is stored even while paused, so onCustomResumed can post the remaining
        // delay; removing the old callback first keeps at most one queued.
        nextRefreshTime = SystemClock.elapsedRealtime() + delayMillis;
        mainHandler.removeCallbacks(autoRefreshTask);
        if (resumed) mainHandler.postDelayed(autoRefreshTask, delayMillis);
    }

    private void cancelAutoRefresh() {
        // Only removes the queued task; nextRefreshTime is left for resume to use.
        mainHandler.removeCallbacks(autoRefreshTask);
    }

}

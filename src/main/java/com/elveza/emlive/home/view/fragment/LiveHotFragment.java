package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.home.event.ChannelEvent;
import com.elveza.emlive.home.event.HomeTabEvent;
import com.elveza.emlive.home.presenter.impl.HotPresenter;
import com.elveza.emlive.home.presenter.impl.NearChannelsPresenter;
import com.elveza.emlive.home.view.HotHeaderView;
import com.elveza.emlive.home.view.HotView;
import com.elveza.emlive.home.view.adapter.BannerViewPagerAdapter;
import com.elveza.emlive.home.view.adapter.LiveVideoAdapter;
import com.elveza.emlive.home.view.adapter.PopColumnAdapter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LiveHotFragment extends BaseLiveListFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HotView, HotHeaderView {

    private RecyclerView contentList;

    private RecyclerView popColumnView;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager bannerPager;
    private LinearLayout dotGroup;
    private LinearLayout dotParent;

    private BannerViewPagerAdapter bannerAdapter;
    private LiveVideoAdapter topicAdapter;
    private PopColumnAdapter popColumnAdapter;
    private TextView emptyText;
    private ImageView emptyImage;
    private int bannerPosition = 0;
    private int dotIndex = 0;
    private boolean userTouching = false;
    private boolean autoScrollEnabled = true;
    private final int bannerLoopSize = 100;
    private List<BannerItem> banners = new ArrayList<BannerItem>();
    private HotPresenter hotPresenter;
    private int bannerCount = 0;
    private View headerView;
    private View footerEndView;
    private View paddingView;
    private Handler autoScrollHandler = new Handler();
    private int topic;
    private boolean headerVisible = true;

    protected ScrollStateListener scrollListener = new ScrollStateListener();

    private TextView emptyLayoutText;
    private View emptyLayout;
    private ImageView emptyLayoutImage;

    private boolean topicFilterEnabled = true;
    private String topicKey;
    private NearChannelsPresenter nearPresenter;

    /**
     * Build through this factory, because onCreate reads the "Topic" argument and getArguments()
     * is null for a fragment created without arguments.
     */
    public static LiveHotFragment newInstance(int topic) {
        LiveHotFragment fragment = new LiveHotFragment();
        Bundle args = new Bundle();
        args.putInt("Topic", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = getArguments().getInt("Topic");
        setTabType(topic);
        hotPresenter = new HotPresenter(this, topic);
        nearPresenter = new NearChannelsPresenter(this, getActivity());

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_hot, container, false);
        bindViews(view);
        getTabPosition();
        isTabSelected();
        // The first load is posted so it runs after onCreateView has returned the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;
    }

    private void isTabSelected() {
        if (topic == 0) {
            topicAdapter = new LiveVideoAdapter(getActivity(), R.layout.item_live_topic, new ArrayList<RecordEntity>(),
                    3);
        } else {
            topicAdapter = new LiveVideoAdapter(getActivity(), R.layout.item_live_topic, new ArrayList<RecordEntity>(),
                    30);
        }
        // The header must exist before the adapter is set, because it also binds the banner pager,
        // the dots and the in-header empty layout used by later callbacks.
        addHeaderView();
        setupEmptyLayout();
        contentList.setAdapter(topicAdapter);
    }

    private void getTabPosition() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        contentList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        contentList.setHasFixedSize(true);
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_hot_swipe_refresh_layout);
        contentList = (RecyclerView) view.findViewById(R.id.live_list_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        startBannerAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hotPresenter.destroy();
        nearPresenter.destroy();
        // Clears pending ticks so none fire after destroy.
        stopBannerAutoScroll();
        EventBus.getDefault().unregister(this);
    }

    private void addHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header, contentList, false);
        bindEmptyViews(headerView);
        bindBanner(headerView);
        bindPopColumn(headerView);
        topicAdapter.setHeaderView(headerView);
        topicAdapter.setShowHeader(true);
    }

    private void bindPopColumn(View headView) {
        popColumnView = (RecyclerView) headView.findViewById(R.id.pop_column);
        // Created empty and not attached; onOperationsLoaded attaches it with a layout manager
        // once data arrives.
        popColumnAdapter = new PopColumnAdapter(getContext(), R.layout.item_pop_column,
                new ArrayList<HomePageOperation>());
    }

    private void bindEmptyViews(View headView) {
        emptyLayout = headView.findViewById(R.id.other_video_empty);
        emptyLayoutImage = (ImageView) headView.findViewById(R.id.img_empty_view);
        emptyLayoutText = (TextView) headView.findViewById(R.id.other_video_empty_text);
    }

    private void showBanner() {
        headerVisible = true;
        headerView.setVisibility(View.VISIBLE);
        topicAdapter.setHeaderView(headerView);
        topicAdapter.setShowHeader(true);
        bannerPager.setVisibility(View.VISIBLE);
        dotParent.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        // With the header gone, showEmpty and showNetworkError switch to the adapter's empty view,
        // since the in-header empty layout is hidden along with it.
        headerVisible = false;
        contentList.removeView(headerView);
        topicAdapter.setHeaderView(null);
        topicAdapter.setShowHeader(false);
        headerView.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        dotParent.setVisibility(View.GONE);
    }

    private void hidePopColumn() {
        popColumnView.setVisibility(View.GONE);
    }

    private void showPopColumn() {
        popColumnView.setVisibility(View.VISIBLE);
    }

    private void setupEmptyLayout() {
        topicAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) contentList.getParent(), false));
        emptyText = (TextView) topicAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) topicAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    /**
     * Each call starts a self-reposting 3 s chain. onPageSelected stops before starting and
     * onResume/onPause pair start with stop, so only one chain runs at a time.
     */
    private void startBannerAutoScroll() {
        autoScrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advancing needs autoScrollEnabled to be false, which is set the first time a
                // tick sees the list idle. ScrollStateListener reports 0, equal to
                // RecyclerView.SCROLL_STATE_IDLE, until it receives a callback.
                if (scrollListener.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    autoScrollEnabled = false;
                }
                if (!userTouching && !autoScrollEnabled) {
                    // The position counts 0..99 and wraps. On reaching 99 the pager jumps to
                    // bannerCount - 1 (or to 0 with at most one banner) instead of page 99. For
                    // example 98 -> 99 -> jump, and onPageSelected then overwrites bannerPosition
                    // with the page actually shown.
                    bannerPosition = (bannerPosition + 1) % bannerLoopSize;
                    if (bannerPosition == bannerLoopSize - 1) {
                        if (bannerCount > 1) {
                            bannerPager.setCurrentItem(bannerCount - 1, true);
                        } else {
                            bannerPager.setCurrentItem(0, true);
                        }
                    } else {
                        bannerPager.setCurrentItem(bannerPosition, true);
                    }
                }
                // Reposts itself until removeCallbacksAndMessages(null) clears the handler.
                autoScrollHandler.postDelayed(this, 3000L);
            }
        }, 3000L);
    }

    private void stopBannerAutoScroll() {
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    public static class ScrollStateListener extends RecyclerView.OnScrollListener {

        private int scrollState;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            this.scrollState = newState;
        }

        public int getScrollState() {
            return scrollState;
        }
    }

    private void bindBanner(View parent) {
        bannerPager = (ViewPager) parent.findViewById(R.id.banner_viewpager);
        bannerAdapter = new BannerViewPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);
        dotParent = (LinearLayout) parent.findViewById(R.id.ll_dot_group_parent);
        dotGroup = (LinearLayout) parent.findViewById(R.id.ll_dot_group);
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Restarting the timer gives a full 3 s after every page change, manual or
                // automatic.
                stopBannerAutoScroll();
                startBannerAutoScroll();
                bannerPosition = position;
                if (banners.size() > 0) {
                    // The dot index wraps by banner count: with 5 banners, page 7 lights dot 2.
                    // Dots exist only for two or more banners, so the child can be null.
                    int tmpIndex = position % banners.size();
                    for (int i = 0; i < dotGroup.getChildCount(); i++) {
                        dotGroup.getChildAt(i).setEnabled(false);
                    }
                    if (dotGroup.getChildAt(tmpIndex) != null) {
                        dotGroup.getChildAt(tmpIndex).setEnabled(true);
                    }
                    dotIndex = tmpIndex;
                }
            }
        });
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        userTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        userTouching = false;
                        break;
                }
                // Returning false leaves the swipe to the ViewPager; the flag only pauses
                // auto-advance while a finger is down.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.refresh_tip) {
            hotPresenter.loadLatest();
        }
    }

    @Override
    public void onRefresh() {
        if (hotPresenter.isLoading()) {//若正在加载数据，不加载
            return;
        }
            refreshLayout.setRefreshing(true);
            hotPresenter.refresh();
        // Near channels are requested only while the topic filter is off, using the last topic key
        // from a ChannelEvent; that key is null before any such event arrives.
        if (!topicFilterEnabled) {
            nearPresenter.requestChannels(topicKey);
        }
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> records, boolean append, String errMsg) {
        LogUtil.i("@Jiao refresh success" + topic);
        refreshLayout.setRefreshing(false);
        // An appended empty page leaves the list, the footer and the empty views untouched.
        if (append) {
            if (records != null && records.size() > 0) {
                hideEmptyViews();
                topicAdapter.setData(records);
                // More than eight records get the end footer, otherwise padding; for example, 9
                // give the end footer and 8 give padding.
                if (records.size() > 8) {
                    addFooterEnd();
                } else {
                    addFooterPadding();
                }
            }
        } else {
            markRefreshed();
            if (records != null && records.size() > 0) {
                hideEmptyViews();
                topicAdapter.setData(records);
                if (records.size() > 8) {
                    addFooterEnd();
                } else {
                    addFooterPadding();
                }
            } else {
                // A refresh with no records clears the list, shows errMsg and removes any footer,
                // so only the empty state remains.
                topicAdapter.setData(new ArrayList<RecordEntity>());
                showEmpty(errMsg);
                if (topicAdapter.getFooterCount() != 0) {
                    topicAdapter.setFooterView(null);
                }
            }
        }
    }

    @Override
    public void onLoadError(String str) {
        LogUtil.i("@Jiao refresh not success");
        refreshLayout.setRefreshing(false);
        if (isPageVisible()) {
            ToastUtil.show(str);
        }
        // The network error view appears only when the adapter holds no records; existing rows
        // stay visible with just the toast.
        if (topicAdapter.getData() != null && topicAdapter.getData().size() == 0) {
            showNetworkError();
        }
    }

    @Override
    public void onNetworkError() {
        LogUtil.i("@Jiao refresh not success");
        refreshLayout.setRefreshing(false);
        if (isPageVisible()) {
            ToastUtil.showNetworkError();
        }
        if (topicAdapter.getData() != null && topicAdapter.getData().size() == 0) {
            showNetworkError();
        }
    }

    @Override
    public void onBannersLoaded(List<BannerItem> datas) {
        if (datas != null && datas.size() > 0) {
            showBanner();
            // Dots are rebuilt only when the banner count changes; the same count keeps the
            // existing dots.
            if (banners.size() != datas.size()) {
                dotGroup.removeAllViews();
                int dotSize = datas.size();
                if (dotSize > 1) {
                    int dpVal = 6;
                    // 6 dp is converted to pixels for each dot's width, height and right margin;
                    // at density 2.0 that is 12 px.
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                            getResources().getDisplayMetrics());
                    for (int i = 0; i < dotSize; i++) {
                        View indicatorView = new View(getActivity());
                        indicatorView.setBackgroundResource(R.drawable.dot_bg_selector);
                        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(margin, margin);
                        dotParams.rightMargin = margin;
                        indicatorView.setEnabled(false);
                        indicatorView.setLayoutParams(dotParams);
                        dotGroup.addView(indicatorView);
                    }
                    dotGroup.getChildAt(0).setEnabled(true);
                }
            }
            banners = datas;
            bannerAdapter.setItems(banners);
            bannerAdapter.notifyDataSetChanged();
            if (banners.size() > 0) {
                // Every load resets the pager to the first page; onPageSelected then restarts the
                // timer and updates the dots if the page actually changed.
                bannerPager.setCurrentItem(0);
            }
        } else {
            hideBanner();
        }
    }

    @Override
    public void onBannerLoadFailed() {
        hideBanner();
    }

    @Override
    public void onBannerNetworkError() {
    }

    @Override
    public void onOperationsLoaded(List<HomePageOperation> datas) {
        if (datas != null && datas.size() != 0) {
            popColumnAdapter.setData(datas);
            // One column per operation puts all entries in a single row; for example, 4 operations
            // give 4 columns.
            popColumnView.setLayoutManager(new GridLayoutManager(getContext(), datas.size()));
            popColumnView.setAdapter(popColumnAdapter);
            showPopColumn();
        } else {
            // An empty or failed result hides the column only if nothing was loaded before, so
            // earlier entries stay on screen.
            if (popColumnAdapter.getData() == null || popColumnAdapter.getData().size() == 0) {
                hidePopColumn();
            }
        }
    }

    @Override
    public void onOperationsLoadFailed() {
        if (popColumnAdapter.getData() == null || popColumnAdapter.getData().size() == 0) {
            hidePopColumn();
        }
    }

    @Override
    public void scrollToTopAndRefresh() {
        onRefresh();
        contentList.stopScroll();
        contentList.scrollToPosition(0);
    }

    @Override
    public void onNearPersonsLoaded(List<NearPersonEntity> entityList, String location, boolean equals) {
    }

    @Override
    public void onNearPersonsLoadFailed(String tips) {
    }

    @Override
    public void onNearPersonsNetworkError() {
    }

    @Override
    public void onNearChannelsLoaded(List<NearChannelEntity> entities, String topic, boolean hasMore, boolean refresh) {
    }

    @Override
    public void onNearChannelsLoadFailed(String str) {
    }

    @Override
    public void onNearChannelsNetworkError() {
    }

    @Override
    public void enableTopicFilter() {
        topicFilterEnabled = true;
    }

    @Override
    public void disableTopicFilter() {
        topicFilterEnabled = false;
    }

    private void addFooterEnd() {
        // Inflated against the list's parent for its layout params only; not attached here.
        footerEndView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end,
                (ViewGroup) contentList.getParent(), false);
        footerEndView.setBackgroundResource(R.drawable.backgound_top_bottom_divider);
        topicAdapter.setFooterView(footerEndView);
    }

    private void addFooterPadding() {
        paddingView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding,
                (ViewGroup) contentList.getParent(), false);
        paddingView.setBackgroundResource(R.color.home_white);
        topicAdapter.setFooterView(paddingView);
    }

    public void showEmpty(String errMsg) {
        // With the header shown, the message goes into the header's empty layout; otherwise it
        // goes into the adapter's empty view.
        if (!headerVisible) {
            emptyText.setText(errMsg);
            emptyImage.setImageResource(R.drawable.img_video_default);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayoutImage.setImageResource(R.drawable.img_video_default);
            emptyLayoutText.setText(errMsg);
        }
    }

    public void showNetworkError() {
        if (!headerVisible) {
            emptyText.setText(R.string.network_error);
            emptyImage.setImageResource(R.drawable.img_signal_default);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayoutImage.setImageResource(R.drawable.img_signal_default);
            emptyLayoutText.setText(R.string.network_error);
        }
    }

    private void hideEmptyViews() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void onEvent(ChannelEvent channelEvent) {
        switch (channelEvent.getType()) {
            // Types 0 and 2 both remember the topic key, so a later pull-to-refresh requests
            // channels for it again.
            case 0:
                topicKey = channelEvent.getTopicKey();
                nearPresenter.requestChannels(channelEvent.getTopicKey());
                break;
            case 2:
                topicKey = channelEvent.getTopicKey();
                nearPresenter.requestChannels(channelEvent.getTopicKey());
                break;
            default:
                break;
        }
    }

    public void onEvent(HomeTabEvent event) {
        switch (event.getType()) {
            case 0:
                onPageSelected2(event.getPosition());
                // Any position other than 0 marks another tab as selected.
                if (event.getPosition() == 0) {
                    setHiddenState(false);
                } else {
                    setHiddenState(true);
                }
                break;
            default:
                break;
        }
    }
}

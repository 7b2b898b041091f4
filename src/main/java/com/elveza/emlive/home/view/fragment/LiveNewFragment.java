/*
 * Shows a pull-to-refresh, three-column grid of live records. Its header holds up to five topic
 * links and up to three nearby-anchor avatars, and an empty or network-error view appears when no
 * records are present. onCreate builds three presenters and registers on EventBus; onCreateView
 * binds the layout, builds the adapter, then inflates the header and empty view into it. A refresh
 * fans out to the topic, record and nearby presenters, whose callbacks fill the grid and the
 * header; the topicsLoaded flag and the topics list are shared by those callbacks and decide
 * whether the header is shown. Unread private-message state arrives as EventBus events that switch
 * the left menu icon badge, and onDestroy releases the presenters and the EventBus registration.
 */
package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.home.event.ChannelEvent;
import com.elveza.emlive.home.presenter.impl.HomePresenter;
import com.elveza.emlive.home.presenter.impl.NearChannelsPresenter;
import com.elveza.emlive.home.presenter.impl.TopicPresenter;
import com.elveza.emlive.home.view.HotHeaderView;
import com.elveza.emlive.home.view.NearView;
import com.elveza.emlive.home.view.TopicView;
import com.elveza.emlive.home.view.adapter.LiveVideoAdapter;
import com.elveza.emlive.privatemsg.manager.MessageManager;
import com.elveza.emlive.privatemsg.manager.impl.DirectMsgManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新直播列表
 */
public class LiveNewFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, NearView, HotHeaderView, TopicView {

    /**
     * Grid adapter created in cancelRefresh; it holds the topic header, the empty view and the
     * footers added after each record load.
     */
    protected LiveVideoAdapter adapter;
    /**
     * Topics last given to bindTopics; onClick reads it by slot index, and showTopicSection
     * replaces it with an empty list.
     */
    private List<TopicEntity> topics;

    /**
     * Passed both to the adapter and to each topic refresh, and matches the five topic slots in
     * the header.
     */
    private final int pageSize = 5;
    private TopicPresenter livePresenter;
    private NearChannelsPresenter nearPresenter;
    private HomePresenter homePresenter;
    /**
     * Stays null when no account is signed in, which blocks every click action in onClick and the
     * record load in onRefresh.
     */
    private String userId;
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MessageManager privateMessageCounter;
    private ImageView leftMenuIcon;
    private TextView backText;

    private View statusBar;
    /**
     * Set only by a successful topic load and cleared by topic errors; the empty and error views
     * show the header only while it is true.
     */
    private boolean topicsLoaded = false;
    private View topicHeaderView, hideOrShowBlock, topicLine1, topicLine2, topicLayout2, topicLayout3;
    private TextView topicText1, topicText2, topicText3, topicText4, topicText5, topicMoreText;
    private View nearPersonList;
    private AvatarLevelViewFresco nearRank1, nearRank2, nearRank3;
    private TextView emptyText;
    private ImageView emptyImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account user = AccountManager.getAccount();
        if (user != null) {
            userId = user.getUid();
        }
        homePresenter = new HomePresenter(this);
        livePresenter = new TopicPresenter(this, TopicPresenter.DEFAULT_TYPE);
        nearPresenter = new NearChannelsPresenter(this, getActivity());
        // Paired with the unregister in onDestroy; this registration is what makes
        // onEventMainThread and onEvent below receive events.
        EventBus.getDefault().register(this);
        privateMessageCounter = new DirectMsgManager();
        sessionRecorder.setSessionOrder("page.fx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_new, null, false);
        // bindViews must run before the other two calls, which read refreshLayout, recyclerView
        // and statusBar from the fields it fills.
        bindViews(view);
        initRefresh();
        cancelRefresh();
        return view;
    }

    private void cancelRefresh() {
        // Starts with an empty record list; the header is attached next, then the empty view, and
        // the adapter is set on the list last.
        adapter = new LiveVideoAdapter(getActivity(), R.layout.live_video_new, new ArrayList<RecordEntity>(), pageSize);
        isTabSelected();

        initEmptyView();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inflates the header, wires the nearby row and topic slots, then attaches the header to the
     * adapter while leaving it GONE until hideEmpty or showHeader makes it visible.
     */
    private void isTabSelected() {
        getTabPosition();
        TextView textView = (TextView) nearPersonList.findViewById(R.id.title_name);
        textView.setText(R.string.near);
        nearPersonList.setOnClickListener(this);
        showTopicSection();
        topicHeaderView.setVisibility(View.GONE);
        adapter.setHeaderView(topicHeaderView);
        adapter.setShowHeader(true);
        recyclerView.setAdapter(adapter);
    }

    private void getTabPosition() {
        // The list's parent is passed only so the header gets layout params; with attachToRoot
        // false nothing is added to that parent here.
        topicHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_discover_topic_header,
                (ViewGroup) recyclerView.getParent(), false);
        hideOrShowBlock = topicHeaderView.findViewById(R.id.hide_or_show_block);
        topicText1 = (TextView) topicHeaderView.findViewById(R.id.topic_1);
        topicText2 = (TextView) topicHeaderView.findViewById(R.id.topic_2);
        topicText3 = (TextView) topicHeaderView.findViewById(R.id.topic_3);
        topicText4 = (TextView) topicHeaderView.findViewById(R.id.topic_4);
        topicText5 = (TextView) topicHeaderView.findViewById(R.id.topic_5);
        topicMoreText = (TextView) topicHeaderView.findViewById(R.id.topic_more);

        topicLine1 = topicHeaderView.findViewById(R.id.line1);
        topicLine2 = topicHeaderView.findViewById(R.id.line2);
        topicLayout2 = topicHeaderView.findViewById(R.id.layout_2);
        topicLayout3 = topicHeaderView.findViewById(R.id.layout_3);

        // The nearby row is looked up inside the topic header, so these look-ups depend on the
        // header inflated just above.
        nearPersonList = topicHeaderView.findViewById(R.id.near_person_list);
        nearRank1 = (AvatarLevelViewFresco) nearPersonList.findViewById(R.id.rank_1);
        nearRank2 = (AvatarLevelViewFresco) nearPersonList.findViewById(R.id.rank_2);
        nearRank3 = (AvatarLevelViewFresco) nearPersonList.findViewById(R.id.rank_3);
    }


    /**
     * Resets every topic row and divider to visible and rebinds the slot listeners to the
     * fragment. This undoes the rows hidden and the "more" listeners set by an earlier bindTopics.
     * The block is hidden when no topics are known, then topics becomes an empty list until
     * bindTopics replaces it.
     */
    private void showTopicSection() {
        topicLayout2.setVisibility(View.VISIBLE);
        topicLayout3.setVisibility(View.VISIBLE);
        topicLine1.setVisibility(View.VISIBLE);
        topicLine2.setVisibility(View.VISIBLE);
        bindTopicClicks();

        if (topics == null || topics.size() == 0) {
            hideTopicBlock();
        }
        topics = new ArrayList<>();
    }

    /**
     * White empty-view background while the header is shown; hideHeader below detaches the header
     * and switches the empty view to the home_back color instead.
     */
    private void showHeader() {
        topicHeaderView.setVisibility(View.VISIBLE);
        adapter.setHeaderView(topicHeaderView);
        adapter.setShowHeader(true);
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
    }

    private void hideHeader() {
        LogUtil.i("@Jiao hideHeaderView");
        recyclerView.removeView(topicHeaderView);
        adapter.setHeaderView((View) null);
        topicHeaderView.setVisibility(View.GONE);
        adapter.setShowHeader(false);
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_back));
    }


    private void bindTopicClicks() {
        topicText1.setOnClickListener(this);
        topicText2.setOnClickListener(this);
        topicText3.setOnClickListener(this);
        topicText4.setOnClickListener(this);
        topicText5.setOnClickListener(this);
        topicMoreText.setOnClickListener(this);
    }

    /**
     * Status bar padding is adjusted only when the layout has that view; initTitleBar is inherited
     * and relies on titleLayout set in bindViews.
     */
    private void initRefresh() {
        if (statusBar != null) {
            StatusBarUtil.adjustStatusBar(getActivity(), statusBar);
        }
        initTitleBar();
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }


    private void bindViews(View view) {
        statusBar = view.findViewById(R.id.status_bar);
        titleLayout = view.findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_new_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.live_new_list);
        leftMenuIcon = (ImageView) view.findViewById(R.id.iv_left_menu);
        leftMenuIcon.setOnClickListener(this);
        backText = (TextView) view.findViewById(R.id.txt_back);
        backText.setOnClickListener(this);
        view.findViewById(R.id.iv_right_menu).setOnClickListener(this);
    }

    /**
     * Each call adds one more footer view to the adapter; onRecordsLoaded calls this or
     * addPaddingFooter after every non-empty load.
     */
    private void addFooterEnd() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        adapter.addFooterView(footerView);
    }

    private void addPaddingFooter() {
        View padding = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, recyclerView, false);
        padding.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        adapter.addFooterView(padding);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the unread state on each resume; the answer comes back as a DirectMessageEvent
        // of type 6, handled below.
        privateMessageCounter.queryUnreadState();
        MobclickAgent.onPageStart("page_fx");
    }

    private void setMessageBadge(boolean visible) {
        if (visible) {
            leftMenuIcon.setImageResource(R.drawable.btn_home_message_badge);
        } else {
            leftMenuIcon.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. Type 6 carries a Boolean
     * that is unboxed by the cast, so it has to be non-null; type 100 starts a new unread query,
     * and other types are ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 6:
                setMessageBadge((boolean) event.data);
                break;
            case 100:
                privateMessageCounter.queryUnreadState();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fx");
    }

    private void initEmptyView() {
        // Inflated with the list's parent only for layout params; the text and image are cached so
        // showEmpty and showError can swap their content.
        adapter.setEmptyView(true, LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        emptyText = (TextView)  adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView)  adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all three presenters and removes the EventBus subscription taken in onCreate;
        // only nearPresenter is null-checked.
        homePresenter.destroy();
        livePresenter.destroy();
        if (nearPresenter != null) {
            nearPresenter.stop();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        // Every action sits inside this check, so without a signed-in user no click does anything.
        if (userId != null) {
            int i = v.getId();
            if (i == R.id.refresh_tip) {
                homePresenter.refreshRecords(userId);
            } else if (i == R.id.emptyview) {
                refreshLayout.setRefreshing(true);
                homePresenter.loadRecords(userId);
            }

            if (v.getId() == R.id.iv_left_menu) {
                Navigator.toMessageCenter(getContext());
                EventTracker.getInstance().track("sy.xx");
            } else if (v.getId() == R.id.iv_right_menu) {
                Navigator.toRightMenuPage(getContext());
                EventTracker.getInstance().track("sy.ss");
            } else if (v.getId() == R.id.txt_back) {
                getActivity().finish();
            }

            if (v.getId() == R.id.near_person_list) {
                Navigator.toNearPersons(getActivity());
                EventTracker.getInstance().track("fx.fj");
            }
            // Slot n opens topics.get(n - 1). When bindTopics has turned topic_2 or topic_4 into a
            // "more" entry, that view carries its own listener and does not reach this method.
            if (topics != null) {
                if (v.getId() == R.id.topic_1) {
                    Navigator.toTopicDetail(getContext(), 1, topics.get(0));
                    EventTracker.getInstance().track("ht.ht1");
                } else if (v.getId() == R.id.topic_2) {
                    Navigator.toTopicDetail(getContext(), 1, topics.get(1));
                    EventTracker.getInstance().track("ht.ht2");
                } else if (v.getId() == R.id.topic_3) {
                    Navigator.toTopicDetail(getContext(), 1, topics.get(2));
                    EventTracker.getInstance().track("ht.ht3");
                } else if (v.getId() == R.id.topic_4) {
                    Navigator.toTopicDetail(getContext(), 1, topics.get(3));
                    EventTracker.getInstance().track("ht.ht4");
                } else if (v.getId() == R.id.topic_5) {
                    Navigator.toTopicDetail(getContext(), 1, topics.get(4));
                    EventTracker.getInstance().track("ht.ht5");
                } else if (v.getId() == R.id.topic_more) {
                    Navigator.toTopicList(getContext());
                    EventTracker.getInstance().track("ht.gdht");
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Each load is posted 50 ms later on a new Handler, so the spinner is set and the request
        // starts after the current callback returns. Each presenter is skipped while it is already
        // loading.
        if (livePresenter != null && !livePresenter.isLoading()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    livePresenter.refreshTopics(pageSize);
                }
            }, 50);
        }
        if (!homePresenter.isLoading() && userId != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    homePresenter.loadRecords(userId);
                }
            }, 50);
        }
        if (nearPresenter != null) {
            // Nearby channels load only when the cached location holds two non-empty parts split
            // by ";". For example "a;b" loads, ";b" has an empty first part and is skipped, and
            // "a;" splits to a single part because split drops trailing empty strings, so it is
            // skipped too.
            String locationCache = PrefUtil.getString("location_cache", null);
            if (!TextUtils.isEmpty(locationCache)) {
                String[] cacheValues = locationCache.split(";");
                if (cacheValues.length == 2
                        && !TextUtils.isEmpty(cacheValues[0])
                        && !TextUtils.isEmpty(cacheValues[1])) {
                    nearPresenter.loadNearChannels();
                }
            }
        }
    }


    @Override
    protected void loadData() {
        onRefresh();
        // stopScroll comes first so that a running fling does not carry the list away from the top
        // after scrollToPosition.
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> recordList, boolean isLoadMore) {
        LogUtil.i("@Jiao new refersh success");
        refreshLayout.setRefreshing(false);
        if (isLoadMore) {
            if (recordList != null && recordList.size() > 0) {
                hideEmpty();
                adapter.updateData(recordList);

                if (recordList.size() > 12) {
                    addFooterEnd();
                } else {
                    addPaddingFooter();
                }
            }
        } else {
            // markActive is inherited and is called only for a first load, not for a load-more.
            markActive();
            if (recordList != null && recordList.size() > 0) {
                hideEmpty();
                adapter.updateData(recordList);
                if (recordList.size() > 12) {
                    addFooterEnd();
                } else {
                    addPaddingFooter();
                }
            } else {
                showEmpty();
            }
        }

    }

    @Override
    public void onRequestError(String errorMessage) {
        // The toast appears only while the fragment is visible, and the error page replaces the
        // list only when the adapter holds no data, so records already on screen stay.
        if (isVisibleToUser()) {
            ToastUtil.show(errorMessage);
        }
        refreshLayout.setRefreshing(false);
        LogUtil.i("@Jiao count compare : !" + adapter.getItemCount() + "@ " + (adapter.getDataSize() + adapter.getHeaderCount() + adapter.getFooterCount()));
        if (adapter.getData().size() == 0) {
            showError();
        }
    }

    @Override
    public void onRequestFailed() {
        // Same flow as onRequestError, but with the generic failure toast.
        if (isVisibleToUser()) {
            ToastUtil.showFailure();
        }
        refreshLayout.setRefreshing(false);

        LogUtil.i("@Jiao count compare : !" + adapter.getItemCount() + "@ " + (adapter.getDataSize() + adapter.getHeaderCount() + adapter.getFooterCount()));
        if (adapter.getData().size() == 0) {  //首次没有数据显示网络不可用页面
            showError();
        }
    }

    /**
     * showEmpty and showError share the empty view and differ only in text and image; the header
     * stays only after a successful topic load.
     */
    private void showEmpty() {
        LogUtil.i("@Jiao showEmpty");
        emptyText.setText(R.string.no_live_hint);
        emptyImage.setImageResource(R.drawable.img_video_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);

        if (!topicsLoaded) {
            hideHeader();
        } else {
            showHeader();
        }
    }

    private void showError() {
        LogUtil.i("@Jiao showErr");
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);

        if (!topicsLoaded) {
            hideHeader();
        } else {
            showHeader();
        }
    }

    private void hideEmpty() {
        LogUtil.i("@Jiao hideEmpty");
        // topics is non-null here because topicsLoaded is set only in onTopicsLoaded, which stores
        // the list via bindTopics.
        if (topicsLoaded) {
            showHeader();
            if (topics.size() > 0) {
                showTopicBlock();
            }
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);

        // Makes the header view visible even when topics have not loaded; whether the adapter
        // shows it still depends on the last showHeader or hideHeader call.
        topicHeaderView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onTopicsLoaded(List<TopicEntity> topics, String cursor, boolean hasMore) {
        refreshLayout.setRefreshing(false);
        topicsLoaded = true;
        LogUtil.i("@Jiao getnew List?");

        // The order matters: showTopicSection resets rows and listeners, then bindTopics hides
        // rows and installs "more" listeners as needed. Swapping the two would undo the binding.
        showTopicSection();
        bindTopics(topics);
        if (topics.size() > 0) {
            showTopicBlock();
        } else {
            hideTopicBlock();
        }
    }

    @Override
    public void onTopicsError(String errorMessage) {
        // Clearing the flag makes later empty and error views drop the header.
        topicsLoaded = false;
    }


    private void hideTopicBlock() {
        hideOrShowBlock.setVisibility(View.GONE);
    }

    private void showTopicBlock() {
        hideOrShowBlock.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopicsFailed() {
        topicsLoaded = false;
    }

    @Override
    public void onNetworkError() {
        // The topic load is the one that reports a lost network here.
        onTopicsFailed();
    }

    @Override
    public void onLoadError(String errorMessage) {
        // Record-load errors reported here follow the same toast and error-page path as request
        // errors.
        onRequestError(errorMessage);
    }

    /**
     * Fills the topic texts; with few topics the next free slot becomes a "more topics" entry
     * and the unused rows are hidden.
     */
    public void bindTopics(List<TopicEntity> topics) {
        this.topics = topics;
        for (int i = 0; i < this.topics.size(); i++) {
            switch (i) {
                case 0:
                    topicText1.setText(this.topics.get(i).getName());
                    break;
                case 1:
                    topicText2.setText(this.topics.get(i).getName());
                    break;
                case 2:
                    topicText3.setText(this.topics.get(i).getName());
                    break;
                case 3:
                    topicText4.setText(this.topics.get(i).getName());
                    break;
                case 4:
                    topicText5.setText(this.topics.get(i).getName());
                    break;
            }
        }
        // Worked cases: one topic fills slot 1 and puts "more" in slot 2. Two topics put "more"
        // over the second name. Three or four topics put "more" in slot 4 and hide the third row.
        // Five or more fill all slots and keep every row, since only indexes 0 to 4 have a case.
        if (this.topics.size() <= 2) {
            topicText2.setText(getString(R.string.more_hot_topic));
            topicText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            // This listener replaces the fragment's, so tapping the slot opens the topic list
            // instead of a topic detail.
            topicText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.toTopicList(getContext());
                }
            });
            topicLayout2.setVisibility(View.GONE);
            topicLayout3.setVisibility(View.GONE);
            topicLine1.setVisibility(View.GONE);
            topicLine2.setVisibility(View.GONE);
        } else if (this.topics.size() <= 4) {
            topicText4.setText(getString(R.string.more_hot_topic));
            topicText4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            topicText4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.toTopicList(getContext());
                }
            });
            topicLayout3.setVisibility(View.GONE);
            topicLine2.setVisibility(View.GONE);
        }
        topicHeaderView.invalidate();
    }


    /**
     * This method and the next three interface methods do nothing in this fragment.
     */
    @Override
    public void refreshOnResume() {

    }

    @Override
    public void pauseTimer() {

    }

    @Override
    public void isRefreshDue() {

    }

    @Override
    public void scheduleRefresh() {

    }

    @Override
    public void onNearChannelsLoaded(List<NearChannelEntity> channels, String nextCursor, boolean hasMore, boolean visibleToUser) {
        // Ignored unless the fragment is visible and the list is non-null; at most three channels
        // are kept.
        if (visibleToUser && channels != null) {
            if (channels.size() > 3) {
                // subList returns a view on the presenter's list rather than a copy.
                channels = channels.subList(0, 3);
            }
            // All avatars are hidden first, then the switch falls through from the highest count.
            // Two channels show rank 2 and rank 1 and leave rank 3 hidden, and an empty list shows
            // none.
            nearRank1.setVisibility(View.GONE);
            nearRank2.setVisibility(View.GONE);
            nearRank3.setVisibility(View.GONE);
            switch (channels.size()) {
                case 3:
                    bindRankAvatar(nearRank3, channels.get(2));
                case 2:
                    bindRankAvatar(nearRank2, channels.get(1));
                case 1:
                    bindRankAvatar(nearRank1, channels.get(0));
                    break;
            }
        }
    }

    @Override
    public void onNearChannelsError(String errorMessage) {

    }

    private void bindRankAvatar(AvatarLevelViewFresco rankView, NearChannelEntity nearChannelEntity) {
        // Shows the anchor's avatar and identity on the given slot, then makes that slot visible.
        rankView.setAvatarUrl(nearChannelEntity.getAnchor().getAvatarUrl());
        rankView.setIdentify(nearChannelEntity.getAnchor().getIdentify());
        rankView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNearPersonsLoaded(List<NearPersonEntity> persons, String nextCursor, boolean hasMore) {
    }

    @Override
    public void onNearPersonsError(String errorMessage) {
    }

    /**
     * Type 2 stops the nearby presenter; other event types are ignored.
     */
    public void onEvent(ChannelEvent event) {
        switch (event.getType()) {
            case 2:
                nearPresenter.stop();
                break;
        }
    }
}

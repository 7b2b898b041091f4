/*
 * Provides a pull-to-refresh list of social records that plays the inline video of the
 * best-visible record, handles item actions, and reacts to publish results posted on EventBus.
 * Subclasses supply the layout, the arguments and the paging through the abstract hooks.
 * onCreateView runs readArguments, bindViews and initViews in that order. initViews then builds
 * the recycler, the adapter and the presenter, which schedules the first refresh, and finally the
 * scroll listeners. The playingEntity, playingView and playingPosition fields are set together and
 * cleared together, and the lifecycle callbacks stop and restart that one player.
 */
package com.elveza.emlive.svod;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.LikeCallback;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.android.cfh.ui.WrapContentLinearLayoutManager;
import com.elveza.emlive.base.LoadMoreHelper;
import com.elveza.emlive.common.adapter.AdapterStateHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.home.view.SocialView;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialUpdateEvent;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.presenter.impl.UserPresenterImpl;
import com.elveza.live.ui.AnimatorEndListener;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSocialFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LikeCallback, SocialView,
        SocialFunctionDetailBottom.BottomActionListener, SocialAdapter.OnItemActionListener, RewardCallback {

    public static final String PREFIX_GZ = "gz";
    public static final String PREFIX_FJDT = "fjdt";
    /**
     * Serves both as the adapter's auto load-more threshold and as the size given to the load-more
     * view. Subclasses may request pages of a different size.
     */
    public static final int PAGE_SIZE = 5;

    private static final String TAG = BaseSocialFragment.class.getSimpleName();
    /**
     * Set to true when the publish-fail tip's slide-in animation starts, and cleared only in
     * onRecordUpdated. While it is true, showPublishTip does nothing.
     */
    private boolean tipAnimating = false;
    protected RecyclerView recyclerView;
    protected SocialAdapter adapter;
    protected LayoutInflater layoutInflater;
    protected String extra;
    protected SocialPresenter presenter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by refresh, load-more and the tip hide timer. onDestroy clears its pending work so
     * that no delayed load runs after teardown.
     */
    protected DelayedTask handler = new DelayedTask();
    /**
     * Holds the one record whose video is playing, together with playingView and playingPosition.
     * autoPlayVisibleItem sets all three together and resetPlaying clears them together.
     */
    private RecordEntity playingEntity;
    private LinearLayoutManager layoutManager;
    private UserPresenter userPresenter;
    private AutoPlayVideoView playingView;
    private String sourceTag;
    private String sourceName;
    /**
     * When this is null or empty, the click handlers skip tracking. Otherwise it is joined with a
     * suffix to form the tracked event name.
     */
    private String statPrefix = null;
    // 正在播放的
    private int playingPosition = -1;

    /**
     * Returns null by default, which makes showPublishTip a no-op. Subclasses return a view to get
     * the publish-fail banner.
     */
    protected TextView getTipView() {
        return null;
    }

    /**
     * Called inside initAdapter before the adapter is attached to the RecyclerView. Header views
     * added here are therefore present from the first layout.
     */
    protected void initAdapterExtras() {

    }

    protected LoadMoreHelper createLoadMoreHelper() {
        return new LoadMoreHelper();
    }

    /**
     * Ends by calling onRefresh, which only posts loadFirstPage with a 500 ms delay. An override
     * can call super first and still create its own presenter before the first load runs.
     */
    protected void initPresenter() {
        presenter = new SocialPresenter(this);
        userPresenter = new UserPresenterImpl(0);
        onRefresh();
    }

    protected void initEmptyView() {
        // The empty view's retry callback goes through onRefresh, so a retry also shows the
        // spinner and waits the same 500 ms.
        AdapterStateHelper.initEmptyView(adapter, getContext(), recyclerView, new AdapterStateHelper.OnRefreshCallback() {
            @Override
            public void OnRefresh() {
                BaseSocialFragment.this.onRefresh();
            }
        });
    }

    protected void onKeywordChanged(String keyword) {

    }

    protected void onFilterChanged(String filter) {

    }

    /**
     * Registration here is balanced by the unregister call in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater so that subclasses can inflate extra views later.
        layoutInflater = inflater;
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Arguments are read before the views are bound and initialized, so subclass fields are
        // ready when initViews uses them.
        readArguments();
        bindViews(rootView);
        initViews();
        return rootView;
    }

    /**
     * Stops the player but keeps the playing fields, so onResume can restart the same record.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playingEntity != null) {
            playingView.stopPlay(playingEntity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playingEntity != null) {
            playingView.startPlay(playingEntity);
        }
    }

    /**
     * An override must call super; the layout must contain base_social_recycler and
     * base_social_swipe.
     */
    protected void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.base_social_recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.base_social_swipe);
    }

    protected abstract int getLayoutId();

    /**
     * 从Arguments读取参数
     */
    protected abstract void readArguments();

    protected void initViews() {
        // The layout manager has to exist first, because autoPlayVisibleItem and stopFarPlayback
        // query it for the first visible position.
        initRecyclerView();
        initAdapter();
        initPresenter();
        setupScrollListeners();
    }

    private void setupScrollListeners() {
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A fling with zero vertical speed triggers a playback check directly. Returning
                // false leaves the fling itself to RecyclerView.
                if (velocityY == 0) {
                    autoPlayVisibleItem();
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 只有此时才进行视频播放的加载和停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVisibleItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so a player that has scrolled well out of view stops
                // before the list settles.
                stopFarPlayback();
            }
        });
    }

    /**
     * Stops the current player once its position is more than 3 items from the first visible one.
     * For example, playing 10 with first visible 14 gives 4, which stops it. The playing fields
     * are then reset.
     */
    protected void stopFarPlayback() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (playingPosition != -1 && Math.abs(playingPosition - firstVisiblePosition) > 3) {
            playingView.stopPlay(playingEntity);
            resetPlaying();
        }
    }

    /**
     * Walks the visible rows from the first visible adapter position and starts the first type-2
     * record whose video view passes the area check. Any other record that was playing is stopped.
     * Example: with one header and three records, first visible 0 and four children, position 0 is
     * skipped as the header, and positions 1 to 3 map to records 0 to 2. Position 4 would equal 3
     * + 1, which is the load-more row, and is skipped.
     */
    protected void autoPlayVisibleItem() {
        // 当前可见数量
        int childCount = recyclerView.getChildCount();
        // 当前第一个可见的位置
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // 判断需要播放的item
        // 遍历所有显示出来的item，从里面判断可播放的
        for (int i = 0; i < childCount; i++) {
            int position = firstVisiblePosition + i;
            // 跳过加载更多的位置，以及有header时的第一个位置
            if (position == adapter.getData().size() + adapter.getHeaderLayoutCount()
                    || (position == 0 && adapter.getHeaderLayoutCount() > 0)) {
                continue;
            }
            // 数据的实际位置
            int dataPosition = Math.min(position - adapter.getHeaderLayoutCount(), adapter.getData().size() - 1);
            if (dataPosition < 0) break;

            RecordEntity entity = adapter.getData().get(dataPosition);
            // Only records of type 2 are candidates for playback.
            if (entity.getType() != 2) {
                continue;
            }

            // The holder can be null when the row is not laid out yet; such rows are passed over.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder == null || viewHolder.itemView == null) {
                continue;
            }

            AutoPlayVideoView playableView = (AutoPlayVideoView) viewHolder.itemView.findViewById(R.id.view_live);
            viewHolder.itemView.findViewById(R.id.iv_social_live_play);
            if (playableView == null) {
                continue;
            }

            // A candidate plays only if its visible area is at least 98 and within 100 of the area
            // recorded last time. Example: last 99 and now 98 passes, while last 99 and now 40
            // stops that view. lastArea is updated only when the check passes.
            int visibleArea = ViewAreaHelper.visibleArea(playableView);
            int lastArea = entity.getLastArea();
            if (visibleArea <= 0 ||
                    Math.abs(lastArea - visibleArea) >= 100 ||
                    visibleArea < 98) {
                // resetPlaying runs only when stopPlay reports that it actually stopped this
                // record.
                if (playableView.stopPlay(entity)) {
                    resetPlaying();
                }
                continue;
            }
            entity.setLastArea(visibleArea);

            // 找到了，播放它
            // 当前第一个可以播放的
            if (playingEntity != null && playingEntity != entity) {
                playingView.stopPlay(playingEntity);
                resetPlaying();
            }
            // The state is recorded and the scan ends only if startPlay succeeds; otherwise the
            // next visible row is tried.
            if (playableView.startPlay(entity)) {
                playingEntity = entity;
                playingPosition = position;
                playingView = playableView;
                break;
            }
        }
    }

    /**
     * A playingPosition of -1 is the sentinel that stopFarPlayback treats as nothing playing.
     */
    private void resetPlaying() {
        playingPosition = -1;
        playingEntity = null;
        playingView = null;
    }

    /**
     * 判断过滤是否匹配
     */
    protected boolean matchesFilter(String filter) {
        return true;
    }

    protected void onDataReset() {

    }

    protected void onListReady(List<RecordEntity> recordEntityList) {

    }

    /**
     * The default is false; subclasses opt in.
     */
    protected boolean shouldShowEmptyView() {
        return false;
    }

    /**
     * Unregisters from EventBus, tears down both presenters and drops pending delayed tasks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
        if (userPresenter != null) {
            userPresenter.destroy();
        }
        if (handler != null) {
            // Clears pending work posted through handler, so queued page loads and tip timers
            // don't run after destroy.
            handler.removeCallbacksAndMessages((Object) null);
        }
    }

    private void initRecyclerView() {
        // Kept in a field for the visibility queries in the playback methods.
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // This scroll listener is added before the playback listeners in setupScrollListeners.
        recyclerView.addOnScrollListener(new SocialScrollListener());
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initAdapter() {
        // The adapter starts with an empty list; the first page arrives after the delayed refresh.
        adapter = new SocialAdapter(getContext(), new ArrayList<RecordEntity>(), false);
        adapter.setOnLoadMoreListener(this);
        // In this adapter library, this makes load-more fire when the list is within PAGE_SIZE
        // items of its end.
        adapter.setAutoLoadMoreSize(PAGE_SIZE);
        adapter.setLoadMoreView(createLoadMoreHelper().createLoadMoreView(adapter, PAGE_SIZE));
        initAdapterExtras();
        // The casts pick the interface-typed setters for this fragment.
        adapter.setBottomActionListener((SocialFunctionDetailBottom.BottomActionListener) this);
        adapter.setOnItemActionListener((SocialAdapter.OnItemActionListener) this);
        initEmptyView();
        // The current value is handed over once. A later setStatPrefix call changes the field here
        // but not what the adapter already holds.
        adapter.setStatPrefix(statPrefix);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载第一页数据
     */
    protected abstract void loadFirstPage();

    /**
     * 加载下一页数据
     */
    protected abstract void loadNextPage();

    /**
     * With POSTING mode, this runs on the thread that posted the event. Only type 19 is handled.
     * On success with result 1, the timestamp from event.extra is stamped onto the returned
     * record, which is marked PUBLISH_SUCC, and a toast is shown. Any other result shows the
     * server message in the tip. A failed event shows the default failure text.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        switch (event.type) {
            case 19:
                if (event.success) {
                    RecordResponse recordResponse = (RecordResponse) event.data;
                    String timeStamp = (String) event.extra;
                    if (recordResponse.getResult() == 1) {
                        recordResponse.getData().setPublishTimeStamp(timeStamp);
                        adapter.updatePublishState(recordResponse.getData(), RecordEntity.PUBLISH_SUCC);
                        ToastUtil.showTextRes(R.string.publish_success);
                    } else {
                        showPublishTip(recordResponse.getMessage());
                    }
                } else {
                    showPublishTip(null);
                }
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialUpdateEvent(SocialUpdateEvent event) {
    }

    /**
     * The tip slides down by its own height over 300 ms, then slides back after 3000 ms. The guard
     * is set only when the animation starts, so two calls before that callback can both pass. A
     * null or empty message falls back to publishing_fail.
     */
    private synchronized void showPublishTip(String msg) {
        final TextView tipView = getTipView();
        if (tipView != null && !tipAnimating) {
            if (!TextUtils.isEmpty(msg)) {
                tipView.setText(msg);
            } else {
                tipView.setText(R.string.publishing_fail);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "translationY", 0f, tipView.getHeight());
            animator.setDuration(300);
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    tipAnimating = true;
                }
            });
            animator.start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The hide animation uses a fresh animator and leaves tipAnimating unchanged.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "translationY", tipView.getHeight(), 0f);
                    animator.setDuration(300);
                    animator.start();
                }
            }, 3000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to the share SDK.
        if (requestCode == 10104 || requestCode == 10103) {
            com.vellebex.android.socialsdk.SocialSdk.onShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is shown at once. Stopping it is left to the subclass's load callbacks.
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request is delayed by 500 ms, like refresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        }, 500);
    }

    @Override
    public void onChannelClick(Channel channel) {

    }

    /**
     * Shares the record from its bottom bar, like the small-video screen does (scene 13); a record
     * not yet published (id 0) can't be shared.
     */
    @Override
    public void onShareClick(Channel channel) {
        // Does nothing without a channel or an attached activity.
        if (channel == null || getActivity() == null) {
            return;
        }
        if (channel.getId() == 0) {
            ToastUtil.showMessage("动态还未发布，请先发布");
            return;
        }
        String title = channel.getShareTitle();
        // An empty share title falls back to the anchor's nickname followed by "的直播". An empty
        // intro falls back to the share_people string.
        if (TextUtils.isEmpty(title)) {
            title = channel.getAnchor().getNickname() + "的直播";
        }
        String desc = channel.getShareIntro();
        if (TextUtils.isEmpty(desc)) {
            desc = getString(R.string.share_people);
        }
        com.vellebex.android.socialsdk.model.SocialShareScene scene = new com.vellebex.android.socialsdk.model.SocialShareScene(
                13, getString(R.string.app_name), title, desc, channel.getAnchor().getAvatarUrl(), channel.getShareUrl());
        scene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.SharePanel.show(getActivity(), scene, null, channel.getSharedDescribe());
    }

    @Override
    public void onRewardClick(String recordId, String topicOwnerId) {
        // 不能打赏自己的帖子
        if (TextUtils.isEmpty(topicOwnerId) || !topicOwnerId.equals(UserManager.getUser().getId())) {
            RewardSocialDialogFragment fragment = new RewardSocialDialogFragment();
            fragment.setRewardCallback(this);
            fragment.setRecordId(recordId);
            fragment.setOwnerId(topicOwnerId);
            fragment.show(getFragmentManager(), "social_reward_tag");
        }

        // stat
        if (!TextUtils.isEmpty(statPrefix)) {
            EventTracker.getInstance().track(statPrefix + ".sl");
        }
    }

    /**
     * With isReward set, the call goes to updateLike without the state. Otherwise updateLikeState
     * receives it. The adapter row is changed by onReceiveLike and onReceiveCancelLike, by
     * position.
     */
    @Override
    public void onLikeClick(String recordId, int state, int likeCount, boolean isReward, int position) {
        // 点赞或取消赞
        if (isReward) {
            presenter.updateLike(recordId, likeCount, position);
        } else {
            presenter.updateLikeState(recordId, state, likeCount, position);
        }

        // stat
        if (!TextUtils.isEmpty(statPrefix)) {
            EventTracker.getInstance().track(statPrefix + ".dz");
        }
    }

    @Override
    public void onCommentClick(String topicId, int commentCount, String playCount, RecordEntity entity) {
        // Opens the detail screen for the topic and passes the entity along; playCount is not used
        // here.
        Navigator.openSocialDetail(getContext(), topicId, commentCount, true, entity);

        // stat
        if (!TextUtils.isEmpty(statPrefix)) {
            EventTracker.getInstance().track(statPrefix + ".pl");
        }
    }

    @Override
    public void onChannelAction(int channelId, int likeCount, int to, String topicId) {

    }

    @Override
    public void onReceiveLike(int position) {
        // Marks the row at this adapter position as liked.
        adapter.setLiked(position, true);
    }

    @Override
    public void onReceiveCancelLike(int position) {
        adapter.setLiked(position, false);
    }

    @Override
    public void onRecordClick(View itemView, RecordEntity recordEntity) {

    }

    @Override
    public void onRecordUpdated(RecordEntity entity) {
        // This is the only place that clears the tip guard, which lets the next publish failure
        // show the banner again.
        tipAnimating = false;
    }

    @Override
    public void onRewardMoneySucceed(RewardInfo reward) {
        // Adds the reward to the adapter after the reward dialog reports success.
        adapter.addReward(reward);
    }

    /**
     * Takes effect for the adapter only if called before initAdapter runs. The click handlers here
     * read the field each time.
     */
    public void setStatPrefix(String statPrefix) {
        this.statPrefix = statPrefix;
    }

    public void pausePlayback() {
        // Unlike onPause, this also checks playingView, so it is a no-op when nothing is playing.
        if (playingView != null && playingEntity != null) {
            playingView.stopPlay(playingEntity);
        }
    }

    public void resumePlayback() {
        if (playingView != null && playingEntity != null) {
            playingView.startPlay(playingEntity);
        }
    }
}

/*
 * Shows the detail page for one social post. The post id, type and optional record are read from
 * the fragment arguments, or later from a new intent. onRefresh asks SocialDetailPresenter for the
 * detail after a 500 ms delay, and onRecordLoaded then stores the result, may replace the generic
 * header with a type-specific one, and refreshes the comment list, gift count and bottom action
 * bar through refreshData. isCommentShowing tracks the comment keyboard: a keyboard observer sets
 * it, and touches on the comment list, the back key and comment dismissal clear it. An app bar
 * listener changes the scroll flags depending on whether comments are visible. For short-video
 * headers, an auto-play view is added; it is paused in onStop and resumed after request code 47
 * returns.
 */
package com.elveza.emlive.svod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.live.widget.SocialDetailBottomActionView;
import com.elveza.emlive.live.widget.SocialDetailCommentInfoView;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.event.model.EventBuilder;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SocialSdk;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DelayedTask;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.Analytics;
import com.elribex.android.util.haitunutil.TouchUtil;

import org.greenrobot.eventbus.EventBus;

public class SocialDetailFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener,View.OnClickListener,SocialDetailBottomActionView.BottomActionViewListener, SocialDetailCommentInfoView.CommentViewClickListener, OnVodCoverClickListener, CommentLayoutCallback{
    /**
     * True from the moment the keyboard is shown or the comment input is opened on setup until
     * hideCommentLayout runs. The hide paths check it before acting.
     */
    public boolean isCommentShowing = false;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private SocialDetailCommentInfoView commentInfoView;
    private SocialDetailBottomActionView bottomActionView;
    private SocialDetailPresenter presenter;
    private String socialId;
    /**
     * -1 means the type is not yet known. It becomes known in onRecordLoaded.
     */
    private int socialType;
    private boolean fromSmallVideoPlay;// 从小视频播放页面进入
    private int seekPosition;
    private TitleBar titleBar;
    private KeyboardUtil.SoftKeyboardObserver keyboardObserver;
    private RecordEntity recordEntity;
    private DelayedTask refreshHandler;//页面等待刷新
    private DelayedTask auxHandler;
    private boolean isDeleted = false;
    private AppBarLayout appBarLayout;
    private BaseSocialDetailHeader header;
    /**
     * When true, the comment input is opened as soon as the views are set up.
     */
    private boolean inDetailType;
    private SocialSVodAutoPlayHeaderView autoPlayHeader;
    private FrameLayout headerContainer;
    private FrameLayout vodHeaderContainer;
    private View titleDivider;
    private View deletedView;
    private TextView giftNumText;
    private View toolbarContainer;
    private View childView;

    private TitleBar.TitleClickListener titleClickListener;

    /**
     * -1 never equals a View visibility constant (0, 4 or 8), so the next updateCommentLayout call
     * always applies its flags.
     */
    private int lastCommentVisibility = -1;
    private FixBounceV26Behavior behavior;

    private OnVodDetailCloseListener vodDetailCloseListener;

    /**
     * These keys match the ones that readArguments reads. seek_value and is_from_small_video_play
     * are not put here, so they read back as 0 and false.
     */
    public static SocialDetailFragment newInstance(String socialId, int type, boolean inDetailType,RecordEntity recordEntity){
        Bundle bundle = new Bundle();
        bundle.putSerializable("social_id", socialId);
        bundle.putInt("social_type", type);
        bundle.putBoolean("in_detail_type", inDetailType);
        bundle.putSerializable("channel", recordEntity);
        SocialDetailFragment instance = new SocialDetailFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The bundle is used as the arguments unchanged, for example the host activity's intent
     * extras.
     */
    public static SocialDetailFragment newInstance(Bundle bundle){
        SocialDetailFragment instance = new SocialDetailFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of the calls matters. readArguments sets recordEntity before checkAnchorFollow
        // and refreshData use it. initPresenters creates the presenter and refreshHandler that
        // onRefresh needs. bindViews finds the views that setupViews configures. initTitleBar,
        // inside setupViews, sets titleBar before updateHeader changes it. updateHeader ensures a
        // header exists before refreshData calls header.setData.
        View view = inflater.inflate(R.layout.social_fragment_new_social_detail, container, false);
        readArguments();
        checkAnchorFollow();
        initPresenters();
        bindViews(view);
        setupViews(view);
        updateHeader(socialType);
        setupAppBar();
        refreshData();
        onRefresh();
        Analytics.setSessionOrder("page.lkqxq");

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two request codes are passed to SocialSdk.onShareResult unchanged. Code 47 with RESULT_OK resumes
        // playback, and data must then be non-null.
        if (requestCode == 10104 || requestCode == 10103) {
            SocialSdk.onShareResult(requestCode, resultCode, data);
        } else if (requestCode == 47 && resultCode == Activity.RESULT_OK) {
            // Missing extras give -1 and 0. Playback resumes only when both are present, the
            // record is not deleted (delState 0), and an auto-play header exists.
            int id = data.getIntExtra("social_id", -1);
            int seekValue = data.getIntExtra("seek_value", 0);
            if (recordEntity != null && recordEntity.getDelState() == 0 && autoPlayHeader != null) {//已经删除的不需要恢复播放
                if (id != -1 && seekValue > 0) {
                    autoPlayHeader.resumePlay();
                    autoPlayHeader.reStartPlaySeek(id, seekValue);
                }
            }
        }
    }

    public void setVodDetailCloseListener(OnVodDetailCloseListener vodDetailCloseListener) {
        this.vodDetailCloseListener = vodDetailCloseListener;
    }

    /**
     * Mirrors readArguments but reads from the new intent, then reloads. The header is not rebuilt
     * here. That can only happen later, when onRecordLoaded calls updateHeader.
     */
    public void loadIntentExtras(Intent intent){
        seekPosition = intent.getIntExtra("seek_value", 0);
        inDetailType = intent.getBooleanExtra("in_detail_type", false);
        fromSmallVideoPlay = intent.getBooleanExtra("is_from_small_video_play", false);
        socialId = intent.getStringExtra("social_id");
        socialType = intent.getIntExtra("social_type", -1);
        recordEntity = (RecordEntity) intent.getSerializableExtra("channel");
        if(recordEntity != null) {
            // Clearing the playing flag lets refreshData pass the record to the auto-play header.
            recordEntity.setPlaying(false);
        }
        refreshData();
        onRefresh();
    }

    private void initTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment keyboard is hidden before the activity finishes.
                hideCommentLayout();
                getActivity().finish();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setDividerColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        titleBar.setTitle(R.string.social_detail_title);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setActionTextColor(R.color.colorAccent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a non-deleted record with an auto-play header has playback to pause.
        if (recordEntity != null && recordEntity.getDelState() == 0 && autoPlayHeader != null) {
            autoPlayHeader.pausePlay();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // The observer is created during onCreateView, which runs before onStart, and it is
        // released in onDestroy.
        keyboardObserver.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending delayed load so the presenter is not called after it is detached
        // below.
        refreshHandler.removeCallbacksAndMessages(null);
        auxHandler.removeCallbacksAndMessages(null);
        presenter.detach();
        keyboardObserver.release();
    }

    public void hideCommentIfShown(){
       if(isCommentShowing) {
          hideCommentLayout();
       }
    }

    /**
     * A touch that lands inside the comment list closes an open comment keyboard. The method
     * returns true in every case, and the activity passes that value back from its
     * dispatchTouchEvent.
     */
    public boolean handleTouch(MotionEvent event){
        if (TouchUtil.isTouchInView(event, commentInfoView)) {
            if (isCommentShowing) {
                hideCommentLayout();
            }
        }
        return true;
    }

    private void bindViews(View view){
        commentInfoView = (SocialDetailCommentInfoView) view.findViewById(R.id.rl_comment_info);
        bottomActionView = (SocialDetailBottomActionView) view.findViewById(R.id.rl_action_view);
        swipeRefresh = (VerticalSwipeRefreshLayout) view.findViewById(R.id.social_swipe_refresh);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        headerContainer = (FrameLayout) view.findViewById(R.id.header_container);
        vodHeaderContainer = (FrameLayout) view.findViewById(R.id.s_vod_header_containner);
        titleDivider = view.findViewById(R.id.titlebar_divider);
        deletedView = view.findViewById(R.id.deleted_view);
        giftNumText = (TextView) view.findViewById(R.id.tv_gift_num_title);
        toolbarContainer = view.findViewById(R.id.toolbar_container);
        childView = view.findViewById(R.id.child_view);
        // The app bar's layout behavior is replaced by a FixBounceV26Behavior.
        behavior = new FixBounceV26Behavior(getContext());
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(behavior);
        appBarLayout.setLayoutParams(layoutParams);
    }

    private void setupViews(View view){
        initTitleBar(view);
        setupKeyboardObserver(view);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);
        bottomActionView.setBottomActionViewListener(this);
        commentInfoView.setCommentClickListener(this);
        commentInfoView.setFragmentManager(getFragmentManager());
        giftNumText.setOnClickListener(this);
        bottomActionView.setFragmentInfo(getActivity(),getFragmentManager());
        // The comment input is opened right away, and the flag is set without waiting for the
        // keyboard observer.
        if (inDetailType) {
            bottomActionView.showCommentLayoutNormal();
            isCommentShowing = true;
        }
    }

    private void updateHeader(int socialType) {
        // The first call always creates a header through newInstance with -1, so refreshData has a
        // header even while the type is unknown. Once the header is not a base header, later calls
        // return here and the typed header is kept.
        if (header == null) {
            header = BaseSocialDetailHeader.newInstance(getContext(), -1);
        } else if (!header.isBaseHeader()) { //如果是子类不需要更新
            return;
        }
        // With a known type, a header for that type replaces the field and is added to the
        // container. With -1, the header from the first branch stays.
        if (socialType != -1) {
            header = BaseSocialDetailHeader.newInstance(getContext(), socialType);
            header.setOnVodCoverClickedListener(this);
            header.setOnVodDetailCloseListener(vodDetailCloseListener);
            headerContainer.addView(header);
            // For a short-video header, the auto-play view is added above the content. The title
            // becomes empty, the back icon turns white, and the divider is hidden. The swipe
            // layout and the gift count are placed below the video container. An event of type 6
            // carrying this fragment is then posted on the default EventBus.
            if (header instanceof SVodSocialDetailHeader) {
                autoPlayHeader = (SocialSVodAutoPlayHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.social_s_vod_auto_play_view, null);
                autoPlayHeader.setActivity(getActivity());
                vodHeaderContainer.setVisibility(View.VISIBLE);
                vodHeaderContainer.addView(autoPlayHeader);
                titleBar.setTitle("");
                titleBar.setLeftImageResource(R.drawable.btn_back_white);
                titleDivider.setVisibility(View.GONE);
                StatusBarUtil.setTranslucentForViews(getActivity(), new View[]{toolbarContainer});
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefresh.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW,R.id.s_vod_header_containner);
                swipeRefresh.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) giftNumText.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.BELOW,R.id.s_vod_header_containner);
                giftNumText.setLayoutParams(layoutParams2);
                EventBus.getDefault().post(new EventBuilder().setType(6).setData(this));
                // Expects the short-video header to contain an iv_download view.
                header.findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.openDownload(getActivity());
                    }
                });
            }
        }
    }





    private void setupAppBar() {
        // Reset so the first offset callback applies the layout for the current comment
        // visibility.
        lastCommentVisibility = -1;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // This runs on every offset change, but updateCommentLayout does work only when
                // the visibility differs from the last one applied.
                updateCommentLayout(commentInfoView.getVisibility());
                swipeRefresh.setEnabled(offset >= 0);// 只在最顶部才能下拉刷新
            }
        });
    }

    private void setupKeyboardObserver(View view) {
        keyboardObserver = new KeyboardUtil.SoftKeyboardObserver(view.getRootView(), new KeyboardUtil.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {
                SocialDetailFragment.this.onKeyboardShown();
            }
            @Override
            public void onKeyboardHidden() {
                // The soft keyboard closed by any means, so the showing flag is cleared.
                hideCommentLayout();
            }
        });
    }

    private void onKeyboardShown() {
        isCommentShowing = true;
    }

    /**
     * Clears the flag and asks the bottom action view to hide the keyboard.
     */
    public void hideCommentLayout() {
        isCommentShowing = false;
        bottomActionView.hideCommentOntouchOutside();
    }

    private void refreshData() {
        // Does nothing until a record is known, for example when the page opens with only an id
        // and is waiting for onRecordLoaded.
        if (recordEntity != null) {
            header.setData(recordEntity);
            socialId = String.valueOf(recordEntity.getId());
            commentInfoView.setData(recordEntity);
            giftNumText.setText(String.format(getResources().getString(R.string.gift_num), recordEntity.getRewardCnt()));
            bottomActionView.setData(recordEntity);
            // The auto-play view gets the record and seek position only while the record is not
            // flagged as playing. The flag is cleared on load from arguments or an intent, so the
            // first refresh starts playback.
            if (!recordEntity.isPlaying() && autoPlayHeader != null) {
                autoPlayHeader.setData(recordEntity, seekPosition);
                if (NetworkUtil.isMobileNetwork(AppContext.getContext())) {
                    ToastUtil.showToast(R.string.tip_play_net_title);
                }
            }
            // A delState of 1 switches the page to its deleted layout.
            if (recordEntity.getDelState() == 1) {
                showDeletedState();
            }
        }
    }

    /**
     * Example: with comments visible, the child only scrolls and its minimum height is 0.
     * Otherwise it also exits until collapsed, and its minimum height is the screen height minus
     * the status bar, toolbar, bottom bar and video container heights. A screen of 1920 with a
     * status bar of 72, a toolbar of 144, a bottom bar of 150 and no video gives 1920 - 72 - 144 -
     * 150 - 0 = 1554.
     */
    private void updateCommentLayout(int visibility) {
        if (visibility != lastCommentVisibility) {
            lastCommentVisibility = visibility;
            if (visibility == View.VISIBLE) {
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childView.getLayoutParams();
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                childView.setMinimumHeight(0);
                childView.setLayoutParams(layoutParams);
            } else {
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childView.getLayoutParams();
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                childView.setMinimumHeight(TouchUtil.getScreenHeight() - getHeaderHeight()  - getToolbarHeight() - bottomActionView.getHeight() - vodHeaderContainer.getHeight());
                childView.setLayoutParams(layoutParams);
            }
        }
    }

    private int getHeaderHeight() {
        int statusHeight = StatusBarUtil.getStatusBarHeight();
        // A short-video header counts as 0, so the status bar is left out of the minimum-height
        // subtraction.
        return header instanceof SVodSocialDetailHeader ? 0 : statusHeight;
    }

    private int getToolbarHeight() {
        int toolbarHeight = toolbarContainer.getMeasuredHeight();
        // Likewise 0 for a short-video header. Otherwise this is the measured height, which is 0
        // until the toolbar container has been laid out.
        return header instanceof SVodSocialDetailHeader ? 0 : toolbarHeight;
    }


    private void showDeletedState() {
        // Hides the actions and the comment list and shows the deleted view. With an auto-play
        // header, it also hides the title bar, stops playback and hides the video container.
        bottomActionView.setVisibility(View.GONE);
        header.setDeletedView();
        commentInfoView.setVisibility(View.GONE);
        deletedView.setVisibility(View.VISIBLE);
        titleBar.removeAllActions();
        if (autoPlayHeader != null) {
            titleBar.setVisibility(View.GONE);
            autoPlayHeader.stopPlay();
            vodHeaderContainer.setVisibility(View.GONE);
            if (!isDeleted) {
                isDeleted = true;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner starts at once, while the load is posted 500 ms later. It stops in
        // onRecordLoaded, onLoadError or onLoadFailed.
        swipeRefresh.setRefreshing(true);
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadSocialDetail(socialId, socialType);
                // With an unknown type, the comment list is refreshed instead in onRecordLoaded,
                // using the loaded type.
                if (socialType != -1) {
                    commentInfoView.onRefresh(socialId, socialType);
                }
            }
        }, 500);
    }

    private void initPresenters() {
        presenter = new SocialDetailPresenter(this);
        refreshHandler = new DelayedTask();
        auxHandler = new DelayedTask();
    }

    private void checkAnchorFollow() {
        // The anchor's user data is requested only when the signed-in user is not the anchor.
        // recordEntity.getAnchor() must be non-null.
        if (recordEntity != null) {
            String uid = recordEntity.getAnchor().getId();
            if (UserManager.getUser() != null && !UserManager.getUser().getId().equals(uid)) {
                SdkManager.getUserManager().requestUser(uid);
            }
        }
    }

    private void readArguments() {
        // getArguments() must be non-null. in_detail_type defaults to false and social_type
        // defaults to -1.
        seekPosition = getArguments().getInt("seek_value", 0);
        inDetailType = getArguments().getBoolean("in_detail_type");
        fromSmallVideoPlay = getArguments().getBoolean("is_from_small_video_play", false);
        socialId = getArguments().getString("social_id");
        socialType = getArguments().getInt("social_type", -1);
        recordEntity = (RecordEntity) getArguments().getSerializable("channel");

        if(recordEntity != null) {
            recordEntity.setPlaying(false);
        }
    }

    @Override
    public void onRecordLoaded(RecordEntity entity){
        swipeRefresh.setRefreshing(false);
        // Copies the playing state and last area from the old record, so refreshData, which skips
        // autoPlayHeader.setData while playing, does not restart the video on a reload.
        if (recordEntity != null) {
            entity.setPlaying(recordEntity.isPlaying());
            entity.setLastArea(recordEntity.getLastArea());
        }
        if (socialType == -1) {
            commentInfoView.onRefresh(socialId, entity.getType());// type was not known before this load
        }
        recordEntity = entity;
        socialId = String.valueOf(recordEntity.getId());
        this.socialType = recordEntity.getType();
        // The type is now known, so a generic header can be swapped for a typed one.
        updateHeader(socialType);
        // A reply count of 0 or less hides the comments area layout. Otherwise it is shown.
        onCommentViewChanged(recordEntity.getSocialReplyCount() <= 0 ? View.GONE : View.VISIBLE);
        refreshData();
    }

    @Override
    public void onLoadError(String error) {
        swipeRefresh.setRefreshing(false);
        ToastUtil.showToast(error);
    }

    @Override
    public void onLoadFailed() {
        swipeRefresh.setRefreshing(false);
        ToastUtil.showDefaultError();
    }

    @Override
    public void onCommentReplyClicked(CommentInfo info) {
        // recordEntity must already be loaded. The anchor's id is passed as the topic uid of the
        // reply.
        bottomActionView.showCommentLayout(socialType, info, recordEntity.getAnchor().getId());
    }

    //关闭评论区键盘
    @Override
    public void onCommentDismissed() {
        if (isCommentShowing) {
            hideCommentLayout();
        }
    }

    @Override
    public void onCommentReport(String commetId, int fatherId) {
        bottomActionView.reportComment(commetId, fatherId);
    }

    @Override
    public void onCommentRemoveClicked(String commentId) {
        bottomActionView.removeComment(commentId);
    }

    @Override
    public void onCommentViewChanged(int visibility) {
        // Clearing the cached value forces the flags and minimum height to be recomputed, even
        // when the visibility did not change.
        lastCommentVisibility = -1;
        updateCommentLayout(visibility);
    }

    @Override
    public void onCommentSucceed(String channelId, int commentId, CommentParams params) {
        // The comment id from the server is written into the sent params. That builds the local
        // comment, which is added to the list and announced under this post's id.
        params.setCommentId(commentId);
        CommentInfo commentInfo = new CommentInfo(params);
        commentInfoView.onCommentAdd(commentInfo);
        SocialCommentNotifier.notifyCommentAdded(commentInfo,socialId);
    }

    @Override
    public void onRemoveCommentSucceed(String commentId) {
        // Removes the comment from the list, then announces the removal under this post's id.
        commentInfoView.onCommentRemoved(commentId);
        SocialCommentNotifier.notifyCommentRemoved(commentId,socialId);
    }

    @Override
    public void onClick(View v) {

    }
}

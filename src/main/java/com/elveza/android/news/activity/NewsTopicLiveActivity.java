/*
 * Shows one live topic screen: a collapsible header holding either a banner image or a live or
 * recorded video, above a two-tab pager for the live feed and the discussion. onCreate reads the
 * topic name from the intent, wires the header, tabs and loading layout, then requests the topic
 * through NewsTopicModel. A successful load fills the header texts and builds the tabs and page
 * adapter. onCreate also puts the refresh layout, the comment icon and a LiveCallback into the
 * activity's TypedDataMap for other code to use; that callback updates the discussion tab title
 * and switches the header to video through bindLiveVideo.
 */
package com.elveza.android.news.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.replylist.live.fragment.GbLiveReplyListFragment;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.a.PositionCache;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.news.adapter.NewsTopicLivePageAdapter;
import com.elveza.android.news.fragment.LiveBroadcastTopicFragment;
import com.elveza.android.news.model.NewsTopicLiveModel;
import com.elveza.android.news.model.NewsTopicModel;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.NewsTopicAppBarLayoutBehavior;
import com.elveza.android.news.ui.NewsTopicCollapsingToolbarLayout;
import com.elveza.android.news.ui.NewsTopicViewPagerBehavior;
import com.elveza.android.news.ui.TopicTabView;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.util.NewsVoteUtil;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.NewsConfig;
import com.elveza.service.news.bean.NewsTopicLiveResp;
import com.elveza.service.news.bean.NewsTopicTypeTopic;
import com.elveza.service.news.bean.NewsTopicTypeTopicHeadLine;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表主页(直播的)
 */
public class NewsTopicLiveActivity extends ContentBaseActivity {
    /**
     * Data-map key for the callback registered in onCreate: onCommentCount rewrites the second tab
     * title, and onLkspUpdated picks banner or video mode and binds the stream.
     */
    public static final DataKey<NewsTopicLiveModel.LiveCallback> receiverCommentCountKey = DataKey.of("$receiverCommentCount");
    public static final DataKey<LinearLayout> refreshContentLayoutKey = DataKey.of("$refreshContentLayout");
    /** livebroadcast的评论按钮*/
    public static final DataKey<ImageView> commentIconKey = DataKey.of("$imgComment");

    private DsyTabLayout tabLayout;
    private NewsTopicLivePageAdapter pageAdapter;
    private NewsLoadingLayout loadingLayout;
    private NewsTopicModel topicModel;
    private String topicName;
    private List<Object> dataList;
    /**
     * Starts empty and gets its two titles on the first successful load; index 1 is later
     * rewritten with the comment count.
     */
    private List<String> tabTitles = new ArrayList<>();
    private FixedViewPager viewPager;

    //话题标题
    private TextView titleView;
    //话题主标题
    private TextView mainTitleView;
    //话题副标题
    private TextView subTitleView;
    //分享按钮
    private TextView shareView;
    //返回按钮
    private ImageView backButton;
    //收起/展开按钮
    private ImageView moreView;
    /**
     * Header state toggled by the more, title and lock clicks; it starts true to match the
     * uncollapsed pager behavior set in onCreate.
     */
    private boolean expanded = true;
    /**
     * Collapsing rotates the arrow 0 to 180 and expanding rotates it 180 to 360, so one full cycle
     * leaves it looking as it began.
     */
    private ObjectAnimator collapseAnimator;
    private ObjectAnimator expandAnimator;
    private EMVideoView videoView;
    private TextView lockView;
    private ImageView mainImageView;
    /**
     * Stays empty until a stream is opened; onLkspUpdated only changes header visibility while it
     * is empty, and bindLiveVideo compares new URLs against it.
     */
    private String videoUrl = "";
    /**
     * Media type string of the opened stream; once a stream is open, bindLiveVideo opens a new URL
     * only when its type differs from this.
     */
    private String videoType;

    private ViewGroup contentLayout;
    private NewsTopicViewPagerBehavior viewPagerBehavior;
    private AppBarLayout appBarLayout;
    private NewsTopicCollapsingToolbarLayout collapsingToolbar;

    private static final int REFRESH_REQUEST_CODE = 10000;
    /**
     * True while the header shows video instead of the banner; it blocks the scrim-driven title
     * swap and decides whether the lock view appears on collapse.
     */
    private boolean videoShown = false;
    private EMPtrLayout ptrLayout;
    private LinearLayout bottomTitleLayout;
    /**
     * Last count written into the discussion tab, so a repeated count causes no adapter refresh.
     */
    private int commentCount;
    /**
     * 刷新布局
     */
    private LinearLayout refreshContentLayout;
    private TextView refreshText;
    private ImageView refreshArrow;
    private ImageView commentIcon;
    /**
     * Created once, on the first bindLiveVideo call, and attached to videoView.
     */
    private PositionCache positionCache;
    /**
     * Whether playback should resume when the header is expanded again; it is set on collapse and
     * forced true when a source opens or the lock view is tapped.
     */
    private boolean wasPlaying;

    @Override
    protected void onSetStatusBar(Activity activity) {
        // The translucent status bar is applied only where the base activity reports support for
        // it.
        if (isTranslucentSupport()) {
            StatusBarUtil.setTranslucent(this, 0, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_topic_live);
        // With no topic name the activity has already finished, so none of the views below are
        // wired; onDestroy's null check on videoView covers this path.
        if (!checkTopicName()) {
            return;
        }
        StatusBarUtil.setDarkMode(this, false);
        contentLayout = (ViewGroup) findViewById(R.id.rl_content);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content layout's behavior must be a NewsTopicViewPagerBehavior; it starts
        // uncollapsed so the pager sits below the expanded header.
        viewPagerBehavior = (NewsTopicViewPagerBehavior) params.getBehavior();
        if (viewPagerBehavior != null) {
            viewPagerBehavior.setCollapsed(false);
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        NewsTopicAppBarLayoutBehavior behavior = (NewsTopicAppBarLayoutBehavior) params2.getBehavior();
        // Dragging the header is turned off, so it moves only through expandAppBar and
        // collapseAppBar.
        behavior.setDragEnabled(false);
        setRefreshEnabled(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            }
        });
        shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second tap for 500 ms so one press opens only one share sheet.
                ViewClickUtil.disableClickTemporarily(v, 500);
                shareTopic();
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed title reopens the header but, unlike the more button, does
                // not resume paused video.
                expanded = true;
                expandAppBar();
            }
        });
        bottomTitleLayout = (LinearLayout) findViewById(R.id.layout_bottom_title);
        mainTitleView = (TextView) findViewById(R.id.tv_main_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        mainImageView = (ImageView) findViewById(R.id.img_main);
        // Returning true consumes every touch on the banner image, so those touches are not passed
        // on.
        mainImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        videoView = (EMVideoView) findViewById(R.id.em_video_view);
        lockView = (TextView) findViewById(R.id.tv_lock);
        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock view appears only in video mode after a collapse; tapping it expands
                // the header and always resumes playback.
                expanded = true;
                expandAppBar();
                wasPlaying = true;
                videoView.resume();
            }
        });

        moreView = (ImageView) findViewById(R.id.tv_more);
        collapseAnimator = ObjectAnimator.ofFloat(moreView, "rotation", 0, 180);
        expandAnimator = ObjectAnimator.ofFloat(moreView, "rotation", 180, 360);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On collapse the playing state is recorded and playback paused; on expand
                // playback resumes only if it was playing at the time of the collapse.
                if (expanded) {
                    expanded = false;
                    collapseAppBar();
                    wasPlaying = videoView.isPlaying();
                    if (wasPlaying) {
                        videoView.pause();
                    }
                } else {
                    expanded = true;
                    expandAppBar();
                    if (wasPlaying) {
                        videoView.resume();
                    }
                }
            }
        });
        collapsingToolbar = (NewsTopicCollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbar.setVisibleListener(new NewsTopicCollapsingToolbarLayout.VisibleListener() {
            @Override
            public void onScrimsShown(boolean shouldBeShown) {
                // Scrim changes swap between the bottom title block and the compact title only in
                // banner mode; in video mode both stay hidden.
                if (!videoShown) {
                    if (shouldBeShown) {
                        bottomTitleLayout.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        bottomTitleLayout.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    }
                }
            }
        });
        tabLayout = (DsyTabLayout) findViewById(R.id.tabs);
        tabLayout.setTabViewFactory(new TopicTabView.TopicTabViewFactory());

        viewPager = (FixedViewPager) findViewById(R.id.fragment_container);
        // With two tabs, a limit of 1 keeps both fragments alive while switching between them.
        viewPager.setOffscreenPageLimit(1);

        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载失败时点击重新请求
                if (loadingLayout.getStatus() == 1) {
                    // Status 1 marks a failed load; a tap then resets to status 0 and repeats the
                    // request, while taps in any other status do nothing.
                    loadingLayout.setStatus(0);
                    requestTopic();
                }
            }
        });
        refreshContentLayout = findViewById(R.id.layout_refresh_content);
        // The map may be null, in which case the refresh layout, comment icon and live callback
        // are simply not published.
        TypedDataMap dataMap = ContentRegistry.getData(this);
        if (dataMap != null) {
            dataMap.put2(refreshContentLayoutKey, refreshContentLayout);
        }
        refreshText = findViewById(R.id.tv_refresh);
        refreshText.setText(getResources().getString(R.string.news_live_refresh));
        refreshArrow = findViewById(R.id.img_refresh_arrow);
        refreshArrow.setVisibility(View.VISIBLE);
        commentIcon = findViewById(R.id.iv_comment);
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The reply dialog opens only once the model holds a live news id; the request
                // code lets onActivityResult react when it returns with RESULT_OK.
                if (topicModel != null && StringUtil.isNotEmpty(topicModel.getLiveNewsId())) {
                    Intent intent = new Intent(NewsTopicLiveActivity.this, ReplyDialogActivity.class);
                    intent.putExtra("intent_id", topicModel.getLiveNewsId());
                    intent.putExtra("intent_t_type", 1);
                    startActivityForResult(intent, REFRESH_REQUEST_CODE);
                }
            }
        });
        if (dataMap != null) {
            dataMap.put2(commentIconKey, commentIcon);
        }
        // The model must exist before requestTopic, which does nothing while topicModel is null.
        initTopicModel();
        loadingLayout.setStatus(0);
        requestTopic();
        if (dataMap != null) {
            dataMap.put2(receiverCommentCountKey, new NewsTopicLiveModel.LiveCallback() {
                @Override
                public void onCommentCount(int count) {
                    // Ignored until the first successful load has added both titles, and for
                    // counts that are zero or less or equal to the last one; otherwise tab 1
                    // becomes the formatted count followed by 讨论.
                    if (CollectionUtils.isEmpty(tabTitles) || tabTitles.size() <= 1 || count <= 0 || commentCount == count) {
                        return;
                    }
                    commentCount = count;
                    tabTitles.set(1, NewsUtils.formatWanCount(count) + "讨论");
                    pageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLkspUpdated(final NewsTopicLiveResp.LkspBean lkspBean) {
                    if (loadingLayout != null) {
                        // Video info arriving moves the loading layout to status 2, which differs
                        // from the 0 set before a request and the 1 set on failure.
                        loadingLayout.setStatus(2);
                    }
                    // Header mode is decided only while no stream has been opened: empty LKSP data
                    // restores the banner and the app bar height from its dimension resource, and
                    // non-empty data hides the banner for the video view.
                    if (StringUtil.isEmpty(videoUrl)) {
                        if (StringUtil.isEmpty(lkspBean.getArtLKSPData())) {
                            videoShown = false;
                            if (mainImageView != null
                                    && videoView != null
                                    && titleView != null
                                    && lockView != null
                                    && subTitleView != null
                                    && appBarLayout != null) {
                                appBarLayout.getLayoutParams().height = (int) AppContextHolder.getContext()
                                        .getResources().getDimension(R.dimen.news_topic_app_bar_height);
                                titleView.setVisibility(View.VISIBLE);
                                mainImageView.setVisibility(View.VISIBLE);
                                lockView.setVisibility(View.GONE);
                                videoView.setVisibility(View.GONE);
                                bottomTitleLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            videoShown = true;
                            if (videoView != null && titleView != null && mainImageView != null && subTitleView != null) {
                                titleView.setVisibility(View.GONE);
                                mainImageView.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                bottomTitleLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Called in both modes; bindLiveVideo itself returns early when the first info
                    // entry or its data is missing.
                    bindLiveVideo(lkspBean);
                }
            });
        }
    }

    private void requestTopic() {
        if (topicModel != null) {
            topicModel.request();
        }
    }

    private void initTopicModel() {
        if (topicModel == null) {
            // The model and its callbacks are built once; onNoData and onError both move the
            // loading layout to the failed status that enables tap-to-retry.
            topicModel = new NewsTopicModel(topicName, false, new ModelCallback() {
                @Override
                public void onNoData(String s) {
                    if (loadingLayout != null) {
                        loadingLayout.setStatus(1);
                    }
                }

                @Override
                public void onSuccess(boolean cache, boolean noChanged, boolean hasNext) {
                    // The header is filled first; if the data list is empty the method returns
                    // before the tabs are built, so the header can show without tabs.
                    dataList = topicModel.getDataList();
                    String headlines = "";
                    NewsTopicTypeTopicHeadLine headLine = topicModel.getHeadLine();
                    if (headLine != null) {
                        // The subtitle uses the headline guidance text and falls back to the topic
                        // intro when that is empty.
                        headlines = headLine.getHeadGuidance();
                    }
                    NewsTopicTypeTopic topic = topicModel.getTopic();
                    if (topic != null) {
                        if (titleView != null) {
                            titleView.setText(topic.getTopicName());
                        }
                        if (mainTitleView != null) {
                            mainTitleView.setText(topic.getTopicName());
                        }
                        if (StringUtil.isEmpty(headlines)) {
                            headlines = topic.getTopicIntro();
                        }
                        if (mainImageView != null && StringUtil.isNotEmpty(topic.getTopicBannerPhone())) {
                            ImageUtil.loadImage(topic.getTopicBannerPhone(), mainImageView);
                        }
                    }
                    if (subTitleView != null && StringUtil.isNotEmpty(headlines)) {
                        subTitleView.setText(headlines);
                    }
                    if (CollectionUtils.isEmpty(dataList)) {
                        return;
                    }

                    // Titles are added only when the list is empty, so the discussion title's
                    // count is kept once set.
                    if (CollectionUtils.isEmpty(tabTitles)) {
                        tabTitles.add("直播");
                        tabTitles.add("讨论");
                    }
                    if (tabLayout != null) {
                        for (int i = 0; i < tabTitles.size(); i++) {
                            tabLayout.addTab(tabLayout.newTab().setText((CharSequence) tabTitles.get(i)));
                        }
                        String title = "";
                        String urlWap = "";
                        if (topic != null) {
                            title = topic.getTopicName();
                            urlWap = topic.getTopicUrlWap();
                        }
                        // The adapter gets the tab titles, live news id, topic name, title and
                        // mobile URL; setupWithViewPager then ties the tabs to the pager.
                        pageAdapter = new NewsTopicLivePageAdapter(getSupportFragmentManager(), tabTitles, topicModel.getLiveNewsId(), topicName, title, urlWap);
                        viewPager.setAdapter(pageAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        pageAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String info, boolean hasLocal) {
                    if (loadingLayout != null) {
                        loadingLayout.setStatus(1);
                    }
                }
            });
        }
        // The model is added to the activity's request manager on every call of this method.
        getReqModelManager().add(topicModel);
    }

    public void bindLiveVideo(final NewsTopicLiveResp.LkspBean lkspBean) {
        try {
            // Any missing link in the chain down to the first info entry's data ends the method
            // before anything touches the player.
            if (lkspBean == null
                    || lkspBean.getArtLKSPInfo() == null
                    || lkspBean.getArtLKSPInfo().size() <= 0
                    || lkspBean.getArtLKSPInfo().get(0) == null
                    || lkspBean.getArtLKSPInfo().get(0).getData() == null) {
                return;
            }
            String type = "";
            long videoSize = 0;
            NewsTopicLiveResp.LkspBean.ArtLKSPInfoBean.DataBean data = lkspBean.getArtLKSPInfo().get(0).getData();
            String id = String.valueOf(data.getId());
            String url = "";
            String title = data.getName();
            // A URL and type are chosen only when the list state is 0; for any other state both
            // stay empty.
            if (data.getListState() == 0) {
                // A type 0 entry is live: flv is tried first, then hls. Anything else is on
                // demand: hls, then mp4, then flv. The flv get(0) call throws on an empty or null
                // list; the catch below swallows that and no new source is opened.
                if (data.getType() == 0) {
                    type = "liveFlv";
                    url = data.getFlvDownstreamAddress();
                    if (StringUtil.isEmpty(url)) {
                        type = "liveHls";
                        url = data.getHlsDownstreamAddress();
                    }
                } else {
                    type = "vodHls";
                    if (data.getRecordHls() != null && !CollectionUtils.isEmpty(data.getRecordHls().getVideoFiles())) {
                        url = data.getRecordHls().getVideoFiles().get(0).getVideoUrl();
                        videoSize = data.getRecordHls().getVideoFiles().get(0).getVideoSize();
                    }
                    if (StringUtil.isEmpty(url)) {
                        type = "vodMp4";
                        if (!CollectionUtils.isEmpty(data.getOtypeVideo()) && data.getOtypeVideo().get(0) != null
                                && !CollectionUtils.isEmpty(data.getOtypeVideo().get(0).getFileSet())) {
                            url = data.getOtypeVideo().get(0).getFileSet().get(0).getUrl();
                            videoSize = data.getOtypeVideo().get(0).getFileSet().get(0).getSize();
                        }
                    }
                    if (StringUtil.isEmpty(url)) {
                        type = "vodFlv";
                        url = data.getRecordFileSet().get(0);
                        videoSize = 0;
                    }
                }
            }
            if (positionCache == null) {
                // Created once and attached to the video view, so later calls reuse the same
                // cache.
                positionCache = new PositionCache(5);
                positionCache.attach(videoView);
            }
            // A new controller is installed on every call, even when the source is left unchanged;
            // its fullscreen button suspends playback into a token and hands it to
            // FullscreenVideoActivity.
            videoView.setController(new DefaultVideoController(this)
                    .showExtraProgress()
                    .enableLock()
                    .setFullscreenButton(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMMediaToken token = videoView.suspend();
                            Intent intent = new Intent(NewsTopicLiveActivity.this, FullscreenVideoActivity.class);
                            intent.putExtra("token", token);
                            startActivity(intent);
                        }
                    }));
            // The same URL is never reopened, so repeated updates do not restart the stream.
            if (videoUrl.equals(url)) {
                return;
            }
            // Once a stream is open, a new URL of the same type is ignored; for example an open
            // liveFlv stream stays when another liveFlv URL arrives, but a vodHls URL replaces it.
            if (!TextUtils.isEmpty(videoUrl) && TextUtils.equals(videoType, type)) {
                return;
            }
            videoUrl = url;
            videoType = type;
            // The size, title, URL and id travel as extras on the source, and the size is stored
            // under the DefaultVideoController key.
            EMMediaDataSource source = new EMMediaDataSource(url, EMMediaDataSource.parseMediaType(type));
            source.extras.putLong("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize", videoSize);
            source.extras.putString("videoTitle", title);
            source.extras.putString("videoUrl", url);
            source.extras.putString("videoId", id);
            // The current stream is closed before the new source opens, and wasPlaying is set so a
            // later expand resumes it.
            videoView.close();
            videoView.open(source);
            wasPlaying = true;
        } catch (Exception e) {
            // Any exception, including the flv lookup on an empty list, is printed and swallowed,
            // leaving the previous stream and fields as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // rollbackSuspending is called on the video view on destroy; the null check covers the
            // early finish in onCreate.
            videoView.rollbackSuspending();
        }
    }

    /**
     * 不合法直接finish返回false
     */
    private boolean checkTopicName() {
        // Only a null topic name is rejected; an empty string passes and is used as the topic
        // name.
        Intent intent = getIntent();
        if (intent != null) {
            topicName = intent.getStringExtra("topicName");
        }
        if (topicName == null) {
            EMToast.show(R.string.not_exist_topic);
            finish();
            return false;
        }
        return true;
    }

    private void expandAppBar() {
        // The arrow animation, the animated header expansion and the pager behavior all change
        // together; requestLayout makes the content take its uncollapsed position at once.
        if (expandAnimator != null) {
            expandAnimator.start();
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
            if (videoShown) {
                // In video mode the lock view is hidden because the video itself is visible again.
                lockView.setVisibility(View.GONE);
            }
        }
        if (viewPagerBehavior != null) {
            viewPagerBehavior.setCollapsed(false);
            contentLayout.requestLayout();
        }
    }

    private void collapseAppBar() {
        // Mirrors expandAppBar; in video mode the lock view appears so a tap can reopen the header
        // and resume playback.
        if (collapseAnimator != null) {
            collapseAnimator.start();
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false, true);
            if (videoShown) {
                lockView.setVisibility(View.VISIBLE);
            }
        }
        if (viewPagerBehavior != null) {
            viewPagerBehavior.setCollapsed(true);
            contentLayout.requestLayout();
        }
    }

    private void setRefreshEnabled(boolean enable) {
        // The pull-to-refresh layout is fetched only when the adapter's primary fragment is a
        // LiveBroadcastTopicFragment, and once found it is cached for later calls.
        if (ptrLayout == null && pageAdapter != null) {
            if (pageAdapter.getPrimaryFragment() instanceof LiveBroadcastTopicFragment) {
                ptrLayout = ((LiveBroadcastTopicFragment) pageAdapter.getPrimaryFragment()).getPtrLayout();
            }
        }
        if (ptrLayout != null) {
            ptrLayout.setRefreshEnabled(enable);
        }
    }

    /**
     * 调用第三方SDK进行分享
     */
    private void shareTopic() {
        // Sharing needs both the model and its topic; without either the tap does nothing.
        if (topicModel == null) {
            return;
        }

        NewsTopicTypeTopic topic = topicModel.getTopic();
        if (topic != null) {
            String title = topic.getTopicName();
            String content = topic.getTopicIntro();
            String url = topic.getTopicUrlWap();
            Bitmap bitmap = NewsVoteUtil.getShareBitmap(this);
            // Channel ids offered in the share sheet; onItemShared sends one tracking event for
            // each id in this array except 0, and other ids send none.
            int[] SHARE_CHANNELS = new int[]{1, 2, 3, 5, 7, 0};
            SocialShareScene shareScene = new SocialShareScene(title, content, url);
            shareScene.setShareBitmap(bitmap);
            // The share carries the topic name, intro and mobile URL, a bitmap from NewsVoteUtil,
            // and a fixed thumbnail URL from NewsConfig.
            shareScene.setQqThumbnailUrl(NewsConfig.URL_NEWS_SHARE_IMAGE);
            shareScene.setTitleOrContentForWXPYQ(title);
            ShareHelper.shareWithListener(SHARE_CHANNELS, null, this, shareScene, new ShareHelper.ShareListener() {
                @Override
                public void onItemShared(int channel) {
                    switch (channel) {
                        case 1:
                            Tracking.event("share.zx.weixin", (View) null).track();
                            break;
                        case 2:
                            Tracking.event("share.zx.pengyouquan", (View) null).track();
                            break;
                        case 3:
                            Tracking.event("share.zx.sina", (View) null).track();
                            break;
                        case 5:
                            Tracking.event("share.zx.qq", (View) null).track();
                            break;
                        case 7:
                            Tracking.event("share.zx.message", (View) null).track();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the reply dialog is handled: on the live tab the discussion tab
        // is selected, and on the reply list its fragment receives the result.
        if (requestCode == REFRESH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (pageAdapter != null && pageAdapter.getPrimaryFragment() instanceof LiveBroadcastTopicFragment) {
                tabLayout.setSelectedTab(1);
            }
            // The result is forwarded by hand, only when the primary fragment is a
            // GbLiveReplyListFragment.
            if (pageAdapter != null && pageAdapter.getPrimaryFragment() instanceof GbLiveReplyListFragment) {
                ((GbLiveReplyListFragment) pageAdapter.getPrimaryFragment()).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}

/*
 * Shows a news topic page: it reads a topic name from the launching intent, loads the topic
 * through a NewsTopicModel registered with the request manager, and fills a collapsing header
 * (banner, titles), a tab strip and a list of topic items. The tab strip and the list follow each
 * other both ways. Selecting a tab scrolls the list to the custom-title item with the same name.
 * Scrolling the list selects the tab of the nearest title item above the top. The flags
 * ignoreTabSelect and scrollingToTab are shared by the two listeners so that a change made by one
 * does not set off the other. A "more" button shows every tab name in a two-column grid inside a
 * Mask overlay, and choosing an entry selects that tab.
 */
package com.elveza.android.news.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.item.CloseItemExtension;
import com.elveza.android.news.adapter.item.TopicDataListAdapter;
import com.elveza.android.news.adapter.TopicTabAdapter;
import com.elveza.android.news.model.NewsTopicModel;
import com.elveza.android.news.util.NewsVoteUtil;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.ui.NewsTopicCollapsingToolbarLayout;
import com.elveza.android.news.ui.TopicTabView;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.Mask;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.NewsConfig;
import com.elveza.service.news.bean.NewsTopicTypeTopic;
import com.elveza.service.news.bean.NewsTopicTypeTopicCloseItem;
import com.elveza.service.news.bean.NewsTopicTypeTopicCustomTitle;
import com.elveza.service.news.bean.NewsTopicTypeTopicHeadLine;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * Title: NewsTopicV2Activity
 * <p>
 * Description: 资讯专题页
 * </p>
 */
public class NewsTopicV2Activity extends ContentBaseActivity {

    /**
     * Key under which the request manager is put into the topic adapter's context map, where item
     * views can read it.
     */
    public static final DataKey<RequestManager> REQUEST_MODEL_MANAGER_KEY = DataKey.of("$RequestModelManager");
    /**
     * Key for the listener that replaces a close item in dataList with the items it holds.
     */
    public static final DataKey<CloseItemExtension.CloseItemListener> EXTEND_ITEM_KEY = DataKey.of("$ExtendItem");

    /**
     * Topic identifier from the "topicName" intent extra, used for the request, for read marking
     * and for tracking; onCreate stops early when it is null.
     */
    private String topicName;

    private NewsLoadingLayout loadingLayout;
    private NewsTopicCollapsingToolbarLayout collapsingToolbar;
    private ImageView bannerImage;
    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicDataListAdapter topicAdapter;
    private PtlWrapperAdapter wrapperAdapter;
    private DividerItemDecoration dividerDecoration;
    /**
     * Created once by loadTopicData and reused; requestTopicData re-runs it for pull-to-refresh
     * and for retry after a failure.
     */
    private NewsTopicModel topicRequestModel;

    private LinearLayoutManager layoutManager;
    private AppBarLayout appBarLayout;
    private DsyTabLayout tabLayout;
    private RecyclerView tabPopupRecyclerView;
    private TopicTabAdapter tabAdapter;
    private TextView titleView;
    private TextView shareView;
    private TextView mainTitleView;
    private TextView subTitleView;
    private ImageView backButton;
    private LinearLayout bottomTitleLayout;

    /**
     * Replaced by the model's list on each successful load and edited in place by the close-item
     * listener; both scroll-sync listeners index into it.
     */
    private List<Object> dataList;
    /**
     * Tab position i shows tabNames.get(i); the last index is selected when the list reaches its
     * bottom.
     */
    private List<String> tabNames;

    /**
     * The expand animator turns the more button from 0 to 180 degrees on opening, and the collapse
     * animator turns it from 180 to 360 on dismiss, so one open/close cycle ends at a full turn.
     */
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    /**
     * Non-null only while an overlay exists; the dismiss listener clears it, so the next opening
     * builds a new Mask.
     */
    private Mask mask;

    /**
     * Set when the overlay is shown and cleared on dismiss; taps on the more button while it is
     * true do nothing.
     */
    private boolean isPopupShowing = false;
    /**
     * Set by the scroll listener just before it selects a tab, so that the onTabSelected call that
     * follows clears it and returns without moving the list.
     */
    private boolean ignoreTabSelect = false;
    /**
     * Set just before a tab-driven scroll, so that the next onScrolled call clears it and returns
     * instead of reselecting a tab.
     */
    private boolean scrollingToTab = false;

    @Override
    protected void onSetStatusBar(Activity activity) {
        // The status bar is only made translucent when the base class reports support; otherwise
        // it is left as it is.
        if (isTranslucentSupport()) {
            StatusBarUtil.setTranslucentStatusBar(this, 0, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsUtils.makeActivityTranslucent(this);
        setContentView(R.layout.activity_news_topic_v2);

        // With no topic, initTopicFromIntent has already shown a toast and called finish;
        // returning here skips view setup and any request for a null topic.
        if (!initTopicFromIntent()) {
            return;
        }

        NewsReadStatus.markNewsRead(topicName);

        loadingLayout = findViewById(R.id.news_loading_layout);
        // A tap retries only in failure status 1: it switches to loading status 0 and re-runs the
        // request. Taps in any other status are ignored.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: 加载失败, 0: 加载中
                if (loadingLayout.getStatus() == 1) {
                    loadingLayout.setStatus(0);
                    requestTopicData();
                }
            }
        });

        backButton = findViewById(R.id.iv_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsTopicV2Activity.this.finish();
            }
        });
        bannerImage = findViewById(R.id.img_main);

        recyclerView = findViewById(R.id.recycle_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        dividerDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerDecoration);
        topicAdapter = new TopicDataListAdapter();
        // Context map shared with the item views; both entries are only added when the adapter
        // supplies a map.
        TypedDataMap contextMap = topicAdapter.getContextMap();
        if (contextMap != null) {
            contextMap.put2(REQUEST_MODEL_MANAGER_KEY, getReqModelManager());
            // A close item is swapped in place for its own item list. For example, with dataList
            // [A, C, B] and C holding [x, y], index 1 is removed and [x, y] inserted there, giving
            // [A, x, y, B]. The contains check skips items that are no longer in the list. The
            // whole wrapper is notified because the item count changes.
            contextMap.put2(EXTEND_ITEM_KEY, new CloseItemExtension.CloseItemListener() {
                @Override
                public void onCloseItem(NewsTopicTypeTopicCloseItem extend) {
                    if (dataList != null && dataList.contains(extend)) {
                        int index = dataList.indexOf(extend);
                        dataList.remove(index);
                        dataList.addAll(index, extend.getCloseItemList());
                        if (wrapperAdapter != null) {
                            wrapperAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // Every later list notification in this class goes through this wrapper rather than
        // through topicAdapter directly.
        wrapperAdapter = new PtlWrapperAdapter(topicAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        wrapperAdapter.setAutoLoadEnabled(true);

        refreshLayout = findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh re-runs the existing model's request; the result arrives through the
        // ModelCallback set up in loadTopicData.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestTopicData();
            }
        });

        collapsingToolbar = findViewById(R.id.toolbar_layout);
        appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A header that cannot collapse has nothing to fade, and returning here also
                // avoids dividing by zero below.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                if (totalScrollRange <= 0) {
                    return;
                }
                int firstVisiblePosition = 0;
                if (layoutManager != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                }
                // The banner fades as the header collapses. For example, with a range of 300 and
                // an offset of -150, alpha is 150*255/300 = 127, so the banner alpha is 128. At
                // full collapse it reaches 0.
                int alpha = (Math.abs(verticalOffset)) * 255 / totalScrollRange;
                if (bannerImage != null) {
                    bannerImage.setAlpha(255 - alpha);
                }
                // Pull-to-refresh is allowed only when the header is fully open and the first
                // visible item is position 0; any fling still running is stopped at that point.
                if (verticalOffset == 0 && firstVisiblePosition == 0) {
                    // 展开状态
                    recyclerView.stopScroll();
                    refreshLayout.setRefreshEnabled(true);
                } else {
                    // 收起状态，禁止下拉刷新
                    refreshLayout.setRefreshEnabled(false);
                }
            }
        });

        titleView = findViewById(R.id.tv_title);
        bottomTitleLayout = findViewById(R.id.layout_bottom_title);
        mainTitleView = findViewById(R.id.tv_main_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        shareView = findViewById(R.id.tv_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic();
            }
        });
        collapsingToolbar.setVisibleListener(new NewsTopicCollapsingToolbarLayout.VisibleListener() {
            @Override
            public void onScrimsShown(boolean show) {
                // When the scrim is shown the top bar title replaces the large title block and
                // takes theme colors, with light status bar mode in every skin but BLACK. When it
                // is hidden the large block returns and the bar uses fixed blackmode colors with
                // light mode off.
                if (show) {
                    if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
                        StatusBarUtil.setStatusBarLightMode(NewsTopicV2Activity.this, false);
                    } else {
                        StatusBarUtil.setStatusBarLightMode(NewsTopicV2Activity.this, true);
                    }
                    bottomTitleLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_11_2));
                    shareView.setTextColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_11_2));
                    backButton.setImageResource(SkinManager.getCurrentTheme().getId(R.drawable.news_shape_title_bar_back));
                } else {
                    StatusBarUtil.setStatusBarLightMode(NewsTopicV2Activity.this, false);
                    bottomTitleLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    titleView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.em_skin_color_11_2_blackmode));
                    shareView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.em_skin_color_11_2_blackmode));
                    backButton.setImageResource(SkinManager.getCurrentTheme().getId(R.drawable.news_shape_title_bar_back_unfold));
                }
            }
        });

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabViewFactory(new TopicTabView.TopicTabViewFactory());
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // A tab other than the first collapses the header before the list is moved.
                try {
                    int pos = tab.getPosition();
                    if (CollectionUtils.isEmpty(tabNames) && tabNames.size() <= pos) {
                        return;
                    }

                    // This selection came from the scroll listener; clearing the flag and
                    // returning keeps the list where the user scrolled it.
                    if (ignoreTabSelect) {
                        ignoreTabSelect = false;
                        return;
                    }
                    if (pos != 0) {
                        recyclerView.stopScroll();
                        appBarLayout.setExpanded(false, true);
                    }

                    //点击最后一个TAB，直接滚动到最后
                    if (pos == tabNames.size() - 1) {
                        // As with the title jump below, the flag makes the onScrolled call caused
                        // by this jump return before it selects a tab.
                        scrollingToTab = true;
                        layoutManager.scrollToPositionWithOffset(dataList.size() - 1, 0);
                        return;
                    }

                    // Searches the list from the top for the first custom title whose name equals
                    // the tab's name and puts it at the top with offset 0; if no title matches,
                    // the list stays put.
                    String positionName = tabNames.get(pos);
                    for (int i = 0; i < dataList.size(); i++) {
                        Object item = dataList.get(i);
                        if (item instanceof NewsTopicTypeTopicCustomTitle) {
                            NewsTopicTypeTopicCustomTitle title = (NewsTopicTypeTopicCustomTitle) item;
                            String name = title.getName();
                            if (StringUtil.isNotBlank(name) && name.equals(positionName)) {
                                scrollingToTab = true;
                                layoutManager.scrollToPositionWithOffset(i, 0);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the lookup is printed and the selection otherwise has
                    // no effect.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Consumes the flag set by a tab-driven scroll, so this one call does not
                    // select a tab.
                    if (scrollingToTab) {
                        scrollingToTab = false;
                        return;
                    }
                    //获取当前顶层item位置
                    int position = layoutManager.findFirstVisibleItemPosition();
                    if (CollectionUtils.isEmpty(dataList) && dataList.size() <= position) {
                        return;
                    }
                    if (tabLayout == null) {
                        return;
                    }
                    // Reaching the bottom wins over title matching. For example, with 20 items and
                    // item 19 fully visible, the last tab is selected even when a later title
                    // never reaches the top.
                    int totalCount = dataList.size();
                    int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    //到达底部
                    if (lastItemPosition == totalCount - 1) {
                        if (tabLayout.getSelectedTabPosition() != tabNames.size() - 1) {
                            ignoreTabSelect = true;
                            tabLayout.setSelectedTab(tabNames.size() - 1);
                        }
                        return;
                    }
                    // Walks upward from the top visible item to the nearest custom title. When its
                    // name differs from the selected tab's name, the tab with that name is
                    // selected. The walk stops at the first title it finds, whether or not the tab
                    // changed, and nothing changes when no title lies above.
                    int curSelectTabPos = tabLayout.getSelectedTabPosition();
                    String curPositionName = tabNames.get(curSelectTabPos);
                    for (int i = position; i >= 0; i--) {
                        Object item = dataList.get(i);
                        if (item instanceof NewsTopicTypeTopicCustomTitle) {
                            NewsTopicTypeTopicCustomTitle title = (NewsTopicTypeTopicCustomTitle) item;
                            String name = title.getName();
                            if (StringUtil.isNotBlank(name) && !name.equals(curPositionName)) {
                                int newPos = tabNames.indexOf(name);
                                ignoreTabSelect = true;
                                tabLayout.setSelectedTab(newPos);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Divider under the tab strip, highlighted in the overlay together with the tab strip and
        // the more button.
        final View vLine = findViewById(R.id.v_line);
        //init popup view
        tabPopupRecyclerView = new RecyclerView(this);
        tabPopupRecyclerView.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_6_2));
        tabPopupRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        tabPopupRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is replaced by the screen's short side, so the grid has the same width in
        // either orientation.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabPopupRecyclerView.getLayoutParams();
        params.width = DeviceUtils.getScreenShortSide();
        tabPopupRecyclerView.setLayoutParams(params);

        tabPopupRecyclerView.setPadding(ScreenUtils.dpToPx(12.0F), ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(12.0F),
                ScreenUtils.dpToPx(15.0F));
        // Spacing between grid cells comes from GridSpacingItemDecoration.
        tabPopupRecyclerView.addItemDecoration(new GridSpacingItemDecoration());
        tabAdapter = new TopicTabAdapter();
        // Choosing an entry selects the same tab in the strip, which goes through onTabSelected
        // and moves the list, and then closes the overlay.
        tabAdapter.setOnTabSelectedListener(new TopicTabAdapter.OnTabSelectedListener() {
            @Override
            public void onSelected(int pos) {
                tabAdapter.notifyDataSetChanged();
                tabLayout.setSelectedTab(pos);
                if (mask != null) {
                    mask.dismiss();
                }
            }
        });
        tabPopupRecyclerView.setAdapter(tabAdapter);

        final ImageView moreButton = findViewById(R.id.tv_more);
        expandAnimator = ObjectAnimator.ofFloat(moreButton, "rotation", 0.0F, 180.0F);
        collapseAnimator = ObjectAnimator.ofFloat(moreButton, "rotation", 180.0F, 360.0F);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before showing, the grid's highlighted entry is set to the strip's current tab.
                if (!isPopupShowing) {
                    if (tabAdapter != null) {
                        tabAdapter.setSelectedPosition(tabLayout.getSelectedTabPosition());
                        tabAdapter.notifyDataSetChanged();
                    }
                    if (expandAnimator != null) {
                        expandAnimator.start();
                    }

                    if (tabPopupRecyclerView != null) {
                        // An Android view can have only one parent, so the grid is detached from
                        // any earlier overlay before the new Mask takes it as content.
                        ViewGroup popupParent = (ViewGroup) tabPopupRecyclerView.getParent();
                        if (popupParent != null) {
                            popupParent.removeView(tabPopupRecyclerView);
                        }

                        // A Mask is built only when none exists. It highlights the button, the tab
                        // strip and the divider, is placed against the tab strip and closes on
                        // tap. Its dismiss listener turns the button back, clears the flag and
                        // drops the reference.
                        if (mask == null) {
                            mask = Mask.create(NewsTopicV2Activity.this)
                                    .setContentView(tabPopupRecyclerView)
                                    .addHighlight(v)
                                    .addHighlight(tabLayout)
                                    .addHighlight(vLine)
                                    .setPosition(tabLayout, 33, 0.0F, 0.0F)
                                    .setDismissListener(new Mask.DismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            collapseAnimator.start();
                                            isPopupShowing = false;
                                            mask = null;
                                        }
                                    }).setDismissOnClick(true);
                        }
                        mask.show();
                        isPopupShowing = true;
                    }
                }
            }
        });

        // The model must exist before any refresh reaches requestTopicData, which does nothing
        // while topicRequestModel is null, so loadTopicData runs before autoRefresh.
        loadTopicData();
        refreshLayout.autoRefresh();
        loadingLayout.setStatus(0);
    }

    /**
     * Builds the model and its callback only once, then registers the model with the request
     * manager on each call.
     */
    private void loadTopicData() {
        if (topicRequestModel == null) {
            topicRequestModel = new NewsTopicModel(topicName, false, new ModelCallback() {
                @Override
                public void onSuccess(boolean fromCache, boolean success, boolean isRefresh) {
                    // Status 2 is set on both success and no-data, replacing the loading or
                    // failure state.
                    if (loadingLayout.getStatus() != 2) {
                        loadingLayout.setStatus(2);
                    }
                    refreshLayout.refreshComplete();
                    // The titles and items are taken from the model. The subtitle prefers the
                    // headline guidance and falls back to the topic intro when that is blank; for
                    // example, an empty guidance with intro "X" shows "X". When both are blank the
                    // subtitle view keeps its old text.
                    tabNames = topicRequestModel.getTitles();
                    dataList = topicRequestModel.getDataList();
                    NewsTopicTypeTopic topic = null;
                    String subTitle = "";
                    NewsTopicTypeTopicHeadLine headLine = topicRequestModel.getHeadLine();
                    if (headLine != null) {
                        subTitle = headLine.getHeadGuidance();
                    }
                    topic = topicRequestModel.getTopic();
                    if (topic != null) {
                        if (titleView != null) {
                            titleView.setText(topic.getTopicName());
                        }
                        if (mainTitleView != null) {
                            mainTitleView.setText(topic.getTopicName());
                        }
                        if (StringUtil.isBlank(subTitle)) {
                            subTitle = topic.getTopicIntro();
                        }

                        if (bannerImage != null) {
                            ImageUtil.loadImageWithPlaceholder(topic.getTopicBannerPhone(), bannerImage,
                                    R.drawable.news_list_img_default);
                        }
                    }
                    if (subTitleView != null && StringUtil.isNotBlank(subTitle)) {
                        subTitleView.setText(subTitle);
                    }

                    // With no tabs or no items, only the header is updated; the tab strip and the
                    // list keep their previous content.
                    if (CollectionUtils.isEmpty(tabNames) || CollectionUtils.isEmpty(dataList)) {
                        return;
                    }
                    if (tabLayout != null) {
                        // The tab strip is rebuilt from scratch on each success, so a refresh does
                        // not add tabs twice.
                        tabLayout.removeAllTabs();
                        for (int i = 0; i < tabNames.size(); i++) {
                            tabLayout.addTab(tabLayout.newTab().setText(tabNames.get(i)));
                        }
                    }
                    if (tabAdapter != null) {
                        tabAdapter.setDataList(tabNames);
                        tabAdapter.notifyDataSetChanged();
                    }

                    if (wrapperAdapter == null || topicAdapter == null) {
                        return;
                    }
                    // The adapter gets the same list reference that the close-item listener later
                    // edits, so those edits show after notifying the wrapper.
                    topicAdapter.setData(dataList);
                    wrapperAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNoData(String msg) {
                    // No data ends loading and refreshing but leaves the shown list untouched.
                    if (loadingLayout.getStatus() != 2) {
                        loadingLayout.setStatus(2);
                    }
                    refreshLayout.refreshComplete();
                }

                @Override
                public void onError(int stateCode, String errorMsg, boolean cached) {
                    // The failure status is shown only when nothing has been loaded yet; a failed
                    // refresh keeps existing content and only ends the refresh with false.
                    if (CollectionUtils.isEmpty(dataList)) {
                        loadingLayout.setStatus(1);
                    }
                    refreshLayout.refreshComplete(false);
                }
            });
        }
        RequestManager requestManager = getReqModelManager();
        requestManager.addListener(topicRequestModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read ids are reloaded and the list redrawn on each resume, so items pick up read state
        // changed elsewhere. The null check covers an activity that stopped early in onCreate.
        if (wrapperAdapter != null) {
            NewsReadStatus.loadReadNewsIds();
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshLayout is still null when onCreate returned early for a missing topic.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Returns false after a toast and finish when the intent or its "topicName" extra is missing;
     * otherwise it records the tracking parameter and returns true.
     */
    private boolean initTopicFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            topicName = intent.getStringExtra("topicName");
        }
        if (topicName == null) {
            EMToast.show(StringResUtil.getString3(R.string.not_exist_topic));
            finish();
            return false;
        }

        trackTopicView();

        return true;
    }

    /**
     * Attaches the topic name to this activity's tracking under the "ztCode" key.
     */
    private void trackTopicView() {
        HashMap<String, Object> extraParam = new HashMap<>();
        extraParam.put("ztCode", topicName);
        Tracking.setActivityParams(this, extraParam);
    }

    /**
     * Does nothing until the model has loaded a topic; the share then uses the topic's name, intro
     * and WAP link, plus a bitmap from NewsVoteUtil.
     */
    private void shareTopic() {
        if (topicRequestModel == null) {
            return;
        }
        NewsTopicTypeTopic topic = topicRequestModel.getTopic();
        if (topic == null) {
            return;
        }
        String topicTitle = topic.getTopicName();
        String topicIntro = topic.getTopicIntro();
        String topicLink = topic.getTopicUrlWap();
        Bitmap bitmap = NewsVoteUtil.getShareBitmap(this);

        // Command ids passed to ShareHelper; the callback below sends a separate tracking event
        // for 1, 2, 3, 5 and 7, and none for 0 or any other id.
        int[] cmds = {1, 2, 3, 5, 7, 0};
        SocialShareScene ss = new SocialShareScene(topicTitle, topicIntro, topicLink);
        ss.setTitleOrContentForWXPYQ(topicTitle);
        ss.setShareBitmap(bitmap);
        ss.setQqThumbnailUrl(NewsConfig.URL_NEWS_SHARE_IMAGE);
        ShareHelper.shareWithListener(cmds, null, this, ss, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int cmd) {
                switch (cmd) {
                    case 7:
                        Tracking.newEvent("share.zx.message", (View) null).send();
                        break;
                    case 1:
                        Tracking.newEvent("share.zx.weixin", (View) null).send();
                        break;
                    case 2:
                        Tracking.newEvent("share.zx.pengyouquan", (View) null).send();
                        break;
                    case 3:
                        Tracking.newEvent("share.zx.sina", (View) null).send();
                        break;
                    case 5:
                        Tracking.newEvent("share.zx.qq", (View) null).send();
                        break;
                }
            }
        });
    }

    /**
     * Does nothing until loadTopicData has created the model.
     */
    private void requestTopicData() {
        if (topicRequestModel != null) {
            topicRequestModel.request();
        }
    }

    /**
     * Spacing for the two-column tab grid. Odd positions, the right column, get a 12dp left gap,
     * and positions past the first row (above 1) get a 15dp top gap. For example, position 3 gets
     * both gaps, while position 0 gets neither.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.top = 0;
            if (parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.left = ScreenUtils.dpToPx(12.0F);
            }

            if (parent.getChildLayoutPosition(view) > 1) {
                outRect.top = ScreenUtils.dpToPx(15.0F);
            }
        }
    }

}

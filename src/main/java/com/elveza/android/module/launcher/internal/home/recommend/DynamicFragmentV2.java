/*
 * Drives the recommended home feed: a pull-to-refresh RecyclerView whose rows all come from one
 * shared items list, drawn by a MultiTypeAdapter that picks a provider by each item's exact class.
 * A presenter feeds it through the RecommendContract.View callbacks: cached items fill an empty
 * list, newer batches are held in fetchedItems and merged by applyPendingUpdate, later pages are
 * appended, and pushed posts are inserted near the top with their extra posts collapsed behind
 * fold rows. Changes to items are followed by an adapter notify, and single-row notifies shift an
 * index by one plus the header count. When scrolling stops, the securities in and around the
 * visible rows are collected and quote jobs write names, changes and prices back into those rows.
 * A configurable top tip, a sliding message tip and tag popups for removing rows complete the
 * screen.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.launcher.LogEventUtil;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.module.launcher.internal.home.GubaFoldListener;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.anim.FadeItemAnimator;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.DeleteTagActions;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.MarkTagActions;
import com.elveza.android.module.launcher.internal.home.recommend.bean.FooterItem;
import com.elveza.android.module.launcher.internal.home.recommend.bean.LoadingItem;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.contract.RecommendContract;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.presenter.RecommendSubscriberB;
import com.elveza.android.module.launcher.internal.home.recommend.card.AskDongMiProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.BannerAdHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.ButtonItemProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.CfhUserItem;
import com.elveza.android.module.launcher.internal.home.recommend.card.EmptyCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.FlowFundAdProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.FlowItemDelegate;
import com.elveza.android.module.launcher.internal.home.recommend.card.FollowProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GongGaoViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaFoldProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaItemProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaRedPacketHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaTopicDelegate;
import com.elveza.android.module.launcher.internal.home.recommend.card.HighAttentionEndProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.HighAttentionHeaderProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.HotSearchCardProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.ImageAd2003BannerProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.InviteQaProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.LoginCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.News7x24Provider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsAdStyleProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsItemProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsStyleViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.QACardProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.QaCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.RefreshHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.StockFriendFollowHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.TodayHotspotHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.VirtualViewHolder;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.ItemViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.MultiTypeAdapter;
import com.elveza.android.module.launcher.internal.home.ui.DynamicPostFailedTipSSView;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.home.bean.DynamicTopTip;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.ButtonStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.DynamicLoginItem;
import com.elveza.sdk.home.bean.FlowFundAdItem;
import com.elveza.sdk.home.bean.FollowItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaFoldItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.GubaOriginalPost;
import com.elveza.sdk.home.bean.GubaRedPacketItem;
import com.elveza.sdk.home.bean.GubaTopicItem;
import com.elveza.sdk.home.bean.HighAttentionEndItem;
import com.elveza.sdk.home.bean.HighAttentionItem;
import com.elveza.sdk.home.bean.HotSearchItem;
import com.elveza.sdk.home.bean.ImageAd2003StyleItem;
import com.elveza.sdk.home.bean.InviteQaItem;
import com.elveza.sdk.home.bean.News7x24Item;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.QACardItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.StockFriendFollowItem;
import com.elveza.sdk.home.bean.TodayHotspotItem;
import com.elveza.sdk.home.bean.VirtualViewItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Serves as the parent's pull-to-refresh child, receives fold-row taps, takes presenter results
 * through RecommendContract.View, and is handed to several providers as the ItemBinder whose bind
 * opens the remove-row popup.
 */
public class DynamicFragmentV2 extends ContentBaseFragment implements ChildPtrHost, GubaFoldListener, RecommendContract.View<BaseFlowItem>, ItemBinder<BaseFlowItem> {
    private static final String TAG = DynamicFragmentV2.class.getSimpleName();
    /**
     * Wraps the MultiTypeAdapter and holds header rows such as the top tip; to notify one row, its
     * index in items is raised by one plus the header count, so index 3 with no headers becomes
     * adapter position 4.
     */
    private PtrRecyclerAdapter adapter;
    /**
     * Set by the presenter through setAutoRefresh; it decides whether new data and posts are
     * merged into the list as soon as they arrive.
     */
    private boolean autoRefresh = false;
    //是否fragment自己触发刷新
    private boolean forceRefresh;
    //是否外界触发刷新
    private boolean needRefresh;
    /**
     * Raised whenever data or posts arrive, and lowered only by the follow and stock-friend
     * callbacks' scrollToTop; those callbacks report it as isScrollable.
     */
    private boolean hasPendingData;
    /**
     * When true, showMessageTip replaces the passed text with a fixed update message and lowers
     * the flag, so the swap happens once.
     */
    private boolean showUpdatedTip = false;
    private ListDividerDecoration spacingDecoration;
    /**
     * Wall-clock millis of the last onDataLoaded call, returned by getLastRefreshedTime.
     */
    private long lastRefreshTime;
    private TextView messageTip;
    private DynamicPostFailedTipSSView postFailedTipView;
    /**
     * Created with the fragment, so it posts to the looper of the thread that builds it; onDestroy
     * drops all of its pending callbacks, including the delayed message-tip hides.
     */
    private Handler handler = new Handler();
    /**
     * True while the top tip is attached to the adapter; showTopTip sets it, and hideTopTip clears
     * it only after the view was removed.
     */
    boolean topTipShown;
    /**
     * Set when a login-style tip is tapped; the next refreshTopTip uses it to decide whether to
     * suppress the tip for the rest of the day, then clears it.
     */
    private boolean topTipDismissPending;
    private DynamicTopTip topTip;
    /**
     * 缓存更新前的数据集合
     */
    private List<BaseFlowItem> fetchedItems;

    private View rootView;
    private RecommendContract.Presenter presenter;
    /**
     * The single backing list: it is passed to the MultiTypeAdapter, so every row on screen is
     * read from here and each change needs an adapter notify afterwards.
     */
    private List<BaseFlowItem> items = new ArrayList<>();
    /**
     * One shared footer instance, so contains and remove in onLoadMoreResult look for this same
     * object.
     */
    private final FooterItem refreshItem = new FooterItem();
    /**
     * The same instance is added fifteen times as a loading skeleton;
     * items.contains(placeholderItem) is how the fragment tells that no real data is shown yet.
     */
    private final LoadingItem placeholderItem = new LoadingItem();
    /**
     * Last self-stock count read by showTopTip to compare against the tip's minimum.
     */
    private int selfStockCount;
    /**
     * Maps each exact item class to the provider that renders it; it also decides which items
     * survive removeUnsupportedTypes, where a subclass of a registered class does not match.
     */
    private Map<Class<? extends BaseFlowItem>, ItemViewProvider> providerMap = new HashMap<>();
    /**
     * 推送的已经审核正常的数据集合
     */
    private List<BaseFlowItem> normalPosts = new ArrayList<>();
    /**
     * 推送的待审核的数据集合
     */
    private List<BaseFlowItem> pendingPosts = new ArrayList<>();
    private PtrRecyclerView recyclerView;
    private PtrStatusController refreshStatusHelper;
    /**
     * This callback and stockFriendCallback both expose hasPendingData to their cards and let the
     * card lower it through scrollToTop.
     */
    private FollowProvider.Callback followCallback = new FollowProvider.Callback() {
        @Override
        public boolean isScrollable() {
            return hasPendingData;
        }

        @Override
        public void scrollToTop() {
            hasPendingData = false;
        }
    };
    private StockFriendFollowHolder.StateCallback stockFriendCallback = new StockFriendFollowHolder.StateCallback() {
        @Override
        public boolean isScrollable() {
            return hasPendingData;
        }

        @Override
        public void scrollToTop() {
            hasPendingData = false;
        }
    };
    private HighAttentionHeaderProvider.AttentionTipListener highAttentionCallback = new HighAttentionHeaderProvider.AttentionTipListener() {
        @Override
        public void onAttentionTipClick(HighAttentionItem item) {
            // An item without rows is left alone, because no row entries were laid out below it.
            if (item == null || item.getRows() == null || CollectionUtils.isEmpty(item.getRows())) {
                return;
            }
            // 移除此位置数据
            int removePos = items.indexOf(item);
            // Counts the rows removeCachedFoldType laid out for this item: the header, one per
            // row, and an end item when there are two or more rows. Three rows give 3 + 1 + 1 = 5
            // removals; one row gives 2, since no end item was added.
            int removedCount = item.getRows().size() + 1;
            if (item.getRows().size() > 1) {
                removedCount += 1;
            }
            if (removePos > -1 && removedCount > 0) {
                // Removing at removePos on every pass works because each removal shifts the
                // following rows down by one; the loop variable only counts passes.
                for (int i = removePos; i < removePos + removedCount; i++) {
                    items.remove(removePos);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    private CfhUserItem.OnFollowChangedListener cfhCallback = new CfhUserItem.OnFollowChangedListener() {
        @Override
        public void onFollowChanged(CFHStyleItem item) {
            int pos = -1;
            if (items != null && item != null) {
                pos = items.indexOf(item);
            }
            if (recyclerView != null && recyclerView.getAdapter() != null && pos != -1) {
                // The list index is raised by one plus the header count to reach the adapter
                // position, and the "follow" payload lets the provider do a partial rebind of just
                // that row.
                adapter.notifyItemChanged(pos + 1 + adapter.getHeaderCount(), "follow");
            }
        }
    };

    /**
     * 打开红包前检查登录与绑定手机
     */
    private GubaRedPacketHolder.RedPacketChecker redPacketCallback = new GubaRedPacketHolder.RedPacketChecker() {
        @Override
        public boolean canOpen() {
            // A logged-out user is sent to the login route and the packet stays closed.
            if (!BaseActivity.isLogin()) {
                Router.newBuilder("account", "login").navigate(getActivity());
                return false;
            }

            // A true result from startRealNameFlow also keeps the packet closed; only a logged-in
            // user for whom it returns false may open it.
            boolean bindPhoneVisible = BindPhoneHelper.startRealNameFlow(getActivity(), GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), bindPhoneCallback);
            if (bindPhoneVisible) {
                return false;
            }
            return true;
        }
    };

    private BindPhoneHelper.SelfEventListener bindPhoneCallback = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {

        }
    };

    /**
     * Both popups are built lazily in bind, reused after that, and dismissed in onPause.
     */
    private ClosePopup deleteTagPopup;
    private MarkPopup notInterestPopup;

    /**
     * The presenter and the post-success receiver are set up here instead of in onCreateView, so
     * they live as long as the fragment and outlast view recreation; onDestroy releases both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogEventUtil.begin("dynamic_fragment_v2_on_create");
        super.onCreate(savedInstanceState);
        presenter = new RecommendSubscriberB();
        presenter.attachView(this);
        refreshItem.setInfoCode("HomeRefreshItem");
        // Local broadcast sent after a post is published; postReceiver then inserts the new post
        // at the top of the list.
        IntentFilter intentFilter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        LocalBroadcastUtil.registerReceiver(getContext(), postReceiver, intentFilter);
        LogEventUtil.end("dynamic_fragment_v2_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogEventUtil.begin("dynamic_fragment_v2_on_create_view");
        // The inflated root is kept in rootView and reused on later calls, so initView, the
        // adapter and the items list are built only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_fragment_dynamic, container, false);
            initView();
        }
        // A reused root may still hang from the previous container; detaching it first avoids the
        // IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        LogEventUtil.end("dynamic_fragment_v2_on_create_view");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCounter.register(this);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        // An empty list, or one still showing placeholders, triggers a fetch from the top on
        // resume.
        if (items.size() == 0 || items.contains(placeholderItem)) {
            presenter.refreshTop();
        }

        refreshStatusHelper.reset();
        presenter.resume();

        // Reloads highlight data and then rebinds every row so rows pick up the new highlights.
        StockHighlightHelper.loadHighlights(new StockHighlightHelper.LoadCallback() {
            @Override
            public void onHighlightsLoaded() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        refreshTopTip();

        // Quotes for the rows around the visible window are requested on each resume, so prices
        // are current after returning to the screen.
        requestVisibleQuotes();
    }

    /**
     * Decides on each resume whether a shown tip stays, based on its kind, the login state and the
     * self-stock count; with no tip shown it tries to add one.
     */
    private void refreshTopTip() {
        if (topTip != null && topTipShown) {
            SelfStockManager selfStockManager = SelfStockManager.getInstance();
            boolean hideTip = true;
            // underMinCount is true when the user holds no more self stocks than the tip's
            // minimum, e.g. 2 stocks against a minimum of 3.
            boolean underMinCount = selfStockManager.getSelfStockCount(true) <= topTip.getSelfstockmin();
            // A login-style tip (showWhenLogin false) goes away once the user is logged in or
            // holds more stocks than the minimum; if it was tapped since the last check, it is
            // also suppressed until the end of today. Example: the user taps the tip, logs in,
            // comes back here, and the tip is hidden and kept away for the day.
            if (!topTip.showWhenLogin() && (AccountManager.isLogin() || !underMinCount)) {
                if (topTipDismissPending) {
                    PrefsHelper.putLong("dynamic_tip_close_until_V2", DateUtils.endOfToday());
                }
            } else if (!topTip.showWhenLogin() || AccountManager.isLogin() && underMinCount) {
                // Reached by a login-style tip for a logged-out user still under the minimum, or
                // by a showWhenLogin tip for a logged-in user under the minimum; every other case
                // hides the tip.
                hideTip = false;
            }
            if (hideTip) {
                hideTopTip();
            }
        } else {
            // With no tip on screen, showTopTip reads the config again and may add one.
            showTopTip();
        }

        // Cleared on every call, so a tap only affects the first check after it.
        topTipDismissPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Popups are dismissed so none stays over a paused screen; the presenter is paused
        // afterwards.
        if (deleteTagPopup != null) {
            deleteTagPopup.dismiss();
        }

        if (notInterestPopup != null) {
            notInterestPopup.dismiss();
        }

        presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed, pending handler callbacks are dropped and the receiver
        // registered in onCreate is unregistered.
        presenter.destroy();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastUtil.unregisterReceiver(getContext(), postReceiver);

        // Undoes the addCustomView calls made in setupRecyclerView for each FlowItemDelegate;
        // skipped when there is no activity or it is already finishing.
        if (providerMap != null && providerMap.size() > 0 && getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof BaseActivity) {
                for (Map.Entry<Class<? extends BaseFlowItem>, ItemViewProvider> entry : providerMap.entrySet()) {
                    ItemViewProvider itemViewProvider = entry.getValue();
                    if (itemViewProvider instanceof FlowItemDelegate) {
                        ((BaseActivity) getActivity()).removeCustomView((FlowItemDelegate) itemViewProvider);
                    }
                }
            }
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Reapplies skin colors to the refresh header, divider and message tip, which were set
        // from the previous skin in setupRecyclerView and initView.
        recyclerView.setRefreshHeaderBackground(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        if (spacingDecoration != null) {
            spacingDecoration.setDividerColor(R.color.em_skin_color_10);
        }
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_23_2);
        RecommendViewBinder.setRoundedBackground(messageTip, color, color, 0, 30);
    }

    private void initView() {
        // The status controller is created before setupRecyclerView, which attaches it to the
        // list.
        refreshStatusHelper = new PtrStatusController(this);
        setupRecyclerView();

        messageTip = (TextView) rootView.findViewById(R.id.message_tip);
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_23_2);
        // The message tip gets the same rounded background that reSkin later reapplies with the
        // new skin's color.
        RecommendViewBinder.setRoundedBackground(messageTip, color, color, 0, 30);
    }

    private PtrRecyclerView.OnLoadMoreListener loadMoreListener = new PtrRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Logs the current page index before asking the presenter for the next page.
            LogEventSender.sendEventWithParams("page", 4, "homepage.list.self.refresh", new Object[]{presenter.getPageIndex()});
            presenter.loadMore();
        }
    };

    private boolean showTopTip() {
        // Returns true only when a tip was placed in the adapter; the config is fetched for the
        // current login state and a missing tip or empty text list stops here.
        topTip = HomePageConfigManager.getInstance().getDynamicTopTip(AccountManager.isLogin());
        if (topTip == null || CollectionUtils.isEmpty(topTip.getTextlist())) {
            return false;
        }

        // A tip is skipped when the user holds more self stocks than the tip's minimum.
        selfStockCount = SelfStockManager.getInstance().getSelfStockCount(true);
        boolean hideTip = selfStockCount > topTip.getSelfstockmin();

        if (!hideTip) {
            // The stored close-until value defaults to 0, so a tip never closed before is not held
            // back by this check.
            hideTip = System.currentTimeMillis() < PrefsHelper.getLong("dynamic_tip_close_until_V2", 0);
        }
        if (hideTip) {
            return false;
        }

        List<DynamicTopTip.Item> list = topTip.getTextlist();
        DynamicTopTip.Item tipItem;
        if (topTip.isDisplayRandom()) {
            // nextInt(size) picks a uniform index from 0 to size - 1, so each call may show a
            // different line.
            tipItem = list.get(new Random().nextInt(list.size()));
        } else {
            tipItem = list.get(0);
        }

        // A null pick or a pick without a title shows nothing.
        if (tipItem == null || tipItem.getTitle() == null) {
            return false;
        }

        // An existing tip view is shown again rather than inflated twice; a new one is added to
        // the adapter, and the divider start is recomputed from the header count afterwards.
        View topTipView = adapter.getTopTipView();
        if (topTipView != null) {
            adapter.showTopTipView();
        } else {
            topTipView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_dynamic_top_tip, recyclerView, false);
            adapter.addTopTipView(topTipView);
            spacingDecoration.setStartPosition(adapter.getHeaderCount() + 1);
        }
        topTipShown = true;

        TextView msg = (TextView) topTipView.findViewById(R.id.top_tip);
        final DynamicTopTip.Item clickItem = tipItem;

        // Only a match after the first character is styled, because the check is greater than
        // zero; the two matched characters get both a bold and an underline span.
        int loginIndex = tipItem.getTitle().indexOf("登录");
        if (loginIndex > 0) {
            SpannableString sp = new SpannableString(tipItem.getTitle());
            sp.setSpan(new StyleSpan(Typeface.BOLD), loginIndex, loginIndex + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan narrowSpan = new UnderlineSpan();
            sp.setSpan(narrowSpan, loginIndex, loginIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msg.setText(sp);
        } else {
            msg.setText(tipItem.getTitle());
        }
        topTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openUrl(v.getContext(), clickItem.getJumpurl());
                // A showWhenLogin tip hides at once and stays suppressed until the end of today; a
                // login-style tip only records the tap, so refreshTopTip can decide on the next
                // resume, after the user may have logged in.
                if (topTip.showWhenLogin()) {
                    hideTopTip();
                    PrefsHelper.putLong("dynamic_tip_close_until_V2", DateUtils.endOfToday());
                    Tracking.newEvent("homepage.column.dbzx.tj", v).send();
                } else {
                    topTipDismissPending = true;
                    Tracking.newEvent("homepage.column.dbdl.dl", v).send();
                }
            }
        });
        topTipView.findViewById(R.id.top_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTopTip();
                if (topTip != null) {
                    // The close button suppresses the tip for getCloseMillions milliseconds from
                    // now; a value of 3,600,000 keeps it away for one hour.
                    PrefsHelper.putLong("dynamic_tip_close_until_V2", System.currentTimeMillis() + topTip.getCloseMillions());
                    if (topTip.showWhenLogin()) {
                        Tracking.newEvent("homepage.column.dbzx.gb", v).send();
                    } else {
                        Tracking.newEvent("homepage.column.dbdl.gb", v).send();
                    }
                }
            }
        });
        return true;
    }

    private void hideTopTip() {
        // Errors from removeTopTipView are printed and swallowed, and topTipShown then stays true.
        try {
            adapter.removeTopTipView();
            topTipShown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        recyclerView = (PtrRecyclerView) rootView.findViewById(R.id.ptr_recycler);
        // requestVisibleQuotes and applyQuotes only compute a window when the layout manager is
        // this wrapper type.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FadeItemAnimator itemAnimator = new FadeItemAnimator();
        // New rows fade in over 500 ms, which is visible when postReceiver inserts a post with
        // notifyItemInserted.
        itemAnimator.setAddDuration(500);
        recyclerView.setItemAnimator(itemAnimator);
        // Placeholders are added only when items is empty, because the list field outlives view
        // recreation.
        if (CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < 15; i++) {
                items.add(placeholderItem);
            }
        }
        // Providers are registered after recyclerView is assigned, since VirtualViewHolder
        // receives it, and before the adapter that needs them is built.
        registerProviders();
        MultiTypeAdapter typeAdapter = new MultiTypeAdapter(items);
        typeAdapter.setTag(DynamicFragmentV2.class.getSimpleName());
        for (Map.Entry<Class<? extends BaseFlowItem>, ItemViewProvider> entry : providerMap.entrySet()) {
            typeAdapter.register(entry.getKey(), entry.getValue());
            // Providers that are FlowItemDelegates are also added to a live BaseActivity as custom
            // views; onDestroy removes them again.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (getActivity() instanceof BaseActivity) {
                    ItemViewProvider itemViewProvider = entry.getValue();
                    if (itemViewProvider instanceof FlowItemDelegate) {
                        ((BaseActivity) getActivity()).addCustomView((FlowItemDelegate) itemViewProvider);
                    }
                }
            }
        }
        adapter = new PtrRecyclerAdapter(typeAdapter);
        // Starts with no header rows; offsets computed later call getHeaderCount, so they follow
        // any header added afterwards.
        adapter.setHeaderCount(0);

        spacingDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        spacingDecoration.setPadding(ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(12));
        spacingDecoration.setDividerColor(R.color.em_skin_color_10);
        recyclerView.addItemDecoration(spacingDecoration);
        // The divider start is one past the header count.
        spacingDecoration.setStartPosition(adapter.getHeaderCount() + 1);

        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks for newer items and marks the parent's status as refreshing.
                presenter.loadNewer();
                refreshStatusHelper.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            }
        });
        recyclerView.setOnLoadMoreListener(loadMoreListener);

        // The last-update time shown in the refresh header is stored under this class's name.
        recyclerView.setLastUpdateTimeKey(getClass().getName());
        recyclerView.setRefreshHeaderBackground(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle list asks for quotes for its window; any scroll movement cancels the
                // pending quote jobs instead.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requestVisibleQuotes();
                } else {
                    cancelQuoteJobA();
                    cancelQuoteJobB();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The status controller tracks this list; its status is later set on refresh, load and
        // failure.
        refreshStatusHelper.attach(null, recyclerView);

        postFailedTipView = (DynamicPostFailedTipSSView) rootView.findViewById(R.id.ssv_tip);
        // The post-failure tip view is registered with the fragment's segment manager;
        // updatePostFailedTip toggles it on each merge.
        getSegmentManager().addSegment(postFailedTipView);
    }

    private void registerProviders() {
        // One provider per exact item class; several receive this fragment as their binder.
        providerMap.put(ButtonStyleItem.class, new ButtonItemProvider());
        providerMap.put(LoadingItem.class, new EmptyCard());
        providerMap.put(GongGaoItem.class, new GongGaoViewProvider(this));
        providerMap.put(NewsAdStyleItem.class, new NewsAdStyleProvider());
        providerMap.put(NewsStyleItem.class, new NewsStyleViewProvider(this));
        providerMap.put(FooterItem.class, new RefreshHolder());
        providerMap.put(SingleImageAdStyleItem.class, new BannerAdHolder());
        providerMap.put(ImageAd2003StyleItem.class, new ImageAd2003BannerProvider());
        providerMap.put(YanBaoStyleItem.class, new NewsItemProvider(this));
        providerMap.put(CFHStyleItem.class, new CfhUserItem(this, cfhCallback, this));
        providerMap.put(QaItem.class, new QaCard(this));
        providerMap.put(GubaItem.class, new GubaItemProvider(getActivity(), this));
        providerMap.put(AskDongMiItem.class, new AskDongMiProvider(this));
        providerMap.put(DynamicLoginItem.class, new LoginCard());
        providerMap.put(InviteQaItem.class, new InviteQaProvider());
        // The three FlowFundAdItem shapes share one provider class, each built with its own code
        // string.
        providerMap.put(FlowFundAdItem.SingleCard.class, new FlowFundAdProvider(String.valueOf(3901)));
        providerMap.put(FlowFundAdItem.VerticalList.class, new FlowFundAdProvider(String.valueOf(3902)));
        providerMap.put(FlowFundAdItem.HorizontalList.class, new FlowFundAdProvider(String.valueOf(3903)));
        providerMap.put(StockFriendFollowItem.class, new StockFriendFollowHolder(stockFriendCallback));
        providerMap.put(GubaFoldItem.class, new GubaFoldProvider(this));
        providerMap.put(GubaRedPacketItem.class, new GubaRedPacketHolder(getActivity(), this, redPacketCallback));
        providerMap.put(GubaTopicItem.class, new GubaTopicDelegate());
        providerMap.put(FollowItem.class, new FollowProvider(getActivity(), this, followCallback));
        providerMap.put(HotSearchItem.class, new HotSearchCardProvider());
        providerMap.put(QACardItem.class, new QACardProvider());
        providerMap.put(News7x24Item.class, new News7x24Provider(this));
        providerMap.put(TodayHotspotItem.class, new TodayHotspotHolder());
        providerMap.put(HighAttentionItem.class, new HighAttentionHeaderProvider(getActivity(), highAttentionCallback, "high_attention_close_time_V2"));
        providerMap.put(HighAttentionEndItem.class, new HighAttentionEndProvider());
        // recyclerView is already assigned when this runs, because setupRecyclerView finds it
        // before calling registerProviders.
        providerMap.put(VirtualViewItem.class, new VirtualViewHolder(recyclerView));
    }

    /**
     * 删除不支持的类型数据
     */
    private void removeUnsupportedTypes(List<BaseFlowItem> dataList) {
        // Filters the caller's list in place and keeps order: [NewsStyleItem, unregistered,
        // GubaItem] becomes [NewsStyleItem, GubaItem], with a warning for the dropped item.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        List<BaseFlowItem> toBeAdded = new ArrayList<>();
        for (BaseFlowItem item : dataList) {
            if (providerMap.containsKey(item.getClass())) {
                toBeAdded.add(item);
            } else {
                Logger2.warn(TAG, "remove not support type " + item.getInfoType());
            }
        }
        dataList.clear();
        dataList.addAll(toBeAdded);
    }

    /**
     * 对当前items中的数据去重
     */
    private int deduplicateItems() {
        // The LinkedHashSet keeps the first occurrence of each equal item in its original order.
        final Set<BaseFlowItem> summary = new LinkedHashSet<>();
        for (int i = 0; i < items.size(); i++) {
            BaseFlowItem item = items.get(i);
            // Every duplicate is dropped by the set; isFixed only decides which duplicates get
            // logged.
            if (!summary.add(item) && !presenter.isFixed(item)) {
                //已经有对应数据
                Logger3.info(TAG, "Already contains item : " + item.getInfoCode() + " type : " + item.getInfoType() + " item pos ; " + i + " isFixData : " + item.isFixItem());
            }
        }

        // Rebuilding from the set turns [A, B, A, C] into [A, B, C]; fifteen placeholder copies
        // would collapse to one.
        items.clear();
        items.addAll(summary);
        return items.size();
    }

    /**
     * 移除待审核列表中items中已经存在的数据
     */
    private void removePendingDuplicates() {
        // Matches by info code rather than by object, so a pending post whose code is already in
        // items is dropped: pending [P1, P2] with P2's code listed leaves [P1].
        List<BaseFlowItem> removed = new ArrayList<>();
        for (int i = 0; i < pendingPosts.size(); i++) {
            BaseFlowItem pendingItem = pendingPosts.get(i);
            boolean exist = false;
            for (int j = 0; j < items.size(); j++) {
                BaseFlowItem item = items.get(j);
                if (pendingItem.getInfoCode().equals(item.getInfoCode())) {
                    //已经有对应数据
                    exist = true;
                }
            }
            if (exist) {
                removed.add(pendingItem);
            }
        }
        if (CollectionUtils.isEmpty(removed)) {
            return;
        } else {
            pendingPosts.removeAll(removed);
        }
    }

    private void clearPlaceholder() {
        // A single placeholder clears the whole list, so rows added next do not sit beside
        // placeholders.
        if (items.contains(placeholderItem)) {
            items.clear();
        }
    }

    private boolean isListEmpty() {
        // A placeholder-filled list counts as empty, so cached items may still replace the
        // skeleton.
        return CollectionUtils.isEmpty(items) || items.contains(placeholderItem);
    }

    private void hideMessageTip() {
        // Reverses showMessageTip over 300 ms: alpha falls from 1 to 0 while the tip slides from
        // 50 dp back to 0, then it turns GONE so showTip accepts the next message.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int height = ScreenUtils.dpToPx(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                messageTip.setAlpha(1 - percent);
                messageTip.setTranslationY(height - percent * height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                messageTip.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void showMessageTip(String text) {
        // Fades the tip in and slides it down from 0 to 50 dp over 300 ms; at fraction 0.5 it is
        // half opaque and 25 dp down, with the decelerate interpolator slowing the end of the
        // slide.
        if (showUpdatedTip) {
            text = " 已为您更新要闻 ";
            showUpdatedTip = false;
        }
        messageTip.setText(text);
        messageTip.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int height = ScreenUtils.dpToPx(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                messageTip.setAlpha(percent);
                messageTip.setTranslationY(percent * height);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void showTip(String text) {
        // A tip already visible swallows the new text, so overlapping messages are dropped rather
        // than queued; a shown tip starts hiding 1000 ms later and is gone after another 300 ms.
        if (messageTip.getVisibility() == View.GONE) {
            showMessageTip(text);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMessageTip();
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMoreResult(boolean hasMore) {
        // With a true flag the refresh footer is taken out and a short tip is shown; with false
        // the list's own load-failed footer shows the same text.
        if (hasMore) {
            if (items.contains(refreshItem)) {
                items.remove(refreshItem);
                adapter.notifyDataSetChanged();
            }
            showTip("没有更多消息,等会再刷新吧");
        } else {
            recyclerView.setLoadFailed("没有更多消息,等会再刷新吧");
        }
        // Either way the parent is told loading finished.
        refreshStatusHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void onLoadFailed(boolean emptyItem) {
        // The wording depends on connectivity at the time of failure; an empty result only shows
        // the sliding tip, while otherwise the footer also becomes a tap-to-retry prompt.
        boolean isConnected = NetworkUtil.isConnectedWithAppContext();
        String error = isConnected ? "数据加载失败" : "网络丢失了,请检查网络设置";
        if (emptyItem) {
            showTip(error);
        } else {
            String messageTipStr = isConnected ? "获取失败,点击重新加载" : "网络丢失了,请点击重试";
            recyclerView.setLoadFailed(messageTipStr);
            showTip(error);
        }
        refreshStatusHelper.setStatus(IHomeParentFragment.Status.FAILED);
    }

    /**
     * 缓存已获取到的数据, 并将hasPendingData置为true, 表明有更新
     */
    @Override
    public void onDataLoaded(@NonNull List<BaseFlowItem> data, String message) {
        // When autoRefresh is set, a batch of more than 5 items replaces the current list instead
        // of being prepended to it.
        // The data is held in fetchedItems and reaches the list only through applyPendingUpdate,
        // which runs now only when autoRefresh is set.
        synchronized (this) {
            if (autoRefresh && !CollectionUtils.isEmpty(data) && data.size() > 5) {
                items.clear();
            }
            // The batch is kept by reference, and a second delivery before any merge replaces it.
            lastRefreshTime = System.currentTimeMillis();
            fetchedItems = data;
            hasPendingData = true;
            showTip(message);

            if (autoRefresh) {
                applyPendingUpdate();
            }
            // Quotes are requested for the rows now on screen even when the batch is only held.
            requestVisibleQuotes();
        }
    }

    /**
     * 缓存推送的已审核正常和待审核的帖子
     */
    @Override
    public void onPostsLoaded(@NonNull List<PostArticle> data) {
        // Both post lists are emptied first, so each delivery replaces the previous posts,
        // including any still waiting behind a fold row.
        normalPosts.clear();
        pendingPosts.clear();
        hasPendingData = true;
        if (!CollectionUtils.isEmpty(data)) {
            synchronized (this) {
                try {
                    for (PostArticle postArticle : data) {
                        GubaItem post = convertToGubaItem(postArticle);
                        if (post != null) {
                            // A check state of "0" puts the post in pendingPosts; any other value,
                            // null included, puts it in normalPosts.
                            if ("0".equals(post.getCheckState())) {
                                pendingPosts.add(post);
                            } else {
                                normalPosts.add(post);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the loop but keeps the posts converted so far.
                    e.printStackTrace();
                }
            }
        }
        if (autoRefresh) {
            applyPendingUpdate();
        }
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * 将缓存的数据与推送的帖子更新到列表中
     */
    private void applyPendingUpdate() {
        // Merges in a fixed order: drop unsupported types, prepend the batch, bind, deduplicate,
        // drop listed pending posts, insert the pending and then the normal posts, and expand
        // high-attention items. Reordering would let duplicates or already-listed posts through,
        // or place posts at shifted positions.
        updatePostFailedTip();
        removeUnsupportedTypes(fetchedItems);
        clearPlaceholder();
        // fetchedItems, already filtered in place, is prepended above the existing rows.
        items.addAll(0, fetchedItems);
        presenter.bindItems(items, 0);
        deduplicateItems();
        // Pending posts already in the list are dropped before insertion.
        removePendingDuplicates();
        // Example: items [A, B, C], pending [P1, P2, P3] and normal [N1, N2] become [A, B, P1,
        // fold(2), C] and then [N1, fake fold(1), A, B, P1, fold(2), C]; the folded posts stay in
        // their lists until a fold is tapped.
        insertFirstAndFold(pendingPosts, 2);
        insertFirstAndFold(normalPosts, 0);
        // High-attention items are expanded last, so their row entries sit directly below their
        // header.
        removeCachedFoldType(items);
        adapter.notifyDataSetChanged();
        refreshStatusHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    /**
     * 将高关注数据展开为标题、各行数据及结尾项
     */
    private void removeCachedFoldType(List<BaseFlowItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // removedList collects the full new sequence of the list in order.
        List<BaseFlowItem> removedList = new ArrayList<>();
        boolean modified = false;
        // Example: [X, H with rows r1 and r2, Y] becomes [X, H, r1.targetItem, r2.targetItem, end
        // item, Y]; with one row it becomes [X, H, r1.targetItem, Y], and with no rows H stays
        // alone.
        for (int i = 0, size = items.size(); i < size; i++) {
            BaseFlowItem item = items.get(i);
            if (item instanceof HighAttentionItem) {
                List<HighAttentionItem.RowsBean> rows = ((HighAttentionItem) item).getRows();
                if (CollectionUtils.isEmpty(rows)) {
                    removedList.add(item);
                    continue;
                }
                removedList.add(item);
                int rowsSize = rows.size();
                for (int j = 0; j < rowsSize; j++) {
                    removedList.add(rows.get(j).targetItem);
                }
                if (rowsSize >= 2) {
                    HighAttentionEndItem endItem = new HighAttentionEndItem();
                    // The end item's code is the header's code plus "end", e.g. "H1" gives
                    // "H1end"; a blank header code leaves just "end".
                    String code = "end";
                    if (StringUtil.isNotBlank(item.getInfoCode())) {
                        code = item.getInfoCode() + code;
                    }
                    endItem.setInfoCode(code);
                    removedList.add(endItem);
                }
                modified = true;
                continue;
            }
            removedList.add(item);
        }
        // The list is replaced only when at least one high-attention item had rows; otherwise it
        // is left as it was.
        if (modified && removedList.size() > 0) {
            items.clear();
            items.addAll(removedList);
        }
    }

    @Override
    public void onMoreItemsLoaded(@NonNull List<BaseFlowItem> data) {
        // oldSize is read before placeholders are cleared, so with a skeleton shown it counts 15
        // while position becomes 0.
        int oldSize = items.size();
        // Halts any fling before rows are appended.
        recyclerView.stopScroll();
        removeUnsupportedTypes(data);
        clearPlaceholder();
        int position = items.size();
        items.addAll(data);
        deduplicateItems();
        // Growth after deduplication means the page brought new rows, and binding starts at the
        // old end: 20 rows plus 10 with 4 already present gives 26, bound from index 20. No growth
        // falls back to onChildRefresh(true), a forced refresh from the top.
        if (oldSize != items.size()) {
            presenter.bindItems(items, position);
            // The list is deduplicated again after presenter.bindItems, so whatever binding leaves
            // in items is filtered too.
            deduplicateItems();
            adapter.notifyDataSetChanged();
            refreshStatusHelper.setPageIndex(presenter.getPageIndex());
        } else {
            onChildRefresh(true);
        }
    }

    @Override
    public void onDataRefreshed(boolean forceRefresh) {
        // Rebinds the whole list from index 0 and deduplicates; the status becomes LOADED only for
        // a forced refresh.
        presenter.bindItems(items, 0);
        deduplicateItems();
        adapter.notifyDataSetChanged();
        if (forceRefresh) {
            refreshStatusHelper.setStatus(IHomeParentFragment.Status.LOADED);
        }
    }

    @Override
    public void onCachedItems(List<BaseFlowItem> data) {
        // Cached items only fill an empty or placeholder list, so they never replace rows already
        // shown.
        if (!isListEmpty()) {
            return;
        }
        removeUnsupportedTypes(data);
        // 跳过缓存中不展示的类型
        removeSkippedCacheTypes(data);
        if (!CollectionUtils.isEmpty(data)) {
            clearPlaceholder();
            int insertLocation = items.size();
            items.addAll(data);
            presenter.bindItems(items, insertLocation);
            deduplicateItems();
            adapter.notifyDataSetChanged();
        }
    }

    private void removeSkippedCacheTypes(List<BaseFlowItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        List<BaseFlowItem> toBeAdded = new ArrayList<>();
        for (BaseFlowItem item : items) {
            // Items of info type 9000 are left out of cached data; everything else is kept in
            // order with a log line.
            if (item.getInfoType() == 9000) {
                Logger2.warn(TAG, "skip type from cache" + item.getInfoType());
                continue;
            }
            toBeAdded.add(item);
            Logger2.warn(TAG, "add support type " + item.getInfoType());
        }
        items.clear();
        items.addAll(toBeAdded);
    }

    @Override
    public void onRefreshStart() {
        // Shows the skeleton, scrolls up and fetches from the top; forceRefresh stays set, so the
        // next refreshIfStale also triggers a pull.
        showPlaceholders();
        forceRefresh = true;
        recyclerView.scrollToPosition(0);
        presenter.refreshTop();
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override
    public void showPlaceholders() {
        // Any rows are dropped and replaced by fifteen references to the one placeholder item.
        items.clear();
        for (int i = 0; i < 15; i++) {
            items.add(placeholderItem);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshIfStale() {
        // Refreshes when the stored time is more than 2 hours old (2 * 60 * 60 * 1000 = 7,200,000
        // ms) or when either flag is set; with nothing stored, the default 0 makes the list count
        // as stale.
        long lastRefresh = PrefsHelper.getLong("dynamic_list_last_refresh_v2", 0);
        //距离上一次刷新页面时间超过2个小时, 自动刷新一次
        if (System.currentTimeMillis() - lastRefresh > 2 * 60 * 60 * 1000L || forceRefresh || needRefresh) {
            // Both flags are lowered before the refresh starts, so one request triggers only one
            // refresh.
            needRefresh = false;
            forceRefresh = false;
            refreshStatusHelper.setPtrStatus(recyclerView, true, false);
            recyclerView.scrollToPosition(0);
            recyclerView.forceToRefresh(true);
            HashMap<String, Object> map = new HashMap<>();
            map.put("freshType", "3");
            // The automatic refresh is tracked with freshType "3".
            Tracking.trackViewSimple(null, "homepage.list.auto.refresh", map, "enter", false);
        }
    }

    @Override
    public void onChildRefresh(boolean fromOutSide) {
        // From outside, the list refreshes through its pull animation; otherwise the presenter is
        // asked for newer items directly.
        recyclerView.scrollToPosition(0);
        if (fromOutSide) {
            recyclerView.forceToRefresh(true);
        } else {
            presenter.loadNewer();
        }
    }

    @Override
    public void setChildPtrStatus(boolean enable, boolean listTop) {
        refreshStatusHelper.setPtrStatus(recyclerView, enable, listTop);
    }

    @Override
    public boolean isChildPtrReset() {
        // Always reports the child's pull state as reset.
        return true;
    }

    @Override
    public void onPermissionChanged() {
        // A permission change rebinds every row from index 0, unless placeholders are shown.
        if (!items.contains(placeholderItem)) {
            presenter.bindItems(items, 0);
            deduplicateItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getLastRefreshedTime() {
        return this.lastRefreshTime;
    }

    /**
     * 发帖成功的广播, 将新帖子插入到列表顶部
     */
    BroadcastReceiver postReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The post arrives as a Serializable extra under "ARTICLE"; a missing extra ends here.
            PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (article != null) {
                final GubaItem item = convertToGubaItem(article);
                // Nothing is inserted until the list has rows and the adapter exists.
                if (!CollectionUtils.isEmpty(items) && adapter != null) {
                    recyclerView.scrollToPosition(0);
                    // Expands any fake fold, adds the new post at index 0 so the old top is at
                    // index 1, folds the run of GubaItems starting there, then removes the new
                    // post again. Example: [G1, G2, G3, N] becomes [P, G1, G2, G3, N], then [P,
                    // fake fold(3), N] with G1 to G3 moved into normalPosts, then [fake fold(3),
                    // N].
                    expandFakeFold();
                    items.add(0, item);
                    expandFoldAt(1);
                    items.remove(0);

                    adapter.notifyDataSetChanged();
                    // The post is added again in a later UI-handler pass and announced with
                    // notifyItemInserted, so the fade animator shows it arriving; its position is
                    // one plus the header count, the offset used for other single-row notifies.
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int insertPosition = adapter.getHeaderCount() + 1;
                            items.add(0, item);
                            adapter.notifyItemInserted(insertPosition);
                        }
                    });
                }
            }
        }
    };

    /**
     * 将推送的帖子转换为GubaItem, 同时处理附属于该帖子的原帖信息
     */
    private GubaItem convertToGubaItem(PostArticle postArticle) {
        // A null article gives null, which onPostsLoaded skips.
        if (postArticle == null) {
            return null;
        }
        GubaItem data = new GubaItem();
        try {
            // The info code is "POST" plus the post id, e.g. id 123 gives "POST123";
            // removePendingDuplicates compares these codes against the list.
            data.setInfoCode("POST" + postArticle.getPost_id());
            // Counts are read with parseIntSafe from the article's values.
            data.setLikeCount(NumberFormatter.parseIntSafe(postArticle.getPost_like_count()));
            data.setSource(postArticle.getPost_from());
            data.setReadCount(NumberFormatter.parseIntSafe(postArticle.getPost_click_count()));
            data.setUid(postArticle.getUserId());
            data.setShareCount(NumberFormatter.parseIntSafe(postArticle.getPost_forward_count()));
            data.setInfoType(2502);
            data.setExtend(postArticle.getGbExtend());
            if (postArticle.getPost_guba() != null) {
                data.setGubaId(postArticle.getPost_guba().getStockbar_code());
                data.setGubaName(postArticle.getPost_guba().getStockbar_name());
                data.setCodeWithMarket(postArticle.getPost_guba().getStockbar_market());
                data.setStockBarExternalCode(postArticle.getPost_guba().getStockbar_external_code());
            }
            data.setContentSummary(postArticle.getPost_content());
            data.setPostTopic(postArticle.getPost_title());
            long updateTime = 0;
            // A time that fails to parse is logged and stored as 0 instead of failing the
            // conversion.
            try {
                updateTime = RecommendViewBinder.parseTimeMillis(postArticle.getPost_last_time());
            } catch (Exception e) {
                Logger2.warn(TAG, "getPost_last_time error:" + e);
            }
            data.setUpdateTime(updateTime);
            data.setPostId(postArticle.getPost_id());
            String srcTid = postArticle.getSource_post_id();
            data.setOrgTid(srcTid);
            data.setCommentCount(NumberFormatter.parseIntSafe(postArticle.getPost_comment_count()));
            if (postArticle.getPost_user() != null) {
                data.setAuthor(postArticle.getPost_user().getUserNickname());
                // The organization type is set only for a biz flag of "2".
                if ("2".equals(postArticle.getPost_user().getUserBizFlag())) {
                    data.setOrganizationType(postArticle.getPost_user().getUserBizFlag());
                }
            }
            data.setImgList(postArticle.getPost_pic_url());
            data.setCheckState(postArticle.getPost_checkState());
            data.setContentType(postArticle.getContent_type());

            //原帖的封装
            if (StringUtil.isNotBlank(srcTid) && !srcTid.equals("0")) {
                // A source post id that is neither blank nor "0" marks a repost: the source is
                // wrapped in a GubaOriginalPost, which reuses the repost's comment count and the
                // reposting user's biz flag, and the item's image list switches to the source
                // post's pictures.
                GubaOriginalPost originalPost = new GubaOriginalPost();
                if (postArticle.getSource_post_guba() != null) {
                    originalPost.setGubaId(postArticle.getSource_post_guba().getStockbar_code());
                    originalPost.setGubaName(postArticle.getSource_post_guba().getStockbar_name());
                    originalPost.setCodeWithMarket(postArticle.getSource_post_guba().getStockbar_market());
                }
                originalPost.setUid(postArticle.getSource_post_user_id());
                originalPost.setInfoType(String.valueOf(2502));
                originalPost.setContentSummary(postArticle.getSource_post_content());
                originalPost.setAuthor(postArticle.getSource_post_user_nickname());
                originalPost.setPostTopic(postArticle.getSource_post_title());
                originalPost.setPostId(postArticle.getSource_post_id());
                originalPost.setCommentCount(NumberFormatter.parseIntSafe(postArticle.getPost_comment_count()));
                if (postArticle.getPost_user() != null) {
                    originalPost.setOrganizationType(postArticle.getPost_user().getUserBizFlag());
                }
                data.setImgList(postArticle.getSource_post_pic_url());
                data.setOriginalPost(originalPost);
            }
        } catch (Exception e) {
            // Any exception keeps the fields set so far, and the partly filled item is still
            // returned.
            Logger2.warn(TAG, "post bean translator  Error:  " + e);
        }
        return data;
    }

    /**
     * 将从指定位置开始的连续帖子折叠起来
     *
     * @param firstPosition 折叠数据插入位置
     */
    private void expandFoldAt(int firstPosition) {
        List<GubaItem> itemList = new ArrayList<>();
        // Returns unchanged when firstPosition is past the end or does not hold a GubaItem.
        if (CollectionUtils.isEmpty(items) || items.size() <= firstPosition || !(items.get(firstPosition) instanceof GubaItem)) {
            return;
        }
        int lastPosition = 0;
        // Collects the unbroken run of GubaItems from firstPosition; the first other item ends it.
        for (int i = firstPosition; i < items.size(); i++) {
            if (items.get(i) instanceof GubaItem) {
                GubaItem item = (GubaItem) items.get(i);
                itemList.add(item);
                lastPosition = i;
            } else {
                break;
            }
        }
        // The run's posts are removed from items and replaced by a single fold row.
        if (lastPosition < 1) {
            //没有可折叠的帖子
            return;
        }
        //移除所有已经添加的帖子
        items.removeAll(itemList);
        GubaFoldItem foldItem = new GubaFoldItem();
        // The fold count is lastPosition itself, which equals the run length when firstPosition is
        // 1: a run over indexes 1 to 3 gives 3.
        foldItem.setFoldCount(lastPosition);
        // A fold at index 1 is fake and its posts go to normalPosts; any other index gives a real
        // fold backed by pendingPosts.
        if ((firstPosition - 1) == 0) {
            foldItem.setFake(true);
            normalPosts.addAll(itemList);
        } else {
            foldItem.setFake(false);
            pendingPosts.addAll(itemList);
        }

        items.add(firstPosition, foldItem);
    }

    /**
     * 插入第一条帖子, 并将其余帖子折叠
     */
    private void insertFirstAndFold(List<BaseFlowItem> posts, int position) {
        // With an empty list or no posts nothing is inserted, and posts keeps every entry.
        if (posts.size() > 0 && items.size() > 0) {
            // The position is clamped to the list size, e.g. position 2 on a one-row list inserts
            // at 1.
            position = Math.min(position, items.size());
            items.add(position, posts.get(0));
            posts.remove(0);
            // The first post stays inline and the rest remain in posts, counted by the fold row
            // placed just below it; the fold is fake only at position 0.
            if (posts.size() > 0) {
                GubaFoldItem foldItem = new GubaFoldItem();
                foldItem.setFoldCount(posts.size());
                if (position == 0) {
                    foldItem.setFake(true);
                } else {
                    foldItem.setFake(false);
                }
                items.add(position + 1, foldItem);
            }
        }
    }

    /**
     * normalPosts中存放有折叠布局，若有需要将其展开
     */
    private void expandFakeFold() {
        if (items.size() > 0) {
            int index = -1;
            // The scan starts at index 1 and keeps the last fake fold found.
            for (int i = 1; i < items.size(); i++) {
                BaseFlowItem item = items.get(i);
                if (item instanceof GubaFoldItem && ((GubaFoldItem) item).isFake()) {
                    index = i;
                }
            }
            //index>=1, 表明列表中已有折叠布局数据
            if (index != -1) {
                // The fake fold is replaced by the posts it stood for, and normalPosts is emptied
                // so they appear only once.
                items.remove(index);
                items.addAll(index, normalPosts);
                normalPosts.clear();
            }
        }
    }

    /**
     * 点击折叠项后, 将未审核或已审核的帖子展开
     */
    @Override
    public void onFoldItemSelected(GubaFoldItem item) {
        // Taps on a fold no longer in the list, or before the adapter exists, are ignored.
        if (CollectionUtils.isEmpty(items) || adapter == null || !items.contains(item)) {
            return;
        }
        int position = items.indexOf(item);
        items.remove(position);
        // A fake fold expands normalPosts and a real one pendingPosts; the list used is emptied
        // afterwards.
        if (item.isFake()) {
            items.addAll(position, normalPosts);
            normalPosts.clear();
        } else {
            items.addAll(position, pendingPosts);
            pendingPosts.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 开始拉取证券recyclerView中可见的证券报价
     */
    public void requestVisibleQuotes() {
        // Collects the security codes in the rows around the visible window and starts one quote
        // job per code kind.
        if (recyclerView == null || CollectionUtils.isEmpty(items)) {
            return;
        }
        // Jobs from the previous request are cancelled before new ones start.
        cancelQuoteJobA();
        cancelQuoteJobB();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManagerWrapper) {
            LinearLayoutManagerWrapper linearLayoutManager = (LinearLayoutManagerWrapper) lm;
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            // The window runs from five rows before the first visible row to five past the last,
            // end excluded: visible 10 to 14 in a 30-row list gives 5 to 19.
            firstPosition = computeVisibleStart(firstPosition);
            lastPosition = computeVisibleEnd(items, lastPosition);
            List<String> marketCodeSetA = new ArrayList<>();
            List<String> marketCodeSetB = new ArrayList<>();
            for (int i = firstPosition; i < lastPosition; i++) {
                String marketWithCode = "";
                BaseFlowItem flowItem = items.get(i);
                //处理7*24要闻
                if (flowItem.getInfoType() == 2204) {
                    // Rows of info type 2204 are cast to News7x24Item and every security in their
                    // list is queued; the continue skips the shared add below.
                    News7x24Item oldItem = (News7x24Item) flowItem;
                    List<News7x24Item.SecurityListBean> securityList = oldItem.getSecurityList();
                    if (!CollectionUtils.isEmpty(securityList)) {
                        for (int j = 0; j < securityList.size(); j++) {
                            News7x24Item.SecurityListBean listBean = securityList.get(j);
                            if (listBean != null && !StringUtil.isBlank(listBean.getSecurityCode())) {
                                marketWithCode = buildMarketWithCode(listBean.getMarket(), listBean.getSecurityCode());
                                classifyQuoteCode(marketCodeSetA, marketCodeSetB, marketWithCode);
                            }
                        }
                    }
                    continue;
                } else if (flowItem instanceof GongGaoItem) {
                    //处理公告
                    GongGaoItem oldItem = (GongGaoItem) flowItem;
                    GongGaoItem.GongGaoData gongGaoData = oldItem.getData();
                    if (gongGaoData == null || TextUtils.isEmpty(gongGaoData.getSecurityCode())) {
                        continue;
                    }
                    // An announcement row adds its code here and again after the branch; the
                    // contains check in classifyQuoteCode keeps a single entry.
                    marketWithCode = buildMarketWithCode(gongGaoData.getMarket(), gongGaoData.getSecurityCode());
                    classifyQuoteCode(marketCodeSetA, marketCodeSetB, marketWithCode);
                } else {
                    if (StringUtil.isBlank(flowItem.getSecurityCode())) {
                        continue;
                    }
                    marketWithCode = buildMarketWithCode(flowItem.getMarket(), flowItem.getSecurityCode());
                }
                classifyQuoteCode(marketCodeSetA, marketCodeSetB, marketWithCode);
            }
            // Each list goes through its own loader call, and the returned job is kept so the next
            // scroll or request can cancel it.
            if (marketCodeSetB.size() > 0) {
                startQuoteJobB(marketCodeSetB);
                quoteJobB.start();
            }
            if (marketCodeSetA.size() > 0) {
                startQuoteJobA(marketCodeSetA);
                quoteJobA.start();
            }
        }
    }

    /**
     * 根据market和code类型的不同, 分别添加到对应list中去
     */
    private void classifyQuoteCode(List<String> marketCodeSetA, List<String> marketCodeSetB, String marketWithCode) {
        if (StringUtil.isBlank(marketWithCode)) {
            return;
        }
        // Codes with a separator go to list B and the rest to list A; each list holds a code once,
        // so two rows about the same stock produce one entry.
        if (StockMarketUtil.hasSeparator(marketWithCode)) {
            if (!marketCodeSetB.contains(marketWithCode)) {
                marketCodeSetB.add(marketWithCode);
            }
        } else if (!marketCodeSetA.contains(marketWithCode)) {
            marketCodeSetA.add(marketWithCode);
        }
    }

    private String buildMarketWithCode(int market, String code) {
        return StockMarketUtil.buildCodeWithMarket(market, code);
    }

    private int computeVisibleEnd(List<? extends BaseFlowItem> items, int lastPosition) {
        // Extends the window five rows past the last visible one, or uses 15 when nothing is laid
        // out yet, capped at the list size: last visible 14 with 30 rows gives 19, with 17 rows
        // gives 17.
        if (lastPosition == RecyclerView.NO_POSITION) {
            lastPosition = 15;
        } else {
            lastPosition += 5;
        }

        if (lastPosition > items.size()) {
            lastPosition = items.size();
        }
        return lastPosition;
    }

    private int computeVisibleStart(int firstPosition) {
        // Starts five rows before the first visible one, floored at 0; first visible 3 gives 0,
        // and NO_POSITION (-1) also gives 0.
        firstPosition -= 5;
        if (firstPosition < 0) {
            firstPosition = 0;
        }
        return firstPosition;
    }

    /**
     * Holds the last job from queryFragmentQuotes5502 so cancelQuoteJobA can stop it.
     */
    private Job quoteJobA;

    public void cancelQuoteJobA() {
        if (quoteJobA != null) {
            quoteJobA.cancel();
        }
    }

    private Job quoteJobB;

    public void cancelQuoteJobB() {
        if (quoteJobB != null) {
            quoteJobB.cancel();
        }
    }

    private void startQuoteJobA(List<String> codeList) {
        if (CollectionUtils.isEmpty(codeList)) {
            return;
        }
        // Results go to applyQuotes, which reads the window again at delivery time.
        quoteJobA = RecommendQuoteLoader.queryFragmentQuotes5502(this, codeList, new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> data) {
                applyQuotes(data);
            }
        });
    }

    private void startQuoteJobB(List<String> marketSet) {
        if (CollectionUtils.isEmpty(marketSet)) {
            return;
        }
        quoteJobB = RecommendQuoteLoader.queryFragmentQuotes5068(this, marketSet, new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> data) {
                applyQuotes(data);
            }
        });
    }

    /**
     * 将报价数据更新到可见范围内的列表项
     */
    private void applyQuotes(Map<String, News7x24HQData> result) {
        // Writes delivered quotes into the rows of the current window and then redraws that range.
        if (recyclerView == null || adapter == null || CollectionUtils.isEmpty(items)) {
            return;
        }
        // The window comes from the layout at delivery, not at request, so quotes land on the rows
        // around the current scroll position.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManagerWrapper) {
            LinearLayoutManagerWrapper layoutManager = (LinearLayoutManagerWrapper) lm;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            firstPosition = computeVisibleStart(firstPosition);
            lastPosition = computeVisibleEnd(items, lastPosition);
            for (int i = firstPosition; i < lastPosition; i++) {
                BaseFlowItem flowItem = items.get(i);
                if (flowItem != null) {
                    applyQuoteAtPosition(result, i);
                }
            }
            notifyRangeChanged(firstPosition, lastPosition);
        }
    }

    /**
     * 对应的数据加载后, 刷新对应position的数据
     */
    private void applyQuoteAtPosition(Map<String, News7x24HQData> result, int i) {
        // Picks the same source of codes as requestVisibleQuotes: each security of a 2204 row, an
        // announcement's data, or the item's own code.
        BaseFlowItem flowItem = items.get(i);
        String marketWithCode;
        //处理7*24要闻
        if (flowItem.getInfoType() == 2204) {
            News7x24Item oldItem = (News7x24Item) flowItem;
            List<News7x24Item.SecurityListBean> securityList = oldItem.getSecurityList();
            if (CollectionUtils.isEmpty(securityList)) {
                return;
            }
            for (News7x24Item.SecurityListBean listBean : securityList) {
                if (StringUtil.isBlank(listBean.getSecurityCode())) {
                    continue;
                }
                marketWithCode = buildMarketWithCode(listBean.getMarket(), listBean.getSecurityCode());
                if (StringUtil.isBlank(marketWithCode)) {
                    continue;
                }
                applyQuoteToBean(result, listBean, marketWithCode);
            }
        } else if (flowItem instanceof GongGaoItem) {
            GongGaoItem oldItem = (GongGaoItem) flowItem;
            GongGaoItem.GongGaoData gongGaoData = oldItem.getData();
            if (gongGaoData == null) {
                return;
            }
            marketWithCode = buildMarketWithCode(gongGaoData.getMarket(), gongGaoData.getSecurityCode());
            if (StringUtil.isBlank(marketWithCode)) {
                return;
            }
            // A missing quote for an announcement is logged and its data left unchanged.
            News7x24HQData quote = result.get(marketWithCode);
            if (quote != null) {
                String name = quote.getName();
                if (StringUtil.isNotBlank(name)) {
                    gongGaoData.setSecurityName(name);
                }
                gongGaoData.setParentChg(quote.getParentChg());
                gongGaoData.setLastPrice(quote.getLastPrice());
            } else {
                Logger2.error("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
            }

        } else {
            if (StringUtil.isBlank(flowItem.getSecurityCode())) {
                return;
            }
            marketWithCode = buildMarketWithCode(flowItem.getMarket(), flowItem.getSecurityCode());
            if (StringUtil.isBlank(marketWithCode)) {
                return;
            }
            applyQuoteToItem(result, flowItem, marketWithCode);
        }
    }

    /**
     * 数据加载完成后, 刷新对应符合条件的item
     */
    private void applyQuoteToItem(Map<String, News7x24HQData> result, BaseFlowItem item, String marketWithCode) {
        News7x24HQData quote = result.get(marketWithCode);
        // A blank name from the quote keeps the existing name; change and last price are always
        // copied.
        if (quote != null) {
            String name = quote.getName();
            if (StringUtil.isNotBlank(name)) {
                item.setSecurityName(name);
            }
            item.setParentChg(quote.getParentChg());
            item.setLastPrice(quote.getLastPrice());
        } else {
            Logger2.error("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
        }
    }

    /**
     * 数据加载完成后, 刷新对应符合条件的下的数据列表bean
     */
    private void applyQuoteToBean(Map<String, News7x24HQData> result, News7x24Item.SecurityListBean listBean, String marketWithCode) {
        News7x24HQData quote = result.get(marketWithCode);
        if (quote != null) {
            String name = quote.getName();
            if (StringUtil.isNotBlank(name)) {
                listBean.setSecurityName(name);
            }
            listBean.setParentChg(quote.getParentChg());
            listBean.setLastPrice(quote.getLastPrice());
        } else {
            Logger2.error("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
        }
    }

    private void notifyRangeChanged(final int firstPosition, final int lastPosition) {
        // The notify is handed to runOnUiThread and rechecks the list first; the count is last -
        // first, so window 5 to 19 redraws 14 rows from 5 with the "dynamic" payload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || adapter == null || CollectionUtils.isEmpty(items)) {
                    return;
                }
                adapter.notifyItemRangeChanged(firstPosition, lastPosition - firstPosition, "dynamic");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Image sizes are recomputed for the new configuration, then every row is rebound.
        RecommendViewBinder.refreshImageSizes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updatePostFailedTip() {
        //发帖失败提醒
        if (ModuleRouter.getService(GubaActionHandler.class).getPostFailedHelper().hasFailedMsg()) {
            // The post-failure tip is shown whenever the guba action handler reports failed posts,
            // and hidden otherwise.
            postFailedTipView.setVisibility(View.VISIBLE);
        } else {
            postFailedTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(final View view, final BaseFlowItem item) {
        // Opens the remove-row popup for one item; nothing happens without an activity.
        if (getActivity() == null) {
            return;
        }
        final Activity activity = getActivity();
        if (deleteTagPopup == null) {
            deleteTagPopup = new ClosePopup(activity);
        }

        List<DeleteFeatureTag> tags = new ArrayList<>();
        // The three fixed tags are shared static objects whose icons are set from the current skin
        // on each call, and they always head the list.
        DeleteFeatureTag.NOT_INTEREST_TAG.setIconRes(SkinColors.getSkinDrawable(R.drawable.icon_no_interest_tag));
        tags.add(DeleteFeatureTag.NOT_INTEREST_TAG);
        DeleteFeatureTag.NOT_RELATE_TAG.setIconRes(SkinColors.getSkinDrawable(R.drawable.icon_no_relate_tag));
        tags.add(DeleteFeatureTag.NOT_RELATE_TAG);
        DeleteFeatureTag.NOT_GOOD_TAG.setIconRes(SkinColors.getSkinDrawable(R.drawable.icon_no_good_tag));
        tags.add(DeleteFeatureTag.NOT_GOOD_TAG);


        // S02 tags are gathered separately and passed to the second popup when the merged entry is
        // chosen.
        final List<DeleteFeatureTag> s02Tags = new ArrayList<>();
        if (!CollectionUtils.isEmpty(item.getDeleteFeatureTags())) {
            StringBuilder builder = new StringBuilder();
            for (DeleteFeatureTag tag : item.getDeleteFeatureTags()) {
                // 不是打标签那种的
                if (!TextUtils.equals(tag.tagType, "S02")) {
                    // Tags of other types go straight into the list after the fixed ones.
                    tags.add(tag);
                    continue;
                }

                builder.append(tag.name);
                builder.append("、");
                s02Tags.add(tag);
            }

            // 如果只有一个标签直接添加
            if (s02Tags.size() == 1) {
                // A single S02 tag is listed as it is.
                tags.addAll(s02Tags);
            } else if (s02Tags.size() > 1) {
                // 多个标签时合并名称
                String name = builder.substring(0, builder.length() - 1);
                // Several S02 tags are merged into one entry whose name joins theirs with the
                // separator and drops the trailing one: names A and B build A-sep-B-sep, and the
                // substring keeps A-sep-B.
                tags.add(new DeleteFeatureTag(name, "", "S02"));
            }
        }
        deleteTagPopup.show(view, tags, new DeleteTagActions.Listener() {
            @Override
            public void onTagSelected(View anchorView, DeleteFeatureTag tag) {
                // Reports the removal with the user's id, removes the row, shows a message that
                // hides after 1000 ms, and loads another page once fewer than six rows remain;
                // five rows left after removal triggers loadMore.
                HomeFlowRequester.getInstance().deleteFlowItem(AccountManager.accountInfo.getUID(), item, tag);
                int pos = items.indexOf(item);
                if (pos >= 0) {
                    items.remove(pos);
                    adapter.notifyItemRemoved(pos + 1 + adapter.getHeaderCount());
                    showMessageTip("将会减少此类资讯的推荐");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMessageTip();
                        }
                    }, 1000);
                }
                // 剩余不足6条时加载更多
                if (items.size() < 6) {
                    LogEventSender.sendEventWithParams("page", 4,
                            "pagedown", new Object[]{presenter.getPageIndex()});
                    presenter.loadMore();
                }
                deleteTagPopup.dismiss();
            }

            @Override
            public void onTagSelected(View anchorView, DeleteFeatureTag tag, boolean isAutoUp) {
                // Used for the merged S02 entry: the first popup closes and a MarkPopup lists the
                // separate S02 tags, with isAutoUp passed through.
                deleteTagPopup.dismiss();
                if (notInterestPopup == null) {
                    notInterestPopup = new MarkPopup(activity);
                }

                notInterestPopup.show(view, s02Tags, isAutoUp, new MarkTagActions.Listener() {
                    @Override
                    public void onTagSelected(View anchorView, DeleteFeatureTag tag) {
                        // Same handling as a direct tag choice in the first popup: report, remove
                        // the row, show the message and top up the list below six rows.
                        HomeFlowRequester.getInstance().deleteFlowItem(AccountManager.accountInfo.getUID(), item, tag);
                        int pos = items.indexOf(item);
                        if (pos >= 0) {
                            items.remove(pos);
                            adapter.notifyItemRemoved(pos + 1 + adapter.getHeaderCount());
                            showMessageTip("将会减少此类资讯的推荐");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideMessageTip();
                                }
                            }, 1000);
                        }
                        // 剩余不足6条时加载更多
                        if (items.size() < 6) {
                            LogEventSender.sendEventWithParams("page", 4,
                                    "pagedown", new Object[]{presenter.getPageIndex()});
                            presenter.loadMore();
                        }

                        notInterestPopup.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back action closes this popup and calls bind again, which rebuilds
                        // and shows the first popup.
                        notInterestPopup.dismiss();
                        bind(view, item);
                    }
                });
            }
        });
    }
}

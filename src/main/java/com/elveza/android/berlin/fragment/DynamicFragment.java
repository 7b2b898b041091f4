/*
 * Shows a scrolling news feed in a pull-to-refresh list. FlowPresenter loads the data and calls
 * back into the FlowView methods (onRefreshed, onLoadMoreData, onPushData, onNoMore,
 * onLoadFailed), which edit the shared items list and redraw the adapter built over that same
 * list. Until real data arrives the list holds placeholder entries, and a full page load is
 * started whenever only placeholders are shown. A configurable top banner is inflated from a
 * ViewStub, and the time before which it stays hidden is stored in preferences. The code of the
 * newest item seen is kept across pauses so a later refresh can mark where the old content begins.
 */
package com.elveza.android.berlin.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.contract.flow.FlowView;
import com.elveza.android.berlin.contract.flow.impl.FlowPresenter;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.decoration.DividerDecoration;
import com.elveza.android.berlin.ui.home.bean.HomeEmptyItem;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;
import com.elveza.android.berlin.ui.home.multitype.MultiTypeAdapter;
import com.elveza.android.berlin.ui.home.privider.AskDongMiProvider;
import com.elveza.android.berlin.ui.home.privider.ButtonItemProvider;
import com.elveza.android.berlin.ui.home.privider.CFHItemProvider;
import com.elveza.android.berlin.ui.home.privider.DynamicLoginCardProvider;
import com.elveza.android.berlin.ui.home.privider.DynamicQaItemProvider;
import com.elveza.android.berlin.ui.home.privider.EmptyItemProvider;
import com.elveza.android.berlin.ui.home.privider.GongGaoItemProvider;
import com.elveza.android.berlin.ui.home.privider.GubaItemProvider;
import com.elveza.android.berlin.ui.home.privider.NewsAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.NewsItemProvider;
import com.elveza.android.berlin.ui.home.privider.RefreshItemProvider;
import com.elveza.android.berlin.ui.home.privider.SingleImageAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.YanBaoItemProvider;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.home.ChildFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.PtrStatusHelper;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.DynamicTopTip;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.ButtonStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.DynamicLoginItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * Is also a ChildFragment, so a parent home screen can start refreshes, toggle pull/push and ask
 * for the last refresh time.
 */
public class DynamicFragment extends DsyFragment implements FlowView<BaseFlowItem>, ChildFragment {
    private static final String TAG = DynamicFragment.class.getSimpleName();

    /**
     * Preference key for an epoch-millis time; the banner is shown only when the current time is
     * at or past it, and a missing value reads as 0.
     */
    private static final String TIP_CLOSE_UNTIL_KEY = "dynamic_tip_close_until";
    /**
     * Preference key under which lastItemCode is saved on pause and read back in onCreate.
     */
    private static final String LAST_ITEM_CODE_KEY = "dynamic_last_item_code";

    /**
     * Number of placeholder rows shown before any data has loaded and after a reset.
     */
    private static final int PLACEHOLDER_COUNT = 5;
    private View rootView;
    private PtrRecyclerView recyclerView;
    private PtrRecyclerAdapter adapter;
    private PtrStatusHelper statusController;
    private DividerDecoration spaceDecoration;
    private ViewGroup topTipGroup;
    private TextView messageTip;

    /**
     * Used only to post the delayed hide of the message tip, and cleared in onDestroy so no hide
     * runs after the fragment is destroyed.
     */
    private Handler handler = new Handler();

    /**
     * The adapter is built over this exact list, so every change to it must be followed by a
     * notify call on the adapter to keep the rows in step.
     */
    private List<BaseFlowItem> items = new ArrayList<>();

    private FlowPresenter presenter;

    /**
     * Set when a banner that is not a login-state banner is tapped; the next
     * updateTopTipVisibility reads it once and then clears it.
     */
    private boolean topTipPendingClose;
    private DynamicTopTip topTipData;
    private int selfStockCount;

    /**
     * A single marker instance, so contains/remove in insertRefreshItem and onNoMore find the one
     * copy placed in the list.
     */
    private final HomeRefreshItem refreshItem = new HomeRefreshItem();
    private String lastItemCode;//最近一个有效的itemcode

    /**
     * The same instance is added PLACEHOLDER_COUNT times, so items.contains(emptyItem) is the test
     * for "still showing placeholders".
     */
    private final HomeEmptyItem emptyItem = new HomeEmptyItem();

    /**
     * Keyed by exact item class; filterSupportedItems matches on getClass(), so a subclass of a
     * registered class counts as unsupported.
     */
    private Map<Class<? extends BaseFlowItem>, ItemViewProvider> providers = new HashMap<>();

    /**
     * Set on each successful refresh and 0 before the first one; returned by getLastRefreshedTime.
     */
    private long lastRefreshTime;
    /**
     * When true, the next pull refresh skips its analytics event; it is set by onChildRefresh and
     * cleared after each refresh.
     */
    private boolean suppressRefreshLog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached here, before onCreateView, because initViews and
        // the resume path call into it.
        presenter = new FlowPresenter();
        presenter.attachView(this);
        refreshItem.setInfoCode("HomeRefreshItem");
        // An empty default still passes the null check in insertRefreshItem but matches no item
        // code.
        lastItemCode = PreferenceUtil.getString(LAST_ITEM_CODE_KEY, "");
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_dynamic, container, false);
        initViews();
        return rootView;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // A load is started only when nothing real is shown yet, so returning to a populated feed
        // keeps its content.
        if (items.size() == 0 || items.contains(emptyItem)) {
            presenter.loadFirstPage();
        }
        statusController.reset();
        presenter.onResume();
        // Registers a listener that redraws the list whenever HomeDataObserver reports changed
        // home data; the null check covers a resume before the adapter exists.
        HomeDataObserver.addListener(new HomeDataObserver.DataChangedListener() {
            @Override
            public void onDataChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Re-checks the banner on each resume, since login state or the watchlist count may have
        // changed while away.
        updateTopTipVisibility();
    }

    /**
     * Decides whether a visible banner still fits the login state and watchlist size, or tries to
     * show one if none is up. Example: showWhenLogin false, logged out, 2 stocks against a minimum
     * of 3 gives fewStocks true, so the first test fails and the second keeps the banner (hide
     * stays false).
     */
    private void updateTopTipVisibility() {
        boolean hide = true;
        // topTipGroup is null until the stub has been inflated, which sends this case to
        // showTopTip.
        if (topTipData != null && topTipGroup != null && topTipGroup.getVisibility() == View.VISIBLE) {
            boolean fewStocks = SelfStockManager.getInstance().getStockCount(true) <= topTipData.getSelfstockmin();
            // a tip that no longer fits the login state or the stock count is hidden
            if (!topTipData.showWhenLogin() && (AccountManager.isLogin() || !fewStocks)) {
                // After a tap that opened another screen, the stored close time is set to now
                // rather than pushed into the future.
                if (topTipPendingClose) {
                    PreferenceUtil.putLong(TIP_CLOSE_UNTIL_KEY, DateUtil.getNowTime());
                }
            } else if (!topTipData.showWhenLogin() || AccountManager.isLogin() && fewStocks) {
                hide = false;
            }
            if (hide) {
                topTipGroup.setVisibility(View.GONE);
            }
        } else {
            // No banner is up (no config or group hidden), so config is read again and one may be
            // shown.
            showTopTip();
        }
        // Cleared on every path so one tap affects only the next check.
        topTipPendingClose = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        // lastItemCode becomes null after resetToPlaceholders; isEmpty also treats null as empty,
        // so nothing is saved then.
        if (!TextUtils.isEmpty(lastItemCode)) {
            PreferenceUtil.putString(LAST_ITEM_CODE_KEY, lastItemCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Skin colors are reapplied to the same views that initViews styled, so reSkin expects
        // onCreateView to have run.
        recyclerView.setRefreshHeaderBackground(SkinManager.getResources().getColor(R.color.em_skin_color_6));
        if (spaceDecoration != null) {
            spaceDecoration.refreshSkin();
        }

        int textColor = SkinManager.getResources().getColor(R.color.em_skin_color_3);
        CardTextUtils.applyStyle(messageTip, textColor, textColor, 0, DensityUtil.dp2px(30.0F));
    }

    /**
     * statusController must exist before initRecycler, which binds it to the list at its end.
     */
    private void initViews() {
        statusController = new PtrStatusHelper(this);
        initRecycler();
        // The banner is set up before messageTip is looked up; neither depends on the other.
        showTopTip();
        messageTip = rootView.findViewById(R.id.message_tip);
        int textColor = SkinManager.getResources().getColor(R.color.em_skin_color_3);
        CardTextUtils.applyStyle(messageTip, textColor, textColor, 0, DensityUtil.dp2px(30.0F));
    }

    private boolean showTopTip() {
        // Once inflated, a ViewStub is replaced in the hierarchy, so a later call can get null
        // here; the null check then reuses the inflated group.
        ViewStub topTipStub = rootView.findViewById(R.id.stub_top_tip);
        topTipData = HomeConfigManager.getInstance().getDynamicTopTip(AccountManager.isLogin());
        // The banner needs a non-empty text list, a watchlist count at or below the config
        // minimum, and the current time at or past the stored close time (0 when none is saved).
        // The assignment inside the condition records the count as it is checked.
        boolean showTopTip = topTipData != null && !CollectionUtil.isEmpty(topTipData.getTextlist())
                && ((selfStockCount = SelfStockManager.getInstance().getStockCount(true)) <= topTipData.getSelfstockmin()
                && System.currentTimeMillis() >= PreferenceUtil.getLong(TIP_CLOSE_UNTIL_KEY, 0L));
        if (showTopTip) {
            List<DynamicTopTip.Item> textlist = topTipData.getTextlist();
            final DynamicTopTip.Item item;
            // With random display one entry is picked uniformly, e.g. index 0 to 2 for three
            // entries; otherwise the first entry is always used.
            if (topTipData.isDisplayRandom()) {
                int i = new Random().nextInt(textlist.size());
                item = textlist.get(i);
            } else {
                item = textlist.get(0);
            }
            if (item == null) {
                showTopTip = false;
            } else {
                // Making the stub visible inflates its layout, after which top_tip_group and
                // top_tip can be found in rootView.
                if (topTipStub != null) {
                    topTipStub.setVisibility(View.VISIBLE);
                }
                topTipGroup = (ViewGroup) rootView.findViewById(R.id.top_tip_group);
                TextView tipText = rootView.findViewById(R.id.top_tip);
                tipText.setText(item.getTitle());
                // A tap opens the item's link. A login-state banner closes right away with the
                // close time set to now, while any other banner only marks a pending close that
                // updateTopTipVisibility handles on return.
                topTipGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppJumpHelper.jump(v.getContext(), item.getJumpurl());
                        if (topTipData.showWhenLogin()) {
                            topTipGroup.setVisibility(View.GONE);
                            PreferenceUtil.putLong(TIP_CLOSE_UNTIL_KEY, DateUtil.getNowTime());
                            EMLogEvent.viewClick(v, "homepage.column.dbzx.tj");
                        } else {
                            topTipPendingClose = true;
                            EMLogEvent.viewClick(v, "homepage.column.dbdl.dl");
                        }
                    }
                });
                // The close button hides the banner until now plus the configured getCloseMillions
                // span, and logs a click event that depends on the banner kind.
                rootView.findViewById(R.id.top_tip_close).setOnClickListener(new View.OnClickListener() {//关闭xx小时 后重现
                    @Override
                    public void onClick(View v) {
                        topTipGroup.setVisibility(View.GONE);
                        if (topTipData != null) {
                            PreferenceUtil.putLong(TIP_CLOSE_UNTIL_KEY, System.currentTimeMillis() + topTipData.getCloseMillions());
                            if (topTipData.showWhenLogin()) {
                                EMLogEvent.viewClick(v, "homepage.column.dbzx.gb");
                            } else {
                                EMLogEvent.viewClick(v, "homepage.column.dbdl.gb");
                            }
                        }

                    }
                });
            }
        }
        return showTopTip;
    }

    private void initRecycler() {
        // The list uses a vertical linear layout; the item animator is turned off so that full
        // notifyDataSetChanged redraws happen without change animations.
        recyclerView = (PtrRecyclerView) rootView.findViewById(R.id.ptr_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // Placeholders are added only when the list is empty, so a view recreated with retained
        // items keeps them.
        if (CollectionUtil.isEmpty(items)) {
            for (int i = 0; i < PLACEHOLDER_COUNT; i++) {
                items.add(emptyItem);
            }
        }

        registerProviders();
        // The adapter holds a reference to items rather than a copy, which is why the callbacks
        // edit items and then notify.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.setTag(DynamicFragment.class.getSimpleName());
        Iterator<Map.Entry<Class<? extends BaseFlowItem>, ItemViewProvider>> iterator = providers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Class<? extends BaseFlowItem>, ItemViewProvider> next = iterator.next();
            multiTypeAdapter.register(next.getKey(), next.getValue());
        }
        // No header rows are used, so the divider starts at position 0 + 1 = 1 and the first row
        // gets no divider above it.
        adapter = new PtrRecyclerAdapter(multiTypeAdapter);
        adapter.setHeaderCount(0);
        spaceDecoration = new DividerDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(spaceDecoration);
        spaceDecoration.setStartPosition(adapter.getHeaderCount() + 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Logs the refresh with items.size()/10, e.g. 35 items gives 3; skipped once after
                // onChildRefresh(true).
                if (!suppressRefreshLog) {
                    AnalyticsLogger.logEvent("page", 5, "refresh", new Object[]{items.size() / 10});
                }
                // The flag is cleared before the presenter call so it covers only this single
                // refresh.
                suppressRefreshLog = false;
                presenter.refresh();
                statusController.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            }
        });
        recyclerView.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Logs the page index before loadMore is called.
                AnalyticsLogger.logEvent("page", 4, "pagedown", new Object[]{presenter.getPageIndex()});
                presenter.loadMore();
                EMLogEvent.legacyClick(getContext(), "homepage.list.pagedown");
            }
        });
        // Keys the pull header's stored last-update time by this class name.
        recyclerView.setLastUpdateTimeKey(getClass().getName());
        recyclerView.setRefreshHeaderBackground(SkinManager.getResources().getColor(R.color.em_skin_color_6));

        // Hands the list to the status helper so it can switch pull/push and react to status and
        // page changes.
        statusController.bind(null, recyclerView);
    }

    /**
     * Every item class that can be drawn must be registered here; items of any other class are
     * dropped by filterSupportedItems before they reach the list.
     */
    private void registerProviders() {
        providers.put(ButtonStyleItem.class, new ButtonItemProvider());
        providers.put(HomeEmptyItem.class, new EmptyItemProvider());
        providers.put(GongGaoItem.class, new GongGaoItemProvider(null));
        providers.put(NewsAdStyleItem.class, new NewsAdItemProvider(null));
        providers.put(NewsStyleItem.class, new NewsItemProvider(null));
        providers.put(HomeRefreshItem.class, new RefreshItemProvider());
        providers.put(SingleImageAdStyleItem.class, new SingleImageAdItemProvider());
        providers.put(YanBaoStyleItem.class, new YanBaoItemProvider(null));
        providers.put(CFHStyleItem.class, new CFHItemProvider(null));
        providers.put(QaItem.class, new DynamicQaItemProvider());
        providers.put(GubaItem.class, new GubaItemProvider(null));
        providers.put(AskDongMiItem.class, new AskDongMiProvider(null));

        providers.put(DynamicLoginItem.class, new DynamicLoginCardProvider());
    }

    /**
     * 过滤不支持的类型
     */
    private void filterSupportedItems(List<BaseFlowItem> data) {
        // Edits the given list in place, keeping order; a null or empty list is left untouched.
        if (!CollectionUtil.isEmpty(data)) {
            List<BaseFlowItem> target = new ArrayList<>();
            for (BaseFlowItem item : data) {
                if (providers.containsKey(item.getClass())) {
                    target.add(item);
                } else {
                    Logger.info(TAG, "remove not support type " + item.getInfoType());
                }
            }
            data.clear();
            data.addAll(target);
        }
    }

    //去重
    private int dedupeItems() {
        // LinkedHashSet keeps the first copy of each equal item in its original order. Items the
        // presenter reports as fixed are never added to the set, so they are removed from items as
        // well.
        Set<BaseFlowItem> set = new LinkedHashSet<>();//去重
        for (int i = 0; i < items.size(); i++) {
            BaseFlowItem item = items.get(i);
            if (!presenter.isFixedItem(item)) {
                if (!set.add(item)) {
                    LogUtil.warn(TAG, "Already contains item : " + item.getInfoCode() + " type : " + item.getInfoType() + " item pos ; " + i + " isFixData : " + item.isFixItem());
                }
            }
        }
        // The list is refilled from the set in place, so the adapter's reference to items stays
        // valid.
        items.clear();
        items.addAll(set);
        return items.size();
    }

    /**
     * If any placeholder is present the whole list is cleared, not just the placeholder rows.
     */
    private void clearPlaceholders() {
        if (items.contains(emptyItem)) {
            items.clear();
        }
    }

    /**
     * Also true for an empty list; onPushData uses this to accept pushed data only before real
     * content is shown.
     */
    private boolean isPlaceholderOnly() {
        return CollectionUtil.isEmpty(items) || items.contains(emptyItem);
    }

    /**
     * 如果发现上次看过的最后条item刷新前仍然存在，那么就在刷新条前面多放个刷新
     */
    private void insertRefreshItem() {
        // Skipped after resetToPlaceholders sets the code to null; a saved empty code passes but
        // never matches.
        if (lastItemCode != null) {
            // Any marker from a previous refresh is removed first, so at most one marker is in the
            // list.
            if (items.contains(refreshItem)) {
                items.remove(refreshItem);
            }

            // Fixed items are skipped and not counted; notFixPos counts the non-fixed items before
            // the current one.
            int foundPos = -1;//找到lastItem的位置
            int notFixPos = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isFixItem()) {
                    continue;
                }
                String itemCode = items.get(i).getInfoCode();
                if (lastItemCode.equals(itemCode)) {
                    // The marker is placed only when at least 7 non-fixed items come before the
                    // last-seen item. Example: fixed items at 0 and 1 and the match at index 9
                    // give notFixPos 7, so the marker goes in at index 9, just above it.
                    if (notFixPos >= 7) {
                        foundPos = i;
                        break;
                    } else {
                        foundPos = -1;//看过所有新闻，找到lastitem
                        break;
                    }
                }
                notFixPos++;
            }
            // A match with fewer than 7 newer items, or no match at all, leaves foundPos at -1 and
            // adds no marker.
            if (foundPos > 0) {
                items.add(foundPos, refreshItem);
            }
        }
    }

    /**
     * Fades the tip from opaque to clear while moving it from 50dp back to 0 over 300 ms, then
     * sets it GONE so showTip can run again.
     */
    private void hideMessageTip() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0F);
        final int offset = DensityUtil.dp2px(50.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                messageTip.setAlpha(1 - percent);
                messageTip.setTranslationY(offset - percent * offset);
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

    /**
     * Sets the text and fades the tip in while moving it down from 0 to 50dp over 300 ms with a
     * decelerating curve.
     */
    private void showMessageTip(String tip) {
        messageTip.setText(tip);
        messageTip.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0F);
        final int offset = DensityUtil.dp2px(50.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                messageTip.setAlpha(percent);
                messageTip.setTranslationY(percent * offset);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void showTip(String tip) {
        // A tip that arrives while another is showing is dropped, because visibility only returns
        // to GONE at the end of the hide animation.
        if (messageTip.getVisibility() == View.GONE) {
            showMessageTip(tip);
            // The hide starts 1000 ms after the show began, so a tip stays up about 1.3 s before
            // its 300 ms fade-out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMessageTip();
                }
            }, 1000);
        }
    }

    /**
     * After a refresh with nothing new, any old marker is removed and a toast-style tip is shown;
     * after load-more the list footer shows the message instead.
     */
    @Override
    public void onNoMore(boolean refresh) {
        if (refresh) {
            if (items.contains(refreshItem)) {
                items.remove(refreshItem);
                adapter.notifyDataSetChanged();
            }
            showTip("没有更多消息,等会再刷新吧");
        } else {
            recyclerView.setLoadFailed("没有更多消息,等会再刷新吧");
        }
        // Either way the status becomes LOADED, not FAILED.
        statusController.setStatus(IHomeParentFragment.Status.LOADED);
    }

    /**
     * The message depends on network availability at the moment of failure; a failed load-more
     * also sets a retry text on the footer.
     */
    @Override
    public void onLoadFailed(boolean refresh) {
        boolean net = NetworkUtil.isNetworkAvailable();
        String refreshTip = net ? "数据加载失败" : "网络丢失了,请检查网络设置";
        if (refresh) {
            showTip(refreshTip);
        } else {
            String tip = net ? "获取失败,点击重新加载" : "网络丢失了,请点击重试";
            recyclerView.setLoadFailed(tip);
            showTip(refreshTip);
        }
        statusController.setStatus(IHomeParentFragment.Status.FAILED);
    }

    /**
     * A refresh replaces the whole list with the new data, then the presenter adjusts it from
     * index 0, the marker is placed against the previous last-seen code, and duplicates and fixed
     * items are removed before one redraw.
     */
    @Override
    public void onRefreshed(@NonNull List<BaseFlowItem> list, int newMsgCount) {
        lastRefreshTime = System.currentTimeMillis();
        filterSupportedItems(list);
        // Placeholders are cleared, and the clear that follows empties the list in any case before
        // the new data is added.
        clearPlaceholders();
        items.clear();
        items.addAll(list);
        // The presenter is given the list and start index 0 before the marker is placed and
        // duplicates removed; the marker search relies on this list.
        presenter.setItems(items, 0);
        showTip(buildUpdateText(newMsgCount));

        // The marker is placed before lastItemCode is updated below, so it is matched against the
        // code saved from the earlier session or refresh.
        insertRefreshItem();
        dedupeItems();
        adapter.notifyDataSetChanged();

        //刷新完，最新一条最新非fix的消息
        for (BaseFlowItem item : items) {
            // The first non-fixed item after this refresh becomes the new last-seen code for the
            // next refresh.
            if (!item.isFixItem()) {
                lastItemCode = item.getInfoCode();
                break;
            }
        }

        statusController.setStatus(IHomeParentFragment.Status.LOADED);
    }

    /**
     * 0 gives the no-more-messages text; 99 or more shows "99+", e.g. 120 becomes "99+" and 12
     * stays "12".
     */
    private String buildUpdateText(int newMsgCount) {
        return newMsgCount == 0 ? "没有更多消息,等会再刷新吧"
                : String.format("已更新%s条消息", newMsgCount >= 99 ? "99+" : String.valueOf(newMsgCount));
    }

    /**
     * The new page is appended to the list. The presenter is told the index where it started, and
     * duplicates are removed both before and after that call.
     */
    @Override
    public void onLoadMoreData(@NonNull List<BaseFlowItem> list) {
        // Scrolling is stopped before the list changes under the view.
        recyclerView.stopScroll();
        filterSupportedItems(list);
        clearPlaceholders();
        // The size before appending marks the start index of the new page passed to the presenter.
        int lastSize = items.size();
        items.addAll(list);
        dedupeItems();
        presenter.setItems(items, lastSize);
        dedupeItems();
        adapter.notifyDataSetChanged();
        statusController.onPageLoaded(presenter.getPageIndex());
    }

    /**
     * Pushed data is ignored once real content is shown; it only replaces placeholders or an empty
     * list.
     */
    @Override
    public void onPushData(List<BaseFlowItem> list) {
        if (!isPlaceholderOnly()) {
            return;
        }

        filterSupportedItems(list);
        // If nothing supported remains after filtering, the placeholders stay in place.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        clearPlaceholders();
        int lastSize = items.size();
        items.addAll(list);
        presenter.setItems(items, lastSize);
        dedupeItems();
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows placeholders again and starts a fresh first-page load.
     */
    @Override
    public void onReset() {
        resetToPlaceholders();
        presenter.loadFirstPage();
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    /**
     * Refills the list with placeholders and forgets the last-seen code, so the next refresh adds
     * no marker.
     */
    @Override
    public void resetToPlaceholders() {
        items.clear();
        for (int i = 0; i < PLACEHOLDER_COUNT; i++) {
            items.add(emptyItem);
        }
        adapter.notifyDataSetChanged();
        lastItemCode = null;
    }

    /**
     * Turns on pull, turns off push, scrolls to the top and starts the pull header refresh from
     * code.
     */
    @Override
    public void forceRefresh() {
        statusController.setPtrStatus(recyclerView, true, false);
        recyclerView.scrollToPosition(0);
        recyclerView.forceToRefresh();
    }

    /**
     * Both modes scroll to the top; with ptr the pull header runs and its listener skips the
     * analytics event, otherwise the presenter refreshes without showing the header.
     */
    @Override
    public void onChildRefresh(boolean ptr) {
        recyclerView.scrollToPosition(0);
        suppressRefreshLog = ptr;
        if (ptr) {
            recyclerView.forceToRefresh();
        } else {
            presenter.refresh();
        }
    }

    /**
     * Passes the parent's pull/push switches to the status helper for this list.
     */
    @Override
    public void setChildPtrStatus(boolean enablePull, boolean enablePush) {
        statusController.setPtrStatus(recyclerView, enablePull, enablePush);
    }

    /**
     * Lets the presenter rework the current list from index 0, then removes duplicates and
     * redraws.
     */
    @Override
    public void onPermissionChanged() {
        // Skipped while placeholders are shown, since there is no real content to rework.
        if (!items.contains(emptyItem)) {
            presenter.setItems(items, 0);
            dedupeItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 until the first successful refresh.
     */
    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;
    }

    /**
     * Always reports true to the parent.
     */
    @Override
    public boolean isChildPtrReset() {
        return true;
    }

}

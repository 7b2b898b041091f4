/*
 * Runs the grouped self-stock screen: a sliding tab strip of group filter items kept in step with
 * a pager whose pages are filter fragments, plus a warning-ad marquee, a bottom slot and
 * lock/landscape handling. refreshGroupTabs builds the item list and feeds both the tab view and
 * the pager adapter. Tab taps and page swipes both end in selectGroup, which switches the using
 * group, records the filter item, tracks the choice, redraws the bottom slot and pushes
 * fluctuation data and its ad to the primary filter fragment. A group id taken from a URI or the
 * create dialog waits in pendingGroupId and is used by the next tab rebuild. The nested adapter
 * pools detached page fragments for reuse and tracks which positions hold live ones.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.AdClickTracker;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.AdvertisementBean;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.position.ADBeanSelfStock;
import com.elveza.android.advertisement.bean.position.WarnADFilters;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.message.view.MessageBarView;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.SelfStockGroupFilters;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.view.LockView;
import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.OrientationSensor;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc : 自选分组
 */
public class SelfStockGroupFragment extends AbsSelfStockFragment {
    /**
     * Built from a fixed prefix plus the self-stock ad cache key; adReceiver compares incoming
     * actions against it and registerReceivers uses it as the filter action, so both always see
     * the same string.
     */
    private static final String AD_ACTION = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", new ADBeanSelfStock.Args().getCacheKey());
    private View rootView;

    private MarqueeLayout marqueeLayout;
    private SelfStockSlidingTabView filterTabView;
    /**
     * Holds the group items followed by one trailing create-new-group item appended in
     * refreshGroupTabs; the pager adapter gets the list without that item, so the tab list is one
     * entry longer than the page list.
     */
    private List<SelfStockGroupFilterItem> filterItems;

    private View notifyView;
    private FixedViewPager containerPager;

    private SelfStockGroupPagerAdapter pagerAdapter;

    /**
     * Read from the fragment arguments only on first view creation; only the group id parsed from
     * it is kept.
     */
    private Uri selfUri;
    /**
     * Group id to select on the next refreshGroupTabs call; that call consumes it and clears it,
     * so each id is applied once.
     */
    private String pendingGroupId;
    /**
     * Page index last passed to selectGroup; -1 means nothing selected yet, and refreshGroupTabs
     * resets it to -1 whenever the tab contents change.
     */
    private int selectedIndex = -1;

    private LockView lockView;
    /**
     * Runs 1500 ms with 500 ms ticks that do nothing; showLockView and the lock view's state
     * listener both call start, so the lock view stays up for roughly that long after the last
     * trigger.
     */
    private CountDownTimer lockTimer = new CountDownTimer(1500, 500) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing the display-lock flag means actionOnRunState will not show the lock view
            // again once this timer has finished.
            SelfStockSettings.setDisplayLock(false);
            if (lockView != null) {
                lockView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reacts only when the using group exists and its stocks are loaded (isGetStock), and
     * auto-rotation is allowed. When isCollect is false, the locked state only shows the lock
     * view; otherwise the landscape screen opens. Any exception is logged and swallowed.
     */
    private OrientationSensor.OrientationListener netStateListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(boolean isCollect) {
            try {
                SelfStockGroupPo groupPo = SelfStockManager.getInstance().getUsingGroup(false);
                if (groupPo == null || !groupPo.isGetStock()) {
                    return;
                }
                if (SelfStockSettings.isAutoRotateDisabled()) {
                    return;
                }
                // Only a false isCollect leads to any action; a true value falls through with
                // nothing done.
                if (!isCollect) {
                    if (SelfStockSettings.isLockState()) {
                        showLockView(true);
                    } else {
                        onLockHintClick();
                    }
                }
            } catch (Exception e) {
                Logger3.log("SelfStockGroupFragment", "orientation change handling failed:" + e);
            }

        }
    };

    private LinearLayout bottomSeat;
    private ADItem visitorAdItem;

    /**
     * Reloads the ad positions whenever the self-stock ad broadcast arrives; registered in
     * onAttach and unregistered in onDestroy.
     */
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && AD_ACTION.equals(action)) {
                loadAds();
            }
        }
    };

    /**
     * Receives both the refresh and init-success actions; the run-state check is repeated inside
     * refreshGroupTabs, so a broadcast while paused is simply dropped.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRunState()) {
                refreshGroupTabs();
            }
        }
    };

    /**
     * Id of the latest warn-ad request; the ad observer ignores any response whose requestId
     * differs, so only the newest request updates the marquee.
     */
    private long adRequestId;
    private List<WarnADItem> warnAdItems;
    /**
     * Starts at Integer.MIN_VALUE so that events arriving before the first requestDecision do not
     * match; each request overwrites it with the id returned by the API.
     */
    private int decisionRequestId = Integer.MIN_VALUE;
    private List<DecisionItem> decisionList;
    /**
     * Sent to the filter fragment together with decisionList in updateFilterFragment, so a change
     * to either one is redisplayed with the other.
     */
    private ADItem fluctuationAdItem;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Formats the current day as yyyyMMdd, requests the fluctuation list for it, then reposts
     * itself every 600000 ms (10 minutes); the chain runs until stopRefreshing removes its
     * callbacks.
     */
    private final Runnable dateRefreshTask = new Runnable() {

        @Override
        public void run() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String date = simpleDateFormat.format(Calendar.getInstance().getTime());
            requestDecision(date);
            handler.postDelayed(this, 10 * 60 * 1000L);
        }
    };

    /**
     * Decides from the current page whether touches are intercepted: any page before the last two
     * returns true, the second-to-last returns false, and the last page asks its filter fragment.
     * Example with 5 pages: pages 0 to 2 give true, page 3 gives false, page 4 defers to
     * isHqTouched. With no pager the index stays -1, which is still below count minus 2 whenever
     * there are at least 2 pages.
     */
    public boolean interceptTouch(final float paramFloat1, final float paramFloat2, final float paramFloat3,
            final float paramFloat4) {
        boolean bool = false;
        int i = -1;
        if (this.containerPager != null) {
            i = this.containerPager.getCurrentItem();
        }

        if (i < this.pagerAdapter.getCount() - 2)
            bool = true;
        else if (i != this.pagerAdapter.getCount() - 1) {
            bool = false;
        } else {
            SelfStockGroupFilterFragment fragment = getFilterFragment();
            bool = fragment != null && fragment.isHqTouched(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
        }
        return bool;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration goes through mActivity's application context, so it has to come after
        // super.onAttach.
        registerReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and cached; later calls reuse it, and the parent check
        // below detaches it first, because Android refuses to add a view that already has a
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_selfstock_group_layout, container, false);
            if (getArguments() != null) {
                selfUri = getArguments().getParcelable("selfUri");
            }
            // Only the group id parsed from the URI is kept; the URI field is cleared right away,
            // and refreshGroupTabs applies the id once the fragment runs.
            pendingGroupId = parseGroupId(selfUri);
            selfUri = null;
            initViews(rootView);
        }
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(rootView);
        }

        return rootView;
    }

    private void initViews(View view) {
        initMarqueeAd(view);

        filterTabView = view.findViewById(R.id.filter_stv);
        filterTabView.setOnSlidingListener(new SelfStockSlidingTabView.SlidingListener() {
            @Override
            public void onItemSelected(SelfStockGroupFilterItem item) {
                if (item == null) {
                    return;
                }

                // Looks the item up in the pager list, which never contains the trailing create
                // item, so the index is -1 for any item not in that list.
                int index = pagerAdapter.indexOfItem(item);

                // Tapping the already selected tab changes no page; it only marks the current
                // filter fragment visible again.
                if (selectedIndex == index) {
                    SelfStockGroupFilterFragment fragment = getFilterFragment();
                    if (fragment != null) {
                        fragment.setUserVisibleHint(true);
                    }
                    return;
                } else {
                    // setCurrentItem with no animation fires onPageSelected only when the page
                    // actually changes, so when the pager is already on that index the fragment is
                    // marked visible here by hand.
                    int curIndex = containerPager.getCurrentItem();
                    containerPager.setCurrentItem(index, false);
                    if (curIndex == index) {
                        SelfStockGroupFilterFragment fragment = getFilterFragment();
                        if (fragment != null) {
                            fragment.setUserVisibleHint(true);
                        }
                    }
                    // Covers the first selection after a rebuild: with selectedIndex at -1 and the
                    // pager already on the tapped page, no page event will arrive. Example: tabs
                    // rebuilt, pager on 0, user taps tab 0, so selectGroup(item, 0) is called
                    // directly.
                    if (selectedIndex == -1 && curIndex == index) {
                        selectGroup(item, index);
                    }
                }
                Logger3.debug("SelfStockGroupFragment", "self stock selected stockGroup groupFilterItem:" + item);
            }

            @Override
            public void onManagerClick() {
                Tracking.trackEvent("hq.zxgl.zxgl");
                SelfStockHelper.openSelfStockManager(mActivity, 1);
            }

            @Override
            public void onCreateClick() {
                Tracking.trackEvent("hq.zxgl.add");
                // Creating a group requires a logged-in account; otherwise a login dialog is shown
                // instead of the create dialog.
                if (AccountManager.isLoggedIn()) {
                    showCreateGroupDialog(null, "");
                } else {
                    BaseActivity.openLoginDialog(mActivity, "温馨提示", "“自选分组”需要您账号登录，立即登录？", 0);
                }
            }

            @Override
            public void onFlingStart() {
                Tracking.trackEventWithType("hq.zxgl.huadong", "slide");
            }
        });

        bottomSeat = view.findViewById(R.id.bottom_seat_ll);
        notifyView = view.findViewById(R.id.notify_v);
        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelfStockHelper.openSelfSelectMsg(mActivity);
            }
        });

        containerPager = view.findViewById(R.id.container_vp);
        pagerAdapter = new SelfStockGroupPagerAdapter(getChildFragmentManager());
        // Swipes drive the tab strip: the selected page's item is checked in the strip with a
        // smooth scroll and then goes through the same selectGroup path as a tab tap.
        containerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SelfStockGroupFilterItem item = pagerAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                filterTabView.smoothCheck(item, true);
                selectGroup(item, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Intercepts only when the current filter fragment reports the touch on its quote area;
        // with no primary fragment it returns false.
        containerPager.setInterceptCallback(new FixedViewPager.InterceptCallback() {
            @Override
            public boolean onIntercept(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
                SelfStockGroupFilterFragment fragment = getFilterFragment();
                return fragment != null && fragment.isHqTouched(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
            }
        });
        containerPager.setAdapter(pagerAdapter);

        lockView = view.findViewById(R.id.screen_lv);
        // Saves the new lock state, shows the lock view and restarts lockTimer, which hides the
        // view again when it finishes.
        lockView.setOnBackListener(new LockView.LockStateListener() {

            @Override
            public void onLockStateChanged(boolean b) {
                SelfStockSettings.setLockState(b);
                lockView.setVisibility(View.VISIBLE);
                lockTimer.start();
            }
        });
    }

    /**
     * selectedIndex is stored before any early return, so it records the index even when no group
     * is found or the item has a blank real group id.
     */
    private void selectGroup(SelfStockGroupFilterItem item, int index) {
        if (item == null) {
            return;
        }
        selectedIndex = index;
        SelfStockGroupPo groupPo;
        // The group being compared is the hold-share group when that filter is selected, otherwise
        // the using group; a missing group stops the selection here.
        if (SelfStockFilter.isHoldShareGroupSelected()) {
            groupPo = SelfStockManager.getInstance().getHoldShareGroup();
        } else {
            groupPo = SelfStockManager.getInstance().getUsingGroup(false);
        }
        if (groupPo == null) {
            return;
        }
        String groupId = item.getRealGroupId();
        if (StringUtil.isBlank(groupId)) {
            return;
        }

        // The using group is switched only for ordinary items whose real id differs from the
        // current group, so hold-share items and reselecting the same group leave it unchanged.
        if (!item.isHoldShareGroup() && !groupPo.getGroupId().equals(groupId)) {
            SelfStockManager.getInstance().changeUsingGroup(groupId);
        }

        // The filter item is recorded before refreshBottomSeat and updateFilterFragment run, since
        // both read the current selection state.
        SelfStockFilter.setCurrentFilterItem(item);

        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof SelfHomeFragment) {
            ((SelfHomeFragment) fragment).showLeftButton();
        }

        reportGroupTrack(item);

        refreshBottomSeat();
        updateFilterFragment();
    }

    /**
     * Each return to the run state re-requests warn ads, resumes the marquee, rebuilds the tabs
     * (applying any pending group id) and reloads ad positions. Orientation listening starts only
     * when the switch setting is on, and the lock view is shown again only if the display-lock
     * flag is still set.
     */
    @Override
    public void actionOnRunState(boolean next) {
        MessageCounter.register(this);
        requestWarnAd();
        if (marqueeLayout != null) {
            marqueeLayout.resume();
        }

        refreshGroupTabs();
        if (SelfStockSettings.isSwitchEnabled()) {
            OrientationSensor.getInstance().startListening(netStateListener);
            if (SelfStockSettings.isDisplayLocked()) {
                showLockView(SelfStockSettings.isLockState());
            }
        }

        loadAds();
    }

    /**
     * Undoes the run-state work: stops orientation listening, pauses the marquee, stops the
     * fluctuation refresh and its EventBus subscription, and marks the current filter fragment not
     * visible.
     */
    @Override
    public void actionOnPauseState() {
        OrientationSensor.getInstance().stopListening();
        if (marqueeLayout != null) {
            marqueeLayout.pause();
        }

        stopRefreshing();

        SelfStockGroupFilterFragment fragment = getFilterFragment();
        if (fragment != null) {
            fragment.setUserVisibleHint(false);
        }
    }

    public void refreshGroupTabs() {
        if (!isRunState()) {
            return;
        }
        // The previous list and the pending id go into the builder, and the pending id is cleared
        // straight after, so a later rebuild does not jump back to it.
        List<SelfStockGroupFilterItem> filterItems = SelfStockGroupFilters.buildFilterItems(this.filterItems,
                pendingGroupId, false, true);
        pendingGroupId = null;
        // The create item is built from the list as it was before this rebuild, since the field is
        // cleared just below.
        SelfStockGroupFilterItem createItem = SelfStockGroupFilters.createNewGroupItem(this.filterItems);

        // The field list is cleared and refilled in place rather than replaced, so code that reads
        // this.filterItems, such as reportGroupTrack, sees the new contents.
        if (this.filterItems == null) {
            this.filterItems = new ArrayList<SelfStockGroupFilterItem>(filterItems.size() + 1);
        } else {
            this.filterItems.clear();
        }
        this.filterItems.addAll(filterItems);
        this.filterItems.add(createItem);

        SelfStockSlidingTabView.TabItemView tabItemView = null;
        // Tab contents and pager items are replaced only when the strip reports a change;
        // selectedIndex is reset so the next selection runs selectGroup fully.
        if (filterTabView.isChange(this.filterItems)) {
            selectedIndex = -1;
            tabItemView = filterTabView.setContents(this.filterItems);
            pagerAdapter.updateItems(filterItems);
        }
        // When nothing changed, the strip's currently checked tab is reselected instead.
        if (tabItemView == null) {
            tabItemView = filterTabView.getCheckTabItemView();
        }
        selectTabItem(tabItemView);
    }

    /**
     * If the tab's item is at the page already selected, the selection is re-run and the item is
     * pushed to the fragment with its refresh flag set. Any other case, including right after a
     * rebuild when selectedIndex is -1, passes the tab to ViewUtil.flash, and selection then waits
     * for a tap or page event.
     */
    private void selectTabItem(SelfStockSlidingTabView.TabItemView tabItemView) {
        if (tabItemView == null) {
            return;
        }
        SelfStockGroupFilterItem item = tabItemView.getItem();
        if (item == null) {
            return;
        }
        int index = pagerAdapter.indexOfItem(item);
        if (index == selectedIndex && selectedIndex != -1) {
            selectGroup(item, index);
            SelfStockGroupFilterFragment fragment = getFilterFragment();
            if (fragment != null) {
                fragment.setFilterItem(item, true);
                fragment.setUserVisibleHint(true);
            }
        } else {
            ViewUtil.flash(tabItemView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike refreshGroupTabs, this resets the tab contents without checking for a change, and
        // it leaves selectedIndex as it was.
        SelfStockSlidingTabView.TabItemView tabItemView = filterTabView.setContents(filterItems);
        selectTabItem(tabItemView);
    }

    @Override
    public void onDestroy() {
        // Stops the warn-ad observer set up in initMarqueeAd; receivers registered in onAttach are
        // removed here.
        AdClickTracker.unobserve(WarnADFilters.SelfStockWarnFilterProvider.class);
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * A blank or missing id is ignored. A valid id takes effect right away when running; otherwise
     * it waits for the next run-state rebuild.
     */
    public void applyUri(Uri extra) {
        String groupId = parseGroupId(extra);
        if (StringUtil.isNotBlank(groupId)) {
            pendingGroupId = groupId;
            if (isRunState()) {
                refreshGroupTabs();
            }
        }
    }

    /**
     * Does nothing before the views exist; otherwise sets the given lock state, shows the view and
     * starts lockTimer.
     */
    private void showLockView(boolean isLock) {
        if (lockView == null) {
            return;
        }
        lockView.setLockState(isLock);
        lockView.setVisibility(View.VISIBLE);
        lockTimer.start();
    }

    private void onLockHintClick() {
        if (mActivity == null) {
            return;
        }
        Tracking.newEvent("zx.lb.zlhp", null).addParam("eventContent", "hp").track();
        // Setting the display-lock flag before opening the landscape screen makes actionOnRunState
        // show the lock view on return, until lockTimer clears the flag.
        SelfStockSettings.setDisplayLock(true);
        SelfStockHelper.openHorizontalSelfStock(mActivity);
    }

    /**
     * On confirm or cancel, the id returned by the dialog becomes the pending group and the tabs
     * are rebuilt, so a newly created group is selected; the tracking event depends on isOk.
     */
    private void showCreateGroupDialog(String paramString1, String paramString2) {
        CreateAndReNameStockGroupView.OnBackListener OnBackListener = new CreateAndReNameStockGroupView.OnBackListener() {
            @Override
            public void onConfirm(boolean isOk, String name, String id) {
                pendingGroupId = id;
                refreshGroupTabs();
                Tracking.trackEvent(isOk ? "hq.add.qd" : "hq.add.qx");
            }
        };
        CreateAndReNameStockGroupView.showDialog(mActivity, paramString1, paramString2, OnBackListener);
    }

    /**
     * One receiver handles both the refresh and init-success actions; the ad receiver listens only
     * for AD_ACTION.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("SELF_STOCK_REFRESH");
        intentFilter.addAction("INIT_SUCCESS");
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver, intentFilter);

        intentFilter = new IntentFilter(AD_ACTION);
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), adReceiver, intentFilter);
    }

    /**
     * Any exception while unregistering is ignored, so onDestroy always goes on to
     * super.onDestroy.
     */
    private void unregisterReceivers() {
        try {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), refreshReceiver);
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), adReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Captures the collected views into one bitmap on the skin background colour and shows it in a
     * QR share dialog. The first argument goes to the top of the capture and the second to the
     * bottom. Each known share button code sends its own tracking event; other codes send none.
     */
    public void showShareDialog(final View shareTarget, View filterShareTarget) {
        Tracking.trackView(shareTarget, "zx.nav.fenxiang");

        QRCodeShareDialogBuilder builder = new QRCodeShareDialogBuilder(getActivity());
        builder.setShareTypes(ScreenshotUtils.COLUMN_SPANS).setBitmap(
                ScreenshotUtils.captureViewsWithColor(collectShareViews(shareTarget, filterShareTarget),
                        SkinColors.getSkinColor(R.color.em_skin_color_6_4)))
                .setWithImage(false)
                .setUrl(ShareConfig.getQrShareUrlWithType(814, 1)).setTitle("扫描或长按二维码")
                .setSubtitle("下载东方财富APP").setShareClickListener(new DialogItemClickListener() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 1:
                                Tracking.newEvent("zx.nav.fenxiang.weixin", shareTarget).track();
                                break;
                            case 2:
                                Tracking.newEvent("zx.nav.fenxiang.pengyouquan", shareTarget).track();
                                break;
                            case 3:
                                Tracking.newEvent("zx.nav.fenxiang.weibo", shareTarget).track();
                                break;
                            case 6:
                                Tracking.newEvent("zx.nav.fenxiang.qqkongjian", shareTarget).track();
                                break;
                            case 5:
                                Tracking.newEvent("zx.nav.fenxiang.qqhaoyou", shareTarget).track();
                                break;
                            case 12:
                                Tracking.newEvent("zx.nav.fenxiang.baocun", shareTarget).track();
                                break;
                            default:
                                break;
                        }
                    }
                }).setTheme(1).show();
    }

    /**
     * Builds the top-to-bottom list of views to capture: hint view, marquee if shown, tab strip,
     * message bar if shown, then the filter fragment's index layout, tip row, spacer and quote
     * shot views, and finally the bottom target. Any exception makes it return null.
     */
    private List<View> collectShareViews(View shareHintView, View shareTarget) {
        try {
            List<View> views = new LinkedList<View>();
            if (shareHintView != null) {
                views.add(shareHintView);
            }
            if (marqueeLayout.isShown()) {
                views.add(marqueeLayout);
            }
            if (filterTabView != null) {
                views.add(filterTabView);
            }
            // The message bar is captured only when notifyView sits directly inside a
            // MessageBarView that is shown.
            if (notifyView != null && notifyView.getParent() != null
                    && notifyView.getParent() instanceof MessageBarView) {
                MessageBarView messageBarView = (MessageBarView) notifyView.getParent();
                if (messageBarView.isShown()) {
                    views.add((View) notifyView.getParent());
                }
            }

            if (containerPager != null && pagerAdapter != null) {
                SelfStockGroupFilterFragment fragment = getFilterFragment();
                if (fragment != null) {

                    if (fragment.indexLayout != null) {
                        views.add(fragment.indexLayout);
                    }
                    View tipView = fragment.getView().findViewById(R.id.fluct_ll);
                    if (tipView.isShown()) {
                        views.add(tipView);
                    }
                    if (fragment.hqFragment != null) {
                        List<View> subViews = fragment.hqFragment.getShotViews();
                        if (subViews != null && subViews.size() > 0) {
                            // A spacer 5dp tall and as wide as the index layout (0 when absent) is
                            // measured and laid out by hand so it has a size without being
                            // attached, separating the index area from the quote rows.
                            View view = new View(getActivity());
                            int width = fragment.indexLayout != null ? fragment.indexLayout.getWidth() : 0;
                            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec
                                    .makeMeasureSpec(ScreenUtils.dpToPx(5), View.MeasureSpec.EXACTLY));
                            view.layout(0, 0, fragment.indexLayout != null ? fragment.indexLayout.getMeasuredWidth() : 0,
                                    ScreenUtils.dpToPx(5));
                            views.add(view);
                            views.addAll(subViews);
                        }
                    }
                }
            }

            // The padding view goes in at size minus 1, just before the bottom target. Example:
            // [hint, tabs, target] becomes [hint, tabs, padding, target]. It is skipped when the
            // activity is gone or finishing.
            if (shareTarget != null) {
                views.add(shareTarget);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    View paddingView = ScreenshotUtils.createPaddingView(getActivity(), views);
                    if (paddingView != null) {
                        if (views.size() > 0) {
                            views.add(views.size() - 1, paddingView);
                        }
                    }
                }
            }

            return views;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty date sends no request; otherwise the returned request id replaces
     * decisionRequestId, so results from earlier requests are ignored in onEvent.
     */
    private void requestDecision(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        decisionRequestId = FluctuationApi.getInstance().getFluctuationListWithCache(date, true).requestId;
    }

    /**
     * Delivered on the main thread while registered, which is only between startRefreshing and
     * stopRefreshing. Results whose id does not match the latest request are dropped. A successful
     * result is used only when its data is a BreakResponse; its list then replaces decisionList
     * and is pushed to the fragment, and any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvents result) {
        if (result == null) {
            return;
        }

        if (result.requestId != decisionRequestId) {
            return;
        }

        if (result.success) {
            try {
                Object object = result.data;
                if (object instanceof BreakResponse) {
                    decisionList = ((BreakResponse) object).getData().getList();
                    updateFilterFragment();
                }

            } catch (Exception e) {
            }
        }
    }

    public void startRefreshing() {
        // The registration check keeps repeated calls from registering twice; the task is posted
        // at once and then repeats itself.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        handler.post(dateRefreshTask);
    }

    /**
     * Unregisters from EventBus and removes every pending run of the date task, which ends the
     * 10-minute chain.
     */
    public void stopRefreshing() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        handler.removeCallbacks(dateRefreshTask);
    }

    /**
     * decisionList can still be null before the first matching response; it is passed on together
     * with the current fluctuation ad either way.
     */
    public void updateFilterFragment() {
        SelfStockGroupFilterFragment filterFragment = getFilterFragment();
        if (filterFragment != null) {
            filterFragment.showFluctuation(decisionList, fluctuationAdItem);
        }
    }

    private void initMarqueeAd(View view) {
        marqueeLayout = view.findViewById(R.id.marquee_layout);
        // Warn-ad responses are handled in a posted runnable. Code 0 counts only when its
        // requestId matches adRequestId; the items are then kept and shown in the marquee. Code
        // 1000 triggers a new request, and other codes are ignored.
        AdClickTracker.observe(WarnADFilters.SelfStockWarnFilterProvider.class, new AdClickTracker.AdEventListener() {
            @Override
            public void onEvent(final AdvertisementBean advertisementBean) {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (advertisementBean == null) {
                                return;
                            }
                            if (advertisementBean.code == 0) {
                                if (advertisementBean.requestId != adRequestId) {
                                    return;
                                }
                                warnAdItems = (List<WarnADItem>) advertisementBean.data;
                                updateMarquee(warnAdItems);
                            } else {
                                if (advertisementBean.code == 1000) {
                                    requestWarnAd();
                                }
                            }
                        } catch (Exception e) {
                            Logger3.error("SelfStockGroupFragment", "[WarnADManager] observer", e);
                        }
                    }
                });

            }
        });

        // Each completed marquee cycle asks for fresh warn ads, so the marquee content keeps
        // rotating.
        marqueeLayout.setOnMarqueeStateChangeListener(new MarqueeLayout.MarqueeStateListener() {
            @Override
            public void onCycleEnd() {
                requestWarnAd();
            }
        });
    }

    /**
     * The current items go to the new filter provider, and its id is stored before the request is
     * sent, so the observer can match the response to this request.
     */
    private void requestWarnAd() {
        WarnADFilters.SelfStockWarnFilterProvider filterProvider = new WarnADFilters.SelfStockWarnFilterProvider();
        filterProvider.setItems(warnAdItems);
        adRequestId = filterProvider.getId();
        AdClickTracker.request(filterProvider);
    }

    private void updateMarquee(List<WarnADItem> warnADItems) {
        if (marqueeLayout == null) {
            return;
        }
        marqueeLayout.setData(warnADItems);
    }

    /**
     * Reads the cached self-stock ad positions, takes the visitor ad and the fluctuation ad by
     * their keys, and pushes the fluctuation ad to the filter fragment; failures are only logged.
     */
    private void loadAds() {
        try {
            ADPosition[] result = AdManager.getPositions(ADBeanSelfStock.Args.get());
            setVisitorAd(AdManager.findItem(result, "self_visitor_ad"));
            fluctuationAdItem = AdManager.findItem(result, "fluctuation_ad");
            updateFilterFragment();
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    /**
     * Null items and null fields both count as empty strings; when title and image URL both match
     * the current ad, the call returns without storing the item or redrawing. Example: a null old
     * ad and a new ad with null title and URL compare equal. A new ad that differs only in its
     * jump URL is therefore not stored.
     */
    public void setVisitorAd(ADItem adItem) {
        String adTitle = adItem != null ? adItem.title : "";
        if (adTitle == null) adTitle = "";
        String adImageUrl = adItem != null ? adItem.imageurl : "";
        if (adImageUrl == null) adImageUrl = "";
        String visitorAdtitle = visitorAdItem != null ? visitorAdItem.title : "";
        if (visitorAdtitle == null) visitorAdtitle = "";
        String visitorAdImageUrl = visitorAdItem != null ? visitorAdItem.imageurl : "";
        if (visitorAdImageUrl == null) visitorAdImageUrl = "";
        if (adTitle.equals(visitorAdtitle)
                && adImageUrl.equals(visitorAdImageUrl)) {
            return;
        }
        visitorAdItem = adItem;
        refreshBottomSeat();
    }

    public void refreshBottomSeat() {
        // The slot is hidden when logged in, unless the hold-share group is selected while trading
        // is visible; every other case shows one of three child views.
        boolean isSynced = AccountManager.isLoggedIn() && (!SelfStockFilter.isHoldShareGroupSelected()
                || !ModuleRouter.getService(TradeConfig.class).isVisible());
        if (isSynced) {
            bottomSeat.setVisibility(View.GONE);
        } else {
            bottomSeat.setVisibility(View.VISIBLE);

            // The child's tag names which of the three views is present; a view is inflated and
            // its listener set only when the tag differs, otherwise only its content is updated.
            View curView = bottomSeat.getChildAt(0);
            String curTag = "";
            if (curView != null) {
                curTag = curView.getTag().toString();
            }

            if (SelfStockFilter.isHoldShareGroupSelected()) {
                if (TextUtils.isEmpty(curTag) || !curTag.equals("tradeAccountView")) {
                    bottomSeat.removeAllViews();
                    curView = LayoutInflater.from(mActivity).inflate(R.layout.view_trade_account, bottomSeat, false);
                    curView.setTag("tradeAccountView");
                    curView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
                            // Does nothing once trading is ready; otherwise it hands the
                            // trade-login custom URL to CustomURL.
                            if (tradeConfig.isReady()) {
                                return;
                            }
                            CustomURL.handle("dfcft://tradelogin");
                        }
                    });
                    bottomSeat.addView(curView);
                }
                final TextView tv = (TextView) curView.findViewById(R.id.trade_account_tv);
                final ImageView iv = (ImageView) curView.findViewById(R.id.iv_action);
                // The account tip needs at least two permission entries. Example: ["A", "B"]
                // yields 账号:A（B）. With fewer entries the tip stays empty and the whole slot is
                // hidden.
                String[] permits = ModuleRouter.getService(TradeConfig.class).getPermissions();
                String tip = "";
                if (permits != null && permits.length >= 2) {
                    tip = new StringBuffer("账号:").append(permits[0]).append("（").append(permits[1]).append("）")
                            .toString();
                }
                if (StringUtil.isBlank(tip)) {
                    bottomSeat.setVisibility(View.GONE);
                } else {
                    tv.setText(tip);
                    tv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
                    iv.setVisibility(View.GONE);
                }

            } else {
                // The visitor ad is used only when it has a non-blank title; otherwise the login
                // prompt view is shown.
                if (visitorAdItem != null && StringUtil.isNotBlank(visitorAdItem.title)) {
                    if (TextUtils.isEmpty(curTag) || !curTag.equals("visitorADView")) {
                        bottomSeat.removeAllViews();
                        curView = LayoutInflater.from(mActivity).inflate(R.layout.view_ad_on_visitor, bottomSeat, false);
                        curView.setTag("visitorADView");
                        curView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener reads visitorAdItem at click time, so it opens the
                                // current ad's jump URL even if the ad has changed since the view
                                // was inflated; an empty URL only shows a toast.
                                if (TextUtils.isEmpty(visitorAdItem.jumpurl)) {
                                    EMToast.show("跳转地址为空，请稍后重试");
                                } else {
                                    ActivityLauncher.openUrl(getContext(), visitorAdItem.jumpurl);
                                }

                            }
                        });
                        bottomSeat.addView(curView);
                    }
                    // An empty skin image URL shows the ad title as text; otherwise the image is
                    // loaded and the text block hidden.
                    String url = visitorAdItem.getImageUrlOfSkin();
                    if (TextUtils.isEmpty(url)) {
                        curView.findViewById(R.id.iv_ad_img).setVisibility(View.GONE);
                        curView.findViewById(R.id.ll_ad_content).setVisibility(View.VISIBLE);

                        TextView tv = (TextView) curView.findViewById(R.id.tv_ad_content);
                        tv.setText(visitorAdItem.title);
                    } else {
                        ImageView iv = curView.findViewById(R.id.iv_ad_img);
                        iv.setVisibility(View.VISIBLE);
                        curView.findViewById(R.id.ll_ad_content).setVisibility(View.GONE);
                        ImageUtil.loadImage(url, iv);
                    }
                } else {
                    if (TextUtils.isEmpty(curTag) || !curTag.equals("syncLoginView")) {
                        bottomSeat.removeAllViews();
                        curView = LayoutInflater.from(mActivity).inflate(R.layout.view_account_login, bottomSeat, false);
                        curView.setTag("syncLoginView");
                        final View loginView = curView;
                        curView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the login URL, then tracks the click with the hint text
                                // shown on the view.
                                CustomURL.handle("dfcft://login?back_flag=1");
                                String desp = ((TextView) EmBaseFragment.findViewById(loginView, R.id.synchronize_login_hint_tv))
                                        .getText().toString();
                                Tracking.newEvent("zx.lb.dl", v).addParam("eventContent", desp).track();
                            }
                        });
                        bottomSeat.addView(curView);
                    }
                    TextView syncTV = (TextView) curView.findViewById(R.id.synchronize_login_hint_tv);
                    // The hint text is replaced with a random tip on every refresh, even when the
                    // existing login view is reused.
                    syncTV.setText(SelfStockHelper.getRandomTip());
                }
            }
        }
    }

    /**
     * Returns the pager's primary fragment, which is null before the adapter exists or before the
     * first setPrimaryItem call.
     */
    public SelfStockGroupFilterFragment getFilterFragment() {
        if (pagerAdapter == null) {
            return null;
        }

        return pagerAdapter.getPrimaryFragment();
    }

    private String parseGroupId(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Query names are matched ignoring case, and the scan stops once both groupId and
        // classifyId have non-blank values.
        Set<String> suffixNames = uri.getQueryParameterNames();
        if (suffixNames == null || suffixNames.isEmpty()) {
            return null;
        }
        String groupId = null;
        String classifyId = null;
        for (String key : suffixNames) {
            if (StringUtil.isBlank(key)) {
                continue;
            }
            if (key.equalsIgnoreCase("groupId")) {
                groupId = uri.getQueryParameter(key);
            }
            if (key.equalsIgnoreCase("classifyId")) {
                classifyId = uri.getQueryParameter(key);
            }
            if (StringUtil.isNotBlank(groupId) && StringUtil.isNotBlank(classifyId)) {
                break;
            }
        }
        // groupId is returned only when it names an existing non-default group; otherwise
        // classifyId is returned in upper case, or null. Example: groupId naming the default group
        // with classifyId abc gives ABC.
        SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroupById(groupId);
        if (groupPo != null && !groupPo.isDefaultGroup()) {
            return groupId;
        }
        return classifyId != null ? classifyId.toUpperCase() : null;
    }

    private void reportGroupTrack(SelfStockGroupFilterItem item) {
        if (item == null) {
            return;
        }

        // The hold-share group is checked first, then the default categories in the order shown;
        // an item matching none of them is tracked as a custom group.
        if (item.isHoldShareGroup()) {
            Tracking.trackEvent("zixuan.tab.chicang");
        } else if (item.isEqualsOnDefault(1)) {
            Tracking.trackEvent("hq.zxgl.all");
        } else if (item.isEqualsOnDefault(2)) {
            Tracking.trackEvent("hq.zxgl.hushen");
        } else if (item.isEqualsOnDefault(3)) {
            Tracking.trackEvent("hq.zxgl.ganggu");
        } else if (item.isEqualsOnDefault(4)) {
            Tracking.trackEvent("hq.zxgl.meigu");
        } else if (item.isEqualsOnDefault(8)) {
            Tracking.trackEvent("hq.zxgl.uk");
        } else if (item.isEqualsOnDefault(7)) {
            Tracking.trackEvent("hq.zxgl.guzhuan");
        } else if (item.isEqualsOnDefault(5)) {
            Tracking.trackEvent("hq.zxgl.jijin");
        } else if (item.isEqualsOnDefault(6)) {
            Tracking.trackEvent("hq.zxgl.shangpin");
        } else {
            // A custom group is tracked only when getItemPositions returns an array; its first and
            // second entries are sent as count and location, together with the item name.
            int[] counts = SelfStockGroupFilters.getItemPositions(filterItems, item);
            if (counts != null) {
                Tracking.newEvent("hq.zxgl.zidingyi", null).addParam("count", counts[0])
                        .addParam("name", item.getName()).addParam("location", counts[1]).track();
            }
        }
    }

    /**
     * Pages hold SelfStockGroupFilterFragment instances, and all fragment changes in one update
     * cycle share a single transaction committed in finishUpdate. Pages removed by the pager are
     * detached and pooled for reuse by any item. activeFragments maps positions to live fragments,
     * and reconcileFragments uses it to point them at new items.
     */
    private static class SelfStockGroupPagerAdapter extends PagerAdapter {
        /**
         * The number of tracked fragments kept around the current page: the page and both
         * neighbours, or only 2 at either end.
         */
        private static final int MIN_ALIVE_COUNT = 3;
        private final FragmentManager fragmentManager;

        /**
         * Started lazily by instantiateItem, destroyItem or reconcileFragments and committed and
         * nulled in finishUpdate, so edits made between commits are batched.
         */
        private FragmentTransaction currentTransaction = null;

        private Fragment primaryFragment = null;
        private List<SelfStockGroupFilterItem> items = new ArrayList<SelfStockGroupFilterItem>();

        private List<SelfStockGroupFilterFragment> detachedFragments = new ArrayList<SelfStockGroupFilterFragment>();

        private SparseArray<SelfStockGroupFilterFragment> activeFragments = new SparseArray<SelfStockGroupFilterFragment>();

        public SelfStockGroupPagerAdapter(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        /**
         * Fragments are reconciled while the old list is still in place, then the list is swapped.
         * getItemPosition is not overridden, so the pager keeps its existing pages, and
         * reconcileFragments is what moves them to the new items.
         */
        public void updateItems(List<SelfStockGroupFilterItem> items) {
            if (items == null) {
                return;
            }
            reconcileFragments(items);
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        private void reconcileFragments(List<SelfStockGroupFilterItem> items) {
            if (items == null) {
                return;
            }
            try {
                // Pooled fragments whose item is null or absent from the new list are removed from
                // the manager and the pool; the removal goes into the shared transaction and is
                // committed by a later finishUpdate.
                int size = detachedFragments.size();
                List<SelfStockGroupFilterFragment> deadFragments = null;
                for (int i = 0; i < size; i++) {
                    SelfStockGroupFilterFragment fragment = detachedFragments.get(i);
                    if (fragment == null) {
                        continue;
                    }
                    SelfStockGroupFilterItem item = fragment.getFilterItem();
                    if (item == null || indexOfItem(items, item) == -1) {
                        if (deadFragments == null) {
                            deadFragments = new ArrayList<SelfStockGroupFilterFragment>();
                        }
                        deadFragments.add(fragment);
                        if (currentTransaction == null) {
                            currentTransaction = fragmentManager.beginTransaction();
                        }
                        currentTransaction.remove(fragment);
                    }
                }
                if (deadFragments != null) {
                    detachedFragments.removeAll(deadFragments);
                }

                // Live fragments are matched to the new items by position only. Each gets its new
                // item with refresh set; a non-primary fragment whose previous item differs also
                // reloads local data. The primary fragment gets the new item but no reload here.
                size = items.size();
                for (int key = 0; key < size; key++) {
                    SelfStockGroupFilterItem item = items.get(key);
                    SelfStockGroupFilterFragment fragment = activeFragments.get(key);
                    if (fragment != null) {
                        SelfStockGroupFilterItem oldItem = fragment.getFilterItem();
                        fragment.setFilterItem(item, true);

                        if (primaryFragment == null || fragment != primaryFragment) {
                            SelfStockGroupFilterItem filterItem = oldItem;
                            if (filterItem != null && !filterItem.isEquals(item)) {
                                fragment.loadLocalData(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns null for a negative or out-of-range position instead of throwing.
         */
        public SelfStockGroupFilterItem getItem(int position) {
            SelfStockGroupFilterItem item = null;
            if (position >= 0 && items != null)
                try {
                    if (position >= 0 && position < getCount()) {
                        item = items.get(position);
                    }
                } catch (Exception e) {
                }
            return item;
        }

        public int indexOfItem(SelfStockGroupFilterItem item) {
            return indexOfItem(items, item);
        }

        /**
         * Returns the first position whose item isEquals the target, or -1 for a null item, a null
         * list, no match, or any exception during the scan.
         */
        public static int indexOfItem(List<SelfStockGroupFilterItem> filterItems, SelfStockGroupFilterItem item) {
            int index = -1;
            if (item != null && filterItems != null) {
                try {
                    int size = filterItems.size();
                    for (int i = 0; i < size; i++) {
                        SelfStockGroupFilterItem filterItem = filterItems.get(i);
                        if (filterItem.isEquals(item)) {
                            return i;
                        }
                    }
                } catch (Exception e) {
                }
            }
            return index;
        }

        /**
         * The primary fragment is returned only if it is a filter fragment; any other type gives
         * null.
         */
        public SelfStockGroupFilterFragment getPrimaryFragment() {
            SelfStockGroupFilterFragment fragment = null;
            if (primaryFragment != null && primaryFragment instanceof SelfStockGroupFilterFragment) {
                fragment = (SelfStockGroupFilterFragment) primaryFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Pages are always given an item; out-of-range positions fall back to the default filter
         * item.
         */
        private SelfStockGroupFilterItem getItemOrDefault(int position) {
            SelfStockGroupFilterItem item = getItem(position);
            if (item == null) {
                item = SelfStockGroupFilterItem.getDefaultItem();
            }

            return item;
        }

        private SelfStockGroupFilterFragment createFragment(SelfStockGroupFilterItem item) {
            return SelfStockGroupFilterFragment.newInstance(item);
        }

        /**
         * Prefers a pooled fragment already showing the requested item. Failing that, it takes the
         * first pooled fragment whose item is not default item 1. The chosen fragment leaves the
         * pool, and removing null changes nothing. A null result makes instantiateItem create a
         * new fragment.
         */
        private SelfStockGroupFilterFragment findReusableFragment(SelfStockGroupFilterItem tobeItem) {
            SelfStockGroupFilterFragment reusable = null;
            try {
                SelfStockGroupFilterFragment fallback = null;
                int size = detachedFragments.size();
                for (int i = 0; i < size; i++) {
                    SelfStockGroupFilterFragment fragment = detachedFragments.get(i);
                    if (fragment == null) {
                        continue;
                    }
                    SelfStockGroupFilterItem item = fragment.getFilterItem();
                    if (item != null) {
                        if (item.isEquals(tobeItem)) {
                            reusable = fragment;
                            break;
                        } else {
                            if (fallback == null && !item.isEqualsOnDefault(1)) {
                                fallback = fragment;
                            }
                        }
                    }
                }
                if (reusable == null) {
                    reusable = fallback;
                }
                detachedFragments.remove(reusable);
            } catch (Exception e) {
            }
            return reusable;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whatever ends up at this position receives the item here or in setPrimaryItem, so a
            // reused fragment that showed another group is switched to this page's item.
            SelfStockGroupFilterItem newItem = getItemOrDefault(position);

            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }

            // A reused fragment gets the new item without the refresh flag and is reattached;
            // otherwise a new fragment is added to the pager's container id.
            SelfStockGroupFilterFragment fragment = findReusableFragment(newItem);
            if (fragment != null) {
                fragment.setFilterItem(newItem, false);
                currentTransaction.attach(fragment);
            } else {
                fragment = createFragment(newItem);
                currentTransaction.add(container.getId(), fragment);
            }

            // Every page made here is recorded as live at its position, and any page that is not
            // primary starts with menu and user-visible hint off.
            activeFragments.put(position, fragment);
            if (fragment != primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;

            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }

            // Detaching keeps the fragment instance in the manager, which is what allows it to be
            // pooled and reattached later instead of recreated.
            currentTransaction.detach(fragment);

            if (fragment instanceof SelfStockGroupFilterFragment) {
                detachedFragments.add((SelfStockGroupFilterFragment) fragment);
                activeFragments.remove(position);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page to its fragment by root view, which only exists once finishUpdate has
            // executed the pending transaction.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        /**
         * On a change of primary page, the old fragment's menu and visible hint are turned off and
         * the new one's turned on, and the new one gets its position's item without the refresh
         * flag.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    if (fragment instanceof SelfStockGroupFilterFragment) {
                        ((SelfStockGroupFilterFragment) fragment)
                                .setFilterItem(getItemOrDefault(position), false);
                    }
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }

            // alive is min(count, 3), lowered to 2 when the page is first or last, and only an
            // excess of tracked positions triggers a trim.
            int count = getCount();

            int alive = count >= MIN_ALIVE_COUNT ? MIN_ALIVE_COUNT : count;

            boolean isEdege = position == 0 || position == count - 1;
            if (isEdege && alive > MIN_ALIVE_COUNT - 1) {
                alive = MIN_ALIVE_COUNT - 1;
            }

            int size = activeFragments.size();

            // Keys are collected first and removed afterwards, so keyAt indices stay valid during
            // the loop. The current page and its neighbours are kept. Example: count 5, position
            // 2, keys {0,1,2,3}: alive is 3, so key 0 goes. Only map entries are dropped; the
            // fragments themselves stay attached.
            if (size > alive) {
                List<Integer> killIndex = new ArrayList<Integer>(size - alive);
                for (int i = 0; i < size; i++) {
                    int key = activeFragments.keyAt(i);

                    if (key != position) {
                        if (!(count >= 2 && position == 0 && key == 1)) { // 1
                            if (!(count >= 2 && position == count - 1 && key == count - 2)) { // n-2
                                if (!(count >= MIN_ALIVE_COUNT && position - 1 >= 0 && key == position - 1)) {
                                    if (!(count >= MIN_ALIVE_COUNT && position + 1 < count && key == position + 1)) {
                                        killIndex.add(key);
                                    }
                                }

                            }
                        }
                    }
                }

                for (Integer key : killIndex) {
                    activeFragments.remove(key);
                }
            }

        }

        /**
         * Commits allowing state loss, then executes pending transactions at once, so added or
         * attached fragments have views before the pager matches them in isViewFromObject.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            if (currentTransaction != null) {
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        /**
         * No page state is saved or restored; pages are always rebuilt from the item list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}

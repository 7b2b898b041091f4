/*
 * Hosts the trade screen: a title bar with switch tabs sits above a ViewPager whose child pages
 * are the ordinary page, the credit page, an optional HK/US page and an optional extra-trade page.
 * getTabTitles builds the tab titles from a fixed list. It drops 港美 when AppConfig reports the Jin
 * Niu or Zheng Quan app, and appends a configured extra title from TradeGlobalConfigManager.
 * rebuildFragments then creates one page per title, in the same order. Two index spaces coexist:
 * selectedTab numbers tabs by title (普通 0, 港美 1, 信用 2, extra 3), while currentTab is the ViewPager
 * position, and tabToPagerIndex converts the first into the second. Selection arrives from
 * fragment arguments, tab clicks, selectTab, settled swipes and EventBus events; settled swipes
 * and settings events go through onTabSelected, which tracks the tab and calls refresh.
 */
package com.elveza.android.trade.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.adapter.TabPagerAdapterV2;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.fragment.credit.CreditEntryFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.tradesetting.bean.TradeSettingData;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.AppConfig;
import com.elveza.event.TypedValue2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 交易
 */
public class TradeFragment extends TradeBaseFragment {

    // ========== 基本字段 ==========
    private final String className = getClass().getSimpleName();

    // ========== 视图控件 ==========
    private View rootView;
    /**
     * Holds the switch tabs; the pager listener restyles them while scrolling and waits for their
     * animation before handling a selection.
     */
    private TradeTitleBar titleBar;
    private ViewPager viewPager;
    /**
     * Replaced with a new adapter every time rebuildFragments runs.
     */
    private TabPagerAdapterV2 pagerAdapter;
    /**
     * Positions in this list are ViewPager positions, and the adapter is given this same list. It
     * is cleared and refilled in place by rebuildFragments.
     */
    private List<Fragment> fragments;

    // ========== 状态字段 ==========
    private boolean paused;
    /**
     * ViewPager position, not the title-based tab number; refreshBlocked and onTabSelected switch
     * on this value.
     */
    private int currentTab = 0;
    /**
     * Lets onResume skip the refresh on the first resume, right after the view and pages were
     * built.
     */
    private boolean firstResume = true;

    // ========== Tab 数据 ==========
    private static final String[] tabNames = {"普通", "信用", "港美"};
    /**
     * Reused until getTabTitles is called with forceUpdate true, so config changes only show after
     * a forced reload.
     */
    private String[] cachedTabTitles = null;
    /**
     * Reassigned only inside getTabTitles when titles are rebuilt and other trade is supported;
     * read by getTabIndexByTitle, addOtherTradeFragment and onTabSelected.
     */
    private TradeGlobalConfigManager.OtherTradeInfo otherTradeInfo;

    // ========== 子 Fragment 引用 ==========
    private TradeAEntryFragmentV2 aEntryFragment;
    /**
     * Set on every rebuild, because the credit page is created in both debug and non-debug mode.
     */
    private CreditEntryFragment creditEntryFragment;
    private TradeHKUSAEntryFragment hkUsaEntryFragment;

    // ========== Tab 选择状态 ==========
    private int selectedTab = 0;
    /**
     * Kept so that selectTab can pass the sub-tab to the HK/US page and the arguments.
     */
    private int selectedSubTab = 0;

    // ========== Tab 点击 ==========
    private final View.OnClickListener tabClickListener = v -> {
        // The clicked view's tag is read as its tab title; a null or empty tag makes the click do
        // nothing.
        String title = (String) v.getTag();
        if (!TextUtils.isEmpty(title)) {
            selectedTab = getTabIndexByTitle(title);
            // Example: a click on 信用 gives selectedTab 2, which maps to pager position 1.
            currentTab = tabToPagerIndex(selectedTab);
            // 点击 Tab 后切换页面
            applyTabSelection(null, true);
        }
    };

    // ========== Tab 辅助方法 ==========

    private int getTabIndexByTitle(String title) {
        // Title-based numbering differs from display order (信用 is shown second but numbered 2);
        // any unknown title falls back to 0.
        if ("普通".equals(title)) return 0;
        if ("港美".equals(title)) return 1;
        if ("信用".equals(title)) return 2;
        if (otherTradeInfo != null && otherTradeInfo.otherTradeTitle != null
            && otherTradeInfo.otherTradeTitle.equals(title)) {
            return 3;
        }
        return 0;
    }

    /**
     * Called from onCreate, which runs before onCreateView, so the requested tab is already set
     * when initTitleBar reaches reloadTabs and applyTabSelection.
     */
    private void initTabFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Absent key gives tab 0, the ordinary page.
            selectedTab = args.getInt("tab_position", 0);
            currentTab = tabToPagerIndex(selectedTab);
        }
    }

    /**
     * tab uses the title-based numbering of getTabIndexByTitle, not a pager position.
     */
    public void selectTab(int tab, int subTab) {
        selectedTab = tab;
        selectedSubTab = subTab;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        // Written to getArguments() when present, otherwise to a fresh bundle that is only passed
        // on to applyTabSelection.
        args.putInt("sub_tab_position", selectedSubTab);

        // The sub-tab reaches the HK/US page only when it was built as the native page, the device
        // is not Xiaomi, the trade config is offline and international native is on.
        if (selectedTab == 1 && hkUsaEntryFragment != null && !SystemUtils.isXiaomi()) {
            TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
            if (tradeConfig.isOffline() && HkUsaGlobalConfigManager.getInstance().isInternationalNative()) {
                hkUsaEntryFragment.setSubTab(selectedSubTab);
            }
        }

        // Example: tab 1 (港美) becomes pager position 2 when HK/US is supported, else 0.
        currentTab = tabToPagerIndex(selectedTab);
        applyTabSelection(args);
    }

    private void applyTabSelection(Bundle args) {
        applyTabSelection(args, false);
    }

    /**
     * fromTabClick is true only from tabClickListener; every other caller passes false.
     */
    private void applyTabSelection(Bundle args, boolean fromTabClick) {
        // Returns early when the fragment is not attached to an activity, so no pager change is
        // made then.
        if (!isAdded()) {
            return;
        }

        // false jumps straight to the page without a smooth scroll.
        viewPager.setCurrentItem(currentTab, false);

        // 点击切换到信用 Tab 时通知信用页
        if (currentTab == 1) {
            TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
            // The credit page is told it became visible only in debug mode and only on a direct
            // tab click; programmatic selections skip this.
            if (tradeConfig.isDebugMode() && fromTabClick && creditEntryFragment != null) {
                creditEntryFragment.handleHiddenChanged(false);
            }
        }
    }

    /**
     * Restores both indexes from the title currently selected on the switch button, so the pager
     * can be moved back after the credit entry is dispatched.
     */
    private void syncTabFromSwitchButton() {
        String selTitle = titleBar.getSelSwitchStockBtnText();
        selectedTab = getTabIndexByTitle(selTitle);
        currentTab = tabToPagerIndex(selectedTab);
    }

    /**
     * POSTING delivers on the posting thread, so the tab rebuild is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TypedValue2 value) {
        // Only code 1 triggers a forced reload; other codes are ignored.
        if (value.getCode() == 1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 强制刷新标签
                    reloadTabs(true);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeSettingData settingData) {
        // Delivered on the main thread; any open credit setting dialog is dismissed first.
        if (settingData != null) {
            if (null != creditEntryFragment) {
                creditEntryFragment.dismissSettingDialog();
            }
            // defaultHomePage 1 selects pager position 1 (credit) unless it is already current.
            if (settingData.defaultHomePage == 1) {
                if (currentTab != 1) {
                    viewPager.setCurrentItem(1, false);
                    onTabSelected(1);
                }
            } else if (currentTab != 0) {
                // This inner check is always true here, since currentTab != 0 and the outer test
                // was on currentTab. Example: currentTab 2 with defaultHomePage 0 jumps to 0;
                // currentTab 1 with defaultHomePage 0 also jumps to 0.
                if (currentTab != 1) {
                    viewPager.setCurrentItem(0, false);
                    onTabSelected(0);
                }
            }
        }
    }

    // ========== 生命周期 ==========

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar and pager are built right after inflation, so the views exist before the
        // fragment is returned.
        rootView = inflater.inflate(R.layout.fragment_more, null);
        initTitleBar();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabFromArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The head icon is updated on every resume, so a login or logout made elsewhere shows on
        // return.
        updateHeadIcon();
        MessageCounter.register(this);

        // The first resume skips refresh because the pages were just created.
        if (firstResume) {
            firstResume = false;
        } else if (ismActiveFlag()) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // paused follows the custom resume/pause callbacks, not onResume/onPause; isPaused exposes
        // it.
        paused = false;
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        paused = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ========== 初始化 ==========

    /**
     * 初始化标题栏
     *
     */
    private void initTitleBar() {
        // 初始化标题
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.TitleBar);
        titleBar.showQueryBtn();
        titleBar.hideLeftLayout();
        titleBar.setQueryBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("jy.nav.search", v).track();
                Intent i2 = new Intent();
                // Opens the search activity by class name with selectAnchor set to 0.
                i2.setClassName(mActivity, ActivityNames.getSearchActivityName());
                i2.putExtra("selectAnchor", 0);
                startActivity(i2);
            }
        });

        // 左侧头像按钮
        titleBar.getLeftSpecialBtn().setVisibility(View.VISIBLE);
        // 5 dp of padding on each side of the avatar button.
        int padding = ScreenUtils.dpToPx(5.0F);
        titleBar.getLeftSpecialBtn().setPadding(padding, padding, padding, padding);
        titleBar.getLeftSpecialBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("jy.nav.me", v).track();
                Router.newBuilder("launcher", "me").navigate(mActivity);
            }
        });

        // This message-count descriptor string is attached unchanged as the button's content
        // description.
        titleBar.getLeftSpecialBtn()
                .setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_pl|guba_praiseme#1,1");

        // 初始化 ViewPager
        initViewPager();

        // 构建 Tab
        reloadTabs(false);

        // 沉浸式状态栏时设置占位高度
        if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).isTranslucentSupport()) {
            // Only for translucent-capable BaseActivity hosts: the placeholder gets the status bar
            // height so content sits below the bar.
            View barView = rootView.findViewById(R.id.status_bar_holder);
            int barHeight = StatusBarUtil.getStatusBarHeight((Context) mActivity);
            ViewGroup.LayoutParams params = barView.getLayoutParams();
            params.height = barHeight;
        }
    }

    /**
     * 重新加载 Tab
     *
     * @param doSomethingForSwitchBtnText 是否强制重新获取标签；选中的 Tab 超出范围时恢复到第一个 Tab
     */
    private void reloadTabs(boolean doSomethingForSwitchBtnText) {
        // initTitleBar calls this with false, and the TypedValue2 event calls it with true to
        // reread the config.
        String[] tabTitles = getTabTitles(doSomethingForSwitchBtnText);

        // 选中的 Tab 超出范围时重置选中
        if (doSomethingForSwitchBtnText && selectedTab >= tabTitles.length) {
            selectedTab = 0;
            currentTab = tabToPagerIndex(selectedTab);
        }

        // The switch tabs must be set before the pages are rebuilt and the pager moved, so that
        // the title bar and pages show the same list.
        titleBar.initStockSwitchTab(tabTitles, tabClickListener);

        // 重建 Fragment 列表以匹配当前标签
        rebuildFragments();

        // 同步 ViewPager 的选中状态
        applyTabSelection(getArguments());
    }

    

    /**
     * 获取标签标题
     *
     * @param forceUpdate 是否强制更新
     * @return 标签标题数组
     */
    private String[] getTabTitles(boolean forceUpdate) {
        // Recomputed only when forced or never built; otherwise the cached array is returned
        // unchanged.
        if (forceUpdate || cachedTabTitles == null) {
            List<String> titles = new ArrayList<>();
            Collections.addAll(titles, tabNames);

            // 金牛和证券版本删除港美股
            if (!isHkUsaSupported()) {
                // Example: for the Jin Niu or Zheng Quan app the result is {普通, 信用}.
                if (titles.contains("港美")) {
                    titles.remove("港美");
                }
            }

            // otherTradeInfo is fetched only here, so other code sees the value from the last
            // rebuild.
            if (isOtherTradeSupported()) {
                otherTradeInfo = TradeGlobalConfigManager.getInstance().getOtherTradeInfo();
                // The extra title is appended only when hiddenStatus is 1. Example: HK/US
                // supported and hiddenStatus 1 gives four titles, with the extra title last.
                if (otherTradeInfo != null && 1 == otherTradeInfo.hiddenStatus) {
                    titles.add(otherTradeInfo.otherTradeTitle);
                }
            }

            // The toArray call sizes the array exactly to the list.
            cachedTabTitles = titles.toArray(new String[titles.size()]);
        }

        return cachedTabTitles;
    }

    private void updateHeadIcon() {
        // Logged-out users get the skin-resolved default icon; logged-in users get their avatar
        // loaded by UID with a placeholder drawable.
        if (!AccountManager.isLoggedIn()) {
            // 未登录显示默认图标
            titleBar.getLeftSpecialBtn().setImageResource(
                SkinManager.getInstance().getId(R.drawable.launcher_headicon_home));
        } else {
            // 已登录显示用户头像
            UserAvatar.loadAvatar(titleBar.getLeftSpecialBtn(), 0, R.drawable.headicon_homefragment,
                AccountManager.accountInfo.getUID(), 0, 0, false);
        }
    }

    /**
     * 处理返回键
     * @return 是否已处理返回事件（true 表示不需要 Activity 继续处理）
     */
    @Override
    public boolean onBackPressed() {
        // 如果当前 Fragment 有子 Fragment，优先弹出子 Fragment
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Child back stack entries are popped one per back press before the activity handles
            // back.
            getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
    }

    // ========== ViewPager ==========

    private void initViewPager() {
        // Must run before reloadTabs, which uses viewPager and fragments.
        if (null == fragments) {
            fragments = new ArrayList<>();
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerChild);
        pagerAdapter = new TabPagerAdapterV2(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                // Captured as final for the animation callback, which runs later.
                final int selTab = position;
                titleBar.changeTabStyle(position, positionOffset);

                // An offset of 0 means the pager has settled exactly on a page.
                if (positionOffset == 0) {
                    if (position == -1) {
                        return;
                    }

                    // 滑动停止后，在标签动画结束时处理选中
                    titleBar.runAfterAnimationEndIfNeed(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The fragment is looked up by pager position in the shared list; a
                            // null entry skips selection.
                            Fragment f = fragments.get(selTab);
                            if (null == f) {
                                return;
                            }

                            // The settled page is marked user-visible before onTabSelected tracks
                            // and refreshes it.
                            f.setUserVisibleHint(true);
                            onTabSelected(selTab);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}
                    });
                }
            }

            @Override
            public void onPageSelected(int position) {}
        });
    }

    /**
     * 当前子Fragment页面切换
     */
    private void onTabSelected(int position) {
        // position is a pager position, so currentTab is set directly with no conversion.
        currentTab = position;
        switch (position) {
            case 0:
                Tracking.newEvent("jy.nav.tab.hs", viewPager).track();
                break;
            case 1:
                Tracking.newEvent("jy.nav.tab.xyjy", viewPager).track();
                TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
                // Outside debug mode, landing on the credit page does not keep the user there: the
                // margin trading entry is dispatched instead.
                if (!tradeConfig.isDebugMode()) {
                    // currentTab is reset from the switch button's selected title before the pager
                    // is moved back.
                    syncTabFromSwitchButton();
                    // 跳转融资融券入口
                    TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem("list_rzrq");
                    // The entry is built from the list_rzrq config item with handlers enabled and
                    // dispatched only when build returns non-null.
                    TradeRoute entry = new CommonTradeEntry(item).enableHandlers().build();
                    if (entry != null) {
                        entry.dispatch(mActivity);
                    }
                    // Moves the pager back to the page matching the switch button, leaving the
                    // credit position.
                    viewPager.setCurrentItem(currentTab, false);
                }
                break;
            case 2:
                Tracking.newEvent("jy.nav.tab.gm", viewPager).track();
                break;
            case 3:
                if (otherTradeInfo != null) {
                    if ("期货".equals(otherTradeInfo.otherTradeTitle)) {
                        Tracking.newEvent("jy.nav.tab.future", viewPager).track();
                    }
                }
                break;
            default:
                break;
        }
        // Refresh runs for every position, including 3 and unknown ones.
        refresh();
    }

    /**
     * 刷新数据
     */
    @Override
    protected void refreshBlocked() {
        // Switches on the pager position. Position 3 (extra trade) and others refresh nothing;
        // position 2 calls refreshData, and only when the native HK/US page exists.
        switch (currentTab) {
            case 0:
                if (null != aEntryFragment) {
                    aEntryFragment.refresh();
                }
                break;
            case 1:
                if (null != creditEntryFragment) {
                    creditEntryFragment.refresh();
                }
                break;
            case 2:
                if (null != hkUsaEntryFragment) {
                    hkUsaEntryFragment.refreshData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重建 Fragment 列表以匹配当前 Tab
     * <p>
     * 根据当前的 Tab 数量重新创建所有 Fragment 实例
     */
    private void rebuildFragments() {
        // 清空旧的 Fragment 列表
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        String[] tabTitles = getTabTitles(false);
        // With no titles the list stays empty and the pager gets an adapter with no pages.
        if (tabTitles != null && tabTitles.length > 0) {
            // 重新创建所有基础 Fragment（索引 0-2）
            addAEntryFragment(null);
            addCreditFragment(null);
            // Creation order matches the getTabTitles order, so title positions and pager
            // positions line up.
            if (isHkUsaSupported()) {
                addHkUsaFragment(null);
            }

            // tabTitles.length >= 4 表示有其他交易 Tab
            if (tabTitles.length >= 4) {
                // Four titles can only occur when HK/US is supported, so the extra page is always
                // at position 3.
                addOtherTradeFragment(null);
            }
        }

        // 设置到 Adapter
        pagerAdapter = new TabPagerAdapterV2(getChildFragmentManager());
        // A new adapter is created and set each time, and the offscreen limit of 1 is applied
        // again.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 添加普通Fragment
     *
     * @param args 参数
     */
    private void addAEntryFragment(Bundle args) {
        if (null == fragments) {
            fragments = new ArrayList<>();
        }

        if (args != null) {
            // Copies the bundle so that adding keys never changes the caller's bundle.
            args = new Bundle(args);
        } else {
            args = new Bundle();
        }

        aEntryFragment = (TradeAEntryFragmentV2) Fragment.instantiate(mActivity, TradeAEntryFragmentV2.class.getCanonicalName(),
                args);
        fragments.add(aEntryFragment);
    }

    /**
     * 添加融资融券Fragment
     *
     * @param args 参数
     */
    private void addCreditFragment(Bundle args) {
        if (null == fragments) {
            fragments = new ArrayList<>();
        }
        if (args != null) {
            args = new Bundle(args);
        } else {
            args = new Bundle();
        }

        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        // Both branches create and store the same credit fragment.
        if (tradeConfig.isDebugMode()) {
            creditEntryFragment = (CreditEntryFragment) Fragment.instantiate(mActivity,
                    CreditEntryFragment.class.getCanonicalName(),
                    args);
            fragments.add(creditEntryFragment);
        } else {
            creditEntryFragment = (CreditEntryFragment) Fragment.instantiate(mActivity,
                    CreditEntryFragment.class.getCanonicalName(),
                    args);
            fragments.add(creditEntryFragment);
        }
    }

    /**
     * 添加港美 Fragment
     */
    private void addHkUsaFragment(Bundle args) {
        if (null == fragments) {
            fragments = new ArrayList<>();
        }

        if (args != null) {
            args = new Bundle(args);
        } else {
            args = new Bundle();
        }

        // Whether the device is Xiaomi and whether the config is expired choose between the native
        // page and the two H5 pages.
        boolean xiaomi = SystemUtils.isXiaomi();
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        boolean isExpired = tradeConfig.isExpired();
        // The native HK/US page is used only when the device is not Xiaomi, isExpired is true and
        // isInternationalNative() returns true. When it is false, an H5 page with
        // tradeHkUrl is used. Every other case uses an H5 page with tradeHkAppUrl.
        // hkUsaEntryFragment is not reassigned in the H5 branches.
        if (!xiaomi && isExpired) {
            if (HkUsaGlobalConfigManager.getInstance().isInternationalNative()) {
                hkUsaEntryFragment = (TradeHKUSAEntryFragment) Fragment.instantiate(mActivity,
                        TradeHKUSAEntryFragment.class.getCanonicalName(), args);
                fragments.add(hkUsaEntryFragment);
            } else {
                // 否则以 H5 页面展示
                args.putString("url", HkUsaGlobalConfigManager.tradeHkUrl);
                // Each H5 page is an instance of the H5Host service fragment's class, given a url
                // and isShowTitle false.
                args.putBoolean("isShowTitle", false);
                Fragment fragment = Fragment.instantiate(mActivity,
                        ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName(), args);
                fragments.add(fragment);
            }
        } else {
            // 其余情况展示另一个 H5 页面
            args.putString("url", HkUsaGlobalConfigManager.tradeHkAppUrl);
            args.putBoolean("isShowTitle", false);
            Fragment fragment = Fragment.instantiate(mActivity,
                    ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName(), args);
            fragments.add(fragment);
        }
    }

    /**
     * 其他交易 H5
     */
    private void addOtherTradeFragment(Bundle args) {
        if (null == fragments) {
            fragments = new ArrayList<>();
        }

        if (args != null) {
            args = new Bundle(args);
        } else {
            args = new Bundle();
        }

        // Without otherTradeInfo the page gets an empty url.
        args.putString("url", otherTradeInfo != null ? otherTradeInfo.otherTradeUrl : "");
        args.putBoolean("isShowTitle", false);
        Fragment fragment = Fragment.instantiate(mActivity,
            ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName(), args);
        fragments.add(fragment);
    }

    /**
     * Tab 索引转换为 ViewPager 索引
     */
    private int tabToPagerIndex(int tabIndex) {
        // Converts the title-based number to a pager position. Example: 信用 (2) is position 1; the
        // extra tab (3) is position 3 with HK/US, else 2; unknown values go to 0.
        switch (tabIndex) {
            case 0:
                return 0;   // 普通
            case 1:
                return isHkUsaSupported() ? 2 : 0;   // 港美
            case 2:
                return 1;   // 信用
            case 3:
                return isHkUsaSupported() ? 3 : 2;   // 其他交易
            default:
                return 0;
        }
    }

    /**
     * Both this check and isOtherTradeSupported return the same result, so the extra tab only
     * appears when HK/US does.
     */
    private boolean isHkUsaSupported() {
        // 金牛和证券版本不显示港美股
        return !AppConfig.isJinNiuAPP() && !AppConfig.isZhengQuanAPP();
    }

    private boolean isOtherTradeSupported() {
        return !AppConfig.isJinNiuAPP() && !AppConfig.isZhengQuanAPP();
    }

    /**
     * Returns false when the ordinary page has not been created; otherwise it reports whether its
     * quick login view is shown.
     */
    public boolean canAEntryGoBack() {
        if (null != aEntryFragment) {
            return aEntryFragment.isQuickLoginShown();
        }
        return false;
    }

    /**
     * Reflects the last onCustomResumed/onCustomPaused call; false before either has run.
     */
    public boolean isPaused() {
        return paused;
    }
}

/*
 * Hosts the quote screen: a scrolling tab strip kept in step with a ViewPager of child fragments,
 * one page per QuoteTab supplied by QuoteTabHelper. Selecting a tab switches the page, marks the
 * new child active and the old one inactive, clears the tab's red dot and sends a tracking event;
 * swiping a page selects the matching tab. A custom URL, given at creation or later, selects the
 * matching tab once views exist and the fragment is resumed. The home screen's share action is
 * forwarded to the current page, or the inner page of an A-stock tab, which supplies a screenshot
 * config for a plain or QR share dialog.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.listener.ShareItemClickListener;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.QuoteTabHelper;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteAStockFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteH5Fragment;
import com.elveza.android.stocktable.ui.view.QuoteTabItemView;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.home.bean.QuoteTab;
import com.elveza.home.config.AppConfigManager;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情Fragment
 */
public class QuoteFragment extends QuoteTabBaseFragment implements QuoteHomeFragment.ShareDelegate {
    /**
     * Pages in the same order as tabs, so one position indexes both lists; the list is rebuilt
     * each time the view is created.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /** 现有tab对应的数据 */
    private final List<QuoteTab> tabs = QuoteTabHelper.getQuoteTabs();

    private DsyTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept so onDestroyView can detach it from the tab strip's tree observer; otherwise it would
     * stay registered and keep referring to the destroyed views.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Pending route; it is cleared only after a matching tab is selected, so an unmatched URL
     * stays pending and is retried on every resume.
     */
    private String customUrl;
    /** 截图用的标题 */
    private RelativeLayout titleLayout;

    /**
     * The url travels in the arguments under "custom_url" so it survives recreation; onCreate
     * reads it back, and a null url leaves nothing pending.
     */
    public static QuoteFragment newInstance(@Nullable String url) {
        QuoteFragment fragment = new QuoteFragment();
        Bundle args = new Bundle();
        args.putString("custom_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            customUrl = args.getString("custom_url", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab strip is set up first because the pager's page listener selects tabs on
        // tabLayout.
        initTabLayout(view);
        initViewPager(view);
    }

    @Override
    public void onDestroyView() {
        // Both may be null if the view was never fully built, so the removal is guarded.
        if (tabLayout != null && scrollChangedListener != null) {
            tabLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    /**
     * 初始化tabLayout
     */
    private void initTabLayout(@NonNull View view) {
        // Not shown in the tab logic; it is captured as part of the QR share screenshot.
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
        tabLayout = (DsyTabLayout) view.findViewById(R.id.tab_layout);
        final View pinnedCategory = view.findViewById(R.id.tv_pinned_category);
        final ViewGroup pinnedCategoryWrapper = (ViewGroup) view.findViewById(R.id.pinned_category_wrapper);
        // The pinned button is a shortcut that selects the last tab.
        pinnedCategoryWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
            }
        });

        // 显示或隐藏常量分类按钮
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Once the strip cannot scroll further right the pinned copy is hidden; while more
                // content lies to the right it stays visible.
                if (!tabLayout.canScrollHorizontally(1)) {
                    pinnedCategoryWrapper.setVisibility(View.GONE);
                } else {
                    pinnedCategoryWrapper.setVisibility(View.VISIBLE);
                }
            }
        };
        tabLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // Leaves the listener below as the only one on this strip.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int position = tab.getPosition();
                // Jumps without animation; the pager's own page listener selects the matching tab,
                // so strip and pager stay in step either way.
                viewPager.setCurrentItem(position, false);
                setFragmentActive(tab.getPosition(), true);
                // 选中常量分类按钮
                pinnedCategory.setSelected(position == tabLayout.getTabCount() - 1);
                // Positions past the tab data list have no red dot state or tracking id, so
                // handling stops here.
                if (position >= tabs.size()) {
                    return;
                }
                clearRedDot(tab, tabs.get(position));
                Tracking.create(tabs.get(position).getMd(), tabLayout).send();
            }

            @Override
            public void onTabUnselected(Tab tab) {
                setFragmentActive(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(Tab tab) {
                // Reselection replays the full selection handling, so the child is re-marked
                // active and tracking is sent again.
                onTabSelected(tab);
            }
        });
        // Tabs are added with select=false so nothing is selected after setup; onResume, setActive
        // and handleCustomUrl rely on that unselected state (position below zero) to choose the
        // first tab.
        tabLayout.removeAllTabs();
        // The factory must be set before tabs are added so each tab gets a QuoteTabItemView, which
        // updateRedDot needs.
        tabLayout.setTabViewFactory(new QuoteTabItemView.QuoteTabItemViewFactory());
        for (QuoteTab tab : tabs) {
            Tab tabItem = tabLayout.newTab();
            tabItem.setText(tab.getName());
            tabLayout.addTab(tabItem, false);
            // Red dot state is read per tab from QuoteTabHelper when the tab is created.
            updateRedDot(tabItem, tab);
        }
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_container);
        // Drops listeners left on the pager so only the tab-sync listener below remains.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }
        });
        fragments.clear();
        fragments.addAll(createFragments());
        // Pages already held by the child manager are reused by the adapter, so the list uses them too.
        for (int i = 0; i < fragments.size(); i++) {
            // Tags follow FragmentPagerAdapter's naming, e.g. pager id 7 and page 2 give
            // "android:switcher:7:2".
            Fragment existing = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (existing != null) {
                fragments.set(i, existing);
            }
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only called when the child manager holds no page under that position's tag.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URL is handled before the default selection, so a matched URL selects its tab and
        // the first-tab fallback below is skipped.
        handleCustomUrl();
        // 没有选中tab时，显示第一个
        if (isActive() && isTabUnselected()) {
            if (tabLayout != null) {
                //仅当Act主动选中此tab时才调用此方法
                tabLayout.getTabAt(0).select();
            }
        }
    }

    private boolean isTabUnselected() {
        if (tabLayout != null) {
            // A negative position means no tab has been selected yet.
            return tabLayout.getSelectedTabPosition() < 0;
        }
        // Without a view there is no selection, so this counts as unselected.
        return true;
    }

    @Override
    public void setActive(boolean active) {
        // With no selection, activation selects the first tab, which activates its page through
        // the tab listener.
        super.setActive(active);
        // 没有选中tab时，显示第一个
        if (isTabUnselected()) {
            // 仅当Act主动选中此tab时才调用此方法
            if (isResumed() && active) {
                tabLayout.getTabAt(0).select();
            }
        } else {
            // 修改选中的fragment状态
            if (isAdded()) {
                // With a selection, only the visible page gets the new state; other pages keep
                // theirs.
                Fragment fragment = getCurrentPageFragment();
                if (fragment instanceof ActivableFragment) {
                    if (active) {
                        // The visible hint is raised only when activating; deactivating leaves it
                        // as is.
                        fragment.setUserVisibleHint(true);
                    }
                    ((ActivableFragment) fragment).setActive(active);
                }
            }
        }
    }

    @Nullable
    private Fragment getCurrentPageFragment() {
        if (viewPager != null) {
            return getFragmentAt(viewPager.getCurrentItem());
        }
        return null;
    }

    @Nullable
    private Fragment getFragmentAt(int position) {
        // Out-of-range positions, such as -1 or any position when the list is empty, give null
        // instead of throwing.
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * 根据tab数据显示红点
     */
    private void updateRedDot(@NonNull Tab tabItem, @NonNull QuoteTab tab) {
        TabView tabView = tabItem.getTabView();
        if (tabView instanceof QuoteTabItemView) {
            boolean hasRed = QuoteTabHelper.hasRedDot(tab);
            ((QuoteTabItemView) tabView).setRedDotVisible(hasRed);
        }
    }

    /**
     * 选中tab后隐藏红点
     */
    private void clearRedDot(@NonNull Tab tabItem, @NonNull QuoteTab tab) {
        TabView tabView = tabItem.getTabView();
        if (tabView instanceof QuoteTabItemView) {
            ((QuoteTabItemView) tabView).setRedDotVisible(false);
            // 将当前tab设置为已读
            if (tab.isHasRed()) {
                // The helper is only called for tabs flagged as having a red dot, so unflagged
                // tabs skip that write.
                QuoteTabHelper.clearRedDot(tab);
            }
        }
    }

    private void setFragmentActive(int position, boolean isShow) {
        // Shared by tab select and unselect; pages that are not ActivableFragment are ignored.
        Fragment fragment = getFragmentAt(position);
        if (fragment instanceof ActivableFragment) {
            if (isShow) {
                fragment.setUserVisibleHint(true);
            }
            ((ActivableFragment) fragment).setActive(isShow);
        }
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (QuoteTab tab : tabs) {
            Fragment f = QuoteTabHelper.createTabFragment(tab);
            // Every page starts inactive and becomes active only through tab selection or
            // setActive.
            if (f instanceof ActivableFragment) {
                ((ActivableFragment) f).setActive(false);
            }
            fragments.add(f);
        }
        return fragments;
    }

    /**
     * When not resumed the URL is only stored; onResume applies it later.
     */
    public void setCustomUrl(@Nullable String url) {
        customUrl = url;
        if (isResumed()) {
            handleCustomUrl();
        }
    }

    /**
     * 打开自定义urlAct
     */
    private void handleCustomUrl() {
        if (customUrl == null) {
            return;
        }
        if (tabLayout == null) {
            return;
        }
        // A result outside 0..tabCount-1 selects nothing and keeps the URL pending.
        int position = QuoteTabHelper.indexOfTab(tabs, customUrl);
        if (position >= 0 && position < tabLayout.getTabCount()) {
            tabLayout.getTabAt(position).select();
            // Only an A-stock page receives the URL for its own routing; other pages are just
            // selected.
            Fragment fragment = fragments.get(position);
            if (fragment instanceof QuoteAStockFragment) {
                ((QuoteAStockFragment) fragment).setRouterUrl(customUrl);
            }
            // Cleared so later resumes do not re-select this tab.
            customUrl = null;
        }
    }

    /**
     * 回退H5
     */
    public boolean goBackInH5() {
        // Returns true when the web page consumed the back step, so the caller can skip its
        // default back handling.
        Fragment fragment = getCurrentPageFragment();
        if (fragment instanceof QuoteH5Fragment) {
            QuoteH5Fragment h5Fragment = (QuoteH5Fragment) fragment;
            if (h5Fragment.canGoBack()) {
                h5Fragment.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * 提供二维码截图分享的配置
     */
    public interface QrShareProvider {
        ScreenshotConfig getQrShareConfig();
    }

    /**
     * 提供普通截图分享的配置
     */
    public interface SimpleShareProvider {
        ScreenshotConfig getShareInfo();
    }

    /**
     * 从首页调起的分享行为
     */
    @Override
    public void onShare(View clickView, View headView) {
        Fragment fragment = getCurrentPageFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof QuoteAStockFragment) {
            // The A-stock tab holds inner pages; the share config comes from whichever inner page
            // is current, and none means no share.
            fragment = ((QuoteAStockFragment) fragment).getCurrentFragment();
            if (fragment == null) {
                return;
            }
        }
        // The plain provider is checked first, so a page implementing both interfaces gets the
        // plain dialog.
        if (fragment instanceof SimpleShareProvider) {
            final ScreenshotConfig config = ((SimpleShareProvider) fragment).getShareInfo();
            // A null config shows nothing, not even the unsupported toast.
            if (config != null) {
                showShareDialog(clickView, config);
            }
        } else if (fragment instanceof QrShareProvider) {
            final ScreenshotConfig config = ((QrShareProvider) fragment).getQrShareConfig();
            if (config != null) {
                showQrShareDialog(clickView, headView, config);
            }
        } else {
            EMToast.show("该页面暂不支持分享");
        }
    }

    /**
     * 普通截图分享
     */
    private void showShareDialog(final View clickView, final ScreenshotConfig config) {
        Tracking.create(config.getTitle(), clickView).send();
        // Positions 1, 2, 3, 5 and 6 each send their own tracking suffix and share call; any other
        // position falls through to default and does nothing.
        ListDialogUtil.show(getActivity(), ScreenshotUtils.FIXED_COLUMN_SPANS, new ShareItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // This scene is used for WeChat, Timeline, QQ and Qzone; the Weibo branch
                    // builds its own text-only scene.
                    SocialShareScene scene = new SocialShareScene(config.getFooter(), config.getNote(), config.getSubtitle());
                    scene.setThumbnail(AppConfigManager.getInstance().getAdvisoryLogo());
                    switch (position) {
                        case 1:
                            Tracking.create(config.getTitle() + "wx", clickView).send();
                            // The share may be clicked after the activity has gone or started
                            // finishing, so each branch checks before sharing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                SocialSdk.shareToWechat(getActivity(), scene);
                            }
                            break;
                        case 2:
                            Tracking.create(config.getTitle() + "py", clickView).send();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                SocialSdk.shareToWechatTimeline(getActivity(), scene);
                            }
                            break;
                        case 3:
                            Tracking.create(config.getTitle() + "wb", clickView).send();
                            // With app name "A", header "H" and subtitle "S" this gives "#A#HS".
                            String contentWeiBo = "#" + getString(R.string.app_name) + "#" + config.getHeader() + config.getSubtitle();
                            EMToast.show(R.string.weibo_share_hint);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                SocialShareScene imageScene = new SocialShareScene(getActivity().hashCode(), contentWeiBo, "");
                                SocialSdk.shareToWeibo(getActivity(), imageScene);
                            }
                            break;
                        case 5:
                            Tracking.create(config.getTitle() + "qq", clickView).send();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                SocialSdk.shareToQq(getActivity(), scene);
                            }
                            break;
                        case 6:
                            Tracking.create(config.getTitle() + "kj", clickView).send();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // The logo is applied again here only when it is non-empty.
                                if (!TextUtils.isEmpty(AppConfigManager.getInstance().getAdvisoryLogo())) {
                                    scene.setThumbnail(AppConfigManager.getInstance().getAdvisoryLogo());
                                }
                                SocialSdk.shareToQzone(getActivity(), scene);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while building the scene or sharing becomes a toast instead of
                    // a crash.
                    e.printStackTrace();
                    EMToast.show("分享失败，请稍后再试");
                }
            }
        });
    }

    /**
     * 二维码截图分享
     */
    @SuppressLint("WrongConstant")
    private void showQrShareDialog(final View clickView, View headView, final ScreenshotConfig config) {
        try {
            Tracking.create(config.getTitle(), clickView).send();
            // Views are collected in the order click view, title bar, page views, head view and
            // captured into one bitmap over the skin background color.
            List<View> views = new ArrayList<>();
            if (clickView != null) {
                views.add(clickView);
            }
            // Added without a null check, so initTabLayout must have run.
            views.add(titleLayout);
            views.addAll(config.getViews());
            if (headView != null) {
                views.add(headView);
            }
            // Unlike the plain dialog, the Weibo text here carries only the app name and header,
            // e.g. "#A#H".
            String contentWeiBo = "#" + getString(R.string.app_name) + "#" + config.getHeader();
            QRCodeShareDialogBuilder builder = new QRCodeShareDialogBuilder(getActivity());
            builder.setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                    .setBitmap(ScreenshotUtils.captureViewsWithColor(views, SkinColors.getColor(R.color
                            .em_skin_color_6_4)))
                    .setShowTopBar(false)
                    .setShareScene(new SocialShareScene(getActivity().hashCode(), contentWeiBo, ""))
                    .setUrl(ShareConfig.getQrShareUrlWithType(config.getPageType(), 1))
                    .setTitle(config.getNote())
                    .setSubtitle("掌握市场最新动向")
                    .setShareClickListener(new ShareItemClickListener() {
                        @Override
                        public void onClick(int channel) {
                            // This listener only records tracking; channel 12 adds the "tp"
                            // suffix, and unlisted channels send nothing.
                            switch (channel) {
                                case 1:
                                    Tracking.create(config.getTitle() + "wx", clickView).send();
                                    break;
                                case 2:
                                    Tracking.create(config.getTitle() + "py", clickView).send();
                                    break;
                                case 3:
                                    Tracking.create(config.getTitle() + "wb", clickView).send();
                                    break;
                                case 5:
                                    Tracking.create(config.getTitle() + "qq", clickView).send();
                                    break;
                                case 6:
                                    Tracking.create(config.getTitle() + "kj", clickView).send();
                                    break;
                                case 12:
                                    Tracking.create(config.getTitle() + "tp", clickView).send();
                                    break;
                            }
                        }
                    })
                    .setStyle(1)
                    .show();
        } catch (Exception e) {
            // A failure anywhere in building or showing the dialog, including a detached activity,
            // is reported with a toast.
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }
}

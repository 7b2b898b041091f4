/*
 * Hosts a two-page ViewPager, with the quote page at index 0 and the stock-pick page at any other
 * index, under a QuoteTitleBar. The tabs and the pager drive each other: a tab click sets the
 * pager item, a page selection selects the tab, and scrolling blends the tab text sizes. The child
 * pages are built once in onCreate, reusing any that the child manager restored under the
 * adapter's tags. A pending URL from the "custom_url" argument or from setCustomUrl is applied on
 * resume, or at once if already resumed; it picks a tab by its path and is passed to the quote
 * page. setActive passes activation to the current page and attaches or detaches the activity with
 * ScreenKeepManager.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import android.content.Intent;
import android.net.Uri;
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

import com.elveza.android.base.BaseActivity;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.StockPickFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.ui.QuoteTitleBar;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.launcher.spi.WebViewCallback;

public class QuoteHomeFragment extends QuoteTabBaseFragment {
    private ViewPager viewPager;
    private QuoteTitleBar titleBar;

    private QuoteFragment quoteFragment;
    private StockPickFragment stockPickFragment;

    /**
     * Pending URL; applyPendingUrl clears it once consumed, so each URL is acted on once.
     */
    private String customUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            customUrl = bundle.getString("custom_url", null);
        }

        // Built before any view exists, so applyPendingUrl and setActive can reach the pages even
        // though the adapter is only set in onViewCreated.
        createFragments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyStatusBarPadding(view);

        initTitleBar(view);
        initViewPager(view);
    }

    // 透明状态栏会覆盖布局，不做处理会出现遮挡
    private void applyStatusBarPadding(View root) {
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()) {
            root.findViewById(R.id.status_bar_holder).getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        }
    }

    private void initTitleBar(View root) {
        titleBar = root.findViewById(R.id.quote_title_bar);

        titleBar.setOnTabClickListener(new QuoteTitleBar.OnTabChangeListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
                // Index 0 is the quote page and anything else the stock-pick page, matching the
                // adapter's getItem.
                if (index == 0) {
                    onHqTabSelected();
                } else {
                    onXgTabSelected();
                }
            }

            @Override
            public void onTabUnselected(int index) {
                // Only the quote page is deactivated when its tab loses selection; leaving the
                // other tab does nothing here.
                if (index == 0) {
                    quoteFragment.setActive(false);
                }
            }
        });

        titleBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                startActivity(intent);
                Tracking.newEvent("hq.nav.search", v).send();
            }
        });

        titleBar.setOnShareClickListener(new QuoteTitleBar.OnShareClickListener() {
            @Override
            public void onShareClick() {
                // Share acts only on the quote tab; the bottom tab view is looked up by the id
                // name "tab_main_bottom" in the host activity's package.
                if (titleBar.getTabIndex() == 0 && quoteFragment instanceof ShareDelegate) {
                    View view = getActivity().findViewById(getActivity().getResources().getIdentifier("tab_main_bottom", "id", getActivity().getPackageName()));
                    quoteFragment.onShare(titleBar, view);
                }
            }
        });
    }

    private void initViewPager(View root) {
        viewPager = root.findViewById(R.id.view_pager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Gap between the selected and normal sizes, scaled by the scroll offset below.
            final int tabSizeDelta = QuoteTitleBar.SELECTED_TEXT_SIZE - QuoteTitleBar.NORMAL_TEXT_SIZE;

            @Override
            public void onPageSelected(int position) {
                titleBar.selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset < 0) {
                    return;
                }

                // Between pages 0 and 1 the sizes cross-fade: at offset 0.25 the left tab gets
                // NORMAL + 0.75 × delta and the right tab NORMAL + 0.25 × delta, each truncated to
                // int.
                if (position == 0) {
                    int leftSize = (int) (QuoteTitleBar.NORMAL_TEXT_SIZE + tabSizeDelta * (1 - positionOffset));
                    int rightSize = (int) (QuoteTitleBar.NORMAL_TEXT_SIZE + tabSizeDelta * positionOffset);
                    titleBar.setTextSize(leftSize, rightSize);
                } else {
                    titleBar.setTextSize(QuoteTitleBar.NORMAL_TEXT_SIZE, QuoteTitleBar.SELECTED_TEXT_SIZE);
                }
            }
        });

        // getItem hands back the instances from createFragments; FragmentPagerAdapter calls it
        // only when no fragment is attached under that page's tag.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return quoteFragment;
                } else {
                    return stockPickFragment;
                }
            }

            @Override
            public int getCount() {
                // Must stay in step with getItem, getCurrentFragment and getTabIndexForPath, which
                // all treat index 0 as quote.
                return 2;
            }
        };

        viewPager.setAdapter(adapter);
    }

    private void createFragments() {
        // After a restore, the child manager already holds the pages under the adapter's tags.
        // Reusing them keeps getItem's instances the same as the attached ones.
        Fragment restoredQuote = getChildFragmentManager().findFragmentByTag(pagerTag(0));
        if (restoredQuote instanceof QuoteFragment) {
            quoteFragment = (QuoteFragment) restoredQuote;
        }
        Fragment restoredPick = getChildFragmentManager().findFragmentByTag(pagerTag(1));
        if (restoredPick instanceof StockPickFragment) {
            stockPickFragment = (StockPickFragment) restoredPick;
        }

        if (quoteFragment == null) {
            quoteFragment = QuoteFragment.newInstance(customUrl);
            // A new quote page starts inactive and is activated when its tab is selected.
            quoteFragment.setActive(false);
        }

        if (stockPickFragment == null) {
            stockPickFragment = new StockPickFragment();
        }
    }

    // Tag under which FragmentPagerAdapter adds the page at this position.
    private static String pagerTag(int position) {
        // Built from the pager's view id, so position 1 gives "android:switcher:<view_pager
        // id>:1"; it must match the adapter's tag for the lookups in createFragments to succeed.
        return "android:switcher:" + R.id.view_pager + ":" + position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A consumed URL has already selected a tab, so the plain reactivation is skipped.
        // Otherwise an active fragment runs setActive(true) again to reactivate its current page.
        boolean used = applyPendingUrl();
        if (isActive() && !used) {
            setActive(true);
        }
    }

    private boolean isNoTabSelected() {
        // True before the view exists or while the title bar reports a negative index.
        return titleBar == null || titleBar.getTabIndex() < 0;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // Before any tab is chosen, the pages are not touched; the only step is selecting tab 0
        // once the fragment becomes active while resumed.
        if (isNoTabSelected()) {
            // 未选择过Tab
            if (active && isResumed()) {
                // 第一次设置
                if (titleBar != null) {
                    titleBar.selectTab(0);
                }
            }
        } else if (isAdded()) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof ActivableFragment) {
                if (active) {
                    // The visibility hint is set only on activation; deactivation leaves it as it
                    // is.
                    fragment.setUserVisibleHint(true);
                }
                ((ActivableFragment) fragment).setActive(active);
            }
        }

        // Runs whatever the tab state is.
        if (active) {
            ScreenKeepManager.getInstance().attachActivity(getActivity());
        } else {
            ScreenKeepManager.getInstance().detachActivity(getActivity());
        }
    }

    @Nullable
    private Fragment getCurrentFragment() {
        // Null until the pager exists.
        Fragment fragment = null;
        if (viewPager != null) {
            int selectedIndex = viewPager.getCurrentItem();
            if (selectedIndex == 0) {
                fragment = quoteFragment;
            } else {
                fragment = stockPickFragment;
            }
        }
        return fragment;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
        if (isResumed()) {
            // onResume已经调过，无法再调，自己直接跳转
            applyPendingUrl();
        }
    }

    // 消耗地址被使用过了，返回true
    private boolean applyPendingUrl() {
        // Null or empty means nothing is pending, so false is returned.
        if (!TextUtils.isEmpty(customUrl)) {
            int tabIndex = getTabIndexForPath(customUrl);
            if (titleBar != null) {
                titleBar.selectTab(tabIndex);
            }

            // Only the quote page receives the URL; a stock-pick path just switches tabs.
            if (tabIndex == 0 && quoteFragment != null) {
                quoteFragment.setCustomUrl(customUrl);
            }

            // Cleared so that the next onResume does not apply the same URL again.
            customUrl = null;
            return true;
        }

        return false;
    }

    private void onHqTabSelected() {
        quoteFragment.setUserVisibleHint(true);
        quoteFragment.setActive(true);

        setShareVisible(View.VISIBLE);
        Tracking.newEvent("hq.nav.hq", titleBar).send();
    }

    private void onXgTabSelected() {
        setShareVisible(View.GONE);
        Tracking.newEvent("hq.nav.xg", titleBar).send();
        WebViewCallback callback = ModuleRouter.getService(WebViewCallback.class);
        // Each selection of this tab asks the WebViewCallback service to open "JCXG".
        callback.openUrl("JCXG");
    }

    private void setShareVisible(int visible) {
        if (titleBar != null) {
            titleBar.setShareIvVisible(visible);
        }
    }

    private int getTabIndexForPath(@NonNull String customUrl) {
        Uri uri = Uri.parse(customUrl);
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("/hq/hq")) {
                return 0;
            } else if (path.startsWith("/hq/xg")) {
                return 1;
            }
        }
        return 0;
    }

    private boolean popChildBackStack() {
        try {
            // Pops one entry when any exist and returns true unless the call throws; in that case
            // the trace is printed and false is returned.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasChildBackStack() {
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Returns whether back was handled: a child back-stack pop comes first, then the quote page's
     * H5 back. The stock-pick page is never asked here.
     */
    public boolean handleBackPressed() {
        if (hasChildBackStack()) {
            return popChildBackStack();
        } else {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof QuoteFragment) {
                return ((QuoteFragment) fragment).goBackInH5();
            }
        }
        return false;
    }

    /**
     * 处理标题栏的分享点击
     */
    public interface ShareDelegate {
        /**
         * Called with the title bar and the host's bottom tab view when share is tapped on the
         * quote tab.
         */
        void onShare(View titleBar, View bottomMainTab);
    }
}

/*
 * Shows a row of quote tabs over a ViewPager of child fragments, plus an ad banner at the top that
 * is refreshed when a local broadcast arrives. A tab click is the single path that switches pages.
 * It marks the tab selected, moves the pager without animation and activates only that page's
 * fragment. A page swipe is turned back into a click on the matching tab. A pending router URL,
 * from the arguments or from setRouterUrl, is used once on resume to click its tab, and activation
 * by the parent either clicks the first tab or forwards the state to the current page.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.position.ADQuoteAStock;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.QuoteTabHelper;
import com.elveza.android.stocktable.category.QuoteTabs;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.QuoteTab;

import java.util.ArrayList;
import java.util.List;

public class QuoteAStockFragment extends QuoteTabBaseFragment {

    /**
     * Broadcast action that signals fresh ad data for this position, built from a fixed prefix and
     * the position's cache key; the same string is used for the IntentFilter and the check in
     * onReceive.
     */
    private static final String adActionFilter = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
            new ADQuoteAStock.Args().getCacheKey());
    /**
     * Tab list whose indexes match both the tab views in tabLayout and the entries of fragments.
     */
    private final List<QuoteTab> tabs = QuoteTabs.getTabs();
    /**
     * One page fragment per tab, in tab order, and the same list the pager adapter serves.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pending router instruction; it is cleared once applied, so each URL switches tabs at most
     * once.
     */
    private String routerUrl;


    /**
     * Kept across view recreation so tabs and pager are built only once per fragment instance.
     */
    private View rootView;
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the filter already matches only this
            // string.
            String action = intent.getAction();
            if (adActionFilter.equals(action)) {
                refreshAd();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            routerUrl = bundle.getString("router_url", null);
        }
        // Registered in onCreate and unregistered in onDestroy, so ads can refresh while the view
        // is torn down; refreshAd then finds no view and does nothing.
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, new IntentFilter(adActionFilter));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_a_layout, container, false);
            initViews(rootView);
        }
        // A reused rootView may still be attached to the previous container, and a view with a
        // parent cannot be added again, so it is detached first.
        final ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applying the URL clicks its tab, which already activates the page; the fallback below
        // runs only when no tab was switched.
        boolean applied = applyRouterUrl();
        if (isActive() && !applied) { // 无法处理路由或未处理时
            setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // With no tab selected yet, activation clicks the first tab, but only once resumed;
        // otherwise onResume repeats this call later. Once a tab is selected, the state goes to
        // the current page, and only while attached.
        if (allTabsUnselected()) {
            if (active && isResumed()) {
                if (tabLayout != null) {
                    tabLayout.getChildAt(0).performClick();
                }
            }
        } else if (!isAdded()) {
            // do nothing
        } else {
            final Fragment fragment = getCurrentFragment();
            if (fragment instanceof ActivableFragment) {
                if (active) {
                    fragment.setUserVisibleHint(true);
                }
                ((ActivableFragment) fragment).setActive(active);
            }
        }
        // Activating always ends with an ad refresh, which still requires the fragment to be
        // resumed and visible to the user.
        if (active) {
            refreshIfVisible();
        }
    }

    public boolean isUserVisible() {
        // True only when the parent has activated this fragment, it is resumed and its user
        // visible hint is set.
        return isActive() && isResumed() && getUserVisibleHint();
    }

    public void refreshIfVisible() {
        if (isUserVisible()) {
            refreshAd();
        }
    }

    private void initViews(View rootView) {
        initTabs(rootView);
        initPager(rootView);
    }

    private void initTabs(View rootView) {
        final Paint textPaint = new Paint();
        textPaint.setTextSize(ScreenUtils.dpToPx(15.0F));
        final int marginPx = ScreenUtils.dpToPx(6.0F);
        final int paddingPx = ScreenUtils.dpToPx(12.0F);
        final int minTabWidth = ScreenUtils.dpToPx(70.0F);
        // Sizes are measured at the 15dp text size the tab labels use, to decide whether all tabs
        // fit without scrolling.
        final boolean isFixedLayout = isFixedTabLayout(textPaint, marginPx * 2, paddingPx * 2, minTabWidth);

        // The fixed and scrollable containers both exist in the layout; only the chosen one is
        // made visible and filled.
        final int layoutId = isFixedLayout ? R.id.fixed_tab_layout : R.id.scrollable_tab_layout;
        tabLayout = (LinearLayout) rootView.findViewById(layoutId);
        final HorizontalScrollView tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.tab_scroll_view);

        tabLayout.setVisibility(View.VISIBLE);
        final LayoutInflater inflater = getLayoutInflater();
        for (final QuoteTab tab : tabs) {
            final ViewGroup tabView = (ViewGroup) inflater.inflate(R.layout.tab_quote_a_stock, tabLayout, false);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read from the view's position in the layout at click time,
                    // which matches the tab's index in tabs.
                    int index = tabLayout.indexOfChild(v);
                    switchToTab(index);
                    clearRedDot(tabView, tab);
                    Tracking.newEvent(tab.getMd(), tabLayout).send();
                    // Fixed tabs already fit on screen, so only the scrollable row is scrolled to
                    // center the clicked tab.
                    if (!isFixedLayout) scrollToCenter(tabScrollView, v);
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            layoutParams.rightMargin = marginPx;
            layoutParams.leftMargin = marginPx;
            // Width is the label width plus padding on both sides, never less than the minimum;
            // with converted values of 70 minimum and 12 padding, a 30 wide label gets 70 and a 60
            // wide label gets 84.
            layoutParams.width = (int) Math.max(minTabWidth,
                    paddingPx * 2 + textPaint.measureText(tab.getName()));

            TextView tabTv = (TextView) tabView.findViewById(R.id.tab_text);
            tabTv.setText(tab.getName());

            // Red dots are only shown here; clicking the tab hides them through clearRedDot.
            if (QuoteTabHelper.hasRedDot(tab)) {
                tabView.findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
            }

            tabLayout.addView(tabView);
        }
    }

    private boolean isFixedTabLayout(Paint textPaint, int leftRightMargin, int leftRightPadding, int minTabWidth) {
        // Available width is the screen width less 32dp; the sum below adds each tab's measured
        // width, floored at minTabWidth.
        final int totalWidth = ScreenMetrics.getScreenWidth() - ScreenUtils.dpToPx(32.0F);
        int realTotal = 0;
        for (QuoteTab tab : tabs) {
            realTotal += (int) Math.max(minTabWidth,
                    leftRightPadding * 2 + leftRightMargin * 2 + textPaint.measureText(tab.getName()));
        }
        // Strictly greater, so tabs that exactly fill the width use the scrollable layout.
        return totalWidth > realTotal;
    }

    private void initPager(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Removes listeners left on the pager, so swipes reach only the listener added below.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Passing false clicks the tab only if it is not already selected; because
                // switchToTab marks the tab selected before moving the pager, a click-driven page
                // change does not click again.
                selectTab(position, false);
            }
        });

        fragments.clear();
        fragments.addAll(createFragments());
        // Pages already held by the child manager are reused by the adapter, so the list uses them too.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment existing = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (existing != null) {
                fragments.set(i, existing);
            }
        }
        // Pages come straight from the fragments list, so the pager's pages and the list stay the
        // same objects.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Nullable
    public Fragment getCurrentFragment() {
        if (viewPager != null) {
            final int index = viewPager.getCurrentItem();
            // Returns null before the pager exists or if the pager index is outside the list.
            if (index >= 0 && index < fragments.size()) {
                return fragments.get(index);
            }
        }
        return null;
    }

    private void updateTabSelection(int index) {
        // Out of range indexes are ignored; otherwise exactly the tab at index is marked selected
        // and every other is cleared.
        if (!isValidIndex(index)) return;
        if (tabLayout != null) {
            final int size = tabLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                final View child = tabLayout.getChildAt(i);
                child.setSelected(index == i);
            }
        }
    }

    private void selectTab(int index, boolean triggerAction) {
        if (!isValidIndex(index)) return;
        if (tabLayout != null) {
            final View child = tabLayout.getChildAt(index);
            // A forced click also reruns scrolling, tracking and red dot clearing for an already
            // selected tab.
            final boolean shouldPerformClick = triggerAction || !child.isSelected();
            if (shouldPerformClick) {
                child.performClick();
            }
        }
    }

    private void switchToTab(int index) {
        // Selection is updated before the pager moves, so the onPageSelected callback sees the tab
        // already selected and does not click it again.
        updateTabSelection(index);
        viewPager.setCurrentItem(index, false);
        activateFragment(index);
    }

    private void scrollToCenter(final HorizontalScrollView scrollView, final View newTab) {
        if (scrollView == null || newTab == null) return;
        int left = newTab.getLeft();
        int width = newTab.getWidth();

        // Centers the tab in the viewport, for example left 400, width 100 and scroll view width
        // 600 give 400 + 50 - 300 = 150; HorizontalScrollView keeps the target within its scroll
        // range.
        int dest = left + width / 2 - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(dest, 0);
    }

    private void clearRedDot(@NonNull final ViewGroup tabItemView, @NonNull final QuoteTab tab) {
        // Nothing is hidden or cleared when the tab reports no red dot.
        final boolean hasRed = tab.isHasRed();
        if (!hasRed) {
            return;
        }
        tabItemView.findViewById(R.id.red_dot).setVisibility(View.GONE);
        QuoteTabHelper.clearRedDot(tab);
    }

    private List<Fragment> createFragments() {
        // Every created page starts inactive, so only the page later passed to activateFragment
        // becomes active.
        final List<Fragment> fragments = new ArrayList<>();
        for (QuoteTab tab : tabs) {
            final Fragment fragment = QuoteTabs.createFragment(tab);
            if (fragment instanceof ActivableFragment) {
                ((ActivableFragment) fragment).setActive(false);
            }
            fragments.add(fragment);
        }
        return fragments;
    }

    private void activateFragment(int index) {
        if (!isValidIndex(index)) return;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ActivableFragment) {
                // The chosen page gets its user visible hint before being activated; every other
                // activable page is set inactive, and its hint is left unchanged.
                final boolean active = index == i;
                if (active) {
                    fragment.setUserVisibleHint(true);
                }
                ((ActivableFragment) fragment).setActive(active);
            }
        }
    }

    /**
     * 应用路由指令，切换Tab
     */
    public void setRouterUrl(@Nullable String routerUrl) {
        this.routerUrl = routerUrl;
        // When not resumed, the URL is only stored and onResume applies it later.
        if (isResumed()) {
            applyRouterUrl();
        }
    }

    private boolean applyRouterUrl() {
        boolean applied = false;
        if (routerUrl != null) {
            final String url = this.routerUrl;
            // Cleared before the lookup, so an unknown URL is also dropped rather than retried.
            this.routerUrl = null;
            int index = QuoteTabs.indexOfTab(tabs, url);
            if (isValidIndex(index)) {
                applied = true;
                // 模拟点击，以便滚动到对应的Tab
                selectTab(index, true);
            }
        }
        return applied;
    }

    private boolean allTabsUnselected() {
        if (tabLayout != null) {
            final int size = tabLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                if (tabLayout.getChildAt(i).isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checked against tabs, which has the same length as fragments and the tab views.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < tabs.size();
    }

    private void refreshAd() {
        // Errors while building the banner are logged rather than thrown.
        try {
            View view = getView();
            if (view != null) {
                final View topLayout = view.findViewById(R.id.top_layout);
                final ADPosition[] positions = AdManager.getPositions(ADQuoteAStock.Args.get());
                //刷新广告
                final ADPosition position = AdManager.findPosition(positions, "");
                if (position != null) {
                    // Sets closetype on the matching position before the item lookup below.
                    position.closetype = "4";
                }
                final ADItem item = AdManager.findItem(positions, "");
                // Without an item the whole top banner is hidden.
                if (item == null) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                    ((TextView) topLayout.findViewById(R.id.tv_tip_text)).setText(item.title);
                    // Tapping the banner hides it, closes the item and opens its jump URL.
                    topLayout.findViewById(R.id.cl_top_tip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topLayout.setVisibility(View.GONE);
                            item.close();
                            ActivityLauncher.openUrlOrLaunch(getContext(), item.jumpurl, false);
                        }
                    });
                    // The close icon hides and closes the item without opening anything.
                    topLayout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topLayout.setVisibility(View.GONE);
                            item.close();
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger3.error(e);
        }
    }
}

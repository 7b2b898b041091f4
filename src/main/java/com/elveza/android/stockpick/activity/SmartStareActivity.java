/*
 * Hosts a two-tab smart watch screen. An inner FragmentPagerAdapter gives the ViewPager the
 * market-style fragment at position 0 and the focus-stock fragment at position 1, and the fixed
 * tab layout is linked to that pager. Selecting a tab sends a tracking event and shows the title
 * bar's right button only on the market-style tab, where a click opens that fragment's share
 * dialog. onCreate sets up the title bar and tabs first, then attaches the "ZNDP" web overlay and
 * asks the web callback to open it. getHeaderView and getFooterView return the title bar and the
 * tab layout.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.fragment.FocusStockFragment;
import com.elveza.android.stockpick.fragment.MarketStyleFragment;
import com.elveza.android.stockpick.navigation.TitleBarHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.launcher.spi.WebViewCallback;

/**
 * 智能盯盘页面
 *
 */
public class SmartStareActivity extends StockPickDsyActivity
        implements View.OnClickListener, MarketStyleFragment.ShareViewProvider {
    /**
     * 每个tab（0-市场风格 1-个股风向标）的名称
     */
    private final String[] tabTitles = {"市场风格", "个股风向标"};
    /**
     * Both fragments are created together with the activity, and the adapter hands out these same
     * instances, so onClick can call into marketStyleFragment directly.
     */
    private MarketStyleFragment marketStyleFragment = MarketStyleFragment.newInstance();
    private FocusStockFragment focusStockFragment = FocusStockFragment.newInstance();

    private EMTitleBar titleBar;
    private FixedTabLayout tabLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods run, because they look up the title bar,
        // tabs, pager and fake top bar by id.
        setContentView(R.layout.stkpick_activity_smart_stare);

        initTitleBarAndTabs();
        initFakeTopBar();
        releaseFakeTopBar();
    }

    private void initFakeTopBar() {
        // The web callback attaches its views into the window's content root rather than into this
        // layout's own views.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        final View fakeTopBar = findViewById(R.id.fake_top_bar);

        WebViewCallback webViewCallback = ModuleRouter.getService(WebViewCallback.class);
        // ZNDP 智能盯盘
        if (webViewCallback.isExternal("ZNDP")) {
            fakeTopBar.setVisibility(View.VISIBLE);
            // getDimension returns pixels as a float, so the int cast drops any fraction, for
            // example 48.5 becomes 48.
            webViewCallback.attachUrlWithClick(rootView, "ZNDP",
                    (int) (getResources().getDimension(R.dimen.titlebar_height)), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fakeTopBar.setVisibility(View.GONE);
                        }
                    });
        }

        // This runs whether or not the page is external, so the overlay is always attached before
        // releaseFakeTopBar opens it.
        webViewCallback.attachUrl(rootView, "ZNDP");
    }

    private void releaseFakeTopBar() {
        ModuleRouter.getService(WebViewCallback.class).openUrl("ZNDP");
    }

    private void initTitleBarAndTabs() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		TitleBarHelper.setupTitleBar(this, titleBar);
        // The right button starts visible with this activity as its listener, which matches tab 0
        // being the default selection.
        titleBar.setRightCtvOnClickListener(this).showRightCtv().setTitleText("智能盯盘");
        tabLayout = (FixedTabLayout) findViewById(R.id.tab);
        tabLayout.setTabs(tabTitles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new SmartStarePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final FixedTabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 1) {//个股风向标
                    Tracking.event("zndp.ggfxb", (View) null).send();
                    // Clearing the listener as well as hiding the button means a share cannot be
                    // triggered while the focus-stock tab is shown.
                    titleBar.setRightCtvOnClickListener(null).hiddenRightCtv();
                } else {//市场风格
                    Tracking.event("zndp.scfg", (View) null).send();
                    titleBar.setRightCtvOnClickListener(SmartStareActivity.this).showRightCtv();
                }
            }
        });
        // Only an anchor of exactly 1 opens the focus-stock tab; a missing extra defaults to 0,
        // and any other value, such as 2 or -1, falls back to tab 0.
        int anchor = getIntent().getIntExtra("arg_smart_stare_anchor", 0);
        tabLayout.setSelectedPosition(anchor == 1 ? 1 : 0);
    }

    @Override
    public void onClick(final View v) {
        // This listener is registered only on the title bar's right button, so in practice it
        // fires while the market-style tab is selected.
        if (marketStyleFragment != null) {
            marketStyleFragment.showShareDialog();
        }
    }

    @Override
    public View getHeaderView() {
        return titleBar;
    }

    @Override
    public View getFooterView() {
        return tabLayout;
    }

    private final class SmartStarePagerAdapter extends FragmentPagerAdapter {
        SmartStarePagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Every position other than 1 maps to the market-style fragment, so tab 0 is also the
            // fallback.
            if (position != 1) {
                return marketStyleFragment;
            } else {
                return focusStockFragment;
            }
        }

        @Override
        public int getCount() {
            // The page count follows the tab title array, so pages and tab labels stay the same
            // length, two here.
            return tabTitles.length;
        }
    }
}

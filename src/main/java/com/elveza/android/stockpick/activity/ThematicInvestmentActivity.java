/*
 * Theme investment screen whose custom title bar holds two tabs, hot spots (0) and concerns (1).
 * Their fragments are created only when first needed, cached by index in a SparseArrayCompat, and
 * swapped inside one container by hide and show transactions. Selecting the concern tab while
 * logged out first routes to login; the callback then switches to tab 1 or resets the selection to
 * 0. onResume also resets to tab 0 whenever no user is logged in. onCreate attaches the "ZTTZ" web
 * overlay and then asks the web callback to open it.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickSimpleActivity;
import com.elveza.android.stockpick.fragment.ConcernFragment;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.ui.InvestTitleBar;
import com.elveza.launcher.spi.WebViewCallback;

/**
 * 主题投资界面
 *
 */
public class ThematicInvestmentActivity extends StockPickSimpleActivity
        implements InvestTitleBar.OnTabItemSelectedListener {

    /**
     * Fragments are keyed by tab index and stay in this cache for the activity's lifetime, so each
     * tab keeps its single instance across switches.
     */
    private SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<Fragment>();
    private InvestTitleBar titleBar;
    /**
     * -1 means no tab is shown yet, so the first switchTab finds nothing under that key to hide.
     */
    private int currentTab = -1;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_thematic_investment);
        titleBar = (InvestTitleBar) findViewById(R.id.tb_invest);
        titleBar.initTab("热点", "关注");
        titleBar.setOnTabItemSelectedListener(this);
        titleBar.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.setClass(ThematicInvestmentActivity.this, ThemeSearchActivity.class);
                startActivity(intent);
            }
        });
        titleBar.initLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        // The tab listener and button handlers are registered before this selection, so any
        // selection callback from it already reaches onTabSelected.
        titleBar.setSelectedTab(0);
        initFakeTopBar();
        releaseFakeTopBar();
    }

    private void initFakeTopBar() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        final View fakeTopBar = findViewById(R.id.fake_top_bar);

        WebViewCallback webViewCallback = ModuleRouter.getService(WebViewCallback.class);
        // ZTTZ 主题投资
        if (webViewCallback.isExternal("ZTTZ")) {
            fakeTopBar.setVisibility(View.VISIBLE);
            webViewCallback.attachUrlWithClick(rootView, "ZTTZ",
                    (int) (getResources().getDimension(R.dimen.titlebar_height)), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fakeTopBar.setVisibility(View.GONE);
                        }
                    });
        }

        webViewCallback.attachUrl(rootView, "ZTTZ");
    }

    @Override
    public void onTabSelected(final int position) {
        // The concern tab needs a logged-in account, so a logged-out user is sent to login instead
        // of switching right away.
        if (position == 1 && !AccountManager.isLoggedIn()) {
            Router.newBuilder("account", "login").with("callback", new RouteCallback() {
                @Override
                public void callBack(final Bundle bundle) {
                    // The login result can arrive after the activity has started finishing; in
                    // that case the tabs are left alone.
                    if (!isFinishing()) {
                        if (AccountManager.isLoggedIn()) {
                            switchTab(1);
                        } else {
                            titleBar.setSelectedTab(0);// 未登录成功，直接定位回热点tab
                        }
                    }
                }
            }).navigate(this);
        } else {
            switchTab(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When nobody is logged in on resume, the selection goes back to the hot-spot tab so the
        // concern tab is not left showing.
        if (!AccountManager.isLoggedIn()) {
            titleBar.setSelectedTab(0);
        }
    }

    private void releaseFakeTopBar() {
        ModuleRouter.getService(WebViewCallback.class).openUrl("ZTTZ");
    }

    private void switchTab(final int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Re-selecting the current tab is a no-op, so no tracking event is sent and nothing is
        // committed.
        if (index == currentTab) {
            return;
        }
        reportTabClick(index);
        // 隐藏当前的fragment
        Fragment currentFragment = fragmentCache.get(currentTab);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // 添加需要显示的fragment
        Fragment needShow = getOrCreateFragment(index);
        // A negative index yields no fragment; the method returns before committing, so currentTab
        // keeps its old value.
        if (needShow == null) {
            return;
        }
        // The first display adds the fragment to fl_container; later switches only show it again,
        // which keeps its view state.
        if (!needShow.isAdded()) {
            transaction.add(R.id.fl_container, needShow);
        } else {
            transaction.show(needShow);
        }
        currentTab = index;
        // commitAllowingStateLoss still commits after the activity state is saved, which can
        // happen when the login callback switches tabs; the switch may then be missing after a
        // state restore.
        transaction.commitAllowingStateLoss();
    }

    private void reportTabClick(final int index) {
        // Only tabs 0 and 1 have tracking events; any other index sends nothing.
        switch (index) {
            case 0:// 热点
                Tracking.event("zttz.label.rd", (View) null).send();
                break;
            case 1:// 关注
                Tracking.event("zttz.label.gz", (View) null).send();
                break;
            default:
                break;
        }
    }

    /**
     * Negative indexes return null. Any other index returns the cached fragment or creates one: 1
     * gives a ConcernFragment, and every other value, 0 or for example 5, gives a HotSpotFragment
     * cached under that index.
     */
    private Fragment getOrCreateFragment(final int index) {
        if (index >= 0) {
            Fragment fragment = fragmentCache.get(index);
            if (fragment != null) {
                return fragment;
            }
            switch (index) {
                case 1:// 关注
                    // The concern fragment's hot-spot link selects tab 0 through the title bar,
                    // which then drives onTabSelected like a user tap.
                    fragment = new ConcernFragment();
                    ((ConcernFragment) fragment).setOnHotSpotClickListener(new ConcernFragment.OnHotSpotClickListener() {
                        @Override
                        public void onHotSpotClick() {
                            titleBar.setSelectedTab(0);// 跳转到热点tab
                        }
                    });
                    break;
                case 0:// 热点
                default:
                    fragment = new HotSpotFragment();
                    break;
            }
            fragmentCache.put(index, fragment);
            return fragment;
        }
        return null;
    }
}

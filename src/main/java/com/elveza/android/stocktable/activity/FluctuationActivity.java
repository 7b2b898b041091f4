/*
 * Shows two tabs of fluctuation lists, an index-level one and a stock-level one, each backed by a
 * fragment inside a ViewPager. The starting tab comes from the "target_tab" intent extra. That
 * extra is read before the title bar and tabs are built, because both use selectedTab for their
 * first state. After that, selectedTab is the shared state. Selecting a tab updates it, the pager
 * page, which fragment is active and the title bar's right text. Page swipes come back through tab
 * selection. The right title button shares a screenshot on tab 0 and opens the setting screen on
 * tab 1.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.view.QuoteTabItemView;
import com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationFragment;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.launcher.spi.WebViewCallback;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘口异动页面，包含大盘异动和个股异动两个标签
 */
public class FluctuationActivity extends BaseActivity {

    private DsyTabLayout tabLayout;
    private ViewPager viewPager;
    private EMTitleBar titleBar;
    /**
     * Holds only 0 or 1, since readTargetTab turns any other extra value into 0.
     */
    @IntRange(from = 0, to = 1)
    private int selectedTab = 0;

    /**
     * Both fragments are built with the activity. The pager adapter returns these same instances,
     * and the tab listener toggles them with setActive.
     */
    private final IndexFluctuationFragment indexFragment = new IndexFluctuationFragment();
    private final StockFluctuationFragment stockFragment = new StockFluctuationFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluctuation);
        // Paired with detachActivity in onDestroy.
        ScreenKeepManager.getInstance().attachActivity(this);

        // Must run first, because initTitleBar and initTabsAndViewPager both read selectedTab for
        // their initial state.
        readTargetTab();
        initTitleBar();
        initTabsAndViewPager();
        showFakeTopBarTip();
        dismissTip();
    }

    /**
     * Asks the WebViewCallback service about the "PKYD" key. If the service reports it as
     * external, the fake top bar is shown and a clickable URL view is attached with a
     * title-bar-height offset. Clicking that view hides the bar again.
     */
    private void showFakeTopBarTip() {
        final ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        final View topBar = findViewById(R.id.fake_top_bar);

        final WebViewCallback service = ModuleRouter.getService(WebViewCallback.class);
        if(service.isExternal("PKYD")) {
            topBar.setVisibility(View.VISIBLE);
            service.attachUrlWithClick(root,"PKYD", (int) getResources().getDimension(R.dimen.titlebar_height), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topBar.setVisibility(View.GONE);
                }
            });
        }
        // Runs whether or not the key was external.
        service.attachUrl(root, "PKYD");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenKeepManager.getInstance().detachActivity(this);
    }

    /**
     * Runs after showFakeTopBarTip in onCreate and opens the "PKYD" URL through the same service.
     */
    private void dismissTip(){
        WebViewCallback service = ModuleRouter.getService(WebViewCallback.class);

        service.openUrl("PKYD");
    }


    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("盘口异动");
        // The right text is chosen once here from selectedTab. onTabSelected replaces it whenever
        // the tab changes.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText(selectedTab == 0 ? "分享" : "设置").setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selectedTab at click time, so the button follows the tab currently shown.
                // Tab 1 opens the setting screen with "target_tab" set to 1.
                if (selectedTab == 1) {
                    final Intent intent = new Intent(FluctuationActivity.this,
                            FluctuationSettingActivity.class);
                    intent.putExtra("target_tab", 1);
                    startActivity(intent);
                    StockTableTracker.trackGgydSetting();
                } else {
                    //启动分享
                    showShareDialog();
                }
            }
        });
    }

    /**
     * Puts the title bar, the tab strip and the index fragment's snapshot views into one list. It
     * captures them as a single bitmap and shows it in a QR share dialog. The right button calls
     * this only on tab 0, which is why the index fragment's views are the ones used.
     */
    private void showShareDialog() {
        Tracking.newEvent("zx.pkyd.dpyd.share", titleBar).send();

        List<View> views = new ArrayList<>();
        if (titleBar != null)
            views.add(titleBar);
        if (tabLayout != null)
            views.add(tabLayout);

        if (indexFragment != null) {
            IndexFluctuationFragment frag = indexFragment;
            List<View> fragViews = frag.collectSnapshotViews();
            // If the fragment gives null or no views, the bitmap holds only the title bar and tab
            // strip.
            if (fragViews != null && fragViews.size() > 0) {
                views.addAll(fragViews);
            }
        }

        new QRCodeShareDialogBuilder(FluctuationActivity.this)
                .setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                .setBitmap(ScreenshotUtils.captureViews(views))
                .setWithImage(false)
                .setShareScene(new SocialShareScene(hashCode(), "#示例财经#盘口异动", ""))
                .setUrl(ShareConfig.getQrShareUrlWithType(813, 1))
                .setTitle("扫描或长按二维码")
                .setSubtitle("下载示例财经APP")
                .setShareClickListener(new DialogItemClickListener() {
                    @Override
                    public void onClick(int shareType) {
                        // Each share type listed below sends its own tracking event. Any other
                        // type sends nothing.
                        switch (shareType) {
                            case 1:
                                Tracking.newEvent("zx.pkyd.dpyd.share.weixin", titleBar).send();
                                break;
                            case 2:
                                Tracking.newEvent("zx.pkyd.dpyd.share.pengyouquan", titleBar).send();
                                break;
                            case 3:
                                Tracking.newEvent("zx.pkyd.dpyd.share.weibo", titleBar).send();
                                break;
                            case 5:
                                Tracking.newEvent("zx.pkyd.dpyd.share.qqhaoyou", titleBar).send();
                                break;
                            case 6:
                                Tracking.newEvent("zx.pkyd.dpyd.share.qqkongjian", titleBar).send();
                                break;
                            case 12:
                                Tracking.newEvent("zx.pkyd.dpyd.share.baocun", titleBar).send();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setTheme(1)
                .show();
    }

    /**
     * Adds two tabs, marking the one that matches selectedTab as selected. Tab selection then
     * drives the pager, and page changes select the matching tab. Both paths meet in
     * onTabSelected.
     */
    private void initTabsAndViewPager() {
        tabLayout = (DsyTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabViewFactory(new QuoteTabItemView.QuoteTabItemViewFactory());
        Tab tab = tabLayout.newTab();
        tab.setText("大盘异动");
        tabLayout.addTab(tab, selectedTab == 0);

        tab = tabLayout.newTab();
        tab.setText("个股异动");
        tabLayout.addTab(tab, selectedTab == 1);
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(selectedTab);

                indexFragment.setActive(selectedTab == 0);
                stockFragment.setActive(selectedTab == 1);

                //更新右上角设置/分享
                titleBar.setRightText(selectedTab == 0 ? "分享" : "设置");
            }
            @Override
            public void onTabUnselected(Tab tab) {

            }
            @Override
            public void onTabReselected(Tab tab) {

            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_container);

        // Sets the initial active flags straight from selectedTab, matching the tab marked
        // selected above.
        indexFragment.setActive(selectedTab == 0);
        stockFragment.setActive(selectedTab == 1);

        FragmentPagerAdapter vPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the index fragment. Every other position returns the stock
                // fragment, and getCount limits positions to 0 and 1.
                if (position == 0) {
                    return indexFragment;
                }

                return stockFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setAdapter(vPagerAdapter);

        // Opens on the page for the tab read from the intent.
        viewPager.setCurrentItem(selectedTab);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. Selecting the tab runs onTabSelected,
                // which sets the pager to the page it is already on.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void readTargetTab() {
        // A missing extra gives 0. A value such as 2 falls through to the check below and is reset
        // to 0.
        selectedTab = getIntent().getIntExtra("target_tab", 0);
        if (selectedTab != 0 && selectedTab != 1) {
            selectedTab = 0;
        }
    }


}

/*
 * Builds a quote tab page from four parts: a pull-to-refresh frame, a child index fragment, a
 * horizontal row of configurable shortcut entries, and two tabbed ranking lists, each a TabLayout
 * paired with a ViewPager of list fragments. The root view is inflated and wired once and then
 * reused, while the index fragment is replaced on every onCreateView. setActive pushes the active
 * state down to the index fragment and to the current page of each pager, and each pager's adapter
 * is attached only when the page first becomes active. Tab and page listeners keep the selected
 * tab and the shown page in step, activating the page shown and deactivating the one left. Pulling
 * to refresh reactivates everything and sends a one-shot socket request whose completion ends the
 * refresh animation.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.TopListFragmentPagerAdapter;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.JggStatus;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.category.TabWeightHelper;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSAmountTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSBKUpSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSChangePercentTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSNetInflowTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSNetSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSPKYDTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSTurnOverTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSUpSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSVolumeRatioListFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.home.bean.QuoteJggConfigInfo;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Description:
 * 科创版行情
 */

public class QuoteKCFragment extends QuoteTabBaseFragment  implements QuoteFragment.SimpleShareProvider {
    /** xml */
    private View rootView;

    /**
     * Pull-to-refresh frame; its handler reactivates the page, and the refresh is ended from the
     * finish callback set up in requestQuotes.
     */
    private EMPtrLayout ptrLayout;

    /** 指数 */
    private QuoteKCIndexFragment indexFragment;

    /** 涨幅/跌幅/净流入 */
    private ViewPager viewPager1;
    /**
     * Tabs for the first ranking pager, filled with fixed titles in setupTopList1 and recoloured
     * by applySkinColors.
     */
    private TabLayout tabLayout1;
    /**
     * Adapter for viewPager1, created in setupTopList1 but set on the pager only by
     * setTopList1Active on the first activation; until then it is non-null while the pager has no
     * adapter.
     */
    private FragmentStatePagerAdapter pagerAdapter1;

    /** 涨速/跌速/净流速 */
    private ViewPager viewPager2;
    /**
     * Tabs for the second ranking pager, filled with fixed titles and per-tab weights in
     * setupTopList2.
     */
    private TabLayout tabLayout2;
    /**
     * Adapter for viewPager2, attached to the pager the same deferred way by setTopList2Active.
     */
    private FragmentStatePagerAdapter pagerAdapter2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The root is inflated and wired only once per fragment instance, so later calls reuse it
        // and do not add tabs or listeners a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_kc_layout, container, false);
            setupViews(rootView);
        }

        // The index fragment is created again and placed in its container on every call, including
        // when the cached root is reused.
        setupIndexFragment();

        // A reused root may still hang under the container of an earlier view; Android lets a view
        // have only one parent, so it is detached before being returned.
        final ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果是活动状态, 可能是因为从后台回来
        if (isActive()) {
            // Running setActive(true) again pushes activation down to the index fragment and to
            // the current page of both pagers.
            this.setActive(true);
        }
    }

    /**
     * Only the index fragment and the page currently shown in each pager are switched; pages not
     * shown keep the state the tab and page listeners gave them.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        setIndexActive(active);
        setTopList1Active(active);
        setTopList2Active(active);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        applySkinColors();
        // The entries are rebuilt because each entry's icon URL is picked from the current theme
        // when the entry is created.
        setupJggEntries(rootView);
    }

    /**
     * 应用皮肤颜色
     */
    private void applySkinColors() {
        // Both tab layouts get the same pair of colours: the first is the normal text colour, the
        // second is used for the selected text and the indicator. The null checks cover reSkin
        // calls made before setupViews has found the layouts.
        if (tabLayout1 != null) {
            tabLayout1.setTabTextColors(
                    SkinColors.getSkinColor(R.color.em_skin_color_16_1),
                    SkinColors.getSkinColor(R.color.em_skin_color_3));
            tabLayout1.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }

        if (tabLayout2 != null) {
            tabLayout2.setTabTextColors(
                    SkinColors.getSkinColor(R.color.em_skin_color_16_1),
                    SkinColors.getSkinColor(R.color.em_skin_color_3));
            tabLayout2.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }
    }

    /**
     * Runs once per inflated root; applySkinColors comes last because the tab layouts it colours
     * are only looked up in setupTopList1 and setupTopList2.
     */
    private void setupViews(View rootView) {
        setupPtrLayout(rootView);
        setupJggEntries(rootView);
        setupTopList1(rootView);
        setupTopList2(rootView);
        applySkinColors();
    }

    private void setupPtrLayout(View rootView) {
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Horizontal drags, such as swiping a pager or the entry row, do not start a pull.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout base) {
                // A refresh marks the page active, which also attaches any pager adapter not yet
                // set. It then sends the request whose completion stops the refresh animation.
                QuoteKCFragment.this.setActive(true);
                QuoteKCFragment.this.requestQuotes();
            }
        });
    }

    private void setupIndexFragment() {
        indexFragment = new QuoteKCIndexFragment();
        // Starts inactive; setIndexActive switches it later, and only once the fragment is
        // visible.
        indexFragment.setActive(false);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_index_container, indexFragment);
        // commitNow commits synchronously, so the fragment is added before onCreateView returns
        // and before setActive checks its visibility.
        transaction.commitNow();
    }

    private void setupJggEntries(View rootView) {
        // reSkin also calls this and can run before any view exists, hence the guard.
        if (rootView == null) {
            return;
        }
        final View jggScrollView = rootView.findViewById(R.id.hsv_kc_jgg);
        LinearLayout jggContainer = (LinearLayout) rootView.findViewById(R.id.ll_kc_jgg);
        // Old entries are cleared so a rebuild after a theme change does not duplicate them.
        jggContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        List<QuoteJggConfigInfo> infoList = AppConfigManager.getInstance().getHqKcbJggList();
        // With no configured entries, the whole scrolling row is hidden rather than left empty.
        if (CollectionUtils.isEmpty(infoList)) {
            jggScrollView.setVisibility(View.GONE);
        } else {
            jggScrollView.setVisibility(View.VISIBLE);
            for (final QuoteJggConfigInfo info : infoList) {
                final String title = info.getTitle();
                final String subTitle = info.getSubTitle();
                final String appUrl = info.getJumpAppUrl();
                final String webUrl = info.getJumpWebUrl();

                // The app link wins; the web link is used only when the app link is empty. For
                // example, an empty app URL with a non-empty web URL yields the web URL.
                final String jggUrl = TextUtils.isEmpty(appUrl) ? webUrl : appUrl;
                // Only the white theme uses the white image; every other theme uses the black one.
                final String imgUrl = SkinManager.getCurrentTheme() == SkinTheme.WHITE ? info.getImageUrlWhite() : info.getImageUrlBlack();

                // Entries lacking a title or an image for the current theme are skipped and add no
                // view.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(imgUrl)) {
                    continue;
                }

                final View item = inflater.inflate(R.layout.nav_tab, jggContainer, false);
                final TextView tvTitle = (TextView) item.findViewById(R.id.tv_name);
                final TextView tvLabel = (TextView) item.findViewById(R.id.tv_label);
                final ImageView ivIcon = (ImageView) item.findViewById(R.id.iv_icon);
                tvTitle.setText(title);

                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageUtil.loadImageWithPlaceholder(imgUrl, ivIcon
                            , R.drawable.ic_gray_logo);

                }

                final boolean needShowLabel;
                // The label shows only when there is a subtitle and JggStatus has not recorded
                // this entry as read. The decision is captured in needShowLabel so the click
                // handler knows whether there is a label to clear.
                if (!TextUtils.isEmpty(subTitle) && !JggStatus.isJggIdRead(info)) {
                    needShowLabel = true;
                    tvLabel.setVisibility(View.VISIBLE);
                } else {
                    needShowLabel = false;
                    tvLabel.setVisibility(View.GONE);
                }
                if (needShowLabel) {
                    tvLabel.setText(subTitle);
                    tvLabel.setBackgroundDrawable(JggStatus.createRoundedBackground());
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrl(getContext(), jggUrl);

                        // The tracking event is reported only when the entry carries a non-empty
                        // md key.
                        String md = info.getMd();
                        if (!TextUtils.isEmpty(md)) {
                            Tracking.newEvent(md, v).report();
                        }

                        //标记为已读并隐藏标签
                        if (needShowLabel) {
                            // Only an entry whose label was shown is marked read, and its label is
                            // hidden at once; on later rebuilds isJggIdRead keeps it hidden.
                            JggStatus.markJggIdRead(info);
                            tvLabel.setVisibility(View.GONE);
                        }
                    }
                });

                jggContainer.addView(item);
            }
        }
    }

    private void setupTopList1(View rootView) {
        tabLayout1 = (TabLayout) rootView.findViewById(R.id.tab_top_list1);
        // Tabs are cleared first so the layout holds exactly the six titles below, in the same
        // order as the fragments list.
        tabLayout1.removeAllTabs();
        String[] tabTitles = {"涨幅榜", "跌幅榜", "净流入", "换手率", "量比", "成交额",};
        for (String title : tabTitles) {
            TabLayout.Tab tab = tabLayout1.newTab();
            tab.setText(title);
            tabLayout1.addTab(tab);
        }
        viewPager1 = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list1);
        // The tab layout is linked to the pager while the pager still has no adapter;
        // setTopList1Active sets the adapter later.
        tabLayout1.setupWithViewPager(viewPager1);

        final List<Fragment> fragments = new ArrayList<>();
        // Both ranking lists use the market type returned for this same argument.
        final HsMarketManager.MarketType marketType = HsMarketManager.getHsMarketType(4);
        // The first two pages share one fragment class and differ only in sort order: DESC for the
        // first tab, ASC for the second.
        fragments.add(HSChangePercentTopListFragment.newInstance(marketType, HeaderCell.SortType.DESC));
        fragments.add(HSChangePercentTopListFragment.newInstance(marketType, HeaderCell.SortType.ASC));

        fragments.add(HSNetInflowTopListFragment.newInstance(marketType));
        fragments.add(HSTurnOverTopListFragment.newInstance(marketType));
        fragments.add(HSVolumeRatioListFragment.newInstance(marketType));
        fragments.add(HSAmountTopListFragment.newInstance(marketType));


        // Every page starts inactive. Only the page the user lands on is activated, by
        // onPageSelected or by setTopList1Active.
        for (Fragment fragment : fragments) {
            if (fragment instanceof ActivableFragment) {
                ((ActivableFragment) fragment).setActive(false);
            }
        }
        pagerAdapter1 = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);

        viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe changes the page without going through the tab, so the matching tab is
                // selected here. The isSelected check skips the select when the change came from a
                // tap.
                final TabLayout.Tab tab = tabLayout1.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                // The newly shown page is marked visible and activated; the page left behind was
                // deactivated in onTabUnselected.
                final Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivableFragment) {
                    fragment.setUserVisibleHint(true);
                    ((ActivableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps to the page without smooth scrolling. When the page changes, the pager
                // fires onPageSelected, which activates it.
                viewPager1.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackRankingTab(tabLayout1, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The page of the tab being left is deactivated. Tab positions equal indexes in
                // the fragments list because both follow the same order.
                final Fragment fragment = fragments.get(tab.getPosition());
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting repeats the jump and reports the tracking event again.
                viewPager1.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackRankingTab(tabLayout1, tab.getPosition());
            }
        });
    }

    private void setupTopList2(View rootView) {
        tabLayout2 = (TabLayout) rootView.findViewById(R.id.tab_top_list2);
        // Five titles, in the same order as the five fragments added below.
        tabLayout2.removeAllTabs();
        String[] tabTitles = {"涨速榜", "跌速榜", "净流速", "盘口异动", "板块涨速"};

        for (String title : tabTitles) {
            TabLayout.Tab tab = tabLayout2.newTab();
            tab.setText(title);
            tabLayout2.addTab(tab);
        }
        // Tabs 0 to 2 get weight 3 and the rest get weight 4. With five tabs the weights are 3, 3,
        // 3, 4, 4, summing to 17.
        for (int i = 0; i < tabLayout2.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout2.getTabAt(i);
            if (tab == null)
                return;

            final int weight;
            switch (i) {
                case 0:
                case 1:
                case 2:
                    weight = 3;
                    break;
                default:
                    weight = 4;
                    break;
            }
            TabWeightHelper.setTabWeight(tab, weight);
        }
        viewPager2 = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list2);
        tabLayout2.setupWithViewPager(viewPager2);
        final List<Fragment> fragments = new ArrayList<>();
        final HsMarketManager.MarketType marketType = HsMarketManager.getHsMarketType(4);
        fragments.add(HSUpSpeedTopListFragment.newInstance(marketType, HeaderCell.SortType.DESC));
        fragments.add(HSUpSpeedTopListFragment.newInstance(marketType, HeaderCell.SortType.ASC));
        fragments.add(HSNetSpeedTopListFragment.newInstance(marketType));
        fragments.add(HSPKYDTopListFragment.newInstance(marketType));
        // The last page is created without the market type, unlike the others.
        fragments.add(HSBKUpSpeedTopListFragment.newInstance());

        for (Fragment fragment : fragments) {
            if (fragment instanceof ActivableFragment) {
                ((ActivableFragment) fragment).setActive(false);
            }
        }
        pagerAdapter2 = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);

        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final TabLayout.Tab tab = tabLayout2.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                final Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivableFragment) {
                    fragment.setUserVisibleHint(true);
                    ((ActivableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackRankingSpeedTab(tabLayout2, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final Fragment fragment = fragments.get(tab.getPosition());
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackRankingSpeedTab(tabLayout2, tab.getPosition());
            }
        });
    }

    /**
     * 请求行情数据，完成后结束下拉刷新。
     */
    private void requestQuotes() {
        // Asks for one row (start 0, count 1) with only the code field, for a single listed code,
        // sorted descending on field value 0.
        final TypedDataMap request = new TypedDataMap();

        request.put2(P5068Fields.requestId, 1);
        request.put2(P5068Fields.backup, 0);
        request.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        request.put2(P5068Fields.selfStockCodeArray, new String[]{
                "SH000001"
        });
        request.put2(P5068Fields.sortFieldValue, (short) 0);
        request.put2(P5068Fields.sortType, SortType.DESC);
        request.put2(P5068Fields.startPosition, (short) 0);
        request.put2(P5068Fields.requestCount, (short) 1);
        request.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
        });

        // Runs once. The finish callback reads no result; it only ends the pull-to-refresh.
        SocketRequestBuilder.create(new P5068Fields(), "QuoteKCFragment-ptr-request")
                .withData(request)
                .toJobBuilder()
                .withLoop(LoopJob.ONCE)
                .onFinish(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The view work is handed to AppUtil2.post. ptrLayout is read again at
                        // that moment, and refreshComplete is called only if the layout exists and
                        // its header has not already reset.
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                final EMPtrLayout ptrLayout = QuoteKCFragment.this.ptrLayout;
                                if (ptrLayout != null && !ptrLayout.isHeaderReset()) {
                                    ptrLayout.refreshComplete();
                                }
                            }
                        });
                    }
                })
                .build()
                .start()
        ;
    }

    private void setIndexActive(boolean active) {
        final Fragment fragment = indexFragment;
        // Does nothing when the index fragment has not been created or is not visible, so a hidden
        // index keeps its state.
        if (fragment == null || !fragment.isVisible()) {
            return;
        }
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(active);
        }
    }

    private void setTopList1Active(boolean active) {
        final ViewPager vp = viewPager1;
        final FragmentStatePagerAdapter adapter = pagerAdapter1;
        if (vp == null || adapter == null) {
            return;
        }
        // The adapter is set only on an activation; a deactivation never sets it, and once set it
        // stays. Until then the pager shows no pages.
        if (active && vp.getAdapter() == null) {
            vp.setAdapter(adapter);
        }
        // Only the current page is switched. A pager that has never had an adapter reports current
        // item 0, so the first page gets the state.
        final Fragment fragment = adapter.getItem(vp.getCurrentItem());
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(active);
        }
    }

    private void setTopList2Active(boolean active) {
        final ViewPager vp = viewPager2;
        final FragmentStatePagerAdapter adapter = pagerAdapter2;
        if (vp == null || adapter == null) {
            return;
        }
        // Same deferred attach and current-page switch as setTopList1Active, for the second pager.
        if (active && vp.getAdapter() == null) {
            vp.setAdapter(adapter);
        }
        final Fragment fragment = adapter.getItem(vp.getCurrentItem());
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(active);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Failures from the tracking call are caught and logged, so they cannot abort view
            // creation.
            Tracking.trackFragmentName(this, "tab.hq.kechuang");
        } catch (Throwable throwable) {
            Logger3.error("QuoteKCFragment", "trackTab:throwable:"+throwable.getMessage());
        }

    }
    /**
     * Used as the screenshot footer in getShareInfo.
     */
    private  final  String name = "科创版行情";
    @Override
    public ScreenshotConfig getShareInfo() {
        // Same field layout as the other quote tabs: name as footer, text as note, track key as
        // title, url as subtitle and share text as header.
        return new ScreenshotConfig.Builder()
                .setFooter(name)
                .setNote("上示例财经APP，实时追踪国内资本市场动向")
                .setTitle("hq.kc.fx")
                .setSubtitle("https://wap.stockapp.example/quote/hskc.html")
                .setHeader("#科创版行情#实时追踪国内资本动向")
                .build();
    }
}

/*
 * Builds a quote tab for the HK market session: a pull-to-refresh page holding a child index
 * fragment, a grid of navigation shortcuts, an optional new-listing section, three sector blocks
 * with a capital-flow chart, and three tabbed top-list pagers. Views and child fragments are
 * created once, in initViews, on the first onCreateView. Nothing loads until setActive(true) runs.
 * That call pushes the active state to the index fragment and to the current page of each pager,
 * then starts the socket requests for sector blocks and net-inflow lists and, when enabled, the
 * new-listing request. New-listing results come back as ResultPoster events on the EventBus and
 * are matched by the stored request id.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.stocklist2.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.TopListFragmentPagerAdapter;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.category.TabWeightHelper;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSHGTTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSSGTTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.windows.HKTopListFragment;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.BKBlockView;
import com.elveza.android.ui.flow.CapitalFlowChart;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextBgSpan;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.config.AppConfig;
import com.elveza.config.HKQuotaConfig;
import com.elveza.home.bean.HKIpoConfig;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.service.invest.GMHKIpoRequest;
import com.elveza.service.bean.GMHKIpoList;
import com.elveza.service.bean.GMHKIpoResp;
import com.elveza.service.bean.GMHKIpoStock;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import skin.lib.SkinTheme;

/**
 * Implements SimpleShareProvider so the hosting QuoteFragment can ask for screenshot share data
 * through getShareInfo. Lifecycle callbacks, pull-to-refresh, tab switches and setActive drive
 * this class. The sector views, chart layer and pagers are fields shared between the setup code
 * and the asynchronous request callbacks.
 */
public class QuoteHKFragment extends QuoteTabBaseFragment implements QuoteFragment.SimpleShareProvider {

    /**
     * 下拉刷新布局
     */
    private EMPtrLayout ptrLayout;
    /**
     * 指数Fragment
     */
    private Fragment indexFragment;
    /**
     * 板块视图
     */
    private BKBlockView bkBlockView1, bkBlockView2, bkBlockView3;

    /**
     * 资金流入图表
     */
    private ChartView moneyInflowChart;

    /**
     * 沪港通Tab布局
     */
    private TabLayout hsgtTabLayout;
    /**
     * 沪港通PagerAdapter
     */
    private FragmentStatePagerAdapter hsgtPagerAdapter;
    /**
     * 沪港通ViewPager
     */
    private ViewPager hsgtViewPager;
    /**
     * 市场榜单Tab布局
     */
    private TabLayout marketTabLayout;
    /**
     * 市场榜单PagerAdapter
     */
    private FragmentStatePagerAdapter marketPagerAdapter;
    /**
     * 市场榜单ViewPager
     */
    private ViewPager marketViewPager;
    /**
     * 热门榜单Tab布局
     */
    private TabLayout hotTabLayout;
    /**
     * 热门榜单PagerAdapter
     */
    private FragmentStatePagerAdapter hotPagerAdapter;
    /**
     * 热门榜单ViewPager
     */
    private ViewPager hotViewPager;
    private final String title = "";
    /**
     * 资金流向图层
     */
    private final CapitalFlowChart capitalFlowChart = new CapitalFlowChart();

    /**
    * 新股打新相关组件
    */
    private TextView beforeIpoText;
    private TextView darkPoolText;
    private TextView alreadyIpoText;
    private TextView ipoStocksText;
    /**
     * Read once when the fragment instance is constructed, so a config change only takes effect on
     * a new instance.
     */
    private final HKIpoConfig ipoConfig = HomePageConfigManager.getInstance().getHkIpoConfig();
    /**
     * True implies ipoConfig is non-null. bindIpoSection, setActive and event handling rely on
     * this, so the IPO TextViews are only touched when they were looked up.
     */
    private final boolean ipoEnabled = ipoConfig != null && ipoConfig.isEnabled();

    /**
     * The capital-flow layer needs the host Activity. The cast assumes the attaching context is an
     * Activity and throws ClassCastException otherwise.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        capitalFlowChart.setActivity((Activity) activity);
    }

    /**
     * Cached across onCreateView calls so the inflated tree, its listeners and its child fragments
     * survive view recreation instead of being rebuilt.
     */
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires views only on the first call. Later calls return the same tree with
        // its state intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_hk_layout, container, false);
            initViews(rootView);
        }
        // A cached view may still sit in the container it was last added to. A View can have only
        // one parent, so it is detached here before being handed back.
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(rootView);
        }
        return rootView;
    }

    /**
     * After a skin change, the tab text and indicator colors are reapplied and the navigation grid
     * is rebuilt so its icons are fetched again through SkinColors.getDrawable.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        refreshTabColors();
        initNavTabs(rootView);
    }

    /**
     * Uses the same unselected/selected color pair and indicator color for all three tab layouts.
     * The null checks cover calls made before initViews has assigned them.
     */
    private void refreshTabColors() {
        if (hsgtTabLayout != null) {
            hsgtTabLayout.setTabTextColors(SkinColors.getColor(R.color.em_skin_color_16_1), SkinColors
                    .getColor(R.color.em_skin_color_3));
            hsgtTabLayout.setSelectedTabIndicatorColor(SkinColors.getColor(R.color.em_skin_color_3));
        }
        if (marketTabLayout != null) {
            marketTabLayout.setTabTextColors(SkinColors.getColor(R.color.em_skin_color_16_1), SkinColors
                    .getColor(R.color.em_skin_color_3));
            marketTabLayout.setSelectedTabIndicatorColor(SkinColors.getColor(R.color.em_skin_color_3));
        }
        if (hotTabLayout != null) {
            hotTabLayout.setTabTextColors(SkinColors.getColor(R.color.em_skin_color_16_1), SkinColors
                    .getColor(R.color.em_skin_color_3));
            hotTabLayout.setSelectedTabIndicatorColor(SkinColors.getColor(R.color.em_skin_color_3));
        }
    }

    /**
     * 初始化布局
     */
    private void initViews(View view) {
        // Order matters: the refresh layout and the index fragment exist before the sections are
        // wired. refreshTabColors runs last because the three tab layouts are only assigned inside
        // the setup calls before it.
        initRefreshLayout(view);
        // Adds the index fragment synchronously, so setIndexActive finds it added by the time
        // setActive first runs.
        ensureIndexFragment();
        this.initNavTabs(view);
        bindIpoSection(view);
        bindBkBlocks(view);
        setupHsgtTopList(view);
        setupMarketTopList(view);
        setupHotTopList(view);
        refreshTabColors();
    }

    //新股打新
    private void bindIpoSection(View view) {
        // With no config the section is left as inflated and the IPO TextViews stay null.
        if (ipoConfig == null) {
            return;
        }
        View lay_hk_ipo = view.findViewById(R.id.lay_hk_ipo);
        // When enabled, all the section views are looked up here and kept in fields so onEvent and
        // bindIpoData can fill them later.
        if (ipoEnabled) {
            lay_hk_ipo.setVisibility(View.VISIBLE);
            ImageView iv_ipo = (ImageView) view.findViewById(R.id.iv_ipo);
            TextView tv_ipo_tip = (TextView) view.findViewById(R.id.tv_ipo_tip);
            beforeIpoText = (TextView) view.findViewById(R.id.tv_before_ipo);
            darkPoolText = (TextView) view.findViewById(R.id.tv_dark_pool);
            alreadyIpoText = (TextView) view.findViewById(R.id.tv_already_ipo);
            ipoStocksText = (TextView) view.findViewById(R.id.tv_ipo_stocks);
            // One listener serves every clickable part of the section and picks the destination
            // URL from the clicked view's id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While isLoginRequired is true, every click in this section opens the same
                    // trade IPO URL, whichever view was tapped.
                    if (isLoginRequired()) {
                        ActivityLauncher.openUrlOrLaunch(getContext(), HkUsaGlobalConfigManager.tradeHkAppIpoUrl, false);
                        return;
                    }
                    int id = v.getId();
                    // The whole section layout and its image share the image jump URL.
                    if (id == R.id.iv_ipo || id == R.id.lay_hk_ipo) {
                        ActivityLauncher.openUrlOrLaunch(getContext(), ipoConfig.getImgJumpUrl(), false);
                    } else if (id == R.id.tv_ipo_tip) {
                        ActivityLauncher.openUrlOrLaunch(getContext(), ipoConfig.getImgHintUrl(), false);
                    } else if (id == R.id.tv_before_ipo) {
                        ActivityLauncher.openUrlOrLaunch(getContext(), ipoConfig.getBeforeIpoUrl(), false);
                    } else if (id == R.id.tv_dark_pool) {
                        ActivityLauncher.openUrlOrLaunch(getContext(), ipoConfig.getDarkPoolUrl(), false);
                    } else if (id == R.id.tv_already_ipo) {
                        ActivityLauncher.openUrlOrLaunch(getContext(), ipoConfig.getAlreadyIpoUrl(), false);
                    }
                }
            };
            lay_hk_ipo.setOnClickListener(listener);
            iv_ipo.setOnClickListener(listener);

            String imgHintText = ipoConfig.getImgHintText();
            if (!TextUtils.isEmpty(imgHintText)) {
                // A trailing space is appended so the ImageSpan has one character to draw over.
                // For example, a hint of "abc" becomes "abc " and the span covers index 3 to 4.
                SpannableStringBuilder sb = new SpannableStringBuilder(imgHintText).append(" ");

                // The question-mark icon is sized to an 11dp square before wrapping. mutate()
                // gives this drawable its own state rather than sharing the resource's constant
                // state.
                Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.title_question_mark).mutate();
                int size = ScreenUtils.dpToPx(11.0F);
                drawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(imageSpan, sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_ipo_tip.setVisibility(View.VISIBLE);
                tv_ipo_tip.setText(sb);
                tv_ipo_tip.setOnClickListener(listener);
            } else {
                // An empty or null hint hides the tip line completely, together with its click
                // target.
                tv_ipo_tip.setVisibility(View.GONE);
            }
            // The three count labels get the shared listener. ipoStocksText gets its own listener
            // later in bindIpoData, once the target URL is known from the response.
            beforeIpoText.setOnClickListener(listener);
            darkPoolText.setOnClickListener(listener);
            alreadyIpoText.setOnClickListener(listener);
        } else {
            // With config present but disabled, the section is hidden and none of its views are
            // bound.
            lay_hk_ipo.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定板块相关view
     */
    private void bindBkBlocks(View view) {
        if (null == view) {
            return;
        }
        // The two section dividers act as "more" links, each opening a quote list screen through
        // CustomURL with a different path.
        view.findViewById(R.id.divider_industry_bk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri(""));
            }
        });
        view.findViewById(R.id.divider_bk_moneyflow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/mfganggubankuai"));
            }
        });

        // Chart that the capital-flow layer is drawn into once requestBkData results arrive.
        moneyInflowChart = (ChartView) view.findViewById(R.id.cv_money_inflow);

        //板块view
        bkBlockView1 = (BKBlockView) view.findViewById(R.id.bk_view_1);
        bkBlockView2 = (BKBlockView) view.findViewById(R.id.bk_view_2);
        bkBlockView3 = (BKBlockView) view.findViewById(R.id.bk_view_3);
        // One listener for all three sector blocks. It builds a NearStockManager from every block
        // that has data, so the opened detail screen knows the neighbouring sectors and which one
        // was tapped.
        final View.OnClickListener listener = new View.OnClickListener() {
            // Captured when the listener is created, after the three block fields have been
            // assigned just above.
            private final BKBlockView[] blockViews = new BKBlockView[]{bkBlockView1, bkBlockView2, bkBlockView3};

            @Override
            public void onClick(View v) {
                NearStockManager nearStockManager = NearStockManager.newInstance();
                BKBlockView.BkBlockData bkData;
                // i counts only blocks with data, so positions in the manager stay compact.
                // Example: block 1 empty, block 2 tapped with data, block 3 with data gives two
                // entries and current position 0.
                int i = 0;
                for (BKBlockView bkBlockView : blockViews) {
                    bkData = bkBlockView.getBKData();
                    if (bkData != null) {
                        if (bkBlockView == v) {
                            // If the tapped block has no data, no position is set and the manager
                            // keeps its own default current position.
                            nearStockManager.setCurrentPosition(i);
                        }
                        nearStockManager.add(bkData.getCode(), bkData.getName());
                        i++;
                    }
                }
                // No block has received data yet, so there is nothing to open.
                if (i == 0) {
                    return;
                }
                Stock stock = nearStockManager.getStockAt(nearStockManager.getCurrentPosition());
                if (stock == null) {
                    return;
                }
                Intent intent = new Intent();
                // The detail activity is addressed by class name string against the application
                // context, so no compile-time reference to it is needed.
                intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        };
        bkBlockView1.setOnClickListener(listener);
        bkBlockView2.setOnClickListener(listener);
        bkBlockView3.setOnClickListener(listener);
    }

    /**
     * 热门榜单Tab
     */
    private void setupHotTopList(View view) {
        // Four-tab hot list pager, every page an HKTopListFragment sorted descending.
        hotTabLayout = (TabLayout) view.findViewById(R.id.tab_top_list_hot);
        hotViewPager = (ViewPager) view.findViewById(R.id.vp_top_stock_list_hot);

        final String[] tabTitles = {"", "", "", ""};

        // Clears any existing tabs before adding the fixed set, so repeated setup does not
        // duplicate them.
        hotTabLayout.removeAllTabs();
        TabLayout.Tab tab;
        for (String titleRes : tabTitles) {
            tab = hotTabLayout.newTab();
            tab.setText(titleRes);
            hotTabLayout.addTab(tab);
        }

        hotTabLayout.setupWithViewPager(hotViewPager);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));

        // Every page starts inactive, so none loads data until its page is shown and activated.
        for(Fragment fragment : fragments)
        {
            ((ActivableFragment) fragment).setActive(false);
        }

        // The adapter is only stored here. setPagerActive attaches it to the ViewPager on the
        // first activation, which delays page creation until the fragment is active.
        hotPagerAdapter = new TopListFragmentPagerAdapter(getChildFragmentManager(),
                fragments);

        hotViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Keeps the tab strip in step with swipes, then marks the newly shown page visible and
            // active.
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = hotTabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                Fragment fragment = fragments.get(position);
                if(fragment == null)
                    return;
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A tab tap switches pages without animation and reports the tab position to tracking.
        // Unselecting deactivates the page being left, so only the shown page stays active.
        hotTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hotViewPager.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackHkSpecialTab(hotTabLayout, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(false);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls to the same position (smooth by default) and
                // is tracked again.
                hotViewPager.setCurrentItem(tab.getPosition());
                StockTableTracker.trackHkSpecialTab(hotTabLayout, tab.getPosition());
            }
        });
    }

    /**
     * 市场榜单Tab
     */
    private void setupMarketTopList(View view) {
        // Four-tab market list pager. Pages alternate descending and ascending sort: pages 0 and 2
        // use DESC, pages 1 and 3 use ASC.
        marketTabLayout = (TabLayout) view.findViewById(R.id.tab_top_list_market);
        marketViewPager = (ViewPager) view.findViewById(R.id.vp_top_stock_list_market);
        final String[] tabTitles = {"", "", "", ""};

        marketTabLayout.removeAllTabs();
        TabLayout.Tab tab;
        for (String titleRes : tabTitles) {
            tab = marketTabLayout.newTab();
            tab.setText(titleRes);
            marketTabLayout.addTab(tab);
        }

        marketTabLayout.setupWithViewPager(marketViewPager);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.ASC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.ASC));

        // All pages start inactive. Activation follows page and tab selection exactly as in the
        // hot list.
        for(Fragment fragment : fragments)
        {
            ((ActivableFragment) fragment).setActive(false);
        }

        marketPagerAdapter = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);

        marketViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = marketTabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                Fragment fragment = fragments.get(position);
                if(fragment == null)
                    return;
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Same tab/page synchronisation and deactivation as the hot list, reported through the
        // board-tab tracker.
        marketTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                marketViewPager.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackHkBoardTab(marketTabLayout, tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                marketViewPager.setCurrentItem(tab.getPosition());
                StockTableTracker.trackHkBoardTab(marketTabLayout, tab.getPosition());
            }
        });
    }

    /**
     * 沪港通Tab
     */
    private void setupHsgtTopList(View view) {
        // Five-tab pager. Its tabs get layout weights and two of its pages are a different
        // fragment type.
        hsgtTabLayout = (TabLayout) view.findViewById(R.id.tab_top_list_hsgt);
        hsgtTabLayout.removeAllTabs();
        String[] titles = {"", "", "", "",
                ""};
        for (String title : titles) {
            TabLayout.Tab tab = hsgtTabLayout.newTab();
            tab.setText(title);
            hsgtTabLayout.addTab(tab);
        }
        // Assigns weights by index: tabs 0 and 1 get 4 and the other three get 3, giving totals of
        // 4+4+3+3+3 = 17.
        for (int i = 0; i < hsgtTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = hsgtTabLayout.getTabAt(i);
            // A missing tab returns from the whole method, which also skips the ViewPager, adapter
            // and listener setup below.
            if (null == tab) {
                return;
            }
            int weight;
            switch (i) {
                case 0:
                case 1:
                    weight = 4;
                    break;
                default:
                    weight = 3;
                    break;
            }
            TabWeightHelper.setTabWeight(tab, weight);
        }

        hsgtViewPager = (ViewPager) view.findViewById(R.id.vp_top_stock_list_hsgt);

        hsgtTabLayout.setupWithViewPager(hsgtViewPager);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        // Pages 2 and 3 are not HKTopListFragment, so the deactivation loop and listeners below
        // check ActivableFragment before casting.
        fragments.add(HSHGTTopListFragment.newInstance());
        fragments.add(HSSGTTopListFragment.newInstance());
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));

        for (Fragment fragment : fragments) {
            if (fragment instanceof ActivableFragment) {
                ((ActivableFragment) fragment).setActive(false);
            }
        }

        // Stored only. Like the other pagers, it is attached lazily by setPagerActive.
        hsgtPagerAdapter = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);

        hsgtViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Selects the matching tab if needed and activates the shown page when it supports
            // activation.
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = hsgtTabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Tab taps switch pages instantly and are tracked as connect tabs. The page being left is
        // deactivated.
        hsgtTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hsgtViewPager.setCurrentItem(tab.getPosition(), false);
                StockTableTracker.trackHkConnectTab(hsgtTabLayout, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(false);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                hsgtViewPager.setCurrentItem(tab.getPosition());
                StockTableTracker.trackHkConnectTab(hsgtTabLayout, tab.getPosition());
            }
        });
    }

    /**
     * 初始化下拉刷新布局
     */
    private void initRefreshLayout(View view) {
        // Pull-to-refresh wrapper for the whole page. Horizontal drags are ignored so pager swipes
        // do not start a refresh.
        ptrLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull re-runs setActive(true), which reactivates children and re-sends the
                // requests. The header is closed by finishRefresh when the sector-block response
                // arrives.
                setActive(true);
            }
        });
    }

    /**
     * 创建指数Fragment
     */
    private void ensureIndexFragment() {
        // Looks the child fragment up by tag first, so an instance restored by the child
        // FragmentManager is reused instead of a second one being added.
        final String tag = "QuoteHKIndexFragment";
        indexFragment = getChildFragmentManager().findFragmentByTag(tag);
        if (indexFragment == null) {
            indexFragment = new QuoteHKIndexFragment();
            ((ActivableFragment) indexFragment).setActive(false);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_index_container, indexFragment, tag);
            transaction.commit();
            // Runs the add immediately rather than on a later frame, so indexFragment.isAdded() is
            // already true when setIndexActive is called.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Rebuilds the navigation grid from scratch. It is called from initViews and again from
     * reSkin, so icons reflect the current skin.
     */
    private void initNavTabs(View view) {
        if (null == view) {
            return;
        }
        // Seven label/icon pairs. The label is also used as the click tag further down.
        List<Pair<String, Drawable>> datas = new ArrayList<>(8);
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_hsgt)));
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_ah)));
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_ipo)));
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_wl)));
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_finance_calendar_us)));
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_repurchase)));
        datas.add(new Pair<String, Drawable>("", SkinColors.getDrawable(R.drawable.ic_etf)));

        // 导航Tab点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                // The click is dispatched on the tag, which holds the label text set for each tab
                // view. Each case opens a different destination.
                String tag = (String) v.getTag();
                switch (tag) {
                    case "港股打新":
                        // This entry starts the trade module's init with the current context
                        // instead of opening a URL.
                        TradeConfig module = ModuleRouter.getService(TradeConfig.class);
                        module.init(getContext());
                        break;
                    case "窝轮牛熊证":
                        CustomURL.handle("examplefin://quotelist/hkwarrantsfilter");
                        break;
                    case "财经日历":
                        Router.newBuilder("", "")
                                .with("url", HKQuotaConfig.hkFinanceCalendarUrl.get())
                                .navigate(AppContextHolder.getContext());
                        break;
                    case "港股回购":
                        Router.newBuilder("", "")
                                .with("url", HKQuotaConfig.hkRepurchaseUrl.get())
                                .navigate(AppContextHolder.getContext());
                        break;
                    case "沪深港通":
                        CustomURL.handle(QuoteListActivity.quoteListUri(""));
                        Tracking.newEvent("", v).send();
                        break;
                    case "AH股溢价":
                        CustomURL.handle(QuoteListActivity.quoteListUri(""));
                        Tracking.newEvent("", v).send();
                        break;
                    case "香港ETF":
                        CustomURL.handle(QuoteListActivity.quoteListUri(""));
                        break;
                    default:
                        break;
                }
            }
        };

        // 初始化导航Tab
        LinearLayout llJGG = (LinearLayout) view.findViewById(R.id.ll_hk_jgg);
        // Old tab views are removed first so repeated calls (after reSkin) do not stack
        // duplicates.
        llJGG.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (int i = 0; i < datas.size(); ++i) {
            Pair<String, Drawable> item = datas.get(i);
            // For the app flavors checked here, entries whose label is empty are skipped and no
            // tab view is inflated for them.
            if ((AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) && item.first.equals("")) {
                continue;
            }
            // Inflated against the container for layout params but not attached. addView below
            // attaches it after the label, icon, listener and tag are set.
            View tabView = inflater.inflate(R.layout.nav_tab, llJGG, false);
            TextView tvName = (TextView) tabView.findViewById(R.id.tv_name);
            ImageView ivIcon = (ImageView) tabView.findViewById(R.id.iv_icon);
            tvName.setText(item.first);
            ivIcon.setImageDrawable(item.second);
            tabView.setOnClickListener(listener);
            tabView.setTag(item.first);
            llJGG.addView(tabView);
        }

    }

    /**
     * On resume, a fragment that was active re-runs setActive(true) so children resume updating
     * and data is requested again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            this.setActive(true);
        }
    }

    /**
     * Pushes the state to the index fragment and to the current page of each of the three pagers.
     * When turning active on an added fragment, it also fires the data requests.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        setIndexActive(active);
        setHsgtActive(active);
        setMarketActive(active);
        setHotActive(active);

        // isAdded guards against starting socket jobs or using getContext while detached.
        if (active && isAdded()) {
            if (ipoEnabled) {
                // Stores the id of the new request so onEvent can ignore ResultPoster events
                // belonging to other requests.
                loadIpoRequestId();
            }
            this.requestBlockInfo();
            requestBkData();
        }
    }

    /**
     * Sends two sorted-list requests over the HK session for the top three rows by net inflow: one
     * descending (largest inflows) and one ascending (largest outflows). Each response fills one
     * half of the same chart layer and redraws it, so either may arrive first.
     */
    private void requestBkData() {
        TypedDataMap request = new TypedDataMap();
        request.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        // The sort field is sent as the protocol's numeric id for NET_INFLOW, looked up in
        // sortKeyMap.
        request.put(SortedListProtocol.SORT_FIELD, SortedListProtocol.sortKeyMap.idOf(SortedListProtocol.NET_INFLOW));
        request.put(SortedListProtocol.SORT_TYPE, SortType.DESC);
        request.put(SortedListProtocol.START_INDEX, 0);
        // Start index 0 with count 3 requests ranks 1 to 3 of the sorted list.
        request.put(SortedListProtocol.REQUEST_COUNT, 3);
        request.put(SortedListProtocol.fieldIdListField, new SocketField[]{SortedListProtocol
                .CODE, SortedListProtocol.NET_INFLOW});
        request.put(SortedListProtocol.REQUEST_TYPE, RequestType.MarketAndType);
        request.put(SortedListProtocol.STOCK_CODES, new String[]{String
                .valueOf(13172738)});

        // Binding the job to this fragment as owner, with a FragmentAliveLife, ties the request to
        // the fragment's lifetime. The tag string names the request.
        SocketRequestBuilder.create(new SortedListProtocol(), "QuoteHKFragment-P5528-desc").request
                (request).job().owner(this).life(new FragmentAliveLife(this)).session(MarketSessionLife.HK).onSuccess(new JobCallback2() {
            @Override
            public void run(final Job job) {
                TypedDataMap response = job.getResponse();
                List<TypedDataMap> rows = response.get(SortedListProtocol.RESULT_LIST);

                // Each row becomes a FlowItem of code, raw inflow value and a stock name looked up
                // locally from the code.
                List<CapitalFlowChart.FlowItem> drawDatas = new ArrayList<>();
                String code;
                Long value;
                for (final TypedDataMap row : rows) {
                    code = row.get(SortedListProtocol.CODE);
                    value = row.get(SortedListProtocol.NET_INFLOW);

                    CapitalFlowChart.FlowItem item = new CapitalFlowChart.FlowItem();
                    item.code = code;
                    item.value = value;
                    item.name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                    drawDatas.add(item);
                }
                // Descending results become the layer's first items. The chart is redrawn with
                // whatever the second list currently holds.
                capitalFlowChart.setFirstItems(drawDatas);
                moneyInflowChart.drawLayer(new ChartView.Layer[]{capitalFlowChart});
            }
        }).build().start();

        // A fresh map is used for the second request, so the first job keeps its own request data.
        request = new TypedDataMap();
        request.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        request.put(SortedListProtocol.SORT_FIELD, SortedListProtocol.sortKeyMap.idOf(SortedListProtocol.NET_INFLOW));
        request.put(SortedListProtocol.SORT_TYPE, SortType.ASC);
        request.put(SortedListProtocol.START_INDEX, 0);
        request.put(SortedListProtocol.REQUEST_COUNT, 3);
        request.put(SortedListProtocol.fieldIdListField, new SocketField[]{SortedListProtocol
                .CODE, SortedListProtocol.NET_INFLOW});
        request.put(SortedListProtocol.REQUEST_TYPE, RequestType.MarketAndType);
        request.put(SortedListProtocol.STOCK_CODES, new String[]{String
                .valueOf(13172738)});

        SocketRequestBuilder.create(new SortedListProtocol(), "QuoteHKFragment-P5528-asc").request
                (request).job().owner(this).life(new FragmentAliveLife(this)).session(MarketSessionLife.HK).onSuccess(new JobCallback2() {
            @Override
            public void run(final Job job) {
                TypedDataMap response = job.getResponse();
                List<TypedDataMap> rows = response.get(SortedListProtocol.RESULT_LIST);

                List<CapitalFlowChart.FlowItem> drawDatas = new ArrayList<>();
                String code;
                Long value;
                for (final TypedDataMap row : rows) {
                    code = row.get(SortedListProtocol.CODE);
                    value = row.get(SortedListProtocol.NET_INFLOW);

                    CapitalFlowChart.FlowItem item = new CapitalFlowChart.FlowItem();
                    item.code = code;
                    item.value = value;
                    item.name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                    drawDatas.add(item);
                }
                // Ascending results fill the layer's second items. Drawing again merges both
                // halves once both have arrived.
                capitalFlowChart.setSecondItems(drawDatas);
                moneyInflowChart.drawLayer(new ChartView.Layer[]{capitalFlowChart});
            }
        }).build().start();
    }

    /**
     * 为true时点击跳转引导链接
     */
    private boolean isLoginRequired() {
        // Returns true when the trade module reports it is not offline. In that case the IPO click
        // handlers open the guide link instead of the configured destination.
        TradeConfig module = ModuleRouter.getService(TradeConfig.class);
        return !module.isOffline();
    }

    /**
     * Id of the latest new-listing request. It stays 0 until loadIpoRequestId has run.
     */
    private int ipoRequestId;

    private void loadIpoRequestId() {
        // Building the request also returns its id. The result itself arrives later as a
        // ResultPoster event handled in onEvent.
        ipoRequestId = GMHKIpoRequest.getInstance().buildRequest().requestId;
    }

    /**
     * 请求各个板块的信息
     */
    private void requestBlockInfo() {
        // Requests the top three sectors by change rate, descending, over the HK session. Each row
        // carries the sector's code and change rate plus its leading stock's code and change rate,
        // and is shown in the matching sector block.
        TypedDataMap request = new TypedDataMap();
        request.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        request.put(P5527Fields.SORT_FIELD, P5527Fields.SORT_IDS.get(P5527Fields.CHANGE_RATE));
        request.put(P5527Fields.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType.DESC);
        request.put(P5527Fields.START_INDEX, 0);
        request.put(P5527Fields.REQUEST_COUNT, 3);
        //注意顺序与解析一致
        request.put(P5527Fields.RETURN_FIELDS, new SocketField[]{P5527Fields.CODE, P5527Fields
                .CHANGE_RATE, P5527Fields.LEAD_CODE, P5527Fields.LEAD_CHANGE_RATE});
        request.put(P5527Fields.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType.MarketAndType);
        request.put(P5527Fields.MARKET_TYPE_CODES, new String[]{String.valueOf(51458)});
        // Snapshot of the three block fields, taken when the request is built, so the callback
        // fills the views that existed at that time.
        final BKBlockView[] blockViews = new BKBlockView[]{bkBlockView1, bkBlockView2, bkBlockView3};
        SocketRequestBuilder.create(new P5527Fields(), "QuoteHKFragment-P5527").request
                (request).job().owner(this).life(new FragmentAliveLife(this)).session(MarketSessionLife.HK).onSuccess(new JobCallback2() {
            @Override
            public void run(final Job job) {
                // Closes the pull-to-refresh header before parsing, so a parse failure below still
                // ends the refresh.
                finishRefresh();
                final TypedDataMap response = job.getResponse();
                List<TypedDataMap> rows = response.get(P5527Fields.RESULT_LIST);
                try {
                    int i = 0;
                    for (TypedDataMap item : rows) {
                        // Only three block views exist. Extra rows are ignored and fewer rows
                        // leave the remaining blocks unchanged.
                        if (i == 3)//最多取三条
                        {
                            break;
                        }

                        BKBlockView blockView = blockViews[i];

                        //板块代码|涨幅|领涨股代码|领涨股涨幅
                        String code = item.get(P5527Fields.CODE);
                        Integer gain = item.get(P5527Fields.CHANGE_RATE);
                        String stockName = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                        // The change rate arrives as an Integer and is formatted for display. A
                        // positive value gets a plus sign: "1.23" becomes "+1.23%", while "-0.50"
                        // and "0.00" are left unsigned.
                        String gainValue = DataFormatter.formatData(gain, 2, 2);
                        if (Double.parseDouble(gainValue) > 0) {
                            gainValue = "+" + gainValue;
                        }
                        // Despite its name, this holds the sector's own change text. The lead
                        // stock's text is built below in leadStockIPODate.
                        String leadStockGain = gainValue + "%";

                        String code_l = item.get(P5527Fields.LEAD_CODE);
                        Integer gain_l = item.get(P5527Fields.LEAD_CHANGE_RATE);
                        String stockName_l = StockDataBaseHelper.getInstance().getStockNameByCode(code_l);
                        String gainValue_l = DataFormatter.formatData(gain_l, 2, 2);
                        if (Double.parseDouble(gainValue_l) > 0) {
                            gainValue_l = "+" + gainValue_l;
                        }
                        String leadStockIPODate = gainValue_l + "%";

                        BKBlockView.BkBlockData data = new BKBlockView.BkBlockData();
                        data.setCode(code);
                        data.setName(stockName);
                        data.setChangeText(leadStockGain);
                        // The change color comes from the sign of the raw integer rate. A null
                        // rate throws here and is caught below.
                        data.setChangeColor(ColorUtils2.getChangeColor(gain.intValue()));
                        data.setLeadName(stockName_l);
                        data.setLeadChangeText(leadStockIPODate);
                        data.setLeadChangeColor(ColorUtils2.getChangeColor(gain_l.intValue()));

                        // Pushes the assembled data into the view. BKBlockView keeps it, which is
                        // how the click listener later finds getBKData non-null.
                        blockView.invalidateBKData(data);
                        ++i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build().start();
    }

    /**
     * 完成下拉刷新
     */
    private void finishRefresh() {
        // Posted through AppUtil2 rather than called directly. refreshComplete is only called when
        // the header has not already returned to its reset state.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (ptrLayout != null) {
                    if (!ptrLayout.isHeaderReset()) {
                        ptrLayout.refreshComplete();
                    }
                }

            }
        });
    }

    /**
     * 设置指数激活状态
     */
    public void setIndexActive(boolean active) {
        // Skipped until the index fragment is attached, which ensureIndexFragment guarantees by
        // executing its transaction immediately.
        if (indexFragment == null || !indexFragment.isAdded()) {
            return;
        }

        if (indexFragment instanceof ActivableFragment) {
            ((ActivableFragment) indexFragment).setActive(active);
        }
    }

    private void setHsgtActive(boolean active) {
        setPagerActive(active, hsgtViewPager, hsgtPagerAdapter);
    }

    private void setMarketActive(boolean active) {
        setPagerActive(active, marketViewPager, marketPagerAdapter);
    }

    private void setHotActive(boolean active) {
        setPagerActive(active, hotViewPager, hotPagerAdapter);
    }

    /**
     * Shared by the three pagers. On the first activation it attaches the stored adapter, which
     * creates the pages. Deactivation leaves the adapter attached and only switches off the
     * current page.
     */
    private void setPagerActive(boolean active, ViewPager viewPager, FragmentStatePagerAdapter
            pagerAdapter) {
        if (null == viewPager || null == pagerAdapter) {
            return;
        }
        if (active && viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
        // Asks the adapter for the item at the ViewPager's current index, which is 0 before any
        // swipe, and toggles only that page.
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(active);
        }
    }

    /**
     * Delivered on the main thread, so the TextViews can be updated directly. Events whose
     * requestId differs from the stored id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ResultPoster poster) {
        try {
            if (ipoRequestId == poster.requestId) {
                if (poster.success) {
                    // On success, the three count labels are set from the response lists and the
                    // stock-name line is built by bindIpoData. Any missing list or wrong data type
                    // throws and is logged below.
                    GMHKIpoResp.Data data = ((GMHKIpoResp) poster.data).getData();
                    GMHKIpoList beforeIpo = data.getBeforeIpo();
                    setCountText(beforeIpoText, "", beforeIpo.getCount());

                    GMHKIpoList darkPool = data.getDarkPool();
                    setCountText(darkPoolText, "", darkPool.getCount());

                    GMHKIpoList alreadyIpo = data.getAlreadyIpo();
                    setCountText(alreadyIpoText, "", alreadyIpo.getCount());

                    bindIpoData(data);
                } else {
                    // On failure, all three counts are cleared and the stock line shows a no-data
                    // message.
                    beforeIpoText.setText("");
                    darkPoolText.setText("");
                    alreadyIpoText.setText("");
                    ipoStocksText.setText("暂无符合条件的新股数据");
                }
            }
        } catch (Exception ex) {
            Logger3.error(ex);
        }
    }

    /**
     * Chooses one list by priority: before-IPO, then dark pool, then already listed. It shows that
     * list's names and makes the stock line open the matching URL.
     */
    private void bindIpoData(GMHKIpoResp.Data data) {
        if (ipoConfig == null) {
            return;
        }
        StringBuilder sb;
        GMHKIpoList beforeIpo = data.getBeforeIpo();
        GMHKIpoList darkPool = data.getDarkPool();
        GMHKIpoList alreadyIpo = data.getAlreadyIpo();
        final String targetUrl;
        if (beforeIpo.getCount() > 0) {
            sb = new StringBuilder();
            // Names are joined with two spaces and trimmed, so names A and B become "A  B".
            for (GMHKIpoStock stock : beforeIpo.getList()) {
                sb.append(stock.getName());
                sb.append("  ");
            }
            String stockName = sb.toString().trim();
            setIpoText(ipoStocksText, "新股认购中：", stockName);
            targetUrl = ipoConfig.getBeforeIpoUrl();
        } else if (darkPool.getCount() > 0) {
            sb = new StringBuilder();
            for (GMHKIpoStock stock : darkPool.getList()) {
                sb.append(stock.getName());
                sb.append("  ");
            }
            String stockName = sb.toString().trim();
            setIpoText(ipoStocksText, "", stockName);
            targetUrl = ipoConfig.getDarkPoolUrl();
        } else if (alreadyIpo.getCount() > 0) {
            sb = new StringBuilder();
            for (GMHKIpoStock stock : alreadyIpo.getList()) {
                sb.append(stock.getName());
                sb.append("  ");
            }
            String stockName = sb.toString().trim();
            setIpoText(ipoStocksText, "", stockName);
            targetUrl = ipoConfig.getAlreadyIpoUrl();
        } else {
            // With all three counts at zero, no URL is chosen and only the plain "no news" prefix
            // is shown.
            targetUrl = null;
            setIpoText(ipoStocksText, "暂无新股动态", null);
        }
        // The listener is replaced on every response, so targetUrl always matches the text
        // currently displayed.
        ipoStocksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginRequired()) {
                    ActivityLauncher.openUrlOrLaunch(getContext(), "http://act.promo.example/pub/apptg_app_act_ggxgzx-cjy_01_01_01_0", false);
                    return;
                }
                ActivityLauncher.openUrlOrLaunch(getContext(), targetUrl, false);
            }
        });
    }

    /**
     * Appends the count to the title. Zero is shown as plain text. Any other count is drawn as a
     * round badge, and counts of 100 or more show "99+": 5 shows a "5" badge and 150 shows "99+".
     */
    private void setCountText(TextView tv, String title, int count) {
        SpannableStringBuilder sb = new SpannableStringBuilder(title);
        if (count == 0) {
            sb.append(String.valueOf(count));
        } else {

            String curValue = count >= 100 ? "99+" : String.valueOf(count);

            TextBgSpan textBgSpan = new TextBgSpan.Builder(curValue)
                                                                 .circle(true)
                                                                 .bgColor(SkinColors.getColor(R.color.em_skin_color_20))
                                                                 .paddingLeft(ScreenUtils.dpToPx(2.0F))
                                                                 .paddingRight(ScreenUtils.dpToPx(2.0F))
                                                                 .textColor(Color.WHITE)
                                                                 .textSize(ScreenUtils.dpToPx(12.0F))
                                                                 .build();

            // The badge span covers a single appended space, so TextBgSpan draws the count in
            // place of that one character.
            int start = sb.length();
            sb.append(" ");
            sb.setSpan(textBgSpan, start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(sb);
    }

    /**
     * An empty or null text shows just the prefix. Otherwise the text is appended after the prefix
     * and colored with the skin's em_skin_color_3.
     */
    private void setIpoText(TextView tv, String prefix, @Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setText(prefix);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(prefix);
            int start = sb.length();
            sb.append(text);
            sb.setSpan(new ForegroundColorSpan(SkinColors.getColor(R.color.em_skin_color_3)), start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(sb);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Tracking errors are caught as Throwable and logged, so they cannot stop view
            // creation or the EventBus registration after it.
            Tracking.trackFragmentName(this, "tab.hq.ganggu");
        } catch (Throwable e) {
            Logger3.warn("QuoteHKFragment", "trackTab:throwable:" + e.getMessage());
        }
        // Registers on every view creation. onDestroyView unregisters, so registration lasts for
        // each view's lifetime even though rootView itself is reused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new ScreenshotConfig is built on each call from fixed note, subtitle, header and footer
     * strings.
     */
    @Override
    public ScreenshotConfig getShareInfo() {
        return new ScreenshotConfig.Builder()
                .setNote("上示例财经APP，实时追踪全球资本市场动向")
                .setSubtitle("https://wap.quotes.example/quota/hq/hk")
                .setHeader("#港股行情#实时追踪全球资本动向")
                .setFooter("").build();
    }
}

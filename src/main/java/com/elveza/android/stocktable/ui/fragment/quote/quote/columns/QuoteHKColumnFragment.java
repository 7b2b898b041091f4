/*
 * Builds a market column screen as a fragment whose cached view holds a pull-to-refresh container,
 * a child index fragment, a grid of shortcut tiles, an optional new-listing section, three sector
 * blocks, a two-sided net-inflow chart and three tab-and-pager groups of list fragments. Building
 * happens once in initViews, which wires views and creates the pager adapters without attaching
 * them. Each onResume or pull-to-refresh runs refreshData, which attaches adapters on first use,
 * activates the current child pages and sends socket and service requests. Socket replies come
 * back through job callbacks that fill the sector blocks and the chart. The new-listing reply
 * arrives as an EventBus event matched by ipoRequestId, so registration in onViewCreated and
 * removal in onDestroyView must stay paired.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.columns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.config2.ActivityNames;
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
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHKIndexFragment;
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
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextBgSpan;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AppConfig;
import com.elveza.config.HKQuotaConfig;
import com.elveza.home.bean.HKIpoConfig;
import com.elveza.home.config.HomePageConfigManager;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * 港股栏目页
 */

public class QuoteHKColumnFragment extends EmBaseFragment {

    /**
     * Chart view that redraws moneyInflowLayer each time either the top or the bottom inflow list
     * arrives.
     */
    private ChartView moneyInflowChart;
    /**
     * The three sector block views are filled in index order from the sector ranking reply, and
     * their order also sets the paging order handed to the detail screen on click.
     */
    private BKBlockView bkView1;
    private BKBlockView bkView2;
    private BKBlockView bkView3;
    private TabLayout hsgtTabLayout;
    private ViewPager hsgtPager;
    private EMPtrLayout ptrLayout;
    /**
     * Child index fragment, either found by tag or added once in addIndexFragment, and set active
     * again on every refresh.
     */
    private Fragment indexFragment;
    /**
     * Each of the three adapters is built in its init method but only set on its pager by
     * activateCurrentPage during the first refresh.
     */
    private FragmentStatePagerAdapter hsgtAdapter;
    private TabLayout marketTabLayout;
    private ViewPager marketPager;
    private FragmentStatePagerAdapter marketAdapter;
    private TabLayout hotTabLayout;
    private ViewPager hotPager;
    private FragmentStatePagerAdapter hotAdapter;

    /**
     * Kept across view recreation so onCreateView inflates and runs initViews only once per
     * fragment instance, which also keeps the tab, pager and listener wiring from being
     * duplicated.
     */
    private View rootView;
    /**
     * Id of the latest new-listing request; onEvent ignores any ResultPoster whose requestId
     * differs from it. It is assigned only when ipoEnabled is true.
     */
    private int ipoRequestId;
    /**
     * These four text views are looked up only when ipoEnabled is true and stay null otherwise.
     */
    private TextView beforeIpoText;
    private TextView darkPoolText;
    private TextView alreadyIpoText;
    private TextView ipoStocksText;

    /**
     * One layer holds both inflow lists; each request callback replaces its own half and redraws
     * the whole layer, so the chart shows whichever halves have arrived so far.
     */
    private final CapitalFlowChart moneyInflowLayer = new CapitalFlowChart();
    /**
     * Read once when the fragment is constructed and may be null, in which case the whole
     * new-listing section is skipped.
     */
    private final HKIpoConfig ipoConfig = HomePageConfigManager.getInstance().getHkIpoConfig();
    private final boolean ipoEnabled;

    /**
     * ipoEnabled needs both a non-null config and its enabled flag, and is fixed for the life of
     * this instance because the field is final.
     */
    public QuoteHKColumnFragment() {
        ipoEnabled = ipoConfig != null && ipoConfig.isEnabled();
    }

    public static QuoteHKColumnFragment newInstance() {
        return new QuoteHKColumnFragment();
    }

    /**
     * The context is cast to Activity for the chart layer, so attaching to a context that is not
     * an Activity throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        moneyInflowLayer.setActivity((Activity) context);
    }


    /**
     * Returns the same cached view each time; it is first detached from any old parent, because a
     * view can have only one parent and the container would otherwise fail when adding it again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_hk_column_layout, container, false);
            initViews(rootView);
        }
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Besides tab colors, the shortcut grid is rebuilt because its icons are resolved from the
     * skin at the moment the tiles are inflated; initNavTabs clears the old tiles first.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        applyTabColors();
        initNavTabs(rootView);
    }

    /**
     * Null checks let this run before the tab layouts exist; unselected text uses skin color 16_1,
     * while selected text and the indicator both use skin color 3.
     */
    private void applyTabColors() {
        if (hsgtTabLayout != null) {
            hsgtTabLayout.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors
                    .getSkinColor(R.color.em_skin_color_3));
            hsgtTabLayout.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }
        if (marketTabLayout != null) {
            marketTabLayout.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors
                    .getSkinColor(R.color.em_skin_color_3));
            marketTabLayout.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }
        if (hotTabLayout != null) {
            hotTabLayout.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors
                    .getSkinColor(R.color.em_skin_color_3));
            hotTabLayout.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }
    }

    /**
     * Runs once per fragment instance. The tab groups must be created before applyTabColors so
     * that their layout fields are set, and the index fragment is added synchronously here so
     * refreshData can find it already added.
     */
    private void initViews(@NonNull View rootView) {
        initTitleBar(rootView);
        initRefreshLayout(rootView);
        addIndexFragment();
        initNavTabs(rootView);

        initIpoSection(rootView);

        initBkSection(rootView);

        initHsgtTabs(rootView);

        initMarketTabs(rootView);

        initHotTabs(rootView);

        applyTabColors();
    }

    /**
     * With a null config this returns before touching the layout, so the section keeps whatever
     * visibility the XML gives it; otherwise ipoEnabled decides between showing and wiring it or
     * hiding it.
     */
    private void initIpoSection(View rootView) {
        if (ipoConfig == null) {
            return;
        }
        // 打新
        View ipoLayout = rootView.findViewById(R.id.lay_hk_ipo);
        if (ipoEnabled) {
            ipoLayout.setVisibility(View.VISIBLE);
            ImageView iv_ipo = (ImageView) rootView.findViewById(R.id.iv_ipo);
            TextView tv_ipo_tip = (TextView) rootView.findViewById(R.id.tv_ipo_tip);
            beforeIpoText = (TextView) rootView.findViewById(R.id.tv_before_ipo);
            darkPoolText = (TextView) rootView.findViewById(R.id.tv_dark_pool);
            alreadyIpoText = (TextView) rootView.findViewById(R.id.tv_already_ipo);
            ipoStocksText = (TextView) rootView.findViewById(R.id.tv_ipo_stocks);

            // Shared by every clickable part of the section. needsLogin is checked first and, when
            // true, a fixed web page opens instead; otherwise the view id picks which config URL
            // to open, and ids not listed do nothing.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    if (needsLogin()) {
                        ActivityLauncher.openUrlOrLaunch(getContext(),
                                "http://promo.example/pub/apptg_app_act_ggxgzx-cjy_01_01_01_0", false);
                        return;
                    }
                    int id = v.getId();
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

            ipoLayout.setOnClickListener(l);
            iv_ipo.setOnClickListener(l);

            // The hint gets a trailing space that is then replaced on screen by an icon: for "abc"
            // the builder becomes "abc " and the ImageSpan covers index 3 to 4, the last character
            // only.
            String tipText = ipoConfig.getImgHintText();
            if (!TextUtils.isEmpty(tipText)) {
                SpannableStringBuilder tipBuilder = new SpannableStringBuilder(tipText).append(" ");
                Drawable hintDrawable = AppContextHolder.getContext().getResources()
                        .getDrawable(R.drawable.title_question_mark)
                        .mutate();
                // The icon is bounded to an 11 dp square so it sits at text height on the
                // baseline.
                int dp = ScreenUtils.dpToPx(11.0F);
                hintDrawable.setBounds(0, 0, dp, dp);
                tipBuilder.setSpan(new ImageSpan(hintDrawable, ImageSpan.ALIGN_BASELINE),
                        tipBuilder.length() - 1, tipBuilder.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The tip is shown, and clickable, only when the hint text is non-empty; otherwise
                // it is hidden and gets no listener.
                tv_ipo_tip.setVisibility(View.VISIBLE);
                tv_ipo_tip.setText(tipBuilder);
                tv_ipo_tip.setOnClickListener(l);
            } else {
                tv_ipo_tip.setVisibility(View.GONE);
            }

            beforeIpoText.setOnClickListener(l);
            darkPoolText.setOnClickListener(l);
            alreadyIpoText.setOnClickListener(l);
        } else {
            ipoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the two header dividers to open quote lists and gives the three sector blocks a shared
     * click listener that opens a detail screen.
     */
    private void initBkSection(View rootView) {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.divider_industry_bk).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri(""));
            }
        });
        rootView.findViewById(R.id.divider_bk_moneyflow).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/mfganggubankuai"));
            }
        });

        moneyInflowChart = (ChartView) rootView.findViewById(R.id.cv_money_inflow);
        bkView1 = (BKBlockView) rootView.findViewById(R.id.bk_view_1);
        bkView2 = (BKBlockView) rootView.findViewById(R.id.bk_view_2);
        bkView3 = (BKBlockView) rootView.findViewById(R.id.bk_view_3);

        // The array is captured when the listener is created, which is after the three fields
        // above are assigned, so it holds the real views.
        View.OnClickListener listener = new View.OnClickListener() {
            final BKBlockView[] bkViews = {
                    bkView1, bkView2, bkView3,
            };

            @Override
            public void onClick(View v) {
                // Only blocks that already hold data are added, and count is the index inside the
                // manager. For example, with bkView1 empty and the other two filled, clicking
                // bkView3 sets position 1.
                NearStockManager manager = NearStockManager.newInstance();
                int count = 0;
                for (BKBlockView bkView : bkViews) {
                    BKBlockView.BkBlockData bkBlockData = bkView.getBKData();
                    if (bkBlockData != null) {
                        if (bkView == v) {
                            manager.setCurrentPosition(count);
                        }
                        manager.add(bkBlockData.getCode(), bkBlockData.getName());
                        count++;
                    }
                }
                // Nothing opens before any sector reply has filled a block. If the clicked block
                // itself is empty, the position is never set and the manager's own default
                // applies.
                if (count == 0) {
                    return;
                }
                // The chosen stock is looked up back out of the manager, so a position that has no
                // entry ends the click quietly.
                Stock stock = manager.getStockAt(manager.getCurrentPosition());
                if (stock == null) {
                    return;
                }
                // The target activity is named by a string; both the stock and the whole manager
                // are passed so the detail screen receives every filled block, not just the
                // clicked one.
                final Intent intent = new Intent().setClassName(AppContextHolder.getContext(),
                        "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        };
        bkView1.setOnClickListener(listener);
        bkView2.setOnClickListener(listener);
        bkView3.setOnClickListener(listener);
    }


    /**
     * Sets up four tabs and four list fragments, all sorted in descending order, with every
     * fragment marked inactive until its page or tab is selected.
     */
    private void initHotTabs(View rootView) {
        hotTabLayout = (TabLayout) rootView.findViewById(R.id.tab_top_list_hot);
        hotPager = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list_hot);

        String[] tabs = new String[]{
                "", "",
                "", ""
        };
        // Clearing first keeps the tab count at four even if this runs on a layout that already
        // has tabs.
        hotTabLayout.removeAllTabs();
        for (String tab : tabs) {
            TabLayout.Tab qmalTab = hotTabLayout.newTab();
            qmalTab.setText(tab);
            hotTabLayout.addTab(qmalTab);
        }
        hotTabLayout.setupWithViewPager(hotPager);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));

        // This cast is done without an instanceof check, so every entry added above must implement
        // ActivableFragment.
        for (Fragment fragment : fragments) {
            ((ActivableFragment) fragment).setActive(false);
        }

        hotAdapter = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // Keeps tab and page in step: a swipe selects the matching tab, and the isSelected check
        // stops an already current tab from being selected again.
        hotPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = hotTabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    return;
                }
                // The newly shown page gets the visible hint and is then activated; deactivation
                // of the page being left happens in onTabUnselected below.
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(true);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab taps jump to the page without animation and log a tracking event; onTabUnselected
        // deactivates the fragment at the tab being left.
        hotTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hotPager.setCurrentItem(tab.getPosition(), false);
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


            // Reselecting uses the animated page switch and logs the tracking event again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                hotPager.setCurrentItem(tab.getPosition());
                StockTableTracker.trackHkSpecialTab(hotTabLayout, tab.getPosition());

            }
        });
    }

    /**
     * Same structure as initHotTabs, but the four fragments alternate descending and ascending
     * sort, and tracking goes through the board-tab tracker.
     */
    private void initMarketTabs(View rootView) {
        marketTabLayout = (TabLayout) rootView.findViewById(R.id.tab_top_list_market);
        marketPager = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list_market);

        String[] tabs = new String[]{
                "", "",
                "", ""
        };
        marketTabLayout.removeAllTabs();
        for (String tab : tabs) {
            TabLayout.Tab qmalTab = marketTabLayout.newTab();
            qmalTab.setText(tab);
            marketTabLayout.addTab(qmalTab);
        }
        marketTabLayout.setupWithViewPager(marketPager);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.ASC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.ASC));

        // Cast without an instanceof check, so every fragment in this list must implement
        // ActivableFragment.
        for (Fragment fragment : fragments) {
            ((ActivableFragment) fragment).setActive(false);
        }

        marketAdapter = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        marketPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = marketTabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.setUserVisibleHint(true);
                if (fragment instanceof ActivableFragment) {
                    ((ActivableFragment) fragment).setActive(true);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        marketTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                marketPager.setCurrentItem(tab.getPosition(), false);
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
                marketPager.setCurrentItem(tab.getPosition());
                StockTableTracker.trackHkBoardTab(marketTabLayout, tab.getPosition());

            }
        });
    }

    /**
     * Sets up five tabs with weights 4, 4, 3, 3, 3, so each of the first two gets 4 of the 17
     * weight units, then links them to five fragments of three kinds.
     */
    private void initHsgtTabs(View rootView) {
        hsgtTabLayout = (TabLayout) rootView.findViewById(R.id.tab_top_list_hsgt);
        hsgtTabLayout.removeAllTabs();
        String[] tabs = new String[]{
                "", "",
                "", "", ""
        };
        for (String tab : tabs) {
            TabLayout.Tab hsgtTab = hsgtTabLayout.newTab();
            hsgtTab.setText(tab);
            hsgtTabLayout.addTab(hsgtTab);
        }
        for (int i = 0; i < hsgtTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = hsgtTabLayout.getTabAt(i);
            // A missing tab ends the loop early, leaving the remaining tabs at their default
            // weight.
            if (tab == null) {
                return;
            }
            switch (i) {
                case 0:
                case 1:
                    TabWeightHelper.setTabWeight(tab, 4);
                    break;
                case 2:
                case 3:
                case 4:
                default:
                    TabWeightHelper.setTabWeight(tab, 3);
                    break;
            }
        }

        hsgtPager = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list_hsgt);
        hsgtTabLayout.setupWithViewPager(hsgtPager);

        // Two of the five entries are of other list fragment types, so only entries that implement
        // ActivableFragment are marked inactive.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        fragments.add(HSHGTTopListFragment.newInstance());
        fragments.add(HSSGTTopListFragment.newInstance());
        fragments.add(HKTopListFragment.newInstance("", HeaderCell.SortType.DESC));
        for (Fragment fragment : fragments) {
            if (fragment instanceof ActivableFragment) {
                ((ActivableFragment) fragment).setActive(false);
            }
        }

        hsgtAdapter = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        hsgtPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            // Unlike the other two groups, this handler has no null check and sets no visible
            // hint; it only activates the selected page if it supports that.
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
            public void onPageScrollStateChanged(int state) {

            }
        });
        hsgtTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hsgtPager.setCurrentItem(tab.getPosition(), false);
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
                hsgtPager.setCurrentItem(tab.getPosition());
                StockTableTracker.trackHkConnectTab(hsgtTabLayout, tab.getPosition());

            }
        });
    }

    /**
     * The back button tries onBackPressed and falls back to finish; any failure, such as a null
     * activity after detach, is swallowed. The right button opens the search activity named by
     * ActivityNames.
     */
    private void initTitleBar(View rootView) {
        EMTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setTitleText("");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    try {
                        getActivity().finish();
                    } catch (Exception e2) {
                    }
                }
            }
        });

        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                });

    }

    /**
     * Pull-to-refresh is turned off during horizontal drags so pager swipes do not start it; a
     * pull calls refreshData, and the sector reply later ends it through finishRefresh.
     */
    private void initRefreshLayout(View rootView) {
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
    }

    /**
     * Looking up the tag first avoids adding a second index fragment when the child manager
     * already holds one, for example after recreation. executePendingTransactions makes the add
     * synchronous, so indexFragment.isAdded() is already true when refreshData runs.
     */
    private void addIndexFragment() {
        indexFragment = getChildFragmentManager().findFragmentByTag("QuoteHKIndexFragment");
        if (indexFragment == null) {
            indexFragment = new QuoteHKIndexFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_index_container, indexFragment, "QuoteHKIndexFragment");
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Rebuilds the shortcut grid from seven label-and-icon pairs. Old tiles are removed first, so
     * repeated calls from reSkin do not stack duplicates, and each tile's tag is its label.
     */
    private void initNavTabs(View rootView) {
        if (rootView == null) {
            return;
        }
        final List<Pair<String, Drawable>> navs = new ArrayList<>(8);
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_hsgt)));
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_ah)));
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_ipo)));
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_wl)));
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_finance_calendar_us)));
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_repurchase)));
        navs.add(new Pair<String, Drawable>("", SkinColors.getSkinDrawable(R.drawable.ic_etf)));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The listener dispatches on the tile's tag string, which is the pair's label; a
                // tag that matches no case does nothing.
                switch ((String) v.getTag()) {
                    case "窝轮牛熊证":
                        CustomURL.handle("dfcft://quotelist/hkwarrantsfilter");
                        break;
                    case "港股打新":
                        ModuleRouter.getService(TradeConfig.class).init(getContext());
                        break;
                    case "AH股溢价":
                        CustomURL.handle(QuoteListActivity.quoteListUri(""));
                        Tracking.newEvent("", v).send();
                        break;
                    case "沪深港通":
                        CustomURL.handle(QuoteListActivity.quoteListUri(""));
                        Tracking.newEvent("", v).send();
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
                    case "香港ETF":
                        CustomURL.handle(QuoteListActivity.quoteListUri(""));
                        break;
                    default:
                        break;
                }
            }
        };

        final LinearLayout llHkJgg = rootView.findViewById(R.id.ll_hk_jgg);
        llHkJgg.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (int i = 0; i < navs.size(); i++) {
            Pair<String, Drawable> data = navs.get(i);
            // In the three app variants checked here, an entry whose label equals the compared
            // literal is skipped and gets no tile.
            if (AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) {
                if (data.first.equals("")) {
                    continue;
                }
            }
            // Inflating with the parent but without attaching gives the tile the parent's layout
            // params; it is added explicitly after its tag and listener are set.
            final View view = inflater.inflate(R.layout.nav_tab, llHkJgg, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name.setText(data.first);
            iv_icon.setImageDrawable(data.second);
            view.setOnClickListener(listener);
            view.setTag(data.first);
            llHkJgg.addView(view);
        }
    }


    /**
     * Every resume refreshes all sections, so data reloads each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * The activation steps run even when the fragment is not added, but network requests are sent
     * only while it is added; the new-listing request is sent only when ipoEnabled is true.
     */
    private void refreshData() {
        activateIndexFragment();
        refreshHsgtPager();
        refreshMarketPager();
        refreshHotPager();
        if (!isAdded()) {
            return;
        }
        if (ipoEnabled) {
            fetchIpoRequestId();
        }
        requestBkBlockQuotes();
        requestStockRankings();
    }

    /**
     * Sends two sorted-list requests that differ only in sort order: descending gives the three
     * largest net inflows for the first half of the chart, ascending gives the three smallest for
     * the second half. Both start at index 0 and ask for 3 rows of code and inflow.
     */
    private void requestStockRankings() {
        TypedDataMap data = new TypedDataMap();
        data.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        data.put(SortedListProtocol.SORT_FIELD, SortedListProtocol.sortKeyMap.idOf(SortedListProtocol.NET_INFLOW));
        data.put(SortedListProtocol.SORT_ORDER, SortType.DESC);
        data.put(SortedListProtocol.START_INDEX, 0);
        data.put(SortedListProtocol.COUNT, 3);
        data.put(SortedListProtocol.fieldIdListField,
                new SocketField[]{SortedListProtocol.STOCK_CODE, SortedListProtocol.NET_INFLOW});
        data.put(SortedListProtocol.REQUEST_TYPE, RequestType.MarketAndType);
        data.put(SortedListProtocol.requestDataField, new String[]{String.valueOf(0xC90002)});

        // The tag string names the job; the job is bound to this fragment as owner and given this
        // fragment's life and the HK market session life.
        SocketRequestBuilder.create(new SortedListProtocol(), "QuoteHKColumnFragment-P5528-desc")
                .setRequest(data)
                .jobBuilder()
                .bindOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.HK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Each row becomes a chart item whose display name is looked up from the
                        // local stock database by code, with the inflow kept as the raw Long.
                        final List<TypedDataMap> list = job.getResponseData().get(SortedListProtocol.RESULT_LIST);
                        List<CapitalFlowChart.FlowItem> items = new ArrayList<>();
                        for (TypedDataMap item : list) {
                            String code = item.get(SortedListProtocol.STOCK_CODE);
                            Long value = item.get(SortedListProtocol.NET_INFLOW);
                            CapitalFlowChart.FlowItem flowItem = new CapitalFlowChart.FlowItem();
                            flowItem.code = code;
                            flowItem.value = value;
                            flowItem.name = StockDataBaseHelper.getInstance().getStockName(code);
                            items.add(flowItem);
                        }

                        // Only the first half is replaced here, and the layer is redrawn as a
                        // whole so the other half, if already present, stays shown.
                        moneyInflowLayer.setFirstItems(items);
                        moneyInflowChart.drawLayer(new ChartView.Layer[]{moneyInflowLayer});
                    }
                })
                .build()
                .start();


        TypedDataMap data2 = new TypedDataMap();
        data2.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        data2.put(SortedListProtocol.SORT_FIELD, SortedListProtocol.sortKeyMap.idOf(SortedListProtocol.NET_INFLOW));
        data2.put(SortedListProtocol.SORT_ORDER, SortType.ASC);
        data2.put(SortedListProtocol.START_INDEX, 0);
        data2.put(SortedListProtocol.COUNT, 3);
        data2.put(SortedListProtocol.fieldIdListField,
                new SocketField[]{SortedListProtocol.STOCK_CODE, SortedListProtocol.NET_INFLOW});
        data2.put(SortedListProtocol.REQUEST_TYPE, RequestType.MarketAndType);
        data2.put(SortedListProtocol.requestDataField, new String[]{String.valueOf(0xC90002)});

        SocketRequestBuilder.create(new SortedListProtocol(), "QuoteHKColumnFragment-P5528-asc")
                .setRequest(data2)
                .jobBuilder()
                .bindOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.HK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final List<TypedDataMap> list = job.getResponseData().get(SortedListProtocol.RESULT_LIST);
                        List<CapitalFlowChart.FlowItem> items = new ArrayList<>();
                        for (TypedDataMap item : list) {
                            String code = item.get(SortedListProtocol.STOCK_CODE);
                            Long value = item.get(SortedListProtocol.NET_INFLOW);
                            CapitalFlowChart.FlowItem flowItem = new CapitalFlowChart.FlowItem();
                            flowItem.code = code;
                            flowItem.value = value;
                            flowItem.name = StockDataBaseHelper.getInstance().getStockName(code);
                            items.add(flowItem);
                        }
                        // Fills the second half of the same layer, independent of whether the
                        // first half has arrived yet.
                        moneyInflowLayer.setSecondItems(items);
                        moneyInflowChart.drawLayer(new ChartView.Layer[]{moneyInflowLayer});
                    }
                })
                .build()
                .start();
    }

    /**
     * Stores the request id only; the reply is delivered later to onEvent, which matches it
     * against this field.
     */
    private void fetchIpoRequestId() {
        ipoRequestId = GMHKIpoRequest.getInstance().requestIpoList().requestId;
    }

    /**
     * Asks for the top three sectors by change rate in descending order, returning each sector's
     * code and rate plus its leading stock's code and rate, and writes them into the three block
     * views.
     */
    private void requestBkBlockQuotes() {
        TypedDataMap data = new TypedDataMap();
        data.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        data.put(P5527Fields.SORT_FIELD, P5527Fields.SORT_FIELDS.idOf(P5527Fields.CHANGE_RATE));
        data.put(P5527Fields.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType.DESC);
        data.put(P5527Fields.START_INDEX, 0);
        data.put(P5527Fields.COUNT, 3);
        data.put(P5527Fields.RETURN_FIELDS, new SocketField[]{P5527Fields.BK_CODE, P5527Fields.CHANGE_RATE,
                P5527Fields.LEADER_CODE, P5527Fields.LEADER_CHANGE_RATE});
        data.put(P5527Fields.REQUEST_TYPE,
                com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType.MarketAndType);
        data.put(P5527Fields.MARKET_TYPES, new String[]{String.valueOf(0xC902)});

        // The views are captured when the request is built and filled by index in the callback.
        final BKBlockView[] bkViews = new BKBlockView[]{
                bkView1, bkView2, bkView3
        };

        SocketRequestBuilder.create(new P5527Fields(), "QuoteHKColumnFragment-P5527")
                .setRequest(data)
                .jobBuilder()
                .bindOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.HK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // This callback is the only one that ends the pull-to-refresh, and it does
                        // so before parsing, so the header resets even if parsing then throws.
                        finishRefresh();
                        final List<TypedDataMap> list = job.getResponseData().get(P5527Fields.RESULT_LIST);
                        try {
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                // Stops at three rows even if the reply holds more, because there
                                // are only three block views.
                                if (i == bkViews.length) {
                                    break;
                                }
                                TypedDataMap item = list.get(i);
                                final String bkCode = item.get(P5527Fields.BK_CODE);
                                final Integer bkBlcokPercent = item.get(P5527Fields.CHANGE_RATE);
                                String bkBlcokName = StockDataBaseHelper.getInstance().getStockName(bkCode);
                                // The formatted rate is parsed back to a number just to test its
                                // sign: a result above zero gets a leading plus, so a formatted
                                // 1.23 shows as +1.23%, while zero and negatives are unchanged.
                                String percent = DataFormatter.formatData(bkBlcokPercent, 2, 2);
                                if (Double.parseDouble(percent) > 0) {
                                    percent = "+" + percent;
                                }
                                String percentText = percent + "%";
                                final String upCode = item.get(P5527Fields.LEADER_CODE);
                                final Integer upPercent = item.get(P5527Fields.LEADER_CHANGE_RATE);
                                String upName = StockDataBaseHelper.getInstance().getStockName(upCode);
                                String upPercentStr = DataFormatter.formatData(upPercent, 2, 2);
                                if (Double.parseDouble(upPercentStr) > 0) {
                                    upPercentStr = "+" + upPercentStr;
                                }
                                String upText = upPercentStr + "%";
                                BKBlockView.BkBlockData data = new BKBlockView.BkBlockData();
                                data.setCode(bkCode);
                                data.setName(bkBlcokName);
                                data.setChangeText(percentText);
                                // Colors come from the raw integer rates, not from the formatted
                                // text.
                                data.setChangeColor(ColorUtils2.getChangeColor(bkBlcokPercent));
                                data.setLeaderName(upName);
                                data.setLeaderChangeText(upText);
                                data.setLeaderColor(ColorUtils2.getChangeColor(upPercent));
                                // An exception on any row, such as a failed parse, stops the loop;
                                // blocks filled before it keep their new data and later ones keep
                                // their old data.
                                bkViews[i].invalidateBKData(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Completion is posted as a runnable that reads the ptrLayout field when it runs, and it only
     * calls refreshComplete when the header is not already reset.
     */
    private void finishRefresh() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                EMPtrLayout ptrLayout = QuoteHKColumnFragment.this.ptrLayout;
                if (ptrLayout != null && !ptrLayout.isHeaderReset()) {
                    ptrLayout.refreshComplete();
                }
            }
        });
    }


    /**
     * Does nothing until the index fragment is added; after that it sets it active on each refresh
     * if it supports activation.
     */
    public void activateIndexFragment() {
        if (indexFragment == null || !indexFragment.isAdded()) {
            return;
        }
        Fragment fragment = indexFragment;
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(true);
        }
    }

    private void refreshHsgtPager() {
        activateCurrentPage(hsgtPager, hsgtAdapter);
    }

    private void refreshMarketPager() {
        activateCurrentPage(marketPager, marketAdapter);
    }

    private void refreshHotPager() {
        activateCurrentPage(hotPager, hotAdapter);
    }

    /**
     * On the first refresh this sets the stored adapter on the pager, then activates whatever the
     * adapter returns for the current index. A null pager or adapter, meaning views were not
     * built, makes it a no-op.
     */
    private void activateCurrentPage(ViewPager pager, FragmentStatePagerAdapter adapter) {
        if (pager == null || adapter == null) {
            return;
        }
        if (pager.getAdapter() == null) {
            pager.setAdapter(adapter);
        }
        Fragment fragment = adapter.getItem(pager.getCurrentItem());
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(true);
        }
    }


    /**
     * Runs on the main thread. Only the reply to the latest request id is handled: on success the
     * three counts and the stock names are filled; on failure the counts are cleared and a no-data
     * message is shown. A bad cast or a null list is caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPoster posterData) {
        try {
            if (ipoRequestId == posterData.requestId) {
                if (posterData.success) {
                    GMHKIpoResp ipoResp = (GMHKIpoResp) posterData.data;
                    GMHKIpoResp.Data data = ipoResp.getData();

                    GMHKIpoList beforeIpoList = data.getBeforeIpo();
                    setIpoCount(beforeIpoText, "", beforeIpoList.getCount());

                    GMHKIpoList darkPoolList = data.getDarkPool();
                    setIpoCount(darkPoolText, "", darkPoolList.getCount());

                    GMHKIpoList alreadyIpoList = data.getAlreadyIpo();
                    setIpoCount(alreadyIpoText, "", alreadyIpoList.getCount());

                    showIpoStocks(data);
                } else {
                    beforeIpoText.setText("");
                    darkPoolText.setText("");
                    alreadyIpoText.setText("");
                    ipoStocksText.setText("暂无符合条件的新股数据");
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Shows names from the first non-empty list in priority order: in subscription, then grey
     * market, then listed. Names are joined with two spaces and trimmed, and the click target
     * becomes that category's URL, or null when every list is empty.
     */
    private void showIpoStocks(GMHKIpoResp.Data data) {
        if (ipoConfig == null) {
            return;
        }
        // 优先顺序：新股认购中的只数>暗盘股票的只数>上市股票的只数
        // 如果没有，就提示“暂无新股动态”
        GMHKIpoList beforeIpoList = data.getBeforeIpo();
        GMHKIpoList darkPoolList = data.getDarkPool();
        GMHKIpoList alreadyIpoList = data.getAlreadyIpo();

        final String clickUrl;
        if (beforeIpoList.getCount() > 0) {
            StringBuilder builder = new StringBuilder();
            for (GMHKIpoStock stock : beforeIpoList.getList()) {
                builder.append(stock.getName()).append("  ");
            }
            setIpoText(ipoStocksText, "新股认购中：", builder.toString().trim());
            clickUrl = ipoConfig.getBeforeIpoUrl();
        } else if (darkPoolList.getCount() > 0) {
            StringBuilder builder = new StringBuilder();
            for (GMHKIpoStock stock : darkPoolList.getList()) {
                builder.append(stock.getName()).append("  ");
            }
            setIpoText(ipoStocksText, "", builder.toString().trim());
            clickUrl = ipoConfig.getDarkPoolUrl();
        } else if (alreadyIpoList.getCount() > 0) {
            StringBuilder builder = new StringBuilder();
            for (GMHKIpoStock stock : alreadyIpoList.getList()) {
                builder.append(stock.getName()).append("  ");
            }
            setIpoText(ipoStocksText, "", builder.toString().trim());
            clickUrl = ipoConfig.getAlreadyIpoUrl();
        } else {
            setIpoText(ipoStocksText, "暂无新股动态", null);
            clickUrl = null;
        }
        // A new listener replaces the old one on each reply, so the click always follows the most
        // recently shown category.
        ipoStocksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needsLogin()) {
                    ActivityLauncher.openUrlOrLaunch(getContext(),
                            "http://promo.example/pub/apptg_app_act_ggxgzx-cjy_01_01_01_0", false);
                    return;
                }
                ActivityLauncher.openUrlOrLaunch(getContext(), clickUrl, false);
            }
        });
    }

    /**
     * Returns the negation of the trade config's isOffline flag; when it is true, the click
     * handlers open a fixed web page instead of the target.
     */
    private boolean needsLogin() {
        return !ModuleRouter.getService(TradeConfig.class).isOffline();
    }

    /**
     * A zero count is appended as a plain digit. Any other count is drawn as a circular badge over
     * a single space, and counts of 100 or more show "99+", so 5 gives a badge "5" and 150 gives a
     * badge "99+".
     */
    private void setIpoCount(TextView view, String countPrefix, int count) {
        SpannableStringBuilder countBuilder = new SpannableStringBuilder(countPrefix);
        if (count == 0) {
            countBuilder.append(String.valueOf(count));
        } else {
            String text = count >= 100 ? "99+" : String.valueOf(count);
            TextBgSpan span = new TextBgSpan.Builder(text)
                    .circle(true)
                    .bgColor(SkinColors.getSkinColor(R.color.em_skin_color_20))
                    .paddingLeft(ScreenUtils.dpToPx(2.0F))
                    .paddingRight(ScreenUtils.dpToPx(2.0F))
                    .textColor(0xffffffff)
                    .textSize(ScreenUtils.dpToPx(12.0F))
                    .build();
            // The span covers only the appended space, which the badge span draws over.
            int start = countBuilder.length();
            countBuilder.append(" ");
            countBuilder.setSpan(span, start, countBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        view.setText(countBuilder);
    }

    /**
     * A null or empty suffix shows the prefix alone; otherwise only the suffix part is colored
     * with skin color 3.
     */
    private void setIpoText(TextView textView, String prefix, @Nullable String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            textView.setText(prefix);
        } else {
            SpannableStringBuilder stockBuilder = new SpannableStringBuilder(prefix);
            int start = stockBuilder.length();
            stockBuilder.append(suffix);
            stockBuilder.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_3)), start,
                    stockBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(stockBuilder);
        }
    }

    /**
     * Tracking failures are logged and do not block setup. EventBus registration happens once per
     * view creation and is undone in onDestroyView, so the cached rootView being reused does not
     * lead to a double registration.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.ganggu");
        } catch (Throwable throwable) {
            Logger.log("QuoteHKFragment", "trackTab:throwable:" + throwable.getMessage());
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here, paired with the register call in onViewCreated, stops new-listing events
     * from reaching the fragment while it has no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

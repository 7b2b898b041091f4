package com.elveza.android.module.launcher.internal.home;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.content.segment.SegmentLifecycleBinder;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.module.launcher.internal.home.banner.FlowBannerSegment;
import com.elveza.android.module.launcher.internal.home.jgg.FlowIndexSegment;
import com.elveza.android.module.launcher.internal.home.notice.FlowNoticeSegment;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.HomeDynamicFragment;
import com.elveza.android.module.launcher.internal.home.renew.recommend.HomeRecommendFragment;
import com.elveza.android.module.launcher.internal.home.titlebar.HomeTitleBar;
import com.elveza.android.module.launcher.internal.home.trade.FlowTradeSegment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.BaseSkinFragment;
import skin.lib.SkinTheme;

/**
 * 首页: the title bar over a pull-to-refresh page of the home segments (banner, nine-block index,
 * notice board, trade entries) and the tabbed lists below them (推荐, 动态).
 */
public class HomeFragment extends BaseSkinFragment {

    /**
     * A part of the home page that re-applies its colours when the skin changes.
     */
    public interface ReSkinnable {
        void reSkin();
    }

    /** Colour of each index tag, by its skin colour text; shared by all list cells. */
    public static final Map<String, Integer> tabIndexCache = new HashMap<>();

    /** BusEvent: the home tab was tapped again while shown. */
    private static final int EVENT_HOME_TAB_RESELECTED = 754;
    /** BusEvent: refresh the page. */
    private static final int EVENT_REFRESH = 755;

    private static final String TAB_RECOMMEND = "推荐";
    private static final String TAB_DYNAMIC = "动态";
    private static final String[] TAB_NAMES = {TAB_RECOMMEND, TAB_DYNAMIC};

    private View rootView;
    private HomeTitleBar titleBar;
    private EMPtrLayout refreshLayout;
    private AppBarLayout appBar;
    private ViewPager pager;
    private HomeFragmentPageAdapter pageAdapter;
    private final List<ReSkinnable> reSkinnables = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.launcher_fragment_home, container, false);
        titleBar = (HomeTitleBar) rootView.findViewById(R.id.home_title_bar);
        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.home_refresh_layout);
        appBar = (AppBarLayout) rootView.findViewById(R.id.home_appbar);
        pager = (ViewPager) rootView.findViewById(R.id.home_pager);
        initRefreshLayout();
        initSegments();
        initTabs((DsyTabLayout) rootView.findViewById(R.id.home_tab_layout));
        return rootView;
    }

    private void initRefreshLayout() {
        refreshLayout.addHeaderUIHandler(titleBar);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCurrentTab();
                refreshLayout.refreshComplete();
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                titleBar.changeTitleBarOnScroll(verticalOffset, appBarLayout.getTotalScrollRange());
                // Pulling down refreshes only while the segments are fully shown.
                refreshLayout.setEnabled(verticalOffset == 0);
            }
        });
    }

    /**
     * The segments follow this fragment's lifecycle from here on.
     */
    private void initSegments() {
        SegmentLifecycleBinder binder = new SegmentLifecycleBinder(getLifecycle());
        bind(binder, new HomeTitleBar.HomeTitleSegment(this, titleBar));
        bind(binder, new FlowBannerSegment(this, (ViewStub) rootView.findViewById(R.id.home_banner_stub)));
        bind(binder, new FlowIndexSegment(this, rootView.findViewById(R.id.home_index_segment)));
        bind(binder, new FlowNoticeSegment(this, (ViewStub) rootView.findViewById(R.id.home_notice_stub)));
        bind(binder, new FlowTradeSegment(this, rootView.findViewById(R.id.home_trade_segment)));
        reSkinnables.add(titleBar);
    }

    private void bind(SegmentLifecycleBinder binder, Segment segment) {
        binder.bind(segment);
        if (segment instanceof ReSkinnable) {
            reSkinnables.add((ReSkinnable) segment);
        }
    }

    private void initTabs(DsyTabLayout tabLayout) {
        pageAdapter = new HomeFragmentPageAdapter(getChildFragmentManager(), this);
        List<HomeFragmentPageAdapter.PageItem> items = new ArrayList<>();
        for (String name : TAB_NAMES) {
            items.add(new HomeFragmentPageAdapter.PageItem(name));
        }
        pageAdapter.setItems(items);
        pager.setAdapter(pageAdapter);
        tabLayout.setTabViewFactory(new HomeTabView.HomeTabViewFactory());
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Called by the page adapter for each tab name; an unknown name gets no page.
     */
    public Fragment createTabFragment(String name) {
        if (TAB_RECOMMEND.equals(name)) {
            return new HomeRecommendFragment();
        } else if (TAB_DYNAMIC.equals(name)) {
            return new HomeDynamicFragment();
        }
        return null;
    }

    /**
     * Shows the tab of that name; an unknown name shows the first tab, null changes nothing.
     */
    public void selectTab(String name) {
        if (name == null || pager == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            if (name.equals(TAB_NAMES[i])) {
                index = i;
                break;
            }
        }
        pager.setCurrentItem(index);
    }

    /**
     * The title bar lies over the page top (used while a trade ad fills the top).
     */
    public void setupTransparentTitle() {
        titleBar.forceTransparent(true);
        titleBar.setTitleBarTransparent();
    }

    public View getRefreshLayout() {
        return refreshLayout;
    }

    @Nullable
    private Fragment getCurrentTab() {
        if (pager == null || pageAdapter == null || pageAdapter.getCount() == 0) {
            return null;
        }
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
        return getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
    }

    private void refreshCurrentTab() {
        Fragment tab = getCurrentTab();
        if (tab instanceof HomeDynamicFragment) {
            ((HomeDynamicFragment) tab).onHomeRefresh();
        } else if (tab instanceof HomeRecommendFragment) {
            ((HomeRecommendFragment) tab).requestVisibleQuotes();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment tab = getCurrentTab();
        if (tab instanceof HomeDynamicFragment) {
            if (hidden) {
                ((HomeDynamicFragment) tab).onHomeHide();
            } else {
                ((HomeDynamicFragment) tab).onHomeShow();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) || rootView == null) {
            return;
        }
        switch (event.code) {
            case EVENT_HOME_TAB_RESELECTED:
                appBar.setExpanded(true);
                refreshCurrentTab();
                break;
            case EVENT_REFRESH:
                refreshCurrentTab();
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies the skin to every part of the page (the screen calls it on a theme change).
     */
    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        for (ReSkinnable reSkinnable : reSkinnables) {
            reSkinnable.reSkin();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

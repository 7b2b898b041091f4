/*
 * Hosts the news home screen: a title bar of tabs over a view pager, with one page per configured
 * column (news, live, Q&A, opinion, or a web page). onCreateView sets up the title bar and its
 * popup menu, then binds the pager to an adapter fed by buildColumnList, which calls back into
 * createColumnFragment for each page. Tab taps and pager swipes both go through onTabChanged,
 * which tracks the column, swaps the right-hand button between search and a plus menu, and shows
 * the left button only on the news column. Tab indices in the title bar and pager match only while
 * each call to buildColumnList returns the same list.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.NewsHomeFragmentPageAdapter;
import com.elveza.android.news.ui.AlterDialogs;
import com.elveza.android.news.ui.PagerBinder;
import com.elveza.android.news.ui.TabTitleBar;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.home.bean.NewsColumnsConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.WebViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * @Description 新闻主页
 */
public class NewsHomeFragment extends ContentBaseFragment {
    /**
     * Created in initTitleBarAndPopup; it stays null if the activity is missing or finishing at
     * that point, which is why most methods null-check it.
     */
    private TabTitleBar tabTitleBar;
    private FixedViewPager viewPager;
    /**
     * Built once and reused; it is shown from the plus button on the opinion column.
     */
    private PopupWindow popupWindow;

    /**
     * The title bar is set up before the pager is assigned, so its tab listener can see a null
     * viewPager until the pager is created; that listener null-checks it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_home, container, false);
        initTitleBarAndPopup(view);

        // 设置 viewPager 的滑动监听。
        viewPager = (FixedViewPager) view.findViewById(R.id.view_pager);
        // Scales the tab titles while swiping; for example, at position 1 with offset 0.5 the
        // title bar gets (1, 0.5).
        PagerBinder tabsPagerBinder = new PagerBinder() {
            @Override
            public void onPositionScrolled(int position, float positionOffset, boolean left) {
                if (tabTitleBar != null) {
                    tabTitleBar.scaleTextSize(position, positionOffset);
                }
            }
        };
        tabsPagerBinder.bind(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach onTabChanged here, and taps reach it from the title bar listener
                // before setCurrentItem. The guard against the title bar's current index is meant
                // to turn the second call for the same position into a no-op.
                onTabChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Builds the column list a second time for the adapter, separately from the list used for
        // the tabs.
        List<NewsColumnsConfig> newsColumnList = buildColumnList();
        NewsHomeFragmentPageAdapter pageAdapter = new NewsHomeFragmentPageAdapter(
                getChildFragmentManager(), newsColumnList, this);
        viewPager.setAdapter(pageAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts on the first tab once the activity exists.
        tabTitleBar.setSelectedTabIndex(0);
    }

    /**
     * Selects the first news tab, if there is one, and passes the filter values to the first
     * NewsMainFragment the child manager holds. If no such page has been created yet, the values
     * are dropped.
     */
    public void applyFilterParams(HashMap<String, Integer> params) {
        if (tabTitleBar == null) {
            return;
        }
        List<NewsColumnsConfig> columnsConfigs = tabTitleBar.getConfigColumnList();
        int size = columnsConfigs.size();
        for (int i = 0; i < size; i++) {
            if (isNewsColumn(columnsConfigs.get(i))) {
                tabTitleBar.setSelectedTabIndex(i);
                break;
            }
        }

        // The list can be null or may hold only the pages already created, so it is checked before
        // the loop.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof NewsMainFragment) {
                    ((NewsMainFragment) fragment).onSelectPage(params);
                    break;
                }
            }
        }
    }

    public void selectNewsTab() {
        selectTabByAppUrl("news");
    }

    public void selectLiveTab() {
        selectTabByAppUrl("live");
    }

    public void selectQaTab() {
        selectTabByAppUrl("qa");
    }

    /**
     * Selects the first tab whose app url matches. No match changes nothing. It needs tabTitleBar,
     * so it must run after the view is created.
     */
    private void selectTabByAppUrl(String appUrl) {
        if (StringUtil.isBlank(appUrl)) {
            return;
        }
        List<NewsColumnsConfig> columnConfigList = tabTitleBar.getConfigColumnList();
        int tabsCount = columnConfigList.size();
        for (int i = 0; i < tabsCount; i++) {
            if (appUrl.equals(columnConfigList.get(i).getJumpappurl())) {
                tabTitleBar.setSelectedTabIndex(i);
                break;
            }
        }
    }

    /**
     * 初始化 Tabs 和右侧的按钮 popupMenu
     */
    private void initTitleBarAndPopup(View rootView) {
        // Leaves tabTitleBar and popupWindow null if there is no live activity to attach listeners
        // to.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        tabTitleBar = (TabTitleBar) rootView.findViewById(R.id.title_bar);
        tabTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("info.tab.shezhi", v).track();
                AlterDialogs.createAlterDialog(activity);
            }
        });
        // Tab order comes from buildColumnList; for example, a config of [news, unknown "foo",
        // web-only] gives two tabs: news and the web page.
        tabTitleBar.initTabRadioGroup(buildColumnList());
        tabTitleBar.setOnTabItemSelectedListener(new TabTitleBar.OnTabItemSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Skips a tap on the tab that is already shown, so it is neither tracked nor
                // re-selected.
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    // 此处需要统计点击事件。
                    onTabChanged(position);
                    viewPager.setCurrentItem(position);
                }
            }
        });
        // 搜索按钮
        tabTitleBar.initQueryButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BaseActivity) {
                    Tracking.newEvent("info.search", getView()).track();
                    Intent intent = new Intent();
                    intent.setClassName(activity, ActivityNames.getSearchActivityName());
                    activity.startActivity(intent);
                }
            }
        });
        tabTitleBar.setQueryButtonVisibility(View.VISIBLE);

        // 处理状态栏的高度
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()) {
            // Sizes the placeholder to the status bar height so content starts below it when the
            // activity draws under a translucent status bar.
            View statusBarHolder = rootView.findViewById(R.id.status_bar_holder);
            ViewGroup.LayoutParams layoutParams = statusBarHolder.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        }

        // The null check keeps a second call from replacing the popup and its listeners.
        if (popupWindow == null) {
            View popupContentView = View.inflate(getContext(), R.layout.opinion_title_menu_popup_window, null);
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupContentView.findViewById(R.id.my_collect).setOnClickListener(menuItemClickListener);
            popupContentView.findViewById(R.id.my_cfh).setOnClickListener(menuItemClickListener);
            popupContentView.findViewById(R.id.send_post).setOnClickListener(menuItemClickListener);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Undoes the dimming applied by popupMenuClickListener.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
    }

    /**
     * Tab 表头改变时触发的回调事件。
     *
     * @param newTabIndex 变化后的 tab 的索引。
     */
    private void onTabChanged(int newTabIndex) {
        // The index is checked against a freshly built list; an out-of-range index, such as -1 or
        // the list size, is ignored.
        List<NewsColumnsConfig> newsColumnList = buildColumnList();
        if (newTabIndex < 0 || newsColumnList.size() <= newTabIndex) {
            return;
        }
        if (tabTitleBar == null || newTabIndex == tabTitleBar.getCurrentIndex()) {
            return;
        }

        NewsColumnsConfig columnConfig = newsColumnList.get(newTabIndex);
        trackColumnClick(columnConfig);
        if (isOpinionColumn(columnConfig)) {
            updateQueryButton(true);
        } else {
            updateQueryButton(false);
        }
        if (isNewsColumn(columnConfig)) {
            showLeftButton();
        } else {
            hideLeftButton();
        }
        // Records the new index, which the guard above and reSkin read later.
        tabTitleBar.setCurrentIndex(newTabIndex);
    }

    /**
     * Only the first matching kind fires an event. The Q&A branch also asks the web view service
     * to open the given code each time that tab is chosen.
     */
    private void trackColumnClick(NewsColumnsConfig columnConfig) {
        if (isLiveColumn(columnConfig)) {
            Tracking.newEvent("info.zhibo", getView()).track();
        } else if (isNewsColumn(columnConfig)) {
            Tracking.newEvent("info.zixun", getView()).track();
        } else if (isQaColumn(columnConfig)) {
            Tracking.newEvent("info.wenda", getView()).track();
            ModuleRouter.getService(WebViewCallback.class).openUrl("A000066");
        } else if (isOpinionColumn(columnConfig)) {
            Tracking.trackViewWithType(getView(), "info.guandian", "click");
        }
    }

    /**
     * 依据配置项，配置 Tab 的内容和顺序。
     */
    private List<NewsColumnsConfig> buildColumnList() {
        // Keeps a column whose app url is one of news, live, qa or opinion. Otherwise it keeps the
        // column only when the app url is blank and the web url is set. An unknown app url is
        // dropped even if a web url exists.
        List<NewsColumnsConfig> newsColumnList = new ArrayList<>();
        // Copies the config list so the loop works on a snapshot.
        List<NewsColumnsConfig> configColumns = new ArrayList<>(AppConfigManager.getInstance().getNewsColumnsList2());
        int size = configColumns.size();
        for (int i = 0; i < size; i++) {
            NewsColumnsConfig columnsConfig = configColumns.get(i);
            if (StringUtil.isNotBlank(columnsConfig.getJumpappurl())) {
                if (isNewsColumn(columnsConfig)) {
                    newsColumnList.add(columnsConfig);
                } else if (isLiveColumn(columnsConfig)) {
                    newsColumnList.add(columnsConfig);
                } else if (isQaColumn(columnsConfig)) {
                    newsColumnList.add(columnsConfig);
                } else if (isOpinionColumn(columnsConfig)) {
                    newsColumnList.add(columnsConfig);
                }
            } else if (StringUtil.isNotBlank(columnsConfig.getJumpUrlWeb())) {
                newsColumnList.add(columnsConfig);
            }
        }

        // When nothing usable is configured, a single news tab titled 资讯 is made so the pager is
        // never empty.
        if (newsColumnList.isEmpty()) {
            NewsColumnsConfig newsColumnsConfig = new NewsColumnsConfig();
            newsColumnsConfig.setTitle("资讯");
            newsColumnsConfig.setJumpappurl("news");
            newsColumnList.add(newsColumnsConfig);
        }
        return newsColumnList;
    }

    /**
     * 给 FragmentPagerAdapter 提供对应栏目的 Fragment
     */
    public Fragment createColumnFragment(NewsColumnsConfig columnsConfig) {
        // A non-blank app url picks a native page. buildColumnList lets through only the four
        // known values, so the null return is not reached for its columns.
        if (StringUtil.isNotBlank(columnsConfig.getJumpappurl())) {
            if (isNewsColumn(columnsConfig)) {
                return new NewsMainFragment();
            } else if (isLiveColumn(columnsConfig)) {
                return LiveChannelsFragment.newInstance();
            } else if (isQaColumn(columnsConfig)) {
                return ModuleRouter.getService(GubaActionHandler.class).getQAHomeFragment();
            } else if (isOpinionColumn(columnsConfig)) {
                return new NewsOpinionFragment();
            }
            return null;
        } else {
            // A column with a blank app url becomes an H5 page showing its web url, with the H5
            // title bar hidden.
            Fragment fragment = ModuleRouter.getService(H5Host.class).getFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", columnsConfig.getJumpUrlWeb());
            bundle.putBoolean("isShowTitle", false);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Any alpha above 0.99 counts as fully opaque and clears the dim flag; lower values, such as
     * the 0.5 used for the popup, turn dimming on.
     */
    private void setWindowAlpha(float alpha) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        if (alpha > 0.99f) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Opinion-column button: dims the window and drops the menu below the button, lifted by a
     * sixth of its height; for a 120px button the y offset is -20.
     */
    private View.OnClickListener popupMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracking.trackViewWithType(v, "zx.dbl.kz", "click");
            setWindowAlpha(0.5f);
            popupWindow.showAsDropDown(v, 0, -v.getHeight() / 6);
        }
    };

    /**
     * Non-opinion button: opens search, doing the same as the listener set in
     * initTitleBarAndPopup. updateQueryButton restores it after leaving the opinion tab.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof BaseActivity) {
                Tracking.newEvent("info.search", getView()).track();
                Intent intent = new Intent();
                intent.setClassName(getActivity(), ActivityNames.getSearchActivityName());
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Handles the three popup items. Logged-out users go to login with the item's route as the
     * follow-up uri; for send_post that route is null.
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String route = null;
            final int id = v.getId();
            if (id == R.id.my_cfh) {
                route = "https://emcreative.elveza.com/fortune/v/mycfh";
            } else if (id == R.id.my_collect) {
                route = "dfcft://mycollect";
            }
            if (id == R.id.send_post) {
                Tracking.trackViewWithType(v, "zx.dbl.fwz", "click");
            }
            // Login is checked after tracking, so posting is tracked even when the user is not
            // logged in.
            if (!AccountManager.isLogin()) {
                Router.newBuilder("account", "login").withParam("extraUri", route).navigate(getActivity());
            } else {
                if (id == R.id.send_post) {
                    StartActivityUtils.startPostArticle(getContext());
                } else if (route != null) {
                    ActivityLauncher.openUrl(getContext(), route);
                }
            }
            // The popup is dismissed in every branch, which also restores window alpha through the
            // dismiss listener.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Swaps icon, size, padding and click listener together; opinion uses a 41x45dp plus icon with
     * 13dp vertical padding, and all other columns use a 45x45dp search icon with 11dp.
     */
    private void updateQueryButton(boolean isOpinion) {
        if (isOpinion) {
            tabTitleBar.setQueryButtonImage(SkinColors.getSkinId(R.drawable.title_plus));
            tabTitleBar.setQueryButtonSize(ScreenUtils.dpToPx(41.0F), ScreenUtils.dpToPx(45.0F));
            tabTitleBar.setQueryBtnPadding(ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(13.0F), ScreenUtils.dpToPx(12.0F),
                    ScreenUtils.dpToPx(13.0F));
            tabTitleBar.initQueryButton(popupMenuClickListener);
        } else {
            tabTitleBar.setQueryButtonImage(SkinColors.getSkinId(R.drawable.title_search));
            tabTitleBar.setQueryButtonSize(ScreenUtils.dpToPx(45.0F), ScreenUtils.dpToPx(45.0F));
            tabTitleBar.setQueryBtnPadding(ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(11.0F), ScreenUtils.dpToPx(12.0F),
                    ScreenUtils.dpToPx(11.0F));
            tabTitleBar.initQueryButton(searchClickListener);
        }
    }

    /**
     * The four checks compare the app url exactly and are false for a null config.
     */
    private boolean isLiveColumn(NewsColumnsConfig columnsConfig) {
        return columnsConfig != null && "live".equals(columnsConfig.getJumpappurl());
    }

    private boolean isNewsColumn(NewsColumnsConfig columnsConfig) {
        return columnsConfig != null && "news".equals(columnsConfig.getJumpappurl());
    }

    private boolean isQaColumn(NewsColumnsConfig columnsConfig) {
        return columnsConfig != null && "qa".equals(columnsConfig.getJumpappurl());
    }

    private boolean isOpinionColumn(NewsColumnsConfig columnsConfig) {
        return columnsConfig != null && "opinion".equals(columnsConfig.getJumpappurl());
    }

    private void showLeftButton() {
        tabTitleBar.setLeftButtonVisibility(View.VISIBLE);
    }

    private void hideLeftButton() {
        tabTitleBar.setLeftButtonVisibility(View.GONE);
    }

    /**
     * Skin ids can change with the theme, so the query button is rebuilt for the current tab; an
     * empty list or an out-of-range index leaves it as it is.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (tabTitleBar == null) {
            return;
        }
        List<NewsColumnsConfig> newsColumnList = tabTitleBar.getConfigColumnList();
        int index = tabTitleBar.getCurrentIndex();
        if (CollectionUtils.isEmpty(newsColumnList) || index < 0 || index >= newsColumnList.size()) {
            return;
        }
        NewsColumnsConfig columnConfig = newsColumnList.get(index);
        updateQueryButton(isOpinionColumn(columnConfig));
    }
}

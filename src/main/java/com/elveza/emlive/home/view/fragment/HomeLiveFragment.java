/*
 * Hosts the live home screen: a top tab bar over a ViewPager with three live-list pages, plus
 * title-bar buttons for the profile, search and going back. The tab indicator drives the pager
 * through an inner adapter that maps positions to the three pre-built list fragments. Each page
 * change is passed to all of them, so only the list on screen keeps its timed refresh. The
 * starting tab comes from the host intent or a saved preference, and unread-message events switch
 * the message icon between its normal and badge images.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.stat.ClickTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.privatemsg.manager.MessageManager;
import com.elveza.emlive.privatemsg.manager.impl.DirectMsgManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicatorView;
import com.elveza.live.ui.tabIndicator.indicator.transition.ColorTransitionBuilder;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.DrawableScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, TabIndicator.OnTabChangeListener {
    /**
     * HomeLiveFragment的tag
     */
    private static final String TAG = HomeLiveFragment.class.getSimpleName();
    /**
     * 预生成的热门的Fragment
     */
    private LiveHotFragment hotFragment;
    /**
     * 预生成的生活的Fragment
     */
    private LiveHotFragment lifeFragment;
    /**
     * 预生成的财经的Fragment
     */
    private LiveHotFragment moneyFragment;
    /**
     * ViewPager
     */
    private ViewPager livePager;
    /**
     * tabIndicator标签的帮助类
     */
    private TabIndicator tabHelper;
    /**
     * 左边菜单的图标
     */
    private ImageView leftMenuIcon;
    /**
     * 右边菜单的图标
     */
    private ImageView rightMenuIcon;
    /**
     * 退出当前页面的图标
     */
    private TextView backText;
    /**
     * 状态栏布局
     */
    private View statusBar;
    private View titleBar;
    /**
     * 承载了多个列表的fragment的集合, 主要用于滑动tab标签时进行某些操作
     */
    private List<BaseLiveListFragment> fragments = new ArrayList<BaseLiveListFragment>();
    /**
     * 用于加载标签布局的LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * 初始标签
     */
    private int initialTab = 0;
    /**
     * ViewPager可缓存的页面数量
     */
    private final int offscreenLimit = 3;
    /**
     * Created in onCreate; onResume asks it for the unread count again, and event type 100 does
     * the same.
     */
    private MessageManager messageManager;

    /**
     * 新建三个页面(热门、财经、生活)
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 热门
        hotFragment = LiveHotFragment.newInstance(0);
        // 财经
        moneyFragment = LiveHotFragment.newInstance(1);
        // 生活
        lifeFragment = LiveHotFragment.newInstance(2);

        // The pager order is hot, life, money, the same order getFragment uses, so each list's
        // place here matches its tab position.
        fragments.add(hotFragment);
        fragments.add(lifeFragment);
        fragments.add(moneyFragment);

        // Kept for TabPagerAdapter.getTabView, which inflates the tab labels from it.
        inflater = LayoutInflater.from(getContext());
        // Registered here and unregistered in onDestroy, so message events reach onEventMainThread
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        sessionTracker.setSessionOrder("page.sy");
        messageManager = new DirectMsgManager();
    }

    /**
     * 内嵌多个子fragment的fragment
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_live, null);
        titleBar = rootView.findViewById(R.id.layout_title);
        statusBar = rootView.findViewById(R.id.status_bar);

        if (statusBar != null) {
            // Pads the status bar view through StatusBarUtil; this is skipped when the layout has
            // no such view.
            StatusBarUtil.setPadding(getActivity(), statusBar);
        }

        livePager = (ViewPager) rootView.findViewById(R.id.live_viewpager);
        TabIndicatorView tabsView = (TabIndicatorView) rootView.findViewById(R.id.sliding_tabs);
        tabsView.setScrollBar(new DrawableScrollBar(getContext(), R.drawable.img_home_navigate_underline, ScrollBar.Gravity.BOTTOM));

        // 设置normal,select时标签的颜色
        int color1 = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int color2 = ContextCompat.getColor(getContext(), R.color.home_gray_8);
        tabsView.setOnTransitionListener(new ColorTransitionBuilder().setColors(color1, color2).setSizes(15f, 15f));
        // Three is enough to keep all three list pages alive off screen, so switching tabs does
        // not recreate them.
        livePager.setOffscreenPageLimit(offscreenLimit);
        livePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            /**
             * 依次通知所有的fragment当前选中的页面
             *
             * @param position 页面位置
             */
            @Override
            public void onPageSelected(int position) {
                // Every list hears every selection: the one whose tab position matches schedules
                // its timed refresh, and the rest cancel theirs.
                for (BaseLiveListFragment fragment : fragments) {
                    fragment.onPageSelected2(position);
                }
            }
        });

        tabHelper = new TabIndicator(tabsView, livePager);
        tabHelper.setOnTabChangeListener(this);
        // Must run before setCurrentTab below, which reads initialTab.
        readTabFromIntent();
        tabHelper.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Selects the starting tab without a smooth scroll.
        tabHelper.setCurrentTab(initialTab, false);

        leftMenuIcon = (ImageView) rootView.findViewById(R.id.iv_left_menu);
        leftMenuIcon.setOnClickListener(this);
        rightMenuIcon = (ImageView) rootView.findViewById(R.id.iv_right_menu);
        rightMenuIcon.setOnClickListener(this);

        backText = (TextView) rootView.findViewById(R.id.txt_back);
        backText.setOnClickListener(this);

        return rootView;
    }


    /**
     * 从intent里面读取当前的列表处于哪个tab标签中
     */
    private void readTabFromIntent() {
        Activity activity = getActivity();
        // Only a HomeActivity host is consulted; under any other activity the tab stays at 0.
        if (activity != null && activity instanceof HomeActivity) {
            Intent intent = activity.getIntent();
            String page = null;
            String from = null;
            if (intent != null) {
                page = intent.getStringExtra("page");
                from = intent.getStringExtra("type");
            }
            // A known page and type pick the tab: for example, page home_live_hot with type
            // hot_life opens tab 1. An unknown type under that page leaves initialTab at 0, and
            // any other page falls back to the saved preference, which defaults to 0.
            if ("home_live_hot".equals(page)) {
                if ("hot".equals(from)) {
                    initialTab = 0;
                } else if ("hot_life".equals(from)) {
                    initialTab = 1;
                } else if ("hot_money".equals(from)) {
                    initialTab = 2;
                }
            } else {
                initialTab = PrefUtil.getInt("sdk_home_page", 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageManager.refreshUnread();
        // Paired with onPageEnd in onPause, so the page is timed only while it is resumed.
        MobclickAgent.onPageStart("page_sy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sy");
    }

    /**
     * 更新消息的图标
     *
     * @param isShowReddot isShowReddot
     */
    private void updateMessageIcon(boolean isShowReddot) {
        if (isShowReddot) {
            leftMenuIcon.setImageResource(R.drawable.btn_home_message_badge);
        } else {
            leftMenuIcon.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * EventBus calls this on the main thread, so the icon can be changed directly. Type 6 carries
     * whether to show the badge, type 100 asks for a fresh unread count, and other types are
     * ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 6:
                // The value must be a Boolean for this unboxing cast; any other value throws.
                updateMessageIcon((boolean) event.value);
                break;
            case 100:
                messageManager.refreshUnread();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.iv_left_menu) {
            Navigator.openProfile(getContext());
            ClickTracker.getInstance().trackClick("");
        } else if (resId == R.id.iv_right_menu) {
            Navigator.openSearch(getContext());
            ClickTracker.getInstance().trackClick("");
        } else if (resId == R.id.txt_back) {
            // The back text closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }


    /**
     * 点击(或者左右滑动)后, 当前ViewPager所在的位置
     *
     * @return 当前位置 currentTab
     */
    public int getCurrentTab() {
        // Each list fragment reads this to decide whether its own tab is selected.
        return tabHelper.getCurrentTab();
    }


    @Override
    public void onTabChanged(int prevTab, int currentTab) {
        if (currentTab == 0) {
            ClickTracker.getInstance().trackClick("");
        } else if (currentTab == 1) {
            ClickTracker.getInstance().trackClick("");
        } else if (currentTab == 2) {
            ClickTracker.getInstance().trackClick("");
        }

    }

    /**
     * 接管热门,直播, TabIndicator.FragmentAdapter的适配器
     *
     */
    private class TabPagerAdapter extends TabIndicator.FragmentAdapter {

        /**
         * 构造函数
         *
         * @param fragmentManager fragmentManager
         */
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the titles array in getTabView and the cases in
            // getFragment.
            return 3;
        }

        /**
         * TabIndicator的标签布局由该方法动态加载
         *
         * @param position 所在的标签位置
         * @param view view
         * @param container container
         * @return view
         */
        @Override
        public View getTabView(int position, View view, ViewGroup container) {
            View v;
            if (view == null) {
                // Reuses the given view when there is one; the root of the tab layout must be a
                // TextView, because it is cast to one below.
                v = inflater.inflate(R.layout.tab_top, container, false);
            } else {
                v = view;
            }

            // Labels are in tab order hot, life, money; a position above 2 would fail on this
            // array.
            String[] titles = new String[]{getResources().getString(R.string.live_tab_hot),
                    getResources().getString(R.string.home_life), getResources().getString(R.string.home_money)};
            ((TextView) v).setText(titles[position]);
            return v;
        }

        /**
         * ViewPager的位置所对应的fragment
         *
         * @param position 位置
         * @return fragment
         */
        @Override
        public Fragment getFragment(int position) {
            Fragment fragment;
            // Any position outside 0 to 2 falls back to the hot list.
            switch (position) {
                case 0:
                    fragment = hotFragment;
                    break;

                case 1:
                    fragment = lifeFragment;
                    break;

                case 2:
                    fragment = moneyFragment;
                    break;

                default:
                    fragment = hotFragment;
                    break;
            }

            return fragment;
        }
    }
}

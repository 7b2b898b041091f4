/*
 * Hosts two tabs under a TabTitleBar, both placed in R.id.container and switched by show/hide:
 * news, shown by a NewsMainFragment created during setup, and data, shown by a DataMainFragment
 * created on first selection. onActivityCreated must create the news fragment before wiring the
 * tab bar and refresh, since the refresh button, showNewsChannel and the RefreshController all act
 * on it. The shared RefreshController gets the news fragment as its target and a listener that
 * swaps the bar between progress and refresh image; onDestroy clears both.
 */
package com.elveza.android.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.fragment.TitleBarFragment;
import com.elveza.android.info.refresh.RefreshController;
import com.elveza.android.info.refresh.RefreshStateListener;
import com.elveza.android.info.ui.InfoSettingHelper;
import com.elveza.android.info.ui.TabItemSelectedListener;
import com.elveza.android.info.ui.TabTitleBar;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.news.R;
import com.elveza.android.util.DialogUtil;

public class NewsHomeFragment extends TitleBarFragment {

    /**
     * Package-private and set in createNewsFragment; null until onActivityCreated runs.
     */
    NewsMainFragment newsMainFragment;
    private DataMainFragment dataMainFragment;
    TabTitleBar tabTitleBar;
    private RefreshController refreshController;
    /**
     * Starts at 0, the news tab, and is changed only by showTab.
     */
    private int selectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_home, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createNewsFragment();
        setupTabBar();
        registerListeners();
    }

    /**
     * Forces the news tab in the bar, selects the channel at index and starts a refresh with the
     * progress shown; the fields are null unless onActivityCreated has run.
     */
    public void showNewsChannel(int index) {
        tabTitleBar.setSelectedTabIndex(0);
        newsMainFragment.selectTab(index);
        tabTitleBar.showRefreshProgress();
        newsMainFragment.refreshCurrentPage();
    }

    private void createNewsFragment() {
        FragmentManager localFragmentManager = getChildFragmentManager();
        // A fragment already attached under the "news_main" tag, e.g. one restored by the child
        // FragmentManager, is reused instead of adding a second one.
        newsMainFragment = (NewsMainFragment) localFragmentManager.findFragmentByTag("news_main");
        if (newsMainFragment != null) {
            return;
        }
        newsMainFragment = new NewsMainFragment();

        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        localFragmentTransaction.add(R.id.container, newsMainFragment, "news_main");
        localFragmentTransaction.commitAllowingStateLoss();
        // Runs the add at once so the fragment is attached before the tab bar and refresh
        // controller use it.
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogUtil.dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    private void registerListeners() {
        // The controller comes from getInstance, so the target and listener set here replace any
        // set before and stay until unregisterListeners clears them.
        refreshController = RefreshController.getInstance();
        refreshController.setRefreshTarget(newsMainFragment);
        refreshController.setRefreshStateListener(new RefreshStateListener() {
            @Override
            public void onRefreshStart() {
                if (tabTitleBar != null) {
                    tabTitleBar.showRefreshProgress();
                }
            }

            @Override
            public void onRefreshEnd() {
                if (tabTitleBar != null) {
                    tabTitleBar.showRefreshImage();
                }
            }

        });

    }

    /**
     * refreshController is null if onActivityCreated never ran, and then nothing is cleared.
     */
    private void unregisterListeners() {
        if (refreshController != null) {
            refreshController.clearRefreshStateListener();
            refreshController.clearRefreshTarget();
        }
    }

    private void setupTabBar() {
        tabTitleBar = (TabTitleBar) getView().findViewById(R.id.info_main_head);
        // 刷新按钮事件
        tabTitleBar.setRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logPageEvent("page.zixun", "info.tab.shuaxin");
                tabTitleBar.showRefreshProgress();
                newsMainFragment.refreshCurrentPage();
            }
        });
        tabTitleBar.setRightButton(R.drawable.msg_setting_bg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventLogger.logPageEvent("page.zixun", "info.tab.shezhi");
                InfoSettingHelper.open(mActivity);
            }
        });
        tabTitleBar.hideTitleText();
        tabTitleBar.setTabTexts("资讯", "数据");
        tabTitleBar.setOnTabItemSelectedListener(new TabItemSelectedListener() {
            @Override
            public void onTabItemSelected(int tabIndex) {
                showTab(tabIndex);
            }
        });
        // Applies the stored tab to the bar; any showTab call this causes for the tab already
        // stored returns at once.
        tabTitleBar.setSelectedTabIndex(selectedTab);
    }

    final void showTab(int tabIndex) {
        // 如果调用的showTab时的选项卡与当前选项卡相同，立即返回
        if (selectedTab == tabIndex) {
            return;
        }
        selectedTab = tabIndex;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (tabIndex == 0) { // 资讯
            // 显示资讯界面，隐藏数据界面
            transaction.show(newsMainFragment);
            if (dataMainFragment != null) {
                transaction.hide(dataMainFragment);
            }
            // 显示标题处右侧按钮
            showTabBarButtons();

            EventLogger.logPageEvent("page.zixun", "info.zixun");
        } else { // 数据
			// 如果数据界面还没有创建，则创建；未加到FragmentManager中时添加，否则直接显示
            if (dataMainFragment == null) {
                // Created once and then reused; isAdded decides between adding it to the container
                // and just showing it.
                dataMainFragment = new DataMainFragment();

            }
            if (dataMainFragment.isAdded()) {
                transaction.show(dataMainFragment).hide(newsMainFragment);
            } else {
                transaction.add(R.id.container, dataMainFragment).hide(newsMainFragment);
            }

            // 隐藏标题处右侧按钮
            hideTabBarButtons();
            EventLogger.logPageEvent("page.zixun", "info.shujv");
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // the change is then lost if that state is restored; executePendingTransactions applies it
        // right away.
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * 显示TabBar右侧按钮：刷新搜索设置
     */
    private void showTabBarButtons() {
        tabTitleBar.setRightButtonVisible(true); // 显示搜索和设置按钮
        tabTitleBar.setRefreshButtonVisible(true); // 显示刷新功能按钮
    }

    /**
     * 隐藏TabBar右侧按钮：刷新搜索设置
     */
    private void hideTabBarButtons() {
        tabTitleBar.setRightButtonVisible(false);// 隐藏搜索和设置按钮
        tabTitleBar.setRefreshButtonVisible(false); // 隐藏刷新功能按钮
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the news fragment; the data fragment does not receive them here.
        if (newsMainFragment != null) {
            newsMainFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

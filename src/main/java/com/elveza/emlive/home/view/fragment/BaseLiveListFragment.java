package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.home.presenter.impl.LiveListPresenterImpl;
import com.elveza.emlive.home.presenter.LiveListPresenter;
import com.elveza.emlive.home.view.LiveListView;

/**
 * 直播首页包含多个列表的fragment的基类
 */
public abstract class BaseLiveListFragment extends BaseFragment implements LiveListView {
    /**
     * 日志TAG
     */
    private static final String TAG = BaseLiveListFragment.class.getSimpleName();
    LiveListPresenter presenter;

    /**
     * 上次活动的时间
     */
    private long lastActiveTime = -1;

    /**
     * handler变量
     */
    protected Handler handler = new Handler();
    /**
     * fragment是否暂停
     */
    private boolean paused = false;
    /**
     * 标签所属类型
     */
    private int tabType = -1;
    /**
     * 内嵌的层级
     */
    private int nestedLevel = 0;
    /**
     * The page visit record (BaseFragment's sessionTracker) under the names the lists use.
     */
    protected SessionDataObject pageStat = sessionTracker;
    protected SessionDataObject sessionRecorder = sessionTracker;
    /**
     * The list's own title bar (layout_title): shown when the list is a screen of its own, hidden
     * when it is a tab of the live home, whose tabs stand for it.
     */
    protected View titleLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LiveListPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    /**
     * 回到前台刷新列表数据
     */
    private void refreshOnResume() {
        paused = false;
        if (isTabSelected()) {
            // 上一次刷新距离现在超过了某个时间段(暂时的1分钟)则重新刷新多一次
            if (isRefreshDue()) {
                onRefresh();
            }
            scheduleRefresh();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimer();
    }

    /**
     * 当前tab不再显示的时候，暂停提示时间，并暂停刷新任务
     */
    private void pauseTimer() {
        cancelRefresh();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        presenter.detach();
        cancelRefresh();
    }

    /**
     * 切换之后的回调
     *
     * @param newTab newTab
     */
    public void onPageSelected2(int newTab) {
        if (newTab == getTabPosition()) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    public boolean isVisibleToUser() {
        return !paused && isTabSelected();
    }

    public boolean isPageVisible() {
        return isVisibleToUser();
    }

    protected void initTitleBar() {
        if (titleLayout != null) {
            boolean homeTab = getParentFragment() instanceof HomeLiveFragment && nestedLevel == 0;
            titleLayout.setVisibility(homeTab ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * tab标签有更新过时, 标记上次的活动时间
     */
    protected void markActive() {
        lastActiveTime = System.currentTimeMillis();
        if (!paused) {
            scheduleRefresh();
        }
    }

    /** The list has just been refreshed: markActive under the name the lists use. */
    protected void markRefreshed() {
        markActive();
    }

    /**
     * 如果fragment所在的tab标签显示则加载最新数据
     */
    @Override
    public void refreshIfSelected() {
        if (isTabSelected()) {
            loadData();
        }
    }

    /**
     * 是否达到刷新条件,上次时间不为空
     * 并且当前时间与上次时间差 >= 1分钟
     *
     * @return 是否到达刷新条件
     */
    private boolean isRefreshDue() {
        return lastActiveTime != -1 && System.currentTimeMillis() - lastActiveTime >= 60000L;
    }

    /**
     * 定时刷新的定时器
     */
    private void scheduleRefresh() {
        cancelRefresh();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && isTabSelected()) {
                    onRefresh();
                    scheduleRefresh();
                }
            }
        }, 60000L);
    }

    /**
     * 取消更新定时器
     */
    private void cancelRefresh() {
        // 移除所有消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断fragment是否处于选中状态
     *
     * @return boolean isTabSeleted
     */
    private boolean isTabSelected() {
        boolean selected = false;
        if (getParentFragment() != null && (getParentFragment() instanceof HomeLiveFragment)) {
            if (nestedLevel == 0) {
                HomeLiveFragment homeLiveFragment = (HomeLiveFragment) getParentFragment();
                selected = homeLiveFragment.getCurrentTab() == getTabPosition();
            }
        }

        return selected;
    }

    /**
     * 根据tabType类型获取标签的位置
     *
     * @return 标签位置 tabPosition
     */
    private int getTabPosition() {
        int tabPosition;
        if (tabType == 0) {
            tabPosition = 0;
        } else if (tabType == 2) {
            tabPosition = 1;
        } else if (tabType == 1) {
            tabPosition = 2;
        } else {
            tabPosition = -1;
        }

        return tabPosition;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * 根据条件来判断是刷新当前数据还是取消刷新
     *
     * @param hidden 是否隐藏
     */
    public void setHiddenState(boolean hidden) {
        if (hidden) {
            pauseTimer();
        } else {
            refreshOnResume();
        }
    }

    /**
     * 设置位于fragment的层级
     *
     * @param nestedLevel 层级
     */
    public void setNestedLevel(int nestedLevel) {
        this.nestedLevel = nestedLevel;
    }


    /**
     * 子类加载数据的函数; a list that loads by refreshing keeps this.
     */
    protected void loadData() {
        onRefresh();
    }

    /**
     * The home tab tapped again: back to the top of the list and refreshed; by default only the
     * refresh.
     */
    public void scrollToTopAndRefresh() {
        onRefresh();
    }

    /**
     * 子类刷新数据的函数
     */
    protected abstract void onRefresh();

}

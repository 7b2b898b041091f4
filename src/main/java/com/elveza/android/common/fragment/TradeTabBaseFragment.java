/*
 * Base class for screens with a TabLayoutView tab row. Subclasses supply the titles, the fragment
 * classes, the start index (through readNavigatorId) and what selecting a tab does (selectTab).
 * onCreate fetches the titles and classes, so getTabTitles must return a non-null array before
 * initView builds one tab per title. A tap stores the new index, calls selectTab and refreshes.
 * onDataRefresh passes the refresh to the fragment at tabIndex, but only if a subclass has filled
 * the fragments array.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;

import java.util.List;

/**
 * tab切换
 *
 */
public abstract class TradeTabBaseFragment extends HkTradeBaseFragment {
    protected String[] tabTitles; // 标题
    protected List<Class<? extends HkTradeBaseFragment>> fragmentClasses; // 各个标签内容对应的Fragment类;
    /**
     * Filled by subclasses and indexed by tabIndex; the entries may stay null.
     */
    protected HkTradeBaseFragment[] fragments; // 对应Fragment类的对象
    protected ScrollView scrollView;
    /**
     * Position in tabTitles and fragments; it starts at 0 until readNavigatorId or a tap changes
     * it.
     */
    protected int tabIndex = 0; // 标签索引
    protected View contentView;

    private TabLayoutView tabSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题, tab类型各个标题, 子类需自行初始化
        tabTitles = getTabTitles();
        // 内容, tab类型各个标签内容对应的Fragment类, 子类需自行初始化
        fragmentClasses = getTabFragmentClasses();
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_tab_bottom;
    }

    @Override
    protected void initView() {
        // 初始化tab切换
        initTabSwitcher();

        readNavigatorId();
        // readNavigatorId may move tabIndex after the tabs exist, so the switcher is marked again.
        // The first selectTab call is made directly rather than through the listener.
        tabSwitcher.setCurrentIndex(tabIndex);

        selectTab(tabIndex);
    }

    @Override
    protected void onDataRefresh() {
        // A missing array, an out-of-range index or an empty slot skips the refresh; for example,
        // 2 fragments with tabIndex 2 do nothing.
        if (fragments != null && fragments.length > tabIndex && fragments[tabIndex] != null) {
            fragments[tabIndex].refreshData();
        }
    }

    protected abstract void readNavigatorId();

    protected abstract String[] getTabTitles();

    protected abstract List<Class<? extends HkTradeBaseFragment>> getTabFragmentClasses();

    protected abstract void selectTab(int tabIndex);

    // 初始化tabSwitcher
    private void initTabSwitcher() {
        tabSwitcher = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        for (int i = 0; i < tabTitles.length; i++) {
            // Every tab uses the same layout and indicator drawables. The text size is a dimension
            // in pixels, cut to an int by the cast.
            TabLayoutView.Tab tab = TabLayoutView.TabFactory.createTab(R.layout.view_tab_bottom_line, tabTitles[i], R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg, (int) activity.getResources().getDimension(R.dimen.font_size_normalest));
            tabSwitcher.addTab(tab);
        }
        // Marks the current tab before the listener is set; initView marks and selects the one
        // readNavigatorId leaves.
        tabSwitcher.setCurrentIndex(tabIndex);

        tabSwitcher.setTabListener(new TabLayoutView.TabListener() {

            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                // tabIndex is updated before selectTab runs, so a subclass that reads the field
                // sees the new tab.
                tabIndex = tab.index;
                selectTab(tabIndex);
                refreshData();
            }

            @Override
            public void onTabUnselected(TabLayoutView.Tab tab) {
            }

        });
    }

}
